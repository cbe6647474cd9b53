package com.melrirel.hoteldroid;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.melrirel.hoteldroid.utils.LocalConfig;

/**
 * The promotions page: the API server's "events" page in a WebView, and a back button that
 * closes the screen. Opened from the about tab and from a promotion push.
 */
public class EventActivity extends Activity {
	private WebView wvEvent;
	private Button btnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event);
		initUI();
	}

	private void initUI() {
		wvEvent = (WebView) findViewById(R.id.wvEvent);
		// The page address is the stored API root with "events" appended directly, so the root
		// must end with a slash.
		wvEvent.loadUrl(LocalConfig.loadApiUrlRoot(this) + "events");
		btnBack = (Button) findViewById(R.id.btn_eventBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only this screen closes; the screen that opened it shows again.
				finish();
			}
		});
	}
}
