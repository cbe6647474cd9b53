/*
 * Runs a voice hotel search: the button opens the speech recognizer dialog, and the recognized
 * text fragments collect in a StringBuilder. When recognition ends without an error, the text is
 * quoted, its full stops are removed, and it goes to HotellistActivityHandler. The handler answers
 * through doMessage, which stores the returned hotels in the static mHotels and reads the count in
 * HomeActivity.conditions' voice result. On a non-zero count it copies the voice result into the
 * shared HomeActivity.conditions and opens HotelListActivity two seconds later; otherwise it shows
 * a not-found tip. builder must be created by a button click before onResults or onEnd runs.
 */
package com.melrirel.hoteldroid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;
import com.melrirel.hoteldroid.handler.AbstractHandler;
import com.melrirel.hoteldroid.handler.HotellistActivityHandler;
import com.melrirel.hoteldroid.location.LocationService;
import com.melrirel.hoteldroid.po.District;
import com.melrirel.hoteldroid.po.Hotel;
import com.melrirel.hoteldroid.po.PriceRange;
import com.melrirel.hoteldroid.service.DataBaseHelper;
import com.melrirel.hoteldroid.utils.CityAndLocaiton;
import com.melrirel.hoteldroid.utils.LocalConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * @category 语音Activity
 */
public class VoiceActivity extends Activity implements View.OnClickListener,
		RecognizerDialogListener, AbstractHandler.MessageMonitor {

	private Button btnVoiceSearch; // 语音搜索按钮
	private TextView tvTip1; // 语音TIP
	private TextView tvTip2; // 你说的是
	private TextView tvTip3; // 翻译结果
	private TextView tvTip4; // 消息提示
	private RecognizerDialog rd; // 语音识别Dialog

	/**
	 * Recreated on each button click and filled by onResults, so onEnd only sees text from the
	 * current recognition session.
	 */
	private StringBuilder builder;
	private HotellistActivityHandler handler;
	/**
	 * Static, so other screens can read it; doMessage replaces it with the handler's list or
	 * clears it.
	 */
	public static List<Hotel> mHotels = new ArrayList<Hotel>();

	private EditText etVoiceInfo;
	private Button btnNaviRight;
	private Button btnNaviLeft;
	/**
	 * Holds the parsed check-in date only briefly; setSearchCondition resets it to null after use,
	 * so a later failed parse cannot reuse an old date.
	 */
	private Date date;
	/**
	 * Set by setSearchCondition to the hname of the brand hotel whose hid equals the voice
	 * result's bid; it keeps its previous value when bid is empty or matches nothing.
	 */
	public static String brandName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voiceactivity);
		initUI();
		initService();

		Intent it = new Intent(VoiceActivity.this, LocationService.class);
		startService(it);
	}

	/**
	 * 
	 * @description 初始化相关服务
	 * @return void
	 * @category
	 */
	private void initService() {
		// The activity implements MessageMonitor and is passed in, so the handler's replies reach
		// doMessage.
		handler = new HotellistActivityHandler("0000", this, this); // 初始化数据层Handler
	}

	/**
	 * 
	 * @description 初始化UI
	 * @return void
	 * @category
	 */
	private void initUI() {

		btnVoiceSearch = (Button) findViewById(R.id.btnVoiceSearch);
		btnVoiceSearch.setOnClickListener(this);
		// The dialog reports back through this activity's onResults and onEnd.
		rd = new RecognizerDialog(this, "appid=YOUR_IFLYTEK_APPID");
		rd.setListener(this);
		getLayoutInflater().inflate(R.layout.navigationbar, null);

		btnNaviLeft = (Button) findViewById(R.id.btn_naviLeft);
		btnNaviRight = (Button) findViewById(R.id.btn_naviRight);
		TextView tv_title = (TextView) findViewById(R.id.tv_naviTitle);
		tv_title.setText("语音搜索");

		// This screen shows only the navigation title; both side buttons are hidden.
		btnNaviLeft.setVisibility(View.GONE);
		btnNaviRight.setVisibility(View.GONE);

		tvTip1 = (TextView) findViewById(R.id.tvTips1);
		tvTip2 = (TextView) findViewById(R.id.tvTips2);
		tvTip3 = (TextView) findViewById(R.id.tvTips3);
		tvTip4 = (TextView) findViewById(R.id.tvTips4);

		tvTip1.setText(getResources().getString(R.string.voiceTip1));
		tvTip3.setText(getResources().getString(R.string.voiceTip3));
		tvTip2.setText("我想预定一家知春路地铁口附件的如家快捷酒店");
		// tvTip2 and tvTip4 get their real text in onEnd and doMessage before they are made
		// visible, and onClick and onResume hide them.
		tvTip4.setText("找到" + 102 + "家" + ",正在加载");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnVoiceSearch:
			rd.setEngine("sms", null, null); // 设置语音
			rd.setSampleRate(SpeechConfig.RATE.rate16k); // 设置采样率
			rd.show(); // 显示语音识别界面
			// Hides the previous session's result tips and starts an empty buffer for the new
			// recognition.
			tvTip2.setVisibility(View.GONE);
			tvTip3.setVisibility(View.GONE);
			tvTip4.setVisibility(View.GONE);
			builder = new StringBuilder();
			break;
		}
	}

	@Override
	public void onEnd(SpeechError se) {
		// Every Chinese full stop is removed before quoting; for example, fragments "abc" and
		// "def。" become “abcdef”.
		String tip2 = builder.toString().replace("。", "");

		tvTip2.setText("“" + tip2 + "”");
		tvTip2.setVisibility(View.VISIBLE);
		if (se == null) { // 如果返回的err不为空那么没法同步获得结果
			// The handler gets the quoted text, quote marks included; a failed recognition still
			// shows the text but starts no search.
			handler.getHotelBySpeech(tvTip2.getText().toString()); // 进行语音分析
			tvTip3.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResults(ArrayList<RecognizerResult> results, boolean isLast) {
		// Each callback appends all of its fragments, whatever isLast says; onEnd reads the
		// complete text.
		for (RecognizerResult recognizerResult : results) {
			builder.append(recognizerResult.text); // 将语音识别的结果添加到builder中
		}
		System.out.println(builder.toString());
	}

	@Override
	public void doMessage(Message msg) {
		Bundle res = msg.getData();
		// With no data bundle, the shared list is cleared and no tip changes.
		if (res == null) {
			VoiceActivity.mHotels.clear();
		} else
			switch (msg.what) {

			// Only GET_HOTELS_BYSPEECH_SUCESS is handled; other messages are ignored.
			case HotellistActivityHandler.GET_HOTELS_BYSPEECH_SUCESS:
				Hotel hotel = (Hotel) res.getSerializable(HotellistActivityHandler.HOTELS);
				if (hotel == null) {
					VoiceActivity.mHotels.clear();
				} else {
					VoiceActivity.mHotels = hotel.getHotels();
					// hcount is a count string: a non-null value other than "0" shows the found
					// tip and opens the list. For example, "102" goes on, while "0" or a missing
					// voice result shows the not-found tip.
					if (HomeActivity.conditions != null
							&& HomeActivity.conditions.getVoiceResult() != null
							&& HomeActivity.conditions.getVoiceResult().hcount != null) {
						if (!HomeActivity.conditions.getVoiceResult().hcount
								.equals("0")) {
							tvTip4.setText("找到"
									+ HomeActivity.conditions.getVoiceResult().hcount
									+ "家，正在加载...");
							tvTip4.setVisibility(View.VISIBLE);
							goToHotelList();
						} else {
							tvTip4.setText("没有找到相应酒店，再试试其他条件吧。");
							tvTip4.setVisibility(View.VISIBLE);
						}
					} else {
						tvTip4.setText("没有找到相应酒店，再试试其他条件吧。");
						tvTip4.setVisibility(View.VISIBLE);
					}
				}
				break;
			}
	}

	/**
	 * Copies the voice result into the search conditions first, then opens the list about 2
	 * seconds later on the UI thread, so the count message stays visible meanwhile.
	 */
	private void goToHotelList() {
		setSearchCondition();
		Runnable task = new Runnable() {
			@Override
			public void run() {
				Intent it = new Intent(VoiceActivity.this,
						HotelListActivity.class);
				startActivity(it);
				// Marks the list as opened from this screen; onKeyDown resets the flag to false.
				LocalConfig.isFromVoiceActivity = true;
			}
		};

		tvTip4.postDelayed(task, 2000);
	}

	/**
	 * Copies the voice result into the shared search conditions: city, business zone and its
	 * coordinates, district, price range, brand hotel, star, facilities and check-in date. The
	 * fields compared with "" below (bzid, lat, aid, price, bid, indate, poiname) must be
	 * non-null, and lng must be too whenever lat is not empty.
	 */
	private void setSearchCondition() {
		String cid = HomeActivity.conditions.getVoiceResult().cid;
		String lat = HomeActivity.conditions.getVoiceResult().lat;
		String lng = HomeActivity.conditions.getVoiceResult().lng;
		String aid = HomeActivity.conditions.getVoiceResult().aid;
		String bzid = HomeActivity.conditions.getVoiceResult().bzid;
		String bid = HomeActivity.conditions.getVoiceResult().bid;
		String indate = HomeActivity.conditions.getVoiceResult().indate;

		String poiname = HomeActivity.conditions.getVoiceResult().poiname;

		String wifi = HomeActivity.conditions.getVoiceResult().wifi;
		String isnew = HomeActivity.conditions.getVoiceResult().isNew;
		String gym = HomeActivity.conditions.getVoiceResult().gym;
		String pool = HomeActivity.conditions.getVoiceResult().pool;
		String price = HomeActivity.conditions.getVoiceResult().price;
		String star = String.valueOf(HomeActivity.conditions.getVoiceResult().star);

		HomeActivity.conditions.getCity().setCid(cid);
		HomeActivity.conditions.getbZone().setBid(bzid);
		HomeActivity.conditions.getbZone().baidu_lat = lat;
		HomeActivity.conditions.getbZone().baidu_lng = lng;
		HomeActivity.conditions.getbZone().setBname(poiname);

		CityAndLocaiton cl = new CityAndLocaiton();
		cl.initDB(VoiceActivity.this);
		cl.initBzoneData(cid);

		// A business zone id takes priority (type 0). Without one, type 2 is used only when both
		// coordinates are non-empty; otherwise type 0 (the city or the district).
		if (!bzid.equals("")) {
			HomeActivity.conditions.getbZone().setType(0);
		} else if (!lat.equals("") && (!lng.equals(""))) {
			HomeActivity.conditions.getbZone().setType(2);
		} else {
			HomeActivity.conditions.getbZone().setType(0);
		}
		// When the place name is 附近 (nearby), the zone name is set to 您 (you).
		if (poiname.equals("附近")) {
			HomeActivity.conditions.getbZone().setBname("您");
		}
		// A district is built only when an area id exists; otherwise any earlier district is
		// cleared, so the search cannot keep a stale one.
		if (!aid.equals("")) {
			District dis = new District();
			dis.setAreaId(aid);
			dis.setAreaName(poiname);
			dis.setCityId(cid);
			HomeActivity.conditions.setDistrict(dis);
		} else {
			HomeActivity.conditions.setDistrict(null);
		}
		// price must hold two comma-separated integers, e.g. "200,500" gives PriceRange(200, 500);
		// when it is empty, the earlier price range stays.
		if (!price.equals("")) {
			String[] temp = price.split(",");
			HomeActivity.conditions.setpRange(new PriceRange(Integer.parseInt(temp[0]),Integer.parseInt(temp[1])));
		}

		// 品牌Hotel
		if (!bid.equals("")) {
			DataBaseHelper db = new DataBaseHelper(VoiceActivity.this);
			db.initDB();
			// Scans every locally stored brand hotel; if several share the id, the last match
			// wins.
			List<Hotel> brandHotel = db.getBrandHotels();
			for (int i = 0; i < brandHotel.size(); i++) {
				if (brandHotel.get(i).hid.equals(bid)) {
					brandName = brandHotel.get(i).hname;
					HomeActivity.conditions.setBrandHotel(brandHotel.get(i));
				}
			}
		}

		HomeActivity.conditions.setStar(star);
		HomeActivity.conditions.setWifi(wifi);
		HomeActivity.conditions.setIsnew(isnew);
		HomeActivity.conditions.setGym(gym);
		HomeActivity.conditions.setPool(pool);
		// indate must be yyyy-MM-dd; a value that fails to parse is printed, and the earlier
		// check-in date stays unchanged.
		if (!indate.equals("")) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				date = sdf.parse(indate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (date != null) {
				HomeActivity.conditions.setInDate(date);
				date = null;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the tips here means that returning to this screen shows no stale result.
		if (tvTip2 != null && tvTip3 != null && tvTip4 != null) {
			tvTip2.setVisibility(View.GONE);
			tvTip3.setVisibility(View.GONE);
			tvTip4.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed: the first tab of NavigationActivity is selected and the voice flag is
		// cleared, so this activity does not finish. Other keys return false without calling
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			NavigationActivity.radio_button0.setChecked(true);
			LocalConfig.isFromVoiceActivity = false;
			return true;
		}
		return false;
	}
}
