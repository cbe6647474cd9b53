/*
 * Loads one web page into a WebView and closes when its back button is tapped. The page address is
 * the built-in default unless the online parameter "cloud_hidepage" is non-empty.
 */
package com.melrirel.hoteldroid;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;

/**
 * 通过WebView加载特定url的页面
 * 
 */
public class HideActivity extends Activity {
	private WebView wvHideApp;
	private String url = "http://m.hotelapp.example/hot/dyd.html";
	private Button btnHideBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hideactivity);
		initUI();
	}

	private void initUI() {
		wvHideApp = (WebView) findViewById(R.id.wvHideApp);
		// The page address is an online parameter, with the literal above as its default.
		String onlineUrl = MobclickAgent.getConfigParams(this, "cloud_hidepage");
		// An empty online value keeps the default address.
		if (!onlineUrl.equals(""))
			url = onlineUrl;
		wvHideApp.loadUrl(url);
		wvHideApp.setBackgroundColor(Color.parseColor("#e2e2e2"));
		btnHideBack = (Button) findViewById(R.id.btn_HideBack);
		btnHideBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HideActivity.this.finish();
			}
		});
	}
}
