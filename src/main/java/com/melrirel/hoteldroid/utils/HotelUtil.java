package com.melrirel.hoteldroid.utils;

import static com.melrirel.hoteldroid.HomeActivity.conditions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.location.Address;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.baidu.mapapi.GeoPoint;
import com.melrirel.hoteldroid.po.Hotel;
import com.melrirel.hoteldroid.po.PriceRange;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static holder for date helpers and the "param" preferences file; initSharedp must run before any
 * put or get, because the preference fields start null and every accessor uses them directly.
 */
public class HotelUtil {
	public final static String CIPHER = "miotmiot18a";
	private static int cYear, cMonth, cDay, dYear, dMonth, dDay;
	private static SharedPreferences sharedPreferences = null;
	private static SharedPreferences.Editor editor = null;
	public static int GET_ARRIVE_DATE = 0;
	public static int GET_LEAVE_DATE = 1;

	public static Date AddDay(Date nDate, int day) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(nDate);
		// Negative values move back; adding to DAY_OF_YEAR rolls over month and year ends, e.g.
		// Dec 31 plus 1 gives Jan 1.
		cal.add(Calendar.DAY_OF_YEAR, day);
		return cal.getTime();
	}

	public static Date SetHour(Date nDate, int hour) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(nDate);
		// Hour 24 maps to 23:59:59 of the same day instead of midnight of the next, so the result
		// keeps the date of nDate. Milliseconds of nDate are kept in both branches.
		if (hour == 24) {
			calendar.set(Calendar.HOUR_OF_DAY, hour - 1);
			calendar.set(Calendar.MINUTE, 59);
			calendar.set(Calendar.SECOND, 59);
		} else {
			calendar.set(Calendar.HOUR_OF_DAY, hour);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
		}
		return new Date(calendar.getTimeInMillis());
	}

	public static Date SetHour(Date nDate, int hour, boolean isCross) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(nDate);
		if (hour == 24) {
			calendar.set(Calendar.HOUR_OF_DAY, hour - 1);
			calendar.set(Calendar.MINUTE, 59);
			calendar.set(Calendar.SECOND, 59);
		} else {
			calendar.set(Calendar.HOUR_OF_DAY, hour);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
		}
		if (isCross) {
			// Applied after the time is set; the lenient Calendar rolls day 31 + 1 into the next
			// month.
			calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
		}
		return new Date(calendar.getTimeInMillis());
	}

	/**
	 * Both times are taken on the stored arrival date; isCross moves only the late time to the
	 * following day. The map keys are "Early" and "Late".
	 */
	public static HashMap<String, Date> setEarlyLateDate(int early, int late,
			boolean isCross) {
		HashMap<String, Date> dateItem = new HashMap<String, Date>();
		Calendar calEarly = Calendar.getInstance();
		calEarly.setTime(conditions.getInDate());
		Calendar calLate = Calendar.getInstance();
		calLate.setTime(conditions.getInDate());
		if (isCross) {
			calLate.set(Calendar.DATE, calLate.get(Calendar.DATE) + 1);
		}

		if (early == 24) {
			calEarly.set(Calendar.HOUR_OF_DAY, early - 1);
			calEarly.set(Calendar.MINUTE, 59);
			calEarly.set(Calendar.SECOND, 59);

		} else {
			calEarly.set(Calendar.HOUR_OF_DAY, early);
			calEarly.set(Calendar.MINUTE, 0);
			calEarly.set(Calendar.SECOND, 0);
		}

		if (late == 24) {
			calLate.set(Calendar.HOUR_OF_DAY, late - 1);
			calLate.set(Calendar.MINUTE, 59);
			calLate.set(Calendar.SECOND, 59);

		} else {
			calLate.set(Calendar.HOUR_OF_DAY, late);
			calLate.set(Calendar.MINUTE, 0);
			calLate.set(Calendar.SECOND, 0);
		}

		dateItem.put("Early", new Date(calEarly.getTimeInMillis()));
		dateItem.put("Late", new Date(calLate.getTimeInMillis()));
		return dateItem;
	}

	public static String fDate(Date nDate) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日 HH:mm");
		return simpleDateFormat.format(nDate);
	}

	public static String percent(int number, int total) {
		// Integer division truncates: 2 of 3 gives "66%". A total of 0 throws ArithmeticException.
		int ret = number * 100 / total;
		String value = ret + "%";
		return value;
	}

	public static Date CalDate(Date nDate) {
		// Zone and locale do not change the instant; the result equals nDate as a new Date object.
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault(),
				Locale.CHINESE);
		calendar.setTime(nDate);
		return new Date(calendar.getTimeInMillis());
	}

	public static String FixWords(String words, int length) {
		// The result can be up to length + 3 characters because of the added "...".
		return words.length() > length ? words.substring(0, length) + "..."
				: words;
	}

	public static String fixGuest(List<String> guests, String sep) {
		String tmp = "";
		for (String g : guests) {
			tmp += g + sep;
		}
		// Only one trailing character is cut, so sep is expected to be one character long. An
		// empty list leaves an empty string and substring(0, -1) throws.
		return tmp.substring(0, tmp.length() - 1);
	}

	public static GeoPoint getGP(String lat, String lng) {
		GeoPoint p = null;
		if (!(lat == null || lat.equals("")) && !(lng == null || lng.equals(""))) {
			// Degrees are stored as integer microdegrees: "31.2304" becomes 31230400; the cast
			// drops any further fraction. Either value null or empty gives null.
			p = new GeoPoint((int) (Double.parseDouble(lat) * 1E6),
					(int) (Double.parseDouble(lng) * 1E6));
		}
		return p;
	}

	public static String formatJsonDate(String sDate) {
		String s = sDate.replaceAll("^/Date\\(", "");
		// Everything from the first '+' on is dropped, so the offset in the text is ignored and
		// the time is formatted in the device's default zone. Input without '+' makes substring
		// throw.
		String s1 = s.substring(0, s.indexOf('+'));
		long lng = new Long(s1);
		/* 实例化为Date对象 */
		Date lDate = new Date(lng);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(lDate);
	}

	public static void HideKeyboard(Context c, View v) {
		v.clearFocus();
		InputMethodManager iManager = (InputMethodManager) c
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		iManager.hideSoftInputFromWindow(v.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public static void Dial(final Context context) {
		new AlertDialog.Builder(context)
				.setTitle("拨打 " + LocalConfig.loadBookTel(context) + " 电话预订")//
				.setNegativeButton("取消", null)//
				.setPositiveButton("拨打",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// A failed stat upload is only logged and never stops the call.
								try{
									LocalConfig.uploadStatData( context, 3);
								}catch(Exception e){
									e.printStackTrace();
								}
								
								Uri phoneUri = Uri.parse("tel:"+LocalConfig.loadBookTel(context));
								Intent intent = new Intent(Intent.ACTION_CALL, phoneUri);
								// Needed because the context may not be an Activity; starting an
								// activity from another context requires a new task.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);

							}
						}).show();
	}

	public static String getAddress(Address address) {
		String s = "";
		if (address == null) {
			s = "";
		} else {
			s = address.getAdminArea();
			s = s + address.getSubLocality();
			s = s + address.getFeatureName();
		}
		return s;

	}

	public static void ShowView(boolean isShow, View view) {
		// Only hides; passing true leaves the view as it is.
		if (!isShow) {
			if (view != null) {
				view.setVisibility(View.GONE);
			}
		}
	}

	// check date has passed or not. The saved day may be of a later month (the first wheel runs
	// past month end); one more than six months ahead is of an earlier month, also across the new
	// year. With nothing saved, today is taken.
	public static boolean isNotPassedTime(int month, int day, int tag) {
		int savedMonth;
		int savedDay;
		switch (tag) {
		case 1:
			savedMonth = sharedPreferences.getInt("month_home", month);
			savedDay = sharedPreferences.getInt("day_home", day);
			break;
		case 2:
			savedMonth = sharedPreferences.getInt("month_near", month);
			savedDay = sharedPreferences.getInt("day_near", day);
			break;
		default:
			return false;
		}
		// Forward distance in months, wrapped over the year end: saved 2 with current 11 gives (2
		// - 11 + 12) % 12 = 3, ahead; saved 10 with current 3 gives 7, so it counts as an earlier
		// month.
		int monthsAhead = (savedMonth - month + 12) % 12;
		// && binds tighter than ||, so the day is compared only when the saved month equals the
		// current one; same day counts as not passed.
		return monthsAhead > 0 && monthsAhead <= 6 || monthsAhead == 0 && savedDay >= day;
	}

	// init the params for hotel android
	public static void initSharedp(Context context) {
		sharedPreferences = context.getSharedPreferences("param", Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
	}

	// get the params for hotel android client
	public static SharedPreferences getSharedPreferences() {
		return sharedPreferences;
	}

	// put device imei
	public static void putParamsForDeviceInfo(String imei) {
		editor.putString("imei", imei);
		editor.commit();
	}

	// put time of text
	public static void putParamsForTimeText(String text, int flag) {
		// Any flag other than 1 uses the "near" key.
		if (flag == 1) {
			editor.putString("datetext_home", text);
		} else {
			editor.putString("datetext_near", text);
		}
		editor.commit();
	}

	// get time of text
	public static String getParamsForTimeText(int month, int day, int flag) {
		if (flag == 1) {
			return sharedPreferences.getString(
					"datetext_home", 
					String.valueOf(month) + "月" + day + "日(今天)");
		} else {			
			return sharedPreferences.getString(
					"datetext_near", 
					String.valueOf(month) + "月" + day + "日(今天)");
		}
	}

	// put time of month or day
	public static void putParamsForTime(int month, int day, int tag) {
		String key_month = "";
		String key_day = "";
		switch (tag) {
		case 1:
			key_month = "month_home";
			key_day = "day_home";
			editor.putInt(key_month, month);
			editor.putInt(key_day, day);
			editor.commit();
			break;
		case 2:
			key_month = "month_near";
			key_day = "day_near";
			editor.putInt(key_month, month);
			editor.putInt(key_day, day);
			editor.commit();
			break;
		default:
			break;
		}
	}

	// get time of month or day
	public static int getParamsForTime(int monthOrDay) {
		String param = "";
		// Only 0 (month) and 1 (day) are mapped; any other value reads key "" and returns -1
		// unless something is stored under it.
		switch (monthOrDay) {
		case 0:
			param = "month_home";
			break;
		case 1:
			param = "day_home";
			break;
		}
		return sharedPreferences.getInt(param, -1);
	}

	// put night count text
	public static void putParamsForNightCountText(String nights, int tag) {
		switch (tag) {
		case 1:
			editor.putString("nights_text_home", nights);
			editor.commit();
			break;
		case 2:
			editor.putString("nights_text_near", nights);
			editor.commit();
			break;
		default:
			break;
		}
	}

	// get night count text
	public static String getParamsForNightCountText(int tag) {
		String string = "";
		switch (tag) {
		case 1:
			string = sharedPreferences.getString("nights_text_home", "1晚");
			break;
		case 2:
			string = sharedPreferences.getString("nights_text_near", "1晚");
			break;
		default:
			string = "1晚";
			break;
		}
		return string;
	}

	// put night count
	public static void putParamsForNightCount(int nights, int tag) {
		switch (tag) {
		case 1:
			editor.putInt("nights_count_home", nights);
			editor.commit();
			break;
		case 2:
			// Written and read under "nights_coun_near" in both methods; changing one spelling
			// alone loses the stored count.
			editor.putInt("nights_coun_near", nights);
			editor.commit();
			break;
		default:
			break;
		}
	}

	// get night count
	public static int getParamsForNightCount(int tag) {
		int night = 1;
		switch (tag) {
		case 1:
			night = sharedPreferences.getInt("nights_count_home", 1);
			break;
		case 2:
			night = sharedPreferences.getInt("nights_coun_near", 1);
			break;
		default:
			break;
		}
		return night;
	}

	// put the params for current location
	public static void putParamsForLocation(int type, String bid, String bname,
			String lat, String lng) {
		editor.putInt("type", type);
		editor.putString("bid", bid);
		editor.putString("bname", bname);
		editor.putString("lat", lat);
		editor.putString("lng", lng);
		editor.commit();
	}

	// put params for searching label
	public static void putParamsForHotelSearchTip(String tip) {
		editor.putString("hotelSearchTip", tip);
		editor.commit();
	}

	// get params for searching label
	public static String getParamsForHotelSearchTip() {
		return sharedPreferences.getString("hotelSearchTip", "");
	}

	// put current city
	public static void putParamsForCity(String cid, String cname) {
		editor.putString("cid", cid);
		editor.putString("cname", cname);
		editor.commit();
	}

	// put the params for brand
	public static void putParamsForBrand(String brandId, String hname) {
		editor.putString("brandId", brandId);
		editor.putString("hname", hname);
		editor.commit();
	}

	// put the params for price
	public static void putParamsForPrice(int lowPrice, int highPrice,
			String orderby) {
		editor.putInt("lowPrice", lowPrice);
		editor.putInt("highPrice", highPrice);
		editor.putString("orderby", orderby);
		editor.commit();
	}

	// put the params for price
	public static void putParamsForPriceActvity(String cid, String hid) {
		if (cid != null) {
			editor.putString("cid_price", cid);
		}
		if (hid != null) {
			editor.putString("hid_price", hid);
		}
		editor.commit();
	}

	// put the params for is first time enter collect list
	public static void putParamForIsFirstCollect(boolean isFirstTimeCollect) {
		editor.putBoolean("isFirstTimeCollect", isFirstTimeCollect);
		editor.commit();
	}

	// get the params for is first time enter collect list
	public static boolean getParamForIsFirstCollect() {
		return sharedPreferences.getBoolean("isFirstTimeCollect", true);
	}
	
	//put the params for is first time draw search
	public static void putParamForIsFirstDrawSearch(boolean isFirstTimeDrawSearch){
		editor.putBoolean("isFirstTimeDrawSearch", isFirstTimeDrawSearch);
		editor.commit();
	}
	
	//get the params for is fist time draw search
	public static boolean getParamForIsFirstDrawSearch(){
		return sharedPreferences.getBoolean("isFirstTimeDrawSearch", true);
	}

	// put the params for check db
	public static void putParamsForCheckDB(boolean needCheckDB) {
		editor.putBoolean("needCheckDB", needCheckDB);
		editor.commit();
	}

	// get the params for check db
	public static boolean getParamsForCheckDB() {
		return sharedPreferences.getBoolean("needCheckDB", true);
	}

	// put the params for has collect table
	public static void putParamsForHasCollectTable(boolean hasCollect) {
		editor.putBoolean("hasCollectTable", hasCollect);
		editor.commit();
	}

	// get the params for has collect table
	public static boolean getParamsForHasCollectTable() {
		return sharedPreferences.getBoolean("hasCollectTable", false);
	}

	// put city letter and city name's position for pick view
	public static void putParamsForPickViewCity(int letter, int city) {
		// Keys repeat the method name; renaming them loses positions already saved on devices.
		editor.putInt("putParamsForPickViewCity_letter", letter);
		editor.putInt("putParamsForPickViewCity_city", city);
		editor.commit();
	}

	// get city letter and city name's position for pick view
	public static int[] getParamsForPickViewCity() {
		int[] res = {
				sharedPreferences.getInt("putParamsForPickViewCity_letter", 0),
				sharedPreferences.getInt("putParamsForPickViewCity_city", 0) };
		return res;
	}

	// put three positions for location pick view
	public static void putParamsForPickViewLocation(int a, int b, int c) {
		editor.putInt("putParamsForPickViewLocation_a", a);
		editor.putInt("putParamsForPickViewLocation_b", b);
		editor.putInt("putParamsForPickViewLocation_c", c);
		editor.commit();
	}

	// get three positions for location pick view
	public static int[] getParamsForPickViewLocation() {
		int[] res = {
				sharedPreferences.getInt("putParamsForPickViewLocation_a", 0),
				sharedPreferences.getInt("putParamsForPickViewLocation_b", 0),
				sharedPreferences.getInt("putParamsForPickViewLocation_c", 0) };
		return res;
	}

	// put the date position for pick view
	public static void putParamsForPickViewDate(int date) {
		editor.putInt("putParamsForPickViewDate_date", date);
		editor.commit();
	}

	// get the date position for pick view
	public static int getParamsForPickViewDate() {
		int res = sharedPreferences.getInt("putParamsForPickViewDate_date", 0);
		return res;
	}

	// put the night count position for pick view
	public static void putParamsForPickViewNights(int nights) {
		editor.putInt("putParamsForPickViewNights_nights", nights);
		editor.commit();
	}

	// get the night count position for pick view
	public static int getParamsForPickViewNights() {
		int res = sharedPreferences
				.getInt("putParamsForPickViewNights_nights", 0);
		return res;
	}

	// shared content to friends
	public static void shareToFriend(Context con, String emailTitle,
			String shareContent, String chooserTitle) {
		Intent it = new Intent(Intent.ACTION_SEND);
		it.setType("text/plain");
		it.putExtra(Intent.EXTRA_SUBJECT, emailTitle);
		it.putExtra(Intent.EXTRA_TEXT, shareContent);

		con.startActivity(Intent.createChooser(it, chooserTitle));
	}

	// caculate seconds between the time...
	public static long calcSeconds(String startDate, String endDate)
			throws ParseException {
		long l = 0;
		// Either string empty gives 0. The result is negative when the end is before the start,
		// and sub-second parts are truncated.
		if (!"".equals(startDate) && !"".equals(endDate)) {
			String format = "yyyy-MM-dd HH:mm:ss";
			SimpleDateFormat sf = new SimpleDateFormat(format);
			Date sDate = sf.parse(startDate);
			Date eDate = sf.parse(endDate);
			l = (eDate.getTime() - sDate.getTime()) / 1000;
		}

		return l;

	}

	// reset search condition
	public static void resetSearchCondition(Context con) {

		// Reloads the preference fields first so putParamsForBrand below has an editor even if
		// nothing initialised them yet.
		initSharedp(con);

		// rest hotel name of search condition
		conditions.setHname("");
		// rest search word
		LocalConfig.searchWord = "";
		// reset brand hotel of search condition
		if (conditions.getBrandHotel() != null) {
			conditions.getBrandHotel().hname = "品牌不限";
			conditions.getBrandHotel().hid = "0";
		} else {
			Hotel hotel = new Hotel();
			hotel.hname = "品牌不限";
			hotel.hid = "0";
			conditions.setBrandHotel(hotel);
		}
		// Only the brand reset is written to preferences; price, sort, page and the facility flags
		// below change in memory only.
		putParamsForBrand(conditions.getBrandHotel().hid, conditions
				.getBrandHotel().hname);
		// reset price sort
		conditions.setOrderby("0");

		// reset range price o search condition
		if (conditions.getpRange() != null) {
			conditions.getpRange().highPrice = 0;
			conditions.getpRange().lowPrice = 0;
		} else {
			PriceRange priceRange = new PriceRange();
			priceRange.highPrice = 0;
			priceRange.lowPrice = 0;
			conditions.setpRange(priceRange);
		}
		// reset current page
		conditions.page = 1;
		// reset wifi
		conditions.setWifi("0");
		// reset gym
		conditions.setGym("0");
		// reset new
		conditions.setIsnew("0");
		// reset swimming pool
		conditions.setPool("0");
	}

	// check the setting of activity destroyed
	public static boolean checkIsKeepActivity(Context con) {
		boolean keep = false;
		try {
			// Reads the system setting "always_finish_activities"; returns true only when it is 1.
			// Any exception, such as a missing setting, gives false.
			int continueActivity = Settings.System.getInt(
					con.getContentResolver(), "always_finish_activities", 0);
			if (continueActivity == 1) {
				keep = true;
			}
		} catch (Exception ex) {
		}
		return keep;
	}

	// get format date of arrive or leave date
	public static String getFormatDate(int type) {
		String formatDate = "";
		SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd");
		// Type 0 gives the arrival date and 1 the leave date (arrival plus nights), matching
		// GET_ARRIVE_DATE and GET_LEAVE_DATE; any other type gives "".
		switch (type) {
		case 0:
			formatDate = simpleFormat.format(conditions.getInDate());
			break;
		case 1:
			Date leaveDate = AddDay(conditions.getInDate(), conditions
					.getNights());
			formatDate = simpleFormat.format(leaveDate);
			break;
		}

		return formatDate;
	}

	// check phone num format
	public static boolean isMobileNo(String phoneNum) {
		// The whole string must match: a prefix of 13x, 15x except 154, 180 or 185 to 189, then
		// eight digits, e.g. 13812345678.
		String numRegex = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";
		Pattern p = Pattern.compile(numRegex);
		Matcher m = p.matcher(phoneNum);
		return m.matches();
	}

	// set param for need rest date
	public static void putParamsForNeedRestDate(boolean needRest) {
		editor.putBoolean("needRestDate", needRest);
		editor.commit();
	}

	// get param for need rest date
	public static boolean getParamsForNeedRestDate() {
		return sharedPreferences.getBoolean("needRestDate", true);
	}

	// check google is install or not
	public static boolean checkGoogleMap(Context context) {

		boolean isInstallGMap = false;

		List<PackageInfo> packs = context.getPackageManager()
				.getInstalledPackages(0);
		for (int i = 0; i < packs.size(); i++) {

			PackageInfo p = packs.get(i);

			// Packages without a version name are skipped even if their name matches.
			if (p.versionName == null) {
				continue;
			}
			if ("com.google.android.apps.maps".equals(p.packageName)) {
				isInstallGMap = true;
				break;
			}
		}

		return isInstallGMap;
	}

	// put credit card num for encode
	public static void putCreditNum(String creditNum) {
		String ECreditNum = "";
		try {
			// If encoding throws, an empty string is stored and overwrites any earlier value.
			ECreditNum = DesUtils.encode(CIPHER, creditNum);
		} catch (Exception e) {
			e.printStackTrace();
		}
		editor.putString("creditNum", ECreditNum);
		editor.commit();
	}

	// get credit card num for decode
	public static String getCreditNum() {
		String deCreditNum = "";
		try {

			// Any exception while decoding, including with nothing stored, yields an empty result
			// instead of an error.
			deCreditNum = DesUtils.decode(CIPHER, sharedPreferences.getString(
					"creditNum", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deCreditNum;
	}

	// put ID NUM
	public static void putIdNum(String IdNum) {
		editor.putString("IdNum", IdNum);
		editor.commit();
	}

	// get ID NUM
	public static String getIdNum() {
		return sharedPreferences.getString("IdNum", "");
	}

	// put isFirstTimeCreditTip for Credit Card Reserve Tip
	public static void putIsFirstTimeCreditTip(boolean isFirstTime) {
		editor.putBoolean("isFirstTimeCreditTip", isFirstTime);
		editor.commit();
	}

	// get isFirstTimeCreditTip for Credit Card Reserve Tip
	public static boolean getIsFirstTimeCreditTip() {
		return sharedPreferences.getBoolean("isFirstTimeCreditTip", true);
	}

	// get isFirstTimeDeviceTip
	public static boolean getIsFirstTimeDeviceTip() {
		return sharedPreferences.getBoolean("isFirstTimeDeviceTip", true);
	}

	// put isFirstTimeDeviceTip
	public static void putIsFirstTimeDeviceTip(boolean isFirstTime) {
		editor.putBoolean("isFirstTimeDeviceTip", isFirstTime);
		editor.commit();
	}

	// put Expire MonthPos for Credit Card Reserve
	public static void putExpireMonth(int MonthPos) {
		editor.putInt("MonthPos", MonthPos);
		editor.commit();
	}

	// put Expire YearPos for Credit Card Reserve
	public static void putExpireYear(int YearPos) {
		editor.putInt("YearPos", YearPos);
		editor.commit();
	}

	// get Expire MonthPos for Credit Card Reserve
	public static int getExpireMonth() {
		return sharedPreferences.getInt("MonthPos", -1);
	}

	// get Expire YearPos for Credit Card Reserve
	public static int getExpireYear() {
		return sharedPreferences.getInt("YearPos", -1);
	}

	// put Holder Name for Credit Card Reserve
	public static void putHolderName(String HolderName) {
		editor.putString("HolderName", HolderName);
		editor.commit();
	}

	// get Holder Name for Credit Card Reserve
	public static String getHolderName() {
		return sharedPreferences.getString("HolderName", "");
	}

	// put Verify Code for Credit Card Reserve
	public static void putVerifyCode(String VerifyCode) {
		editor.putString("VerifyCode", VerifyCode);
		editor.commit();
	}

	// get Verify Code for Credit Card Reserve
	public static String getVerifyCode() {
		return sharedPreferences.getString("VerifyCode", "");
	}

	// put LastPurchase is success or not for Credit Card Reserve
	public static void putLastPurchaseSuccess(boolean isSuccess) {
		editor.putBoolean("isLastPurchaseSuccess", isSuccess);
		editor.commit();
	}

	// get LastPurchase is success or not for Credit Card Reserve
	public static boolean getLastPurchaseSuccess() {
		return sharedPreferences.getBoolean("isLastPurchaseSuccess", false);
	}

	// put IsFirstTimeBringName
	public static void putIsFirstTimeBringName(boolean isFirstTime) {
		editor.putBoolean("IsFirstTimeBringName", isFirstTime);
		editor.commit();
	}

	// get IsFirstTimeBringName
	public static boolean getIsFirstTimeBringName() {
		return sharedPreferences.getBoolean("IsFirstTimeBringName", true);
	}

	public static boolean getIsDBNeedFinalUpgrade() {
		return sharedPreferences.getBoolean("IsDBNeedFinalUpgrade", true);
	}

	public static void putIsDBNeedFinalUpgrade(boolean need) {
		editor.putBoolean("IsDBNeedFinalUpgrade", need);
		editor.commit();
	}

	public static boolean isDayBeforeCurrentDay(Date Day) {
		// Compares calendar year, month and day only, so any time earlier today is not "before";
		// the current date comes from the default time zone.
		Calendar CurrCal = Calendar.getInstance();
		cYear = CurrCal.get(Calendar.YEAR);
		cMonth = CurrCal.get(Calendar.MONTH);
		cDay = CurrCal.get(Calendar.DATE);
		
		Calendar DayCal = Calendar.getInstance();
		DayCal.setTime(Day);
		dYear = DayCal.get(Calendar.YEAR);
		dMonth = DayCal.get(Calendar.MONTH);
		dDay = DayCal.get(Calendar.DATE);
		
		if (dYear < cYear) {
			// 去年
			System.out.println("去年");
			return true;
		} else if (dYear == cYear) {
			if (dMonth < cMonth) {
				// 上一个月
				System.out.println("上个月");
				return true;
			} else if(dMonth == cMonth){
				if (dDay < cDay) {
					System.out.println("昨天");
					 // 昨天
					return true;
				}
			}
		}
		return false;
	}
}
