package com.melrirel.hoteldroid;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melrirel.hoteldroid.utils.HotelUtil;
import com.melrirel.hoteldroid.utils.LocalConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.UMFeedbackService;

import java.util.ArrayList;

/**
 * 关于更多Activity.
 * 
 */
public class AboutActivity extends Activity implements View.OnClickListener {

	private TextView tvRecoAPP;
	private TextView tv_sharetofriend; // 分享给朋友
	private TextView tv_feedback; // 意见反馈
	private TextView tvVersionAndAgency; // 版权及渠道信息
	private TextView tvWebUrl; // 官网链接
	private TextView tvEvent;
	private TextView tv_version;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		MobclickAgent.onEvent(this, "aboutus");

		// share to friend
		tv_sharetofriend = (TextView) findViewById(R.id.btnAboutShare);
		tv_sharetofriend.setOnClickListener(this);

		// feedback
		tv_feedback = (TextView) findViewById(R.id.btnFeedBack);
		tv_feedback.setOnClickListener(this);

		// clickable web url
		tvWebUrl = (TextView) findViewById(R.id.tvWebUrl);
		tvWebUrl.setOnClickListener(this);

		// version and agencyid
		tvVersionAndAgency = (TextView) findViewById(R.id.tvVersionName);
		// GenerateVersionName returns an empty string when it cannot read the version name or
		// app_id, so the label can be blank.
		tvVersionAndAgency.setText(GenerateVersionName());
		
		tvEvent = (TextView) findViewById(R.id.btnEvent);
		tvEvent.setOnClickListener(this);
		
		tvRecoAPP = (TextView) findViewById(R.id.btnRecommApp);
		tvRecoAPP.setOnClickListener(this);
		// The recommend entry is hidden (View.INVISIBLE, so it keeps its space) when the
		// stored agency_id equals any entry of the list.
		ArrayList<String> noRecommList = getNoRecommList();
		for (String item : noRecommList) {
			// The match is exact and case-sensitive, so a stored "goapk" matches the default list
			// but "GoApk" does not.
			if (LocalConfig.getAppData(this, "agency_id").equals(item)) {
				tvRecoAPP.setVisibility(View.INVISIBLE);
				break;
			}
		}
		
		// The feedback entry uses View.GONE, so the layout closes the gap it leaves.
		ArrayList<String> noFeedbackList = getNoFeedbackList();
		for (String item : noFeedbackList) {
			if (LocalConfig.getAppData(this, "agency_id").equals(item)) {
				tv_feedback.setVisibility(View.GONE);
				break;
			}
		}
		// 标题栏
		LayoutInflater layoutInFalter = this.getLayoutInflater();
		// The inflated view is neither attached nor kept; the buttons and title below are looked
		// up in the activity's own content view, so R.layout.about must contain them.
		layoutInFalter.inflate(R.layout.navigationbar, null);
		Button btnNaviLeft = (Button) findViewById(R.id.btn_naviLeft);
		Button btnNaviRight = (Button) findViewById(R.id.btn_naviRight);
		TextView tvNaviTitle = (TextView) findViewById(R.id.tv_naviTitle);
		btnNaviLeft.setVisibility(View.GONE);
		btnNaviRight.setVisibility(View.GONE);
		tvNaviTitle.setText(getResources().getString(R.string.more));
	}

	private ArrayList<String> getNoRecommList() {
		ArrayList<String> NoRecommList = new ArrayList<String>();
		// The online parameter is a semicolon-separated list, e.g. "A;B" gives [A, B]; a null or
		// empty value falls back to the built-in three-entry list.
		String strNoRecommList = MobclickAgent.getConfigParams(this,
				"NoRecommList");
		String temp[];
		// String.split keeps inner empty items but drops trailing ones: "A;;B;" gives [A, "", B].
		if (strNoRecommList == null || strNoRecommList.equals(""))
			temp = "WO;goapk;Sangfei".split(";");
		else
			temp = strNoRecommList.split(";");
		for (int i = 0; i < temp.length; i++)
			NoRecommList.add(temp[i]);
		return NoRecommList;
	}

	private ArrayList<String> getNoFeedbackList() {
		ArrayList<String> NoFeedbackList = new ArrayList<String>();
		// Same rules as getNoRecommList, with a single-entry default.
		String strNoFeedbackStr = MobclickAgent.getConfigParams(this,
				"NoFeedbackList");
		String temp[];
		if (strNoFeedbackStr == null || strNoFeedbackStr.equals(""))
			temp = "Coolpad".split(";");
		else
			temp = strNoFeedbackStr.split(";");
		for (int i = 0; i < temp.length; i++)
			NoFeedbackList.add(temp[i]);
		return NoFeedbackList;
	}
	
	/**
	 * 点击事件.
	 * 
	 * @param v
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvWebUrl: // 官网*************************
			Uri uri = Uri.parse("http://www.hotelapp.example");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
			break;
		case R.id.btnEvent:
			Intent itevent;
			itevent = new Intent(AboutActivity.this, EventActivity.class);
			startActivity(itevent);
			break;
		case R.id.btnAboutShare:
			// 分享功能
			String emailTitle = MobclickAgent.getConfigParams(this, "weibo_title");
			// An empty online "weibo_title" or "weibo_content" falls back to the built-in text
			// below.
			if( emailTitle.equals("")){
				emailTitle = "推荐一个最简单的手机订酒店应用——乐行订酒店";
			}
			
			String shareContent = MobclickAgent.getConfigParams(this, "weibo_content");
			if( shareContent.equals("")){
				shareContent = "推荐最简单的手机订酒店应用——乐行订酒店。无需注册，不用填写繁杂信息，预订速度快。700个城市3万家酒店，价格特优惠。支持地图和附近搜索，7×24小时电话，服务特贴心。Android下载： http://hotelapp.example/hotelapp.apk iPhone下载： http://itunes.apple.com/cn/app//id000000000?mt=8 @乐行官方微博";
			}
			String chooserTitle = "把乐行分享给好友";
			// The title, body and chooser caption are passed in that order.
			HotelUtil.shareToFriend(AboutActivity.this, emailTitle,
					shareContent, chooserTitle);
			MobclickAgent.onEvent(this, "about_share");
			break;
		case R.id.btnFeedBack:// feedback
			UMFeedbackService.openUmengFeedbackSDK(this);
			MobclickAgent.onEvent(this, "about_feedback");
			break;
		case R.id.btnRecommApp:
			Intent itapps ;
			itapps = new Intent(AboutActivity.this, RecommendAppActivity.class);
			startActivity(itapps);
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// "about_open" is logged on every resume, including returns from the screens opened here,
		// while "aboutus" in onCreate is logged once per creation.
		MobclickAgent.onEvent(this, "about_open");
	}

	/** 物理返回按钮 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed by returning true, so the default back handling never runs; all
			// other keys return false.
			NavigationActivity.radio_button0.setChecked(true);
			return true;
		}
		return false;
	}

	/**
	 * 此方法用于生成版权信息 格式：©2014 乐行（app_id中的渠道部分）
	 * <p>
	 * 没读到版本号或app_id时返回空串
	 */
	private String GenerateVersionName() {
		String _versionName = null, _appid = null, _strVersionName = "";

		try {
			PackageManager pm = this.getPackageManager();
			PackageInfo pInfo = pm.getPackageInfo(this.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			_versionName = pInfo.versionName;
			// app_id is read inside the try, so if getPackageInfo throws, _appid stays null and
			// the method returns an empty string.
			_appid = LocalConfig.getAppData(this, "app_id");
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		if (_versionName != null && _appid != null) {
			// The first five characters of app_id are always dropped. With "_nage" the rest loses
			// that marker ("abcdeXYZ_nage" gives "XYZ"). With one of the five listed markers only
			// characters 5 to 9 are kept ("abcdeJMSX_01" gives "JMSX_"). Otherwise the whole
			// remainder is kept ("abcdeXYZ" gives "XYZ").
			if(_appid.contains("_nage"))
				_strVersionName = "\u00A92014 乐行（"+_appid.substring(5).replace("_nage", "")+"）";
			else if(_appid.contains("Sangfei")||_appid.contains("JMSX")||_appid.contains("Gionee")||_appid.contains("Coolpad")||_appid.contains("Nage"))
				_strVersionName = "\u00A92014 乐行（"+_appid.substring(5,10)+"）";
			else
				_strVersionName = "\u00A92014 乐行（"+_appid.substring(5)+"）";
		}
		return _strVersionName;
	}
}
