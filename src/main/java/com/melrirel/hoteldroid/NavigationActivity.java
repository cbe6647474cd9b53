/*
 * Hosts five screens as tabs and drives them from a row of radio buttons instead of the standard
 * tab indicators. Each check change passes a tab tag to setButtonStatus, which repaints all five
 * buttons and moves search state between the home and voice tabs through static fields on
 * HomeActivity and LocalConfig. Then tabHost shows the tab. On creation, a background thread
 * fetches remote state. A Handler on the main thread reads the result, may start a push check, and
 * may start a second fetch that stores an updated API root and booking phone number. The back key
 * asks for confirmation before stopping the location service and ending the process.
 */
package com.melrirel.hoteldroid;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.melrirel.hoteldroid.location.LocationService;
import com.melrirel.hoteldroid.mapc.MLog;
import com.melrirel.hoteldroid.po.RemoteConfig;
import com.melrirel.hoteldroid.po.RemoteState;
import com.melrirel.hoteldroid.po.SearchCondition;
import com.melrirel.hoteldroid.push.PushHelper;
import com.melrirel.hoteldroid.service.HotelDataService;
import com.melrirel.hoteldroid.utils.HotelUtil;
import com.melrirel.hoteldroid.utils.LocalConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;
import com.umeng.update.UmengUpdateAgent;

import java.util.Calendar;

import org.json.JSONException;

public class NavigationActivity extends TabActivity implements View.OnClickListener {
	/**
	 * Static, so it can be reached without an activity instance; it holds the host from the most
	 * recent onCreate.
	 */
	public static TabHost tabHost;
	public static final String MAIN_ACTIVITY = "HomeActivity";
	public static final String NEAR_ACTIVITY = "NearActivity";
	public static final String ORDER_ACTIVITY = "OrderActivity";
	public static final String VOICE_ACTIVITY = "VoiceActivity";
	public static final String ABOUT_ACTIVITY = "AboutActivity";

	private static RadioGroup group;
	public static RadioButton radio_button0;
	private static RadioButton radio_button1;
	private static RadioButton radio_button2;
	private static RadioButton radio_button3;
	private RadioButton radio_button4;

	/**
	 * Set in onCreate from a string resource. It is true only if that resource reads "true",
	 * ignoring case.
	 */
	public static boolean isShowPhone = false;

	private static final String tag = "NavigationActivity";

	public String voice;

	/**
	 * The Handlers created in getRemoteConfig are bound to this thread's looper, so their results
	 * are applied on the UI thread.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.updateOnlineConfig(this);// 友盟更新相关。更新配置
		MobclickAgent.onError(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// set windows layout from xml
		setContentView(R.layout.navigation_layout);

		// 友盟更新
		UmengUpdateAgent.update(NavigationActivity.this);

		// 友盟反馈，消息提醒
		 UMFeedbackService.enableNewReplyNotification(this,
		 NotificationType.AlertDialog);

		tabHost = getTabHost();
		group = (RadioGroup) this.findViewById(R.id.main_radio);
		radio_button0 = (RadioButton) this.findViewById(R.id.radio_button0);
		radio_button1 = (RadioButton) this.findViewById(R.id.radio_button1);
		radio_button2 = (RadioButton) this.findViewById(R.id.radio_button2);
		radio_button3 = (RadioButton) this.findViewById(R.id.radio_button3);
		radio_button4 = (RadioButton) this.findViewById(R.id.radio_button4);

		radio_button0.setSelected(true);

		// Boolean.parseBoolean returns false for any text other than "true", including a blank
		// resource.
		isShowPhone = Boolean.parseBoolean(this.getResources().getString(
				R.string.showphone));

		// Each tag added here must match a constant tested in setButtonStatus, because the radio
		// listener selects tabs by these tags.
		tabHost.addTab(tabHost.newTabSpec(MAIN_ACTIVITY)
				.setIndicator(MAIN_ACTIVITY)
				.setContent(new Intent(this, HomeActivity.class)));
		tabHost.addTab(tabHost.newTabSpec(NEAR_ACTIVITY)
				.setIndicator(NEAR_ACTIVITY)
				.setContent(new Intent(this, NearActivity.class)));
		tabHost.addTab(tabHost.newTabSpec(ORDER_ACTIVITY)
				.setIndicator(ORDER_ACTIVITY)
				.setContent(new Intent(this, OrderActivity.class)));
		tabHost.addTab(tabHost.newTabSpec(VOICE_ACTIVITY)
				.setIndicator(VOICE_ACTIVITY)
				.setContent(new Intent(this, VoiceActivity.class)));
		tabHost.addTab(tabHost.newTabSpec(ABOUT_ACTIVITY)
				.setIndicator(ABOUT_ACTIVITY)
				.setContent(new Intent(this, AboutActivity.class)));

		Log.w("time", "3:" + Calendar.getInstance().getTimeInMillis());

		// Maps the checked button id to a tab tag, logging an analytics event for the near, order
		// and about tabs. For example, checking radio_button2 yields ORDER_ACTIVITY.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				String tag = null;
				Intent intent = null;
				switch (checkedId) {
				case R.id.radio_button0:
					tag = MAIN_ACTIVITY;
					break;
				case R.id.radio_button1:
					tag = NEAR_ACTIVITY;
					MobclickAgent.onEvent(NavigationActivity.this, "home_near");
					break;
				case R.id.radio_button2:
					tag = ORDER_ACTIVITY;

					MobclickAgent.onEvent(NavigationActivity.this, "home_order");
					break;
				case R.id.radio_button3:
					tag = VOICE_ACTIVITY;
					break;
				case R.id.radio_button4:
					tag = ABOUT_ACTIVITY;

					MobclickAgent.onEvent(NavigationActivity.this, "home_about");
					break;
				}

				setCurrentTabByIntent(tag, intent);
			}
		});

		// Returns at once. The network work runs on its own thread and reports back through a
		// Handler.
		getRemoteConfig();

		// Only the coarse location permission is checked. One agency_id value gets a dialog with
		// an exit option, and all others get a short toast.
		if (checkLocationPeremission() == false) {
			if (LocalConfig.getAppData(this, "agency_id").equals("Coolpad")) {
				showLocationTip();
			} else {
				Toast.makeText(
						this,
						"应用未成功定位权限，附近功能无法正常正常使用，请检查是否在安全软件中禁用了本软件的定位权限",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Returns false only when the coarse location permission is reported as PERMISSION_DENIED for
	 * the caller or this app.
	 */
	private boolean checkLocationPeremission() {
		boolean getPermission = true;

		int perm = checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION");
		if (perm == PackageManager.PERMISSION_DENIED) {
			getPermission = false;
		}
		return getPermission;
	}

	private void showLocationTip() {
		new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.TI_SHI))
				.setMessage("应用无法获得定位权限，请在云安全软件中允许本软件的定位权限")
				.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				})
				.setNegativeButton("退出", new DialogInterface.OnClickListener() {
					// Choosing exit ends the whole process, not just this activity.
					public void onClick(DialogInterface dialog, int whichButton) {
						System.exit(0);
					}
				}).show();
	}
	

	/**
	 * Both Handlers are created here on the main thread, before the worker starts, so messages
	 * sent from the worker are handled on the UI thread.
	 */
	private void getRemoteConfig() {

		final Handler remoteStateHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();
				RemoteState rs = (RemoteState) b.getSerializable("remotestate");
				// Push is checked immediately only when pushmsg equals 1. Zero and any other value
				// are ignored.
				if (rs.getPushmsg() != 0) {
					if (rs.getPushmsg() == 1) {
						MLog.log("has remote push");
						PushHelper.checkPushNow(NavigationActivity.this);
					}
				}
				// A server timestamp that differs from the stored one causes the new value to be
				// stored and a config fetch to start. The timestamp is saved before the fetch
				// finishes, so if that fetch returns nothing, this handler will not request it
				// again until the server timestamp changes.
				if (!rs.getConfiglastupdate().equals(
						LocalConfig.loadConfigUpdateTime(NavigationActivity.this))) {
					LocalConfig.storeConfigUpdateTime(NavigationActivity.this,
							rs.getConfiglastupdate());
					LocalConfig.isConfigNeedUpdate = true;

					// 更新配置内容
					checkConfigUpdate();

				}
				super.handleMessage(msg);
			}
		};

		// If getRemoteState throws a JSONException or returns null, no message is sent and the
		// handler never runs.
		new Thread() {
			@Override
			public void run() {
				RemoteState rs = null;
				try {
					rs = HotelDataService.getRemoteState(
							NavigationActivity.this, 0);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (rs != null) {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putSerializable("remotestate", rs);
					msg.setData(data);
					remoteStateHandler.sendMessage(msg);
				}
			}
		}.start();
	}

	private void checkPush() {
		PushHelper.checkPushLater(this);
	}

	/**
	 * Same pattern as getRemoteConfig: a worker thread fetches, and a main-thread Handler applies
	 * the result. The message is tagged what = 10, and the handler ignores any other value.
	 */
	private void checkConfigUpdate() {

		final Handler remoteConfigHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 10) {
					Bundle b = msg.getData();
					RemoteConfig rc = (RemoteConfig) b
							.getSerializable("remoteConfig");

					// An empty apiserver or booktel leaves the stored value unchanged. Only
					// non-empty values overwrite local config.
					if (!rc.getApiserver().equals("")) {
						LocalConfig.storeApiUrlRoot(NavigationActivity.this,
								rc.getApiserver());
					}
					if (!rc.getBooktel().equals("")) {
						LocalConfig.storeBookTel(NavigationActivity.this,
								rc.getBooktel());
					}
				}

				super.handleMessage(msg);
			}
		};

		new Thread() {
			@Override
			public void run() {
				RemoteConfig rc = null;
				try {
					rc = HotelDataService.getRemoteConfig();

				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (rc != null) {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putSerializable("remoteConfig", rc);
					msg.setData(data);
					msg.what = 10;
					remoteConfigHandler.sendMessage(msg);
				}
			}
		}.start();
	}

	private void stopLocService() {
		// The service is stopped only when LocationService reports it is running.
		if (LocationService.isRunning) {
			Intent it = new Intent(getApplicationContext(),
					LocationService.class);
			System.out.println("定位服务已停止");
			stopService(it);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	/**
	 * Repaints the buttons before switching tabs, so shared search state is in place before the
	 * target tab is shown. The intent argument is not used here.
	 */
	private void setCurrentTabByIntent(String tag, Intent intent) {
		setButtonStatus(tag);
		tabHost.setCurrentTabByTag(tag);
	}

	/**
	 * Each of the five tag checks sets either the pressed look (white text) or the normal look, so
	 * exactly one button appears selected for a known tag.
	 */
	private void setButtonStatus(String tag) {
		if (tag.equals(MAIN_ACTIVITY)) {

			// 如果存在有效条件，则为所选
			if (LocalConfig.tempSearchCondition != null) {
				// Restores the conditions saved when the voice tab was entered. For example, with
				// conditions C on home, opening the voice tab stores C, and returning home puts C
				// back.
				HomeActivity.conditions = LocalConfig.tempSearchCondition;
			}

			// Runs after the restore above, so when the flag is set, a fresh SearchCondition
			// replaces whatever was restored. Its business-zone fields are then pushed as location
			// parameters.
			if (LocalConfig.isFromVoiceActivity) {
				LocalConfig.HotelSearchTip = "按热度排序";
				HotelUtil.putParamsForHotelSearchTip(LocalConfig.HotelSearchTip);

				HomeActivity.conditions = new SearchCondition();
				HotelUtil.putParamsForLocation(HomeActivity.conditions
						.getbZone().getType(), HomeActivity.conditions
						.getbZone().getBid(), HomeActivity.conditions
						.getbZone().getBname(),
						HomeActivity.conditions.getbZone().google_lat,
						HomeActivity.conditions.getbZone().google_lng);
			}

			// The flag is cleared on every visit to home, so the reset above happens at most once
			// per arrival from the voice tab.
			LocalConfig.isFromVoiceActivity = false;
			radio_button0.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.btn_tab_find_pressed),
					null, null);
			radio_button0.setTextColor(Color.WHITE);
		} else {
			radio_button0.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources()
							.getDrawable(R.drawable.btn_tab_find_normal),
					null, null);
			radio_button0.setTextColor(Color.parseColor("#8b8b8b"));
		}

		if (tag.equals(NEAR_ACTIVITY)) {
			radio_button1.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.btn_tab_near_pressed),
					null, null);
			radio_button1.setTextColor(Color.WHITE);

			// Entering the near tab clears the voice flag, so a later return home will not reset
			// the conditions.
			LocalConfig.isFromVoiceActivity = false;

			LocalConfig.isFromNearActivity = true;
		} else {
			radio_button1.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources()
							.getDrawable(R.drawable.btn_tab_near_normal), null,
					null);
			radio_button1.setTextColor(Color.parseColor("#8b8b8b"));
		}

		if (tag.equals(ORDER_ACTIVITY)) {
			radio_button2.setTextColor(Color.WHITE);
			radio_button2.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources()
							.getDrawable(R.drawable.btn_tab_order_pressed),
					null, null);
		} else {
			radio_button2.setTextColor(Color.parseColor("#8b8b8b"));
			radio_button2.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources()
							.getDrawable(R.drawable.btn_tab_order_normal),
					null, null);

		}

		if (tag.equals(ABOUT_ACTIVITY)) {
			radio_button4.setTextColor(Color.WHITE);
			radio_button4.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.btn_tab_more_pressed),
					null, null);
		} else {
			radio_button4.setTextColor(Color.parseColor("#8b8b8b"));
			radio_button4.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.btn_tab_more_normal),
					null, null);
		}

		if (tag.equals(VOICE_ACTIVITY)) {
			// 如果存在有效条件，则作为临时变量暂存
			if (HomeActivity.conditions != null) {
				// A null HomeActivity.conditions keeps the previously saved temporary condition.
				LocalConfig.tempSearchCondition = HomeActivity.conditions;
			}
			radio_button3.setTextColor(Color.WHITE);
			radio_button3.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.btn_tab_voice_pressed),
					null, null);
		} else {
			radio_button3.setTextColor(Color.parseColor("#8b8b8b"));
			radio_button3.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources()
							.getDrawable(R.drawable.btn_tab_voice_normal),
					null, null);
		}
	}

	/**
	 * Back shows the exit dialog and returns false without calling the superclass, so the default
	 * back handling is not run. Other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isExit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 按返回键是否退出
	private void isExit() {
		// Confirming stops the location service if it is running, then ends the process.
		// Cancelling only dismisses the dialog.
		new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.TI_SHI))
				.setMessage(getResources().getString(R.string.QUE_DING_TUI_CHU))
				.setPositiveButton(getResources().getString(R.string.QUE_DING),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// 结束服务
								stopLocService();

								// 退出
								System.exit(0);
								NavigationActivity.this.finish();
							}
						})
				.setNegativeButton(getResources().getString(R.string.QU_XIAO),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
	}

	/**
	 * Clears the verify code held by HotelUtil, then ends the process.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		HotelUtil.putVerifyCode("");
		System.exit(0);
	}

	/**
	 * The analytics pause and resume calls are paired so the agent can measure time spent in this
	 * activity.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
