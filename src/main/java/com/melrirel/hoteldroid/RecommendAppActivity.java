package com.melrirel.hoteldroid;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;

/**
 * Shows the page of recommended apps (online parameter cloud_recommendapp) in a WebView, and the
 * back button only closes the screen.
 */
public class RecommendAppActivity extends Activity{
	private String url = "http://apps.example/androidapps.html";
	private WebView wvApp;
	private Button btnBack;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommendapp);
		initUI();
	}
	
	private void initUI() {
		wvApp = (WebView) findViewById(R.id.wvApp);
		// The page address is an online parameter, with the literal above as its default.
		String onlineUrl = MobclickAgent.getConfigParams(this, "cloud_recommendapp");
		if (!onlineUrl.equals(""))
			url = onlineUrl;
		wvApp.loadUrl(url);
		btnBack = (Button)findViewById(R.id.btn_eventBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
