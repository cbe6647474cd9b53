/*
 * Home search screen of a hotel-booking app. It collects a city, a location, a check-in date and a
 * number of nights into the static SearchCondition `conditions`, and saves each choice through
 * HotelUtil preferences. The query button then opens HotelListActivity. onCreate sets up the views
 * and then calls initService, which fills in device details and loads the city data. Every
 * onResume calls initSearchCondition, which reloads the saved choices and rebuilds the date lists
 * through setCurrentDate and newParseDates. Each picker is a bottom PopupWindow of WheelViews
 * whose confirm handler writes `conditions`, the row label and the preferences. Static
 * DateOptionPos, DayOptionPos and MonthPos let the next date picker reopen at the last confirmed
 * choice.
 */
package com.melrirel.hoteldroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.melrirel.hoteldroid.po.BZone;
import com.melrirel.hoteldroid.po.City;
import com.melrirel.hoteldroid.po.District;
import com.melrirel.hoteldroid.po.PriceRange;
import com.melrirel.hoteldroid.po.SearchCondition;
import com.melrirel.hoteldroid.service.DataBaseHelper;
import com.melrirel.hoteldroid.utils.CityAndLocaiton;
import com.melrirel.hoteldroid.utils.DeviceInfoManager;
import com.melrirel.hoteldroid.utils.GioneeNetDialog;
import com.melrirel.hoteldroid.utils.HotelUtil;
import com.melrirel.hoteldroid.utils.LocalConfig;
import com.melrirel.hoteldroid.widget.ArrayListWheelAdapter;
import com.melrirel.hoteldroid.widget.ArrayWheelAdapter;
import com.melrirel.hoteldroid.widget.OnWheelChangedListener;
import com.melrirel.hoteldroid.widget.WheelView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the click listener for every tappable row, label and button here, with onClick
 * dispatching on the view id. It is also the callback target for a DatePickerDialog through
 * onDateSet.
 */
public class HomeActivity extends Activity implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener {

    /**
     * Log tag, used by the Log.d call at the end of setCurrentDate.
     */
    private static final String tag = "HomeActivity";

    /**
     * Result codes that onActivityResult matches against resultCode, not requestCode.
     * RESULT_FIRST_USER is the platform's first code free for app use, so these are 1 and 2 and
     * cannot collide with RESULT_OK or RESULT_CANCELED.
     */
    public static final int RESULT_CITY = Activity.RESULT_FIRST_USER;
    public static final int RESULT_LOCATION = Activity.RESULT_FIRST_USER + 1;

    /**
     * Ids passed to onCreateDialog; each one selects a single-choice AlertDialog there, either for
     * dates or for nights.
     */
    private static final int DATE_DIALOG_ID = 0;
    private static final int NIGHT_DIALOG_ID = 1;

    private Button btnNaviRight;
    private Button btn_query;

    private TextView tv_city;
    private TextView tv_location;

    private TextView tv_date;

    private TextView tv_Night;
    private TextView tv_city1;
    private TextView tv_location1;
    private TextView tv_date1;

    private TextView tv_Night1;

    /**
     * The currently chosen check-in date. mMonth is zero-based as returned by Calendar.MONTH, so
     * January is 0. The date pickers, setCurrentDate, onDateSet and the date dialog always write
     * all three together.
     */
    private int mYear;

    private int mMonth;
    private int mDay;

    /** inTime and outTime to save Time */
    private int saveMonth;

    /**
     * setCurrentDate fills saveDay, together with saveMonth, from HotelUtil.getParamsForTime(1)
     * and getParamsForTime(0), and then passes both to checkIsPastDay.
     */
    private int saveDay;

    /**
     * Parallel to dates: date_items[i] is the label for dates.get(i). parseDates makes both 14
     * long, and the old single-wheel picker and the DATE_DIALOG_ID dialog index them by the
     * selected position.
     */
    private CharSequence[] date_items;

    private List<Date> dates;

    /**
     * The table rows share click cases with their text views in onClick, so a tap anywhere on a
     * row opens the same picker as a tap on its label.
     */
    private TableRow tbHomeCity;

    private TableRow tbHomeLocation;

    private TableRow tbHomeDate;

    private TableRow tbHomeNight;
    /**
     * The pickers read static lists on CityAndLocaiton (cityLetters, cityList, bzoneList,
     * districtList and the matching *DataList lists). initCity and initBzoneData are called on
     * this instance before those lists are read.
     */
    private CityAndLocaiton cityAndLoc;
    /**
     * Opened with initDB only inside the city picker's confirm handler and closed right after the
     * single getCity lookup.
     */
    private DataBaseHelper dbHelper = null;

    /**
     * The location picker's third wheel, kept as a field so that both the type listener and the
     * line listener can swap its adapter. wwCityLetter and wwCityName are fields too, so onClick
     * can reset the city wheel.
     */
    private WheelView wwSubway;
    private WheelView wwCityLetter;
    private WheelView wwCityName;

    private View btnConfirm;
    private View btnCancel;
    /**
     * Display metrics read once in initView. Each picker switches its text size and padding on
     * densityDpi, and the date picker uses widthPixels to split the screen between two wheels.
     */
    private DisplayMetrics dm;
    /**
     * Process-wide map from a string key to an Activity. Because it is static, any activity put
     * here stays reachable for as long as the process lives.
     */
    public static HashMap<String, Activity> tempActList = new HashMap<String, Activity>();
    /**
     * Process-wide search state. Picker confirms, onActivityResult and initSearchCondition all
     * write into it, and the query button starts HotelListActivity with no extras. The search
     * parameters therefore reach the next screen through this static and the saved preferences.
     */
    public static SearchCondition conditions = new SearchCondition();

    /**
     * Underlined link that only the city picker's special-city branch makes visible;
     * initSearchCondition hides it again on every resume.
     */
    private TextView tvHideTip;

    private WindowManager wm;

    /**
     * Holds a single placeholder entry, so a wheel still shows a row when a location category has
     * no data for the current city.
     */
    private ArrayList<String> emptyList;
    /**
     * Labels built by newParseDates. If more than 7 days remain in the month, dateOptionStrs has 7
     * day labels, then a "rest of this month" entry at 7, then a next-month entry at 8. Otherwise
     * it has one label per remaining day followed by the next-month entry. nextMonthStrs labels
     * every day of next month, and thisMonthStrs labels the days after the first 7.
     */
    private String[] dateOptionStrs;
    private String[] nextMonthStrs;
    private String[] thisMonthStrs;

    /**
     * The two wheels of showNewDatePicker, kept as fields so its change listener and confirm
     * handler can read each other's positions.
     */
    private WheelView wwDateOption;
    private WheelView wwDayOption;
    /**
     * Assigned only when 7 or fewer days remain in the month. In that case it equals the index of
     * the next-month entry in dateOptionStrs, which is how the listener and confirm handler
     * recognise that entry.
     */
    private int currMRemainDays;
    /**
     * True when more than 7 days remain in the month, meaning dateOptionStrs has the rest-of-month
     * entry at index 7 and the next-month entry at index 8.
     */
    private boolean hasCurrMonthOther;
    /**
     * nextMonth holds every day of next month, parallel to nextMonthStrs. currMonth holds every
     * remaining day of this month starting today, so currMonth[i + 7] matches thisMonthStrs[i].
     */
    private ArrayList<Date> nextMonth;
    private ArrayList<Date> currMonth;

    /*** 记录日期选择中的上次选中情况-月 */
    public static int MonthPos;

    /**
     * Fixed length 14, matching the 14 labels parseDates writes into date_items. showDatePicker
     * feeds it to its wheel because the adapter takes a String array.
     */
    private String[] dateitems = new String[14];
    /*** 记录日期选择中的上次选中情况-几日 */
    public static int DayOptionPos;
    /*** 记录日期选择中的上次选中情况-日期或月份 */
    public static int DateOptionPos;

    /**
     * Starts true and is set false once the user confirms in showNewDatePicker. Later onResume
     * calls then skip setCurrentDate, so the confirmed date is not replaced by the saved or
     * default one while this instance lives.
     */
    private boolean loadSavedDate = true;
    private Button btn_call;

    /**
     * Static reference to the most recently created HomeActivity, assigned in initService just
     * before DeviceInfoManager is built with it.
     */
    public static HomeActivity INSTANCE;

    public DeviceInfoManager dManager;

    /**
     * The order matters: the content view has to exist before initView looks up views, and
     * initService fills `conditions` only after the views are bound.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because the platform rejects window features requested
        // after the content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.navigation);
        // Runs before the views are bound; it depends only on app data and preferences, and it may
        // show a dialog over the screen.
        this.showGioneeTip();
        initView();
        initService();
    }

    /**
     * Binds the views, registers this activity as their click listener, and captures the display
     * metrics that the pickers need.
     */
    private void initView() {
        // The inflated navigation bar is neither attached nor kept. The lookups below find the
        // bar's views inside the layout already set by setContentView.
        getLayoutInflater().inflate(R.layout.navigationbar, null);
        Button btnNaviLeft = (Button) findViewById(R.id.btn_naviLeft);
        btnNaviRight = (Button) findViewById(R.id.btn_naviRight);
        btnNaviRight.setOnClickListener(this);

        TextView tvNaviTitle = (TextView) findViewById(R.id.tv_naviTitle);

        // The right button shows a call icon and dials through HotelUtil.Dial in onClick; the left
        // button is hidden because this is the first screen.
        btnNaviRight.setBackgroundResource(R.drawable.btn_call);
        btnNaviLeft.setVisibility(View.GONE);
        tvNaviTitle.setText(getResources().getString(R.string.title));
        btn_query = (Button) findViewById(R.id.btn_query);
        btn_query.setOnClickListener(this);

        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_city.setOnClickListener(this);

        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_location.setOnClickListener(this);

        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_date.setOnClickListener(this);

        tv_Night = (TextView) findViewById(R.id.tv_Night);
        tv_Night.setOnClickListener(this);

        tv_city1 = (TextView) findViewById(R.id.tv_city1);
        tv_city1.setOnClickListener(this);

        tv_location1 = (TextView) findViewById(R.id.tv_location1);
        tv_location1.setOnClickListener(this);

        tv_date1 = (TextView) findViewById(R.id.tv_date1);
        tv_date1.setOnClickListener(this);

        tv_Night1 = (TextView) findViewById(R.id.tv_Night1);
        tv_Night1.setOnClickListener(this);

        tbHomeCity = (TableRow) findViewById(R.id.tbHomeCity);
        tbHomeLocation = (TableRow) findViewById(R.id.tbHomeLocation);
        tbHomeDate = (TableRow) findViewById(R.id.tbHomeDate);
        tbHomeNight = (TableRow) findViewById(R.id.tbHomeNight);
        tbHomeCity.setOnClickListener(this);
        tbHomeLocation.setOnClickListener(this);
        tbHomeDate.setOnClickListener(this);
        tbHomeNight.setOnClickListener(this);

        // The placeholder label is shown in a wheel whenever the selected location category has an
        // empty list.
        this.emptyList = new ArrayList<String>();
        this.emptyList.add("暂无数据");

        // Metrics are captured once and reused for every picker opened later, so a density change
        // while this activity lives is not picked up.
        dm = new DisplayMetrics();
        this.wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        this.tvHideTip = (TextView) findViewById(R.id.tvHideTip);
        this.tvHideTip.setOnClickListener(this);
        // Adds the underline flag to the link's paint, so the hidden-tip text renders as a link.
        this.tvHideTip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * One-time setup on creation: device details go into `conditions`, the database helper and
     * city lists are prepared, and a startup statistic is uploaded.
     */
    private void initService() {

        // Runs before the other HotelUtil calls here, which include a preference write in
        // putParamsForDeviceInfo.
        HotelUtil.initSharedp(this);

        INSTANCE = HomeActivity.this;
        dManager = new DeviceInfoManager(INSTANCE);

        // Device details are copied into the shared `conditions`, so any screen reading
        // `conditions` sees the IMEI, network type, firmware, phone number and SDK version.
        conditions.IMEI = dManager.getIMEI();

        conditions.Network = dManager.getNetwrokType();
        conditions.FirmVersion = dManager.getFirmVersion();

        conditions.PhoneNumber = dManager.getPhonenumber();
        conditions.SDKVersion = dManager.getSDKVersion();

        HotelUtil.putParamsForDeviceInfo(conditions.IMEI);
        // Built with the application context rather than the activity, so the helper never needs
        // this activity to outlive a close.
        dbHelper = new DataBaseHelper(getApplicationContext());
        cityAndLoc = new CityAndLocaiton();
        // initDB runs before initCity, and initCity must finish before showCityPicker reads
        // CityAndLocaiton.cityLetters and cityList.
        cityAndLoc.initDB(getApplicationContext());
        cityAndLoc.initCity();
        // Any exception from the statistics upload is printed and then ignored, so startup
        // continues either way.
        try {
            LocalConfig.uploadStatData(this, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two-wheel city picker. The first wheel lists initial letters and the second lists the cities
     * under the selected letter. Confirm looks the city up in the database, stores it in
     * `conditions` and preferences, resets the location to unrestricted and reloads the location
     * data for the new city.
     */
    private void showCityPicker(View parent) {
        LayoutInflater layoutInflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View vPopupWindow = layoutInflater.inflate(
                R.layout.doublepickerview, null);
        this.wwCityLetter = (WheelView) vPopupWindow
                .findViewById(R.id.firstPicker);
        this.wwCityName = (WheelView) vPopupWindow
                .findViewById(R.id.SecondPicker);

        System.out.println("density DPI" + this.dm.densityDpi);
        // Density-specific sizes are assigned straight to WheelView fields before the adapters are
        // set. HIGH changes only the padding, and any density not listed keeps the WheelView
        // defaults.
        switch (this.dm.densityDpi) {
        case DisplayMetrics.DENSITY_MEDIUM:
            wwCityLetter.TEXT_SIZE = 18;
            wwCityLetter.PADDING = 10;
            wwCityName.TEXT_SIZE = 18;
            wwCityName.PADDING = 10;
            wwCityLetter.ADDITIONAL_ITEM_HEIGHT = 24;
            wwCityName.ADDITIONAL_ITEM_HEIGHT = 24;
            wwCityLetter.ITEM_OFFSET = 2;
            wwCityName.ITEM_OFFSET = 2;
            break;
        case DisplayMetrics.DENSITY_HIGH:
            wwCityLetter.PADDING = 10;
            wwCityName.PADDING = 10;

            break;
        case DisplayMetrics.DENSITY_XHIGH:
            wwCityLetter.TEXT_SIZE = 38;
            wwCityLetter.PADDING = 10;
            wwCityName.TEXT_SIZE = 38;
            wwCityName.PADDING = 10;
            wwCityLetter.ADDITIONAL_ITEM_HEIGHT = 38;
            wwCityName.ADDITIONAL_ITEM_HEIGHT = 38;
            break;

        case DisplayMetrics.DENSITY_XXHIGH:
            wwCityLetter.TEXT_SIZE = 58;
            wwCityLetter.PADDING = 20;
            wwCityName.TEXT_SIZE = 58;
            wwCityName.PADDING = 20;
            wwCityLetter.ADDITIONAL_ITEM_HEIGHT = 58;
            wwCityName.ADDITIONAL_ITEM_HEIGHT = 58;
            break;
        default:
            break;
        }

        // cityList.get(i) holds the cities under cityLetters[i], so the name wheel starts on the
        // list for letter index 0.
        wwCityLetter.setAdapter(new ArrayWheelAdapter<String>(
                CityAndLocaiton.cityLetters));
        wwCityName.setAdapter(new ArrayListWheelAdapter<String>(
                CityAndLocaiton.cityList.get(0)));
        // When the letter changes, the name wheel gets that letter's list and resets to position
        // 0, because an old name index could exceed the new list's size.
        this.wwCityLetter.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                HomeActivity.this.wwCityName
                        .setAdapter(new ArrayListWheelAdapter<String>(
                                CityAndLocaiton.cityList.get(newValue)));
                HomeActivity.this.wwCityName.setCurrentItem(0);
            }
        });
        wwCityLetter.setAdapter(new ArrayWheelAdapter<String>(
                CityAndLocaiton.cityLetters));
        this.wwCityLetter.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                HomeActivity.this.wwCityName
                        .setAdapter(new ArrayListWheelAdapter<String>(
                                CityAndLocaiton.cityList.get(newValue)));
                HomeActivity.this.wwCityName.setCurrentItem(0);
            }
        });

        // Restores the last confirmed [letter, name] positions. The letter is set first: if that
        // change reaches the listener, the name list is rebuilt and reset to 0, and the next line
        // then overrides it.
        int[] pickviewcity = HotelUtil.getParamsForPickViewCity();
        wwCityLetter.setCurrentItem(pickviewcity[0]);
        wwCityName.setCurrentItem(pickviewcity[1]);

        btnConfirm = vPopupWindow.findViewById(R.id.btnPickerConfirm);
        btnCancel = vPopupWindow.findViewById(R.id.btnPickerCancel);

        // Full width, content height, focusable. Focus lets the wheels receive touches and lets
        // the popup take back-key input.
        final PopupWindow pw = new PopupWindow(vPopupWindow,
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);

        // A transparent background drawable lets the focusable popup close when the user touches
        // outside it.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        pw.setBackgroundDrawable(dw);
        pw.setAnimationStyle(R.style.PopupAnimation);

        pw.update();
        // Anchored at the bottom of the window that holds the tapped view, with no offset.
        pw.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cityList is indexed by [letter][name], exactly as the two wheels are, so the
                // current positions select the entry. toString gives the name that is compared
                // below and then looked up in the database.
                String cityName = CityAndLocaiton.cityList.get(
                        wwCityLetter.getCurrentItem()).get(
                        wwCityName.getCurrentItem()).toString();

                System.out.println("Select city Name: " + cityName);
                // Saving both wheel positions makes the next showCityPicker call reopen at this
                // city.
                HotelUtil.putParamsForPickViewCity(
                        wwCityLetter.getCurrentItem(),
                        wwCityName.getCurrentItem());

                /** 切换城市以后，原来选择的位置变为不限 */
                HotelUtil.putParamsForPickViewLocation(0, 0, 0);

                // Special city name: the screen shows the name and the hidden-tip link, but
                // `conditions`, the database and the saved city are left untouched. onClick then
                // sends the query button to HideActivity instead of the hotel list.
                if (cityName.equals("钓鱼岛")) {

                    HomeActivity.this.tv_city.setText("钓鱼岛");
                    HomeActivity.this.tvHideTip.setVisibility(View.VISIBLE);
                    HomeActivity.this.tv_location.setText("位置不限");
                    pw.dismiss();

                }
                else {
                    HomeActivity.this.tvHideTip.setVisibility(View.GONE);

                    // If initDB fails, or getCity returns null, the city label and `conditions`
                    // keep the old city, yet the popup still closes and the location is still
                    // reset below.
                    if (HomeActivity.this.dbHelper.initDB()) {
                        City city = HomeActivity.this.dbHelper.getCity(cityName);
                        if (city != null) {
                            conditions.setCity(city);
                            // The saved "cid" (default "0101") is read before putParamsForCity
                            // overwrites it. Reversing the order would make the ids always match
                            // and skip the location reset.
                            String oldCityid = HotelUtil.getSharedPreferences()
                                    .getString("cid", "0101");
                            if (!conditions.getCity().getCid().equals(oldCityid)) {
                                conditions.getbZone().setType(0);
                                conditions.getbZone().setBid("");
                                conditions.getbZone().setBname("位置不限");
                                HotelUtil.putParamsForLocation(conditions
                                        .getbZone().getType(), conditions
                                        .getbZone().getBid(), conditions
                                        .getbZone().getBname(), conditions
                                        .getbZone().google_lat,
                                        conditions.getbZone().google_lng);
                            }

                            // The label and the saved city id/name are updated only after a
                            // successful lookup, so the preferences always name a city that exists
                            // in the database.
                            HomeActivity.this.tv_city.setText(conditions
                                    .getCity().getCname());
                            HotelUtil.putParamsForCity(conditions.getCity()
                                    .getCid(), conditions.getCity().getCname());
                        }
                        HomeActivity.this.dbHelper.close();
                    }
                    pw.dismiss();

                    // Changing city always resets the location to type 0 with an empty id and the
                    // "位置不限" name. The label and preferences are updated with it so they agree
                    // with `conditions`.
                    BZone bZone = new BZone();
                    bZone.setBid("");
                    bZone.setType(0);
                    bZone.setBname("位置不限");
                    if (bZone != null) {
                        conditions.setbZone(bZone);
                        HomeActivity.this.tv_location.setText(conditions
                                .getbZone().getBname());
                        HotelUtil
                                .putParamsForLocation(conditions.getbZone()
                                        .getType(), conditions.getbZone()
                                        .getBid(), conditions.getbZone()
                                        .getBname(), conditions.getbZone()
                                        .google_lat, conditions.getbZone()
                                        .google_lng);
                    }
                    // Reloads the location lists for the city now in `conditions`, so the next
                    // location picker shows that city's zones, airports and subway lines.
                    HomeActivity.this.cityAndLoc.initBzoneData(conditions
                            .getCity().getCid());
                    // Clears the search keyword and the district, and restores the default
                    // heat-ordering tip together with its saved copy.
                    LocalConfig.searchWord = "";
                    LocalConfig.HotelSearchTip = "按热度排序";
                    HotelUtil.putParamsForHotelSearchTip(LocalConfig.HotelSearchTip);
                    conditions.setDistrict(null);
                }
            }
        });

        // button listener
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the popup. No position is saved, so the next opening restores
                // the last confirmed choice.
                pw.dismiss();

            }
        });
    }

    /**
     * Three-wheel location picker: location type, then an item of that type, then a subway station
     * when the type is subway. Type indexes follow the comment below, and bzoneList is indexed by
     * type minus 2. Confirm builds a BZone, and for districts also a District, then stores them in
     * `conditions` and preferences.
     */
    private void showLocationPicker(View parent) {
        LayoutInflater layoutInflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View vPopupWindow = layoutInflater.inflate(
                R.layout.triplepickerview, null);
        // Local wheels captured by the anonymous listeners as finals; only the station wheel is a
        // field.
        final WheelView wwBzoneType = (WheelView) vPopupWindow
                .findViewById(R.id.firstPicker);
        final WheelView wwBzone = (WheelView) vPopupWindow
                .findViewById(R.id.SecondPicker);

        this.wwSubway = (WheelView) vPopupWindow
                .findViewById(R.id.ThirdPicker);

        // Per-density text size, padding and extra item spacing; densities not listed keep the
        // WheelView defaults.
        switch (this.dm.densityDpi) {
        case DisplayMetrics.DENSITY_MEDIUM:
            wwBzoneType.TEXT_SIZE = 14;
            wwBzone.TEXT_SIZE = 14;
            this.wwSubway.TEXT_SIZE = 14;
            wwBzoneType.PADDING = 10;
            wwBzone.PADDING = 10;
            this.wwSubway.PADDING = 10;
            break;
        case DisplayMetrics.DENSITY_HIGH:
            wwBzoneType.PADDING = 10;
            wwBzone.PADDING = 10;
            this.wwSubway.PADDING = 10;
            wwBzone.ADDITIONAL_ITEMS_SPACE = 20;
            wwBzone.ADDITIONAL_ITEMS_SPACE = 20;
            this.wwSubway.ADDITIONAL_ITEMS_SPACE = 20;

            break;
        case DisplayMetrics.DENSITY_XHIGH:
            wwBzoneType.TEXT_SIZE = 32;
            wwBzone.TEXT_SIZE = 32;
            this.wwSubway.TEXT_SIZE = 32;
            wwBzoneType.PADDING = 10;
            wwBzone.PADDING = 10;
            this.wwSubway.PADDING = 10;
            wwBzone.ADDITIONAL_ITEMS_SPACE = 20;
            wwBzone.ADDITIONAL_ITEMS_SPACE = 20;
            this.wwSubway.ADDITIONAL_ITEMS_SPACE = 20;

            break;

        case DisplayMetrics.DENSITY_XXHIGH:
            wwBzoneType.TEXT_SIZE = 58;
            wwBzone.TEXT_SIZE = 58;
            this.wwSubway.TEXT_SIZE = 58;
            wwBzoneType.PADDING = 20;
            wwBzone.PADDING = 20;
            this.wwSubway.PADDING = 20;
            wwBzone.ADDITIONAL_ITEMS_SPACE = 58;
            wwBzone.ADDITIONAL_ITEMS_SPACE = 58;
            this.wwSubway.ADDITIONAL_ITEMS_SPACE = 58;
            break;
        default:
            break;
        }

        // The type wheel fills the popup width while it is the only visible wheel; the listeners
        // narrow it once a second wheel appears.
        wwBzoneType.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

        // bzoneList.get(2) holds the subway lines. When that list is empty the type wheel uses
        // labels without the subway entry, so index 4 cannot be chosen.
        if (CityAndLocaiton.bzoneList.get(2).size() == 0) {
            wwBzoneType.setAdapter(new ArrayWheelAdapter<String>(
                    CityAndLocaiton.bZoneLetterNoSubway));
        }
        else {
            wwBzoneType.setAdapter(new ArrayWheelAdapter<String>(
                    CityAndLocaiton.bZoneLetters));
        }
        // Both the item and station wheels start hidden; the restore code below shows whichever
        // ones the saved type needs.
        wwBzone.setVisibility(View.GONE);
        this.wwSubway.setVisibility(View.GONE);
        /**
         * 位置类型 0 → 位置不限 1 → 按区 2 → 商圈 3 → 机场 4 → 地铁
         */
        wwBzoneType.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Types 2 and 3 map to bzoneList.get(0) and bzoneList.get(1). If the list is
                // empty, the item wheel shows the single placeholder instead.
                if (2 == newValue || 3 == newValue) {
                    if (CityAndLocaiton.bzoneList.get(newValue - 2).size() > 0) {
                        ArrayList<String> tempList = new ArrayList<String>();

                        for (int i = 0; i < CityAndLocaiton.bzoneList.get(
                                newValue - 2).size(); i++) {
                            // Display names of 12 or more characters become their first 11 plus
                            // "...", so a 15-character name shows as 14 characters. Only the label
                            // is shortened; confirm takes the object from the data list by
                            // position.
                            if (CityAndLocaiton.bzoneList.get(newValue - 2)
                                    .get(i).toString().length() >= 12) {
                                String strTemp = CityAndLocaiton.bzoneList
                                        .get(newValue - 2).get(i).toString()
                                        .substring(0, 11)
                                        + "...";
                                tempList.add(strTemp);
                            }
                            else {
                                tempList.add(CityAndLocaiton.bzoneList.get(
                                        newValue - 2).get(i).toString());
                            }
                        }

                        wwBzone.setAdapter(new ArrayListWheelAdapter<String>(
                                tempList));
                        wwBzone.setVisibility(View.VISIBLE);
                        wwBzone.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                        HomeActivity.this.wwSubway
                                .setVisibility(View.GONE);
                    }
                    else {
                        wwBzone.setAdapter(new ArrayListWheelAdapter<String>(
                                HomeActivity.this.emptyList));
                        wwBzone.setVisibility(View.VISIBLE);
                        wwBzone.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                        HomeActivity.this.wwSubway
                                .setVisibility(View.GONE);

                    }

                    // Gives the type wheel a fixed pixel width per density so the item wheel, set
                    // to MATCH_PARENT, takes the rest. For example, on a HIGH density screen the
                    // type wheel is 150 px wide.
                    if (HomeActivity.this.dm.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
                        wwBzoneType.getLayoutParams().width = 120;
                    }
                    else if (HomeActivity.this.dm.densityDpi == DisplayMetrics.DENSITY_HIGH) {
                        wwBzoneType.getLayoutParams().width = 150;
                    }
                    else if (HomeActivity.this.dm.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
                        wwBzoneType.getLayoutParams().width = 180;
                    }
                    else if (HomeActivity.this.dm.densityDpi == DisplayMetrics.DENSITY_XXHIGH) {
                        wwBzoneType.getLayoutParams().width = 300;
                    }
                    wwBzone.setCurrentItem(0);
                }
                else if (1 == newValue) {
                    // 按区
                    wwBzone.setAdapter(new ArrayListWheelAdapter<String>(
                            CityAndLocaiton.districtList));
                    // Districts come from districtList, and confirm maps the position back through
                    // districtDataList, so both lists must keep the same order.
                    wwBzone.setVisibility(View.VISIBLE);
                    wwBzone.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    HomeActivity.this.wwSubway
                            .setVisibility(View.GONE);
                    if (HomeActivity.this.dm.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
                        wwBzoneType.getLayoutParams().width = 120;
                    }
                    else if (HomeActivity.this.dm.densityDpi == DisplayMetrics.DENSITY_HIGH) {
                        wwBzoneType.getLayoutParams().width = 150;
                    }
                    else if (HomeActivity.this.dm.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
                        wwBzoneType.getLayoutParams().width = 180;
                    }
                    else if (HomeActivity.this.dm.densityDpi == DisplayMetrics.DENSITY_XXHIGH) {
                        wwBzoneType.getLayoutParams().width = 300;
                    }

                    wwBzone.setCurrentItem(0);
                }
                else if (4 == newValue) {
                    // 按地铁
                    if (CityAndLocaiton.bzoneList.get(newValue - 2).size() > 0) {
                        // Subway: the line wheel is narrow, the station wheel fills the rest, and
                        // the stations start with subwayStationList.get(0) to match line position
                        // 0.
                        wwBzone.setVisibility(View.VISIBLE);
                        wwBzone.getLayoutParams().width = 150;
                        HomeActivity.this.wwSubway.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                        HomeActivity.this.wwSubway
                                .setVisibility(View.VISIBLE);
                        wwBzone.setAdapter(new ArrayListWheelAdapter<String>(
                                CityAndLocaiton.bzoneList.get(newValue - 2)));
                        wwBzone.setCurrentItem(0);
                        // subwayStationList.get(i) holds the stations of bzoneList.get(2).get(i).
                        // This parallel order is what the line listener and confirm depend on.
                        HomeActivity.this.wwSubway
                                .setAdapter(new ArrayListWheelAdapter<String>(
                                        CityAndLocaiton.subwayStationList
                                                .get(0)));

                        if (HomeActivity.this.dm.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
                            wwBzoneType.getLayoutParams().width = 120;
                            wwBzone.getLayoutParams().width = 80;
                        }
                        else if (HomeActivity.this.dm.densityDpi == DisplayMetrics.DENSITY_HIGH) {
                            wwBzone.getLayoutParams().width = 130;
                            wwBzoneType.getLayoutParams().width = 150;
                        }
                        else if (HomeActivity.this.dm.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
                            wwBzoneType.getLayoutParams().width = 180;

                        }
                        else if (HomeActivity.this.dm.densityDpi == DisplayMetrics.DENSITY_XXHIGH) {
                            wwBzone.getLayoutParams().width = 280;
                            wwBzoneType.getLayoutParams().width = 290;

                        }

                    }
                    else {
                        // No subway data: both the line and station wheels show the placeholder,
                        // with the same per-density widths as above.
                        wwBzone.setVisibility(View.VISIBLE);
                        if (HomeActivity.this.dm.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
                            wwBzoneType.getLayoutParams().width = 120;

                            wwBzone.getLayoutParams().width = 80;
                        }
                        else {
                            wwBzone.getLayoutParams().width = 130;
                            wwBzoneType.getLayoutParams().width = 150;
                        }
                        if (HomeActivity.this.dm.densityDpi == DisplayMetrics.DENSITY_XXHIGH) {
                            wwBzone.getLayoutParams().width = 280;
                            wwBzoneType.getLayoutParams().width = 290;

                        }

                        HomeActivity.this.wwSubway.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                        HomeActivity.this.wwSubway
                                .setVisibility(View.VISIBLE);
                        wwBzone.setAdapter(new ArrayListWheelAdapter<String>(
                                HomeActivity.this.emptyList));
                        wwBzone.setCurrentItem(0);
                        HomeActivity.this.wwSubway
                                .setAdapter(new ArrayListWheelAdapter<String>(
                                        HomeActivity.this.emptyList));

                    }

                }
                else if (newValue == 0) {
                    // Unrestricted location needs no second wheel, so the type wheel goes back to
                    // full width.
                    wwBzoneType.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    wwBzone.setVisibility(View.GONE);
                    HomeActivity.this.wwSubway
                            .setVisibility(View.GONE);
                }
            }
        });
        // 地铁线路改变
        wwBzone.addChangingListener(new OnWheelChangedListener() {
            // Swaps the station list when the line changes, but only while the type is subway (4);
            // for other types this wheel is not a line list.
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // When the line list is empty the placeholder stays in place. With lines present,
                // the station list for line newValue is loaded and reset to position 0.
                if (wwBzoneType.getCurrentItem() == 4) {
                    if (CityAndLocaiton.bzoneList.get(
                            wwBzoneType.getCurrentItem() - 2).size() > 0) {
                        HomeActivity.this.wwSubway
                                .setAdapter(new ArrayListWheelAdapter<String>(
                                        CityAndLocaiton.subwayStationList
                                                .get(newValue)));
                        HomeActivity.this.wwSubway.setCurrentItem(0);
                    }
                    else {
                        HomeActivity.this.wwSubway
                                .setAdapter(new ArrayListWheelAdapter<String>(
                                        HomeActivity.this.emptyList));
                        HomeActivity.this.wwSubway.setCurrentItem(0);
                    }

                }

            }
        });

        /** 恢复上次设定的位置 */
        int[] mLocations = HotelUtil.getParamsForPickViewLocation();
        // Setting the saved type may reach the type listener, which rebuilds the adapters. The
        // if-chain below then rebuilds them again explicitly for the saved type.
        wwBzoneType.setCurrentItem(mLocations[0]);
        wwBzone.setCurrentItem(mLocations[1]);
        this.wwSubway.setCurrentItem(mLocations[2]);

        // Repeats the listener's set-up for the saved type, because the listener only runs when
        // the position actually changes.
        if (2 == mLocations[0] || 3 == mLocations[0]) {
            // 位置类型为商圈或机场
            if (CityAndLocaiton.bzoneList.get(mLocations[0] - 2).size() > 0) {
                ArrayList<String> tempList = new ArrayList<String>();
                for (int i = 0; i < CityAndLocaiton.bzoneList
                        .get(mLocations[0] - 2).size(); i++) {
                    if (CityAndLocaiton.bzoneList.get(mLocations[0] - 2).get(i)
                            .toString().length() >= 12) {
                        String strTemp = CityAndLocaiton.bzoneList
                                .get(mLocations[0] - 2).get(i).toString()
                                .substring(0, 11)
                                + "...";
                        tempList.add(strTemp);
                    }
                    else {
                        tempList.add(CityAndLocaiton.bzoneList
                                .get(mLocations[0] - 2).get(i).toString());
                    }
                }
                wwBzone.setAdapter(new ArrayListWheelAdapter<String>(
                        tempList));
                wwBzone.setVisibility(View.VISIBLE);
                wwBzone.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                this.wwSubway.setVisibility(View.GONE);
            }
            else {
                wwBzone.setAdapter(new ArrayListWheelAdapter<String>(
                        this.emptyList));
                wwBzone.setVisibility(View.VISIBLE);
                wwBzone.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                this.wwSubway.setVisibility(View.GONE);
            }
            if (this.dm.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
                wwBzoneType.getLayoutParams().width = 120;
            }
            else if (this.dm.densityDpi == DisplayMetrics.DENSITY_HIGH) {
                wwBzoneType.getLayoutParams().width = 150;
            }
            else if (this.dm.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
                wwBzoneType.getLayoutParams().width = 180;
            }

            // The item wheel is set to 0 here so it matches the newly set adapter; the saved
            // position is reapplied after the branches below.
            wwBzone.setCurrentItem(0);
        }
        else if (4 == mLocations[0]) {
            // 位置类型为地铁
            if (CityAndLocaiton.bzoneList.get(mLocations[0] - 2).size() > 0) {
                wwBzone.setVisibility(View.VISIBLE);
                wwBzone.getLayoutParams().width = 150;
                this.wwSubway.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                this.wwSubway.setVisibility(View.VISIBLE);
                wwBzone.setAdapter(new ArrayListWheelAdapter<String>(
                        CityAndLocaiton.bzoneList.get(mLocations[0] - 2)));
                wwBzone.setCurrentItem(0);
                this.wwSubway
                        .setAdapter(new ArrayListWheelAdapter<String>(
                                CityAndLocaiton.subwayStationList.get(0)));
                if (this.dm.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
                    wwBzone.getLayoutParams().width = 80;
                }
                else if (this.dm.densityDpi == DisplayMetrics.DENSITY_HIGH) {
                    wwBzone.getLayoutParams().width = 130;
                    wwBzoneType.getLayoutParams().width = 150;
                }

            }
            else {
                wwBzone.setVisibility(View.VISIBLE);
                if (this.dm.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
                    wwBzone.getLayoutParams().width = 80;
                }
                else {
                    wwBzone.getLayoutParams().width = 130;
                    wwBzoneType.getLayoutParams().width = 150;
                }

                this.wwSubway.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                this.wwSubway.setVisibility(View.VISIBLE);
                wwBzone.setAdapter(new ArrayListWheelAdapter<String>(
                        this.emptyList));
                wwBzone.setCurrentItem(0);
                this.wwSubway
                        .setAdapter(new ArrayListWheelAdapter<String>(
                                this.emptyList));
            }
        }
        else if (mLocations[0] == 0) {
            // 位置类型为位置不限
            wwBzoneType.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            wwBzone.setVisibility(View.GONE);
            this.wwSubway.setVisibility(View.GONE);
        }
        else if (1 == mLocations[0]) {
            // 按区
            wwBzone.setAdapter(new ArrayListWheelAdapter<String>(
                    CityAndLocaiton.districtList));
            wwBzone.setVisibility(View.VISIBLE);
            wwBzone.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.wwSubway.setVisibility(View.GONE);
            wwBzone.setCurrentItem(mLocations[1]);
        }

        // Reapplies the saved item and station positions last, because replacing an adapter and
        // the setCurrentItem(0) calls above may have moved them.
        wwBzone.setCurrentItem(mLocations[1]);
        this.wwSubway.setCurrentItem(mLocations[2]);

        btnConfirm = vPopupWindow.findViewById(R.id.btnPickerConfirm);
        btnCancel = vPopupWindow.findViewById(R.id.btnPickerCancel);

        final PopupWindow pw = new PopupWindow(vPopupWindow,
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);

        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        pw.setBackgroundDrawable(dw);
        pw.setAnimationStyle(R.style.PopupAnimation);

        pw.update();
        pw.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        btnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each case assigns bZone, district or both. Cases 2 to 4 return early on an empty
                // list, leaving the popup open so the user can pick another type.
                BZone bZone = null;
                District district = null;
                switch (wwBzoneType.getCurrentItem()) {
                // Unrestricted: a fresh BZone of type 0 with an empty id, and the default
                // heat-ordering tip saved.
                case 0:
                    bZone = new BZone();
                    bZone.setBid("");
                    bZone.setType(0);
                    bZone.setBname("位置不限");
                    LocalConfig.HotelSearchTip = "按热度排序";
                    HotelUtil.putParamsForHotelSearchTip(LocalConfig.HotelSearchTip);
                    break;
                case 1:
                    // district
                    district = CityAndLocaiton.districtDataList
                            .get(wwBzone.getCurrentItem());

                    // The current zone's coordinates are cleared before it is replaced. The new
                    // BZone carries only the district name, and the district object itself is
                    // stored through setDistrict below.
                    conditions.getbZone().baidu_lat = "";
                    conditions.getbZone().baidu_lng = "";

                    bZone = new BZone();
                    bZone.setBname(district.getAreaName());
                    conditions.setbZone(bZone);

                    break;
                case 2:
                    // bzone
                    if (CityAndLocaiton.bzoneDataList.size() == 0) {
                        // Shows a toast and returns without dismissing or saving, so the previous
                        // selection stays in effect.
                        Toast.makeText(HomeActivity.this, "暂无数据，请重新选择",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The zone object is taken by position from bzoneDataList, which keeps the
                    // full name that the wheel label may have truncated.
                    bZone = CityAndLocaiton.bzoneDataList.get(wwBzone.getCurrentItem());
                    LocalConfig.HotelSearchTip = "按热度排序";
                    HotelUtil.putParamsForHotelSearchTip(LocalConfig.HotelSearchTip);
                    break;
                case 3:
                    // airport
                    if (CityAndLocaiton.airPortDataList.size() == 0) {
                        Toast.makeText(HomeActivity.this, "暂无数据，请重新选择",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    bZone = CityAndLocaiton.airPortDataList.get(wwBzone.getCurrentItem());
                    // Airports and subway stations switch the tip to distance ordering and save
                    // the station's coordinates immediately; they are saved again in the common
                    // step below.
                    LocalConfig.HotelSearchTip = "按距离排序";
                    HotelUtil.putParamsForHotelSearchTip(LocalConfig.HotelSearchTip);
                    /** 保存飞机场、地铁站经纬度 */
                    HotelUtil.putParamsForLocation(bZone.getType(), bZone.getBid(),
                            bZone.getBname(), bZone.baidu_lat,
                            bZone.baidu_lng);
                    break;
                case 4:
                    // subwaytation
                    if (CityAndLocaiton.subwayStationDataList.size() == 0) {
                        Toast.makeText(HomeActivity.this, "暂无数据，请重新选择",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The station is indexed by [line][station], using the same two positions as
                    // the wheels.
                    bZone = CityAndLocaiton.subwayStationDataList.get(
                            wwBzone.getCurrentItem()).get(HomeActivity.this.wwSubway.getCurrentItem());
                    LocalConfig.HotelSearchTip = "按距离排序";
                    HotelUtil.putParamsForHotelSearchTip(LocalConfig.HotelSearchTip);
                    HotelUtil.putParamsForLocation(bZone.getType(), bZone.getBid(),
                            bZone.getBname(), bZone.baidu_lat,
                            bZone.baidu_lng);
                    break;

                default:
                    break;

                }
                // district is non-null only in case 1, so choosing any other type clears a
                // previously chosen district.
                conditions.setDistrict(district);
                // bZone is set by every case from 0 to 4; the else branch is reached only when no
                // case assigned it.
                if (bZone != null) {

                    conditions.setbZone(bZone);
                    HomeActivity.this.tv_location.setText(conditions.getbZone().getBname());
                    /** 获取并保存当前位置 */
                    HotelUtil.putParamsForLocation(conditions.getbZone().getType(),
                            conditions.getbZone().getBid(), conditions.getbZone()
                                    .getBname(), conditions.getbZone().baidu_lat,
                            conditions.getbZone().baidu_lng);
                }
                else {
                    HomeActivity.this.tv_location
                            .setText(conditions.getDistrict().getAreaName());
                    BZone bZone1 = new BZone();
                    bZone1.setBname(district.getAreaName());
                    conditions.setbZone(bZone1);
                }
                // Clears the keyword, closes the popup and saves the three positions, so the next
                // opening restores this choice.
                LocalConfig.searchWord = "";
                pw.dismiss();
                HotelUtil.putParamsForPickViewLocation(wwBzoneType.getCurrentItem(),
                        wwBzone.getCurrentItem(),
						HomeActivity.this.wwSubway.getCurrentItem());
            }
        });

        // button listener
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });
    }

    /**
     * Single-wheel picker over the 14 days from parseDates. It reads dateitems, dates and
     * date_items, so parseDates must have run before it opens. Confirm stores the date in
     * mYear/mMonth/mDay, the label, `conditions` and preferences.
     */
    private void showDatePicker(View parent) {
        LayoutInflater layoutInflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View vPopupWindow = layoutInflater.inflate(R.layout.singlepicker,
                null);
        final WheelView wwDate = (WheelView) vPopupWindow
                .findViewById(R.id.wheelSinglePicker);

        switch (this.dm.densityDpi) {
        case DisplayMetrics.DENSITY_MEDIUM:
            wwDate.TEXT_SIZE = 18;
            wwDate.PADDING = 10;
            wwDate.ADDITIONAL_ITEM_HEIGHT = 24;
            wwDate.ITEM_OFFSET = 2;
            break;
        case DisplayMetrics.DENSITY_HIGH:
            wwDate.PADDING = 10;

            break;
        case DisplayMetrics.DENSITY_XHIGH:
            wwDate.TEXT_SIZE = 38;
            wwDate.ADDITIONAL_ITEM_HEIGHT = 38;

            wwDate.PADDING = 10;

            break;

        default:
            break;

        }

        // Turns off horizontal edge fading on the wheel.
        wwDate.setHorizontalFadingEdgeEnabled(false);
        wwDate.setAdapter(new ArrayWheelAdapter<String>(this.dateitems));
        // Restores the last confirmed wheel position from preferences.
        int mDate = HotelUtil.getParamsForPickViewDate();

        wwDate.setCurrentItem(mDate);

        btnConfirm = vPopupWindow.findViewById(R.id.btnPickerConfirm);
        btnCancel = vPopupWindow.findViewById(R.id.btnPickerCancel);

        final PopupWindow pw = new PopupWindow(vPopupWindow,
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);

        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        pw.setBackgroundDrawable(dw);
        pw.setAnimationStyle(R.style.PopupAnimation);

        pw.update();
        pw.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed first; the rest reads only wheel positions, which stay
                // valid after dismissal.
                pw.dismiss();
                // dates and date_items are parallel, so one position gives both the Date and its
                // label.
                Date date = HomeActivity.this.dates.get(wwDate.getCurrentItem());

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                HomeActivity.this.mYear = calendar.get(Calendar.YEAR);
                HomeActivity.this.mMonth = calendar.get(Calendar.MONTH);
                HomeActivity.this.mDay = calendar.get(Calendar.DAY_OF_MONTH);

                HomeActivity.this.tv_date.setText(HomeActivity.this.date_items[wwDate
                        .getCurrentItem()]);

                /** 保存入住日期的日和月 数据库索引为1 */
                HotelUtil.putParamsForTimeText(""
                        + String.valueOf(HomeActivity.this.date_items[wwDate
                                .getCurrentItem()]), 1);

                conditions.setInDate(calendar.getTime());

                // mMonth is zero-based here, as Calendar.MONTH returns it.
                HotelUtil.putParamsForTime(HomeActivity.this.mMonth, HomeActivity.this.mDay, 1);
                /** 记录日期选择 */
                HotelUtil.putParamsForPickViewDate(wwDate.getCurrentItem());

            }
        });

        // button listener
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();

            }
        });

    }

    /**
     * Two-wheel date picker over the newParseDates arrays. Example: on the 10th of a 31-day month,
     * 22 days remain, so the first wheel shows the 10th to the 16th, then rest-of-month at 7 and
     * next month at 8. Position 7 reveals a second wheel listing the 17th to the 31st, and
     * position 8 reveals next month's days. With 5 days left, the next-month entry sits at 5.
     */
    private void showNewDatePicker(View parent) {
        LayoutInflater layoutInflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);

        View vPopupWindow = layoutInflater.inflate(
                R.layout.doublepickerview, null);
        this.wwDateOption = (WheelView) vPopupWindow
                .findViewById(R.id.firstPicker);
        this.wwDayOption = (WheelView) vPopupWindow
                .findViewById(R.id.SecondPicker);

        // Prints the density to standard output before choosing per-density wheel sizes.
        System.out.println("density DPI" + this.dm.densityDpi);
        switch (this.dm.densityDpi) {
        case DisplayMetrics.DENSITY_MEDIUM:
            this.wwDateOption.TEXT_SIZE = 18;
            this.wwDateOption.PADDING = 10;
            this.wwDayOption.TEXT_SIZE = 18;
            this.wwDayOption.PADDING = 10;
            this.wwDateOption.ADDITIONAL_ITEM_HEIGHT = 24;
            this.wwDayOption.ADDITIONAL_ITEM_HEIGHT = 24;
            this.wwDateOption.ITEM_OFFSET = 2;
            this.wwDayOption.ITEM_OFFSET = 2;
            break;
        case DisplayMetrics.DENSITY_HIGH:
            this.wwDateOption.PADDING = 10;
            this.wwDayOption.PADDING = 10;

            break;
        case DisplayMetrics.DENSITY_XHIGH:
            this.wwDateOption.TEXT_SIZE = 38;
            this.wwDateOption.PADDING = 10;
            this.wwDayOption.TEXT_SIZE = 38;
            this.wwDayOption.PADDING = 10;
            this.wwDateOption.ADDITIONAL_ITEM_HEIGHT = 38;
            this.wwDayOption.ADDITIONAL_ITEM_HEIGHT = 38;
            break;

        case DisplayMetrics.DENSITY_XXHIGH:
            this.wwDateOption.TEXT_SIZE = 58;
            this.wwDateOption.PADDING = 20;
            this.wwDayOption.TEXT_SIZE = 58;
            this.wwDayOption.PADDING = 20;
            this.wwDateOption.ADDITIONAL_ITEM_HEIGHT = 58;
            this.wwDayOption.ADDITIONAL_ITEM_HEIGHT = 58;
            break;
        default:
            break;
        }

        // The day wheel starts hidden with next month's labels; the restore below decides whether
        // it shows.
        this.wwDayOption.setVisibility(View.GONE);
        this.wwDateOption.setAdapter(new ArrayWheelAdapter<String>(this.dateOptionStrs));
        this.wwDateOption.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        this.wwDayOption.setAdapter(new ArrayWheelAdapter<String>(this.nextMonthStrs));
        // DayOptionPos -1 records that the last confirmed choice was a single day on the first
        // wheel, so only that wheel is shown.
        if (DayOptionPos == -1) {
            this.wwDayOption.setVisibility(View.GONE);
            this.wwDateOption.setCurrentItem(DateOptionPos);
        }
        else {
            this.wwDayOption.setVisibility(View.VISIBLE);
            // MonthPos 0 means the second wheel held this month's later days, and 1 means next
            // month's. Both positions are then restored.
            if (MonthPos == 0) {
                this.wwDayOption.setAdapter(new ArrayWheelAdapter<String>(this.thisMonthStrs));

            }
            else if (1 == MonthPos) {
                this.wwDayOption.setAdapter(new ArrayWheelAdapter<String>(this.nextMonthStrs));
            }
            // Each wheel gets half the screen width, for example 360 px each on a 720 px wide
            // display.
            this.wwDayOption.getLayoutParams().width = this.dm.widthPixels / 2;
            this.wwDateOption.getLayoutParams().width = this.dm.widthPixels / 2;
            this.wwDateOption.setCurrentItem(DateOptionPos);
            this.wwDayOption.setCurrentItem(DayOptionPos);
        }

        this.wwDateOption.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // With rest-of-month present, position 8 loads next month's days and position 7
                // loads this month's later days. Any other position hides the second wheel and
                // widens the first again.
                if (HomeActivity.this.hasCurrMonthOther) {
                    if (8 == newValue) {
                        HomeActivity.this.wwDayOption.setAdapter(new ArrayWheelAdapter<String>(
                                HomeActivity.this.nextMonthStrs));
                        HomeActivity.this.wwDayOption.setCurrentItem(0);
                        HomeActivity.this.wwDayOption.setVisibility(View.VISIBLE);
                        HomeActivity.this.wwDayOption.getLayoutParams().width = HomeActivity.this.dm.widthPixels / 2;
                        HomeActivity.this.wwDateOption.getLayoutParams().width = HomeActivity.this.dm.widthPixels / 2;
                    }
                    else if (7 == newValue) {
                        HomeActivity.this.wwDayOption.setAdapter(new ArrayWheelAdapter<String>(
                                HomeActivity.this.thisMonthStrs));
                        HomeActivity.this.wwDayOption.setCurrentItem(0);
                        HomeActivity.this.wwDayOption.setVisibility(View.VISIBLE);
                        HomeActivity.this.wwDayOption.getLayoutParams().width = HomeActivity.this.dm.widthPixels / 2;
                        HomeActivity.this.wwDateOption.getLayoutParams().width = HomeActivity.this.dm.widthPixels / 2;
                    }
                    else {
                        HomeActivity.this.wwDateOption.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                        HomeActivity.this.wwDayOption.setVisibility(View.GONE);
                    }
                }
                else {
                    // Without a rest-of-month entry, only the position equal to currMRemainDays
                    // (the next-month entry) opens the day wheel.
                    if (HomeActivity.this.currMRemainDays == newValue) {
                        HomeActivity.this.wwDayOption.setAdapter(new ArrayWheelAdapter<String>(
                                HomeActivity.this.nextMonthStrs));
                        HomeActivity.this.wwDayOption.setCurrentItem(0);
                        HomeActivity.this.wwDayOption.setVisibility(View.VISIBLE);
                        HomeActivity.this.wwDayOption.getLayoutParams().width = HomeActivity.this.dm.widthPixels / 2;
                        HomeActivity.this.wwDateOption.getLayoutParams().width = HomeActivity.this.dm.widthPixels / 2;
                    }
                    else {
                        HomeActivity.this.wwDayOption.setVisibility(View.GONE);
                    }
                }

            }
        });
        btnConfirm = vPopupWindow.findViewById(R.id.btnPickerConfirm);
        btnCancel = vPopupWindow.findViewById(R.id.btnPickerCancel);

        final PopupWindow pw = new PopupWindow(vPopupWindow,
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);

        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        pw.setBackgroundDrawable(dw);
        pw.setAnimationStyle(R.style.PopupAnimation);

        pw.update();
        pw.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        btnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each branch maps the two positions to a Date, updates the label and
                // `conditions`, and records the positions for the next opening.
                pw.dismiss();
                if (HomeActivity.this.hasCurrMonthOther) {
                    // Next-month pick: nextMonth and nextMonthStrs are parallel, so the day
                    // position selects both. Month and day are not saved, and
                    // putParamsForNeedRestDate(true) makes setCurrentDate fall back to today on a
                    // later instance.
                    if (8 == HomeActivity.this.wwDateOption.getCurrentItem()) {
                        Date date = HomeActivity.this.nextMonth.get(HomeActivity.this.wwDayOption
                                .getCurrentItem());
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        System.out.println("select day" + calendar.getTime());
                        HomeActivity.this.mYear = calendar.get(Calendar.YEAR);
                        HomeActivity.this.mMonth = calendar.get(Calendar.MONTH);
                        HomeActivity.this.mDay = calendar.get(Calendar.DAY_OF_MONTH);
                        HomeActivity.this.tv_date
                                .setText(HomeActivity.this.nextMonthStrs[HomeActivity.this.wwDayOption
                                        .getCurrentItem()]);

                        conditions.setInDate(calendar.getTime());

                        DateOptionPos = HomeActivity.this.wwDateOption.getCurrentItem();
                        DayOptionPos = HomeActivity.this.wwDayOption.getCurrentItem();
                        MonthPos = 1;
                        HotelUtil.putParamsForNeedRestDate(true);

                    }
                    else if (7 == HomeActivity.this.wwDateOption.getCurrentItem()) {
                        // currMonth's first 7 entries are the first-wheel days, so day position i
                        // is currMonth[i + 7]. For example, on the 10th, position 0 gives the
                        // 17th.
                        Date date = HomeActivity.this.currMonth.get(HomeActivity.this.wwDayOption
                                .getCurrentItem() + 7);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        System.out.println("select day" + calendar.getTime());
                        HomeActivity.this.mYear = calendar.get(Calendar.YEAR);
                        HomeActivity.this.mMonth = calendar.get(Calendar.MONTH);
                        HomeActivity.this.mDay = calendar.get(Calendar.DAY_OF_MONTH);
                        HomeActivity.this.tv_date
                                .setText(HomeActivity.this.thisMonthStrs[HomeActivity.this.wwDayOption
                                        .getCurrentItem()]);

                        conditions.setInDate(calendar.getTime());

                        DateOptionPos = HomeActivity.this.wwDateOption.getCurrentItem();
                        DayOptionPos = HomeActivity.this.wwDayOption.getCurrentItem();
                        MonthPos = 0;
                        HotelUtil.putParamsForNeedRestDate(true);

                    }
                    else {
                        // Plain day pick: currMonth and dateOptionStrs share positions 0 to 6. The
                        // month and day are saved and the reset flag is cleared, so setCurrentDate
                        // can restore this date later.
                        Date date = HomeActivity.this.currMonth.get(HomeActivity.this.wwDateOption
                                .getCurrentItem());

                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        System.out.println("select day" + calendar.getTime());
                        HomeActivity.this.mYear = calendar.get(Calendar.YEAR);
                        HomeActivity.this.mMonth = calendar.get(Calendar.MONTH);
                        HomeActivity.this.mDay = calendar.get(Calendar.DAY_OF_MONTH);
                        HomeActivity.this.tv_date
                                .setText(HomeActivity.this.dateOptionStrs[HomeActivity.this.wwDateOption
                                        .getCurrentItem()]);
                        // DayOptionPos -1 tells the next opening to show only the first wheel.
                        DateOptionPos = HomeActivity.this.wwDateOption.getCurrentItem();
                        DayOptionPos = -1;
                        conditions.setInDate(calendar.getTime());
                        HotelUtil.putParamsForTime(HomeActivity.this.mMonth, HomeActivity.this.mDay, 1);
                        HotelUtil.putParamsForNeedRestDate(false);

                    }
                }
                else {
                    // Without rest-of-month, the next-month entry sits at currMRemainDays. Every
                    // other position is a day in currMonth at the same index.
                    if (HomeActivity.this.currMRemainDays == HomeActivity.this.wwDateOption
                            .getCurrentItem()) {
                        Date date = HomeActivity.this.nextMonth.get(HomeActivity.this.wwDayOption
                                .getCurrentItem());
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        System.out.println("select day" + calendar.getTime());
                        HomeActivity.this.mYear = calendar.get(Calendar.YEAR);
                        HomeActivity.this.mMonth = calendar.get(Calendar.MONTH);
                        HomeActivity.this.mDay = calendar.get(Calendar.DAY_OF_MONTH);
                        HomeActivity.this.tv_date
                                .setText(HomeActivity.this.nextMonthStrs[HomeActivity.this.wwDayOption
                                        .getCurrentItem()]);

                        conditions.setInDate(calendar.getTime());

                        DateOptionPos = HomeActivity.this.wwDateOption.getCurrentItem();
                        DayOptionPos = HomeActivity.this.wwDayOption.getCurrentItem();
                        MonthPos = 1;
                        HotelUtil.putParamsForNeedRestDate(true);

                    }
                    else {
                        Date date = HomeActivity.this.currMonth.get(HomeActivity.this.wwDateOption
                                .getCurrentItem());
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        System.out.println("select day" + calendar.getTime());
                        HomeActivity.this.mYear = calendar.get(Calendar.YEAR);
                        HomeActivity.this.mMonth = calendar.get(Calendar.MONTH);
                        HomeActivity.this.mDay = calendar.get(Calendar.DAY_OF_MONTH);
                        HomeActivity.this.tv_date
                                .setText(HomeActivity.this.dateOptionStrs[HomeActivity.this.wwDateOption
                                        .getCurrentItem()]);

                        conditions.setInDate(calendar.getTime());
                        DateOptionPos = HomeActivity.this.wwDateOption.getCurrentItem();
                        DayOptionPos = -1;
                        // MonthPos is set to 1 here even though only the first wheel was used;
                        // with DayOptionPos at -1, the restore path does not read it.
                        MonthPos = 1;

                        HotelUtil.putParamsForTime(HomeActivity.this.mMonth, HomeActivity.this.mDay, 1);
                        HotelUtil.putParamsForNeedRestDate(false);

                    }
                }
                // From now on onResume skips setCurrentDate for this instance, so this confirmed
                // date is kept.
                HomeActivity.this.loadSavedDate = false;

            }

        });

        // button listener
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });
    }

    /**
     * Single-wheel picker over the nights string array. Position i means i + 1 nights, which is
     * the value stored in `conditions`.
     */
    private void showNightPicker(View parent) {
        LayoutInflater layoutInflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);

        View vPopupWindow = layoutInflater.inflate(R.layout.singlepicker,
                null);
        final WheelView wwNight = (WheelView) vPopupWindow
                .findViewById(R.id.wheelSinglePicker);

        wwNight.setHorizontalFadingEdgeEnabled(false);
        switch (this.dm.densityDpi) {
        case DisplayMetrics.DENSITY_MEDIUM:
            wwNight.TEXT_SIZE = 18;
            wwNight.PADDING = 10;
            wwNight.ADDITIONAL_ITEM_HEIGHT = 24;
            wwNight.ITEM_OFFSET = 2;
            break;
        case DisplayMetrics.DENSITY_HIGH:
            wwNight.PADDING = 10;

            break;
        case DisplayMetrics.DENSITY_XHIGH:
            wwNight.TEXT_SIZE = 38;
            wwNight.ADDITIONAL_ITEM_HEIGHT = 38;

            wwNight.PADDING = 10;

            break;

        case DisplayMetrics.DENSITY_XXHIGH:
            wwNight.TEXT_SIZE = 58;
            wwNight.ADDITIONAL_ITEM_HEIGHT = 58;

            wwNight.PADDING = 20;

            break;
        default:
            break;

        }
        
        // The labels come from the nights array resource, and the same resource is read again on
        // confirm so that the label and position agree.
        String[] night_items = getResources().getStringArray(R.array.nights);
        wwNight.setAdapter(new ArrayWheelAdapter<String>(night_items));
        int mNights = HotelUtil.getParamsForPickViewNights();

        // Restores the last saved position from preferences.
        wwNight.setCurrentItem(mNights);

        btnConfirm = vPopupWindow.findViewById(R.id.btnPickerConfirm);
        btnCancel = vPopupWindow.findViewById(R.id.btnPickerCancel);

        final PopupWindow pw = new PopupWindow(vPopupWindow,
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);

        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        pw.setBackgroundDrawable(dw);
        pw.setAnimationStyle(R.style.PopupAnimation);

        pw.update();
        pw.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        btnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saves the label text and the count (position + 1) under index 1. Example:
                // position 2 stores 3 nights.
                pw.dismiss();
                String[] items = getResources().getStringArray(R.array.nights);
                HomeActivity.this.tv_Night.setText(items[wwNight.getCurrentItem()]);
                /** 保存住宿天数 数据库索引为1 */
                HotelUtil.putParamsForNightCountText(items[wwNight.getCurrentItem()], 1);
                conditions.setNights(wwNight.getCurrentItem() + 1);

                /** 保存住宿天数 数据库索引为1 */
                HotelUtil.putParamsForNightCount(conditions.getNights(), 1);
                // Reapplies the saved position to the wheel after the save, although the popup is
                // already closed.
                int mNights = HotelUtil.getParamsForPickViewNights();

                wwNight.setCurrentItem(mNights);
            }
        });

        // button listener
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();

            }
        });
    }

    /**
     * Rebuilds `conditions` and the row labels from saved preferences on every resume. Keys
     * missing from preferences fall back to defaults: city "0101", location type 0 with empty id
     * and coordinates, brand "0", both prices 0, and ordering "0".
     */
    private void initSearchCondition() {
        // 城市
        String cid = HotelUtil.getSharedPreferences().getString("cid", "0101");
        String cname = HotelUtil.getSharedPreferences().getString("cname", "北京");

        // The city is written field by field into the existing City object in `conditions`, not
        // replaced.
        conditions.getCity().setCid(cid);
        conditions.getCity().setCname(cname);

        // 商圈
        int type = HotelUtil.getSharedPreferences().getInt("type", 0);
        // Saved location coordinates are read back into the baidu_lat/baidu_lng fields.
        String bid = HotelUtil.getSharedPreferences().getString("bid", "");
        String bname = HotelUtil.getSharedPreferences().getString("bname", "位置不限");
        String lat = HotelUtil.getSharedPreferences().getString("lat", "");
        String lng = HotelUtil.getSharedPreferences().getString("lng", "");
        conditions.getbZone().setType(type);
        conditions.getbZone().setBid(bid);
        conditions.getbZone().setBname(bname);
        conditions.getbZone().baidu_lat = lat;
        conditions.getbZone().baidu_lng = lng;

        // 品牌
        String brandId = HotelUtil.getSharedPreferences().getString("brandId", "0");
        String hname = HotelUtil.getSharedPreferences().getString("hname", "品牌不限");
        conditions.getBrandHotel().hid = brandId;
        conditions.getBrandHotel().hname = hname;

        // 价格范围
        int lowPrice = HotelUtil.getSharedPreferences().getInt("lowPrice", 0);
        // A price range of 0 to 0 is what a fresh install gets.
        int highPrice = HotelUtil.getSharedPreferences().getInt("highPrice", 0);

        // 排序
        final String orderby = HotelUtil.getSharedPreferences().getString("orderby", "0");
        // Price range and ordering are stored in `conditions` but shown on no label here.
        conditions.setpRange(new PriceRange(lowPrice, highPrice));
        conditions.setOrderby(orderby);

        // The labels are refreshed from `conditions`, which replaces any special city name shown
        // earlier with the saved city name.
        this.tv_city.setText(conditions.getCity().getCname());
        this.tv_location.setText(conditions.getbZone().getBname());

        // 住宿天数
        this.tv_Night.setText(HotelUtil.getParamsForNightCountText(1));

        // The nights count is read separately from the label text, and both are saved under index
        // 1.
        conditions.setNights(HotelUtil.getParamsForNightCount(1));

        // Skipped after a confirm in the two-wheel date picker, so the user's fresh choice is not
        // overwritten.
        if (this.loadSavedDate) {
            this.setCurrentDate();

        }
        // Reloads the location lists for the restored city before any location picker can open.
        this.cityAndLoc.initBzoneData(conditions.getCity().getCid());

        // Always hidden on resume, which also keeps the special city's link from coming back after
        // the label is reset.
        this.tvHideTip.setVisibility(View.GONE);

    }

    /**
     * Chooses the check-in date to show: today when the saved date is flagged for reset or has
     * passed, otherwise the saved day if it appears on the first date wheel. Also rebuilds the
     * date lists through newParseDates, sets DateOptionPos/DayOptionPos, and stores the date in
     * `conditions`.
     */
    private void setCurrentDate() {
        // Starts as now, and its fields become today's date. The final set() below replaces only
        // year, month and day, so the check-in Date keeps the current time of day.
        final Calendar calendar = Calendar.getInstance();
        this.mYear = calendar.get(Calendar.YEAR);
        this.mMonth = calendar.get(Calendar.MONTH);
        this.mDay = calendar.get(Calendar.DAY_OF_MONTH);

        // Saved check-in month and day. -1 in either means nothing is saved, which
        // checkIsPastDay treats as not earlier.
        this.saveMonth = HotelUtil.getParamsForTime(0);// 获取入住日期
        this.saveDay = HotelUtil.getParamsForTime(1);

        /** 判断保存的入住日期是否早于今天 */
        boolean isPastDay = this.checkIsPastDay(this.saveMonth, this.saveDay);

        // Must run before the branches below, which index dateOptionStrs and currMonth.
        this.newParseDates();
        /**
         * 判断当前天是否再本月向后7天以内，如果是则按照保存的时间显示，否则默认最近日期
         */

        int save_month = HotelUtil.getSharedPreferences().getInt("month_home", this.mMonth);
        // Reads the saved "month_home"/"day_home" keys, defaulting to today's month and day when
        // absent.
        int save_day = HotelUtil.getSharedPreferences().getInt("day_home", this.mDay);

        Calendar save_calendar = Calendar.getInstance();
        // The saved month and day are combined with the current year only.
        save_calendar.set(this.mYear, save_month, save_day);

        boolean needRest = HotelUtil.getParamsForNeedRestDate();
        // Reset or past: show the first entry (today) and save today's month, day and label, so
        // the stored check-in date is current again.
        if (needRest || isPastDay) {
            save_month = this.mMonth;
            save_day = this.mDay;

            HotelUtil.putParamsForTimeText(this.dateOptionStrs[0], 1);
            HotelUtil.putParamsForTime(this.mMonth, this.mDay, 1);
            this.tv_date.setText(this.dateOptionStrs[0]);
            DateOptionPos = 0;
            DayOptionPos = -1;
        }
        else {
            System.out.println("dateOptionStrs.length" + this.dateOptionStrs.length);
            System.out.println("currMonth.size" + this.currMonth.size());
            // A saved date in another month shows today first; the loop below can still replace it
            // if the day of month matches.
            if (save_month != this.mMonth) {
                this.tv_date.setText(this.dateOptionStrs[0]);
                DateOptionPos = 0;
                DayOptionPos = -1;

            }
            try {
                // Compares day of month over the first-wheel days only (7, or all but the
                // next-month entry). An index past the end of currMonth throws, and the catch below
                // falls back to today.
                for (int i = 0; i < (this.hasCurrMonthOther ? 7 : this.dateOptionStrs.length - 1); i++) {
                    // Matches on day of month alone. Example: today the 12th in a 31-day month,
                    // saved day 15: the loop covers the 12th to the 18th, matches position 3, and
                    // shows dateOptionStrs[3].
                    if (this.currMonth.get(i).getDate() == save_calendar.get(Calendar.DATE)) {
                        this.tv_date.setText(this.dateOptionStrs[i]);
                        DateOptionPos = i;
                        DayOptionPos = -1;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                this.tv_date.setText(this.dateOptionStrs[0]);
                DateOptionPos = 0;
                DayOptionPos = -1;
            }

        }
        // The check-in date always comes from save_month/save_day, which the reset branch set to
        // today.
        calendar.set(this.mYear, save_month, save_day);

        /** 设置选定的入住时间 */
        conditions.setInDate(calendar.getTime());
        // Logs the check-in date using a 12-hour "hh" hour field.
        Log.d(tag, new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(conditions.getInDate()));

    }

    /**
     * 判断保存的入住日期是否早于今天
     * 
     * @param saveMonth
     * @param saveDay
     * @return
     */
    private boolean checkIsPastDay(int saveMonth, int saveDay) {
        boolean isPastDay = false;
        // The check runs only when both saved values are present. The comparison itself is
        // delegated to HotelUtil.isNotPassedTime with the mMonth/mDay fields and index 1, and its
        // result is negated.
        if (saveMonth != -1 && saveDay != -1) {
            isPastDay = !HotelUtil.isNotPassedTime(this.mMonth, this.mDay, 1);
        }
        return isPastDay;
    }

    /**
     * Builds 14 consecutive days starting today into dates and date_items, then copies the labels
     * into dateitems for the single-wheel picker.
     */
    private void parseDates() {
        this.dates = new ArrayList<Date>();
        this.date_items = new CharSequence[14];
        Calendar c = Calendar.getInstance();
        // The first pass keeps today; every later pass adds one day, so month and year boundaries
        // roll over through Calendar.
        for (int i = 0; i < 14; i++) {
            if (i > 0) c.add(Calendar.DAY_OF_YEAR, 1);
            Date date = c.getTime();
            this.dates.add(date);

            StringBuffer sb = new StringBuffer();
            sb.append((c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日");
            // Positions 0 to 2 get the today, tomorrow and day-after suffixes; 3 to 13 get the
            // weekday name.
            switch (i) {
            case 0:
                sb.append("(今天)");
                break;
            case 1:
                sb.append("(明天)");
                break;
            case 2:
                sb.append("(后天)");
                break;
            case 3:
                // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives getWeekDay's 0 to
                // 6 range.
                sb.append("(" + this.getWeekDay(c.get(Calendar.DAY_OF_WEEK) - 1) + ")");
                break;
            case 4:
                sb.append("(" + this.getWeekDay(c.get(Calendar.DAY_OF_WEEK) - 1) + ")");
                break;
            case 5:
                sb.append("(" + this.getWeekDay(c.get(Calendar.DAY_OF_WEEK) - 1) + ")");
                break;
            case 6:
                sb.append("(" + this.getWeekDay(c.get(Calendar.DAY_OF_WEEK) - 1) + ")");
                break;
            case 7:
                sb.append("(" + this.getWeekDay(c.get(Calendar.DAY_OF_WEEK) - 1) + ")");
                break;
            case 8:
                sb.append("(" + this.getWeekDay(c.get(Calendar.DAY_OF_WEEK) - 1) + ")");
                break;
            case 9:
                sb.append("(" + this.getWeekDay(c.get(Calendar.DAY_OF_WEEK) - 1) + ")");
                break;
            case 10:
                sb.append("(" + this.getWeekDay(c.get(Calendar.DAY_OF_WEEK) - 1) + ")");
                break;
            case 11:
                sb.append("(" + this.getWeekDay(c.get(Calendar.DAY_OF_WEEK) - 1) + ")");
                break;
            case 12:
                sb.append("(" + this.getWeekDay(c.get(Calendar.DAY_OF_WEEK) - 1) + ")");
                break;
            case 13:
                sb.append("(" + this.getWeekDay(c.get(Calendar.DAY_OF_WEEK) - 1) + ")");
                break;

            }
            this.date_items[i] = sb.toString();
        }
        // Copies into the fixed 14-slot dateitems; the lengths match because date_items is also
        // 14.
        for (int i = 0; i < this.date_items.length; i++) {
            this.dateitems[i] = this.date_items[i].toString();
        }
    }

    /**
     * Rebuilds every array and list used by the two-wheel date picker from today's date. It also
     * sets hasCurrMonthOther, and sets currMRemainDays only when 7 or fewer days remain.
     */
    private void newParseDates() {
        ArrayList<String> dateOption = new ArrayList<String>();
        ArrayList<String> thisMonthOption = new ArrayList<String>();

        ArrayList<String> nextDateOption = new ArrayList<String>();
        this.currMonth = new ArrayList<Date>();
        this.nextMonth = new ArrayList<Date>();

        Calendar currCal = Calendar.getInstance();
        // Days left including today. Example: the 10th of a 31-day month gives 31 − 10 + 1 = 22.
        int remainDays = currCal.getActualMaximum(Calendar.DAY_OF_MONTH) -
                currCal.get(Calendar.DAY_OF_MONTH) + 1;
        int j = 0;
        // More than 7 days left puts at most 7 days on the first wheel and moves the rest behind
        // the rest-of-month entry.
        if (remainDays > 7) {
            j = 7;
            this.hasCurrMonthOther = true;
        }
        else {
            j = remainDays;
            this.currMRemainDays = remainDays;
            this.hasCurrMonthOther = false;
        }

        // At most remainDays iterations, so currCal never leaves the current month in this loop.
        for (int i = 0; i < j; i++) {
            if (i > 0) currCal.add(Calendar.DAY_OF_YEAR, 1);

            this.currMonth.add(currCal.getTime());
            StringBuffer sb = new StringBuffer();
            sb.append((currCal.get(Calendar.MONTH) + 1) + "月" +
                    currCal.get(Calendar.DAY_OF_MONTH) + "日");
            switch (i) {
            case 0:
                sb.append("(今天)");
                break;
            case 1:
                sb.append("(明天)");
                break;
            case 2:
                sb.append("(后天)");
                break;
            }
            if (i > 2) {
                sb.append("(" + this.getWeekDay(currCal.get(Calendar.DAY_OF_WEEK) - 1) + ")");
            }
            dateOption.add(sb.toString());
            thisMonthOption.add(sb.toString());

        }
        // currCal is still in the current month here, so this label names it. Adding one month
        // then gives the next month's number for its label.
        String currMonthOption = (currCal.get(Calendar.MONTH) + 1) + "月其他";
        currCal.add(Calendar.MONTH, 1);
        String nextMonthOption = (currCal.get(Calendar.MONTH) + 1) + "月";

        if (remainDays > 7) {
            // Moves currCal back to the last first-wheel day, undoing the month added above, and
            // continues day by day to the month's end.
            currCal.setTime(this.currMonth.get(this.currMonth.size() - 1));
            dateOption.add(currMonthOption);
            dateOption.add(nextMonthOption);
            // Example: with 22 days left, 15 more days are appended to currMonth and
            // thisMonthOption, covering the 17th to the 31st.
            for (int k = 0; k < remainDays - 7; k++) {
                currCal.add(Calendar.DAY_OF_YEAR, 1);
                this.currMonth.add(currCal.getTime());
                StringBuffer sb = new StringBuffer();
                sb.append((currCal.get(Calendar.MONTH) + 1) + "月" +
                        currCal.get(Calendar.DAY_OF_MONTH) + "日");
                sb.append("(" + this.getWeekDay(currCal.get(Calendar.DAY_OF_WEEK) - 1) + ")");
                thisMonthOption.add(sb.toString());
            }
        }
        else {
            // Undoes the earlier month addition so the common step below lands in next month.
            // Calendar clamps the day, for example 31 January becomes 28 or 29 February and then
            // 28 January.
            currCal.add(Calendar.MONTH, -1);
            dateOption.add(nextMonthOption);
        }
        // 下个月
        currCal.add(Calendar.MONTH, 1);

        // Setting day 1 after the month step removes any day clamping, and getActualMaximum then
        // gives next month's length, such as 30 for April.
        currCal.set(Calendar.DAY_OF_MONTH, 1);
        // nextMonth and nextMonthStrs get one entry per day of next month, each with a weekday
        // suffix.
        int nextMonthTotal = currCal.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < nextMonthTotal; i++) {
            if (i > 0) currCal.add(Calendar.DAY_OF_YEAR, 1);
            this.nextMonth.add(currCal.getTime());
            StringBuffer sb = new StringBuffer();
            sb.append((currCal.get(Calendar.MONTH) + 1) + "月" +
                    currCal.get(Calendar.DAY_OF_MONTH) + "日");
            sb.append("(" + this.getWeekDay(currCal.get(Calendar.DAY_OF_WEEK) - 1) + ")");
            nextDateOption.add(sb.toString());
        }

        // The ArrayLists are copied into the arrays the wheel adapters take.
        this.dateOptionStrs = new String[dateOption.size()];
        this.nextMonthStrs = new String[nextDateOption.size()];

        for (int i = 0; i < dateOption.size(); i++) {
            this.dateOptionStrs[i] = dateOption.get(i);

        }
        for (int i = 0; i < nextDateOption.size(); i++) {
            this.nextMonthStrs[i] = nextDateOption.get(i);

        }
        // thisMonthStrs is rebuilt only when a rest-of-month entry exists, and it skips the first
        // 7 labels so thisMonthStrs[i] labels currMonth[i + 7].
        if (remainDays > 7) {
            this.thisMonthStrs = new String[thisMonthOption.size() - 7];
            for (int i = 0; i < thisMonthOption.size() - 7; i++) {
                this.thisMonthStrs[i] = thisMonthOption.get(i + 7);
            }
        }

        System.out.println("parse ok");

    }

    /**
     * 0 to 6 map to Sunday through Saturday; any other value returns an empty string.
     */
    private String getWeekDay(int num) {
        String s = "";
        switch (num) {
        case 0:
            s = "星期日";
            break;
        case 1:
            s = "星期一";
            break;
        case 2:
            s = "星期二";
            break;
        case 3:
            s = "星期三";
            break;
        case 4:
            s = "星期四";
            break;
        case 5:
            s = "星期五";
            break;
        case 6:
            s = "星期六";
            break;
        }
        return s;
    }

    /**
     * Applies a city or location returned by another activity, chosen by resultCode. A null result
     * intent is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // getExtras is read only when data is non-null, and the serializable values are
        // null-checked before use.
        if (data != null) {
            Bundle bundle = data.getExtras();
            switch (resultCode) {
            case RESULT_CITY:
                City city = (City) bundle.getSerializable("city");
                if (city != null) {
                    conditions.setCity(city);

                    // Same rule as the city picker: the saved city id is compared before it is
                    // overwritten, and a different city resets the location to unrestricted.
                    String oldCityid = HotelUtil.getSharedPreferences().getString("cid", "0101");
                    if (!conditions.getCity().getCid().equals(oldCityid)) {
                        conditions.getbZone().setType(0);
                        conditions.getbZone().setBid("");
                        conditions.getbZone().setBname("位置不限");
                        HotelUtil.putParamsForLocation(conditions.getbZone().getType(),
                                conditions.getbZone().getBid(), conditions.getbZone()
                                        .getBname(), conditions.getbZone().google_lat,
                                conditions.getbZone().google_lng);
                    }

                    this.tv_city.setText(conditions.getCity().getCname());
                    /** 保存城市 */
                    HotelUtil.putParamsForCity(conditions.getCity().getCid(), conditions.getCity()
                            .getCname());
                }
                break;
            case RESULT_LOCATION:
                // The returned zone replaces the current one, and its baidu coordinates are saved.
                BZone bZone = (BZone) bundle.getSerializable("bzone");
                if (bZone != null) {
                    conditions.setbZone(bZone);
                    this.tv_location.setText(conditions.getbZone().getBname());
                    /** 保存当前选中的位置 */
                    HotelUtil.putParamsForLocation(conditions.getbZone().getType(),
                            conditions.getbZone().getBid(), conditions.getbZone()
                                    .getBname(), conditions.getbZone().baidu_lat,
                            conditions.getbZone().baidu_lng);
                }
                break;
            }

        }

    }

    /**
     * Routes every click by view id. Each row shares its case with its text view, and each picker
     * opening is also logged as an analytics event.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Created up front and then replaced wherever an activity is started.
        Intent it = new Intent();

        switch (id) {
        case R.id.btn_naviRight:
            HotelUtil.Dial(this);
            /** 友盟统计 */
            MobclickAgent.onEvent(this, "home_call");
            break;
        case R.id.tbHomeCity:
        case R.id.tv_city:
            showCityPicker(v);
            /** 友盟统计 */
            MobclickAgent.onEvent(this, "home_selectcity");
            break;
        case R.id.tbHomeLocation:
        case R.id.tv_location:
            showLocationPicker(v);
            /** 友盟统计 */
            MobclickAgent.onEvent(this, "home_selectloc");
            break;
        case R.id.tbHomeDate:
        case R.id.tv_date:
            showNewDatePicker(v);

            /** 友盟统计 */
            MobclickAgent.onEvent(this, "home_selectdate");
            break;
        case R.id.tbHomeNight:
        case R.id.tv_Night:
            showNightPicker(v);
            /** 友盟统计 */
            MobclickAgent.onEvent(this, "home_selectnight");
            break;
        case R.id.btn_query:
            // The special city name can only be on this label after a city picker confirm, since
            // preferences never hold it. wwCityName is therefore already assigned when it is reset
            // here.
            if (this.tv_city.getText().equals("钓鱼岛")) {
                Intent itt = new Intent(this, HideActivity.class);
                startActivity(itt);
                // Moves the city wheel and the saved city positions back to the first entry, so
                // the special city is not preselected next time.
                this.wwCityName.setCurrentItem(0);
                HotelUtil.putParamsForPickViewCity(0, 0);
            }
            else {
                /** 友盟统计 */
                MobclickAgent.onEvent(this, "home_search");
                final Calendar cal = Calendar.getInstance();
                // A check-in date before today is replaced with now, and the label, positions and
                // saved month/day are reset to match before the list opens.
                if (HotelUtil.isDayBeforeCurrentDay(conditions.getInDate())) {
                    conditions.setInDate(cal.getTime());
                    this.tv_date.setText(this.dateOptionStrs[0]);
                    DateOptionPos = 0;
                    DayOptionPos = -1;
                    HotelUtil.putParamsForTime(cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 1);
                    HotelUtil.putParamsForNeedRestDate(false);

                }
                // HotelListActivity gets no extras; it starts with `conditions` as the only search
                // state held in memory.
                it = new Intent(this, HotelListActivity.class);
                startActivity(it);
            }
            break;
        case R.id.tvHideTip:
            // The link is visible only after the special city was chosen, so wwCityName exists
            // here too.
            it = new Intent(this, HideActivity.class);
            startActivity(it);
            this.wwCityName.setCurrentItem(0);
            HotelUtil.putParamsForPickViewCity(0, 0);

            break;
        }
    }

    /**
     * Builds the dialogs for showDialog ids. Each pre-checks the entry whose label equals the
     * saved text, defaulting to the first. builder.show() already displays the dialog before it is
     * returned.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case DATE_DIALOG_ID:
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            DialogInterface.OnClickListener buttonOnClick = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Date date = HomeActivity.this.dates.get(which);

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    HomeActivity.this.mYear = calendar.get(Calendar.YEAR);
                    HomeActivity.this.mMonth = calendar.get(Calendar.MONTH);
                    HomeActivity.this.mDay = calendar.get(Calendar.DAY_OF_MONTH);

                    HomeActivity.this.tv_date.setText(HomeActivity.this.date_items[which]);

                    /** 保存入住日期的日和月 数据库索引为1 */
                    HotelUtil.putParamsForTimeText(""
                            + String.valueOf(HomeActivity.this.date_items[which]), 1);

                    conditions.setInDate(calendar.getTime());

                    HotelUtil.putParamsForTime(HomeActivity.this.mMonth, HomeActivity.this.mDay, 1);

                }

            };
            // Stays 0 when the saved label matches none of the 14 current labels, for example when
            // the saved day has scrolled out of range.
            int checkedItem = 0;
            /** 根据保存时间确定当前选中选项 数据库索引为1 */
            String dateText = HotelUtil.getParamsForTimeText(this.mMonth + 1, this.mDay, 1);
            for (int i = 0; i < this.date_items.length; i++) {
                if (dateText.equals(this.date_items[i])) {
                    checkedItem = i;
                    break;
                }
            }

            // Reads dates and date_items, which parseDates fills.
            builder.setSingleChoiceItems(this.date_items, checkedItem, buttonOnClick);
            return builder.show();

        case NIGHT_DIALOG_ID:
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
            // Falls back to the first item when the saved nights text matches no entry.
            int checked_Item = 0;
            String[] night_items = getResources().getStringArray(R.array.nights);
            /** 根据保存时间初始化选中选项 数据库索引为1 */
            String night_str = HotelUtil.getParamsForNightCountText(1);
            for (int i = 0; i < night_items.length; i++) {
                if (night_str.equals(night_items[i])) {
                    checked_Item = i;
                    break;
                }
            }
            // The same array resource supplies the labels here and in the click handler, so a
            // position means the same entry in both.
            alertBuilder.setSingleChoiceItems(this.getResources().getTextArray(R.array.nights),
                    checked_Item, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            String[] items = getResources().getStringArray(R.array.nights);
                            HomeActivity.this.tv_Night.setText(items[which]);
                            /** 保存住宿天数 数据库索引为1 */
                            HotelUtil.putParamsForNightCountText(items[which], 1);
                            // Position which means which + 1 nights, matching the wheel picker.
                            conditions.setNights(which + 1);
                            /** 保存住宿天数 */
                            HotelUtil.putParamsForNightCount(conditions.getNights(), 1);

                        }
                    });
            return alertBuilder.show();
        }
        return null;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // No per-showing preparation; the dialogs are fully built in onCreateDialog.
        switch (id) {
        case DATE_DIALOG_ID:
            break;
        }
    }

    // 设置日期
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        this.mYear = year; // 保存 DatePickerDialog 选择的年至 mYear
        this.mMonth = monthOfYear;
        this.mDay = dayOfMonth;
        // tMonth is the one-based month used for the label lookup and passed to putParamsForTime.
        int tMonth = this.mMonth + 1;
        this.tv_date.setText(HotelUtil.getParamsForTimeText(tMonth, this.mDay, 1));

        /** 保存入住日期的日和月 数据库索引为1 */
        HotelUtil.putParamsForTime(tMonth, this.mDay, 1);

        // The calendar starts at now, so the check-in Date keeps the current time of day with the
        // picked year, month and day.
        GregorianCalendar cal = new GregorianCalendar();
        cal.set(year, monthOfYear, dayOfMonth);

        conditions.setInDate(cal.getTime());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so changes made on other screens to the saved preferences show up
        // here, and the date lists are rebuilt for the current day.
        this.initSearchCondition();
        this.tv_location.setText(conditions.getbZone().getBname());
        // When HotelUtil.checkIsKeepActivity reports the developer setting that destroys
        // background activities, a dialog asks the user to turn it off.
        if (HotelUtil.checkIsKeepActivity(this)) {
            showTipDialog(0);
        }
        // Clears a shared flag that other screens set; it is cleared whenever this screen resumes.
        LocalConfig.isFromNearActivity = false;
        /** 友盟统计 */
        MobclickAgent.onEvent(this, "home_open");

        super.onResume();
    }

    /**
     * Only type 0 is handled; any other type shows nothing.
     */
    private void showTipDialog(int type) {
        switch (type) {
        case 0:
            // The "设置" button opens the developer settings screen through its action string, and
            // "取消" just closes the dialog through the builder's default.
            new AlertDialog.Builder(this).setTitle("温馨提示")
                    .setMessage("您打开了“开发人员选项->不保留活动”选项，该选项会影响米途订酒店的正常使用，请点击设置关闭该选项")
                    .setNegativeButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            HomeActivity.this.startActivity(new Intent(
                                    "android.settings.APPLICATION_DEVELOPMENT_SETTINGS"));
                        }
                    }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).show();
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key without calling super, so Activity's default key handling,
        // including back-key tracking, is skipped.
        return false;
    }

    /**
     * 金立渠道弹框提示
     */
    public void showGioneeTip() {
        // getAppData may return null, and equals is called on the result.
        String agence_id = LocalConfig.getAppData(this, "agency_id");
        // The dialog is shown only while "noShowGioneeTip" is still false and the agency id equals
        // the fixed channel string.
        if (!this.getGioneeInfo() && agence_id.equals("Gionee")) {
            DisplayMetrics dp = new DisplayMetrics();

            getWindowManager().getDefaultDisplay().getMetrics(dp);

            GioneeNetDialog dialog = new GioneeNetDialog(this, R.style.dialogStyle);

            Window win = dialog.getWindow();
            win.setGravity(Gravity.CENTER);
            dialog.show();

            WindowManager.LayoutParams lp = win.getAttributes();

            // The window's size and dim are set after show() on its attributes: 90% of the screen
            // width, for example 972 px on a 1080 px screen, with the background dimmed to 0.35.
            lp.width = (int) (dp.widthPixels * 0.9);
            lp.dimAmount = 0.35f;
            win.setAttributes(lp);
            win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        }

    }

    /*** 获取金立提示记录数据 */
    public boolean getGioneeInfo() {

        SharedPreferences sp;

        // Private preferences file "param". Returns false when the key is absent.
        sp = getSharedPreferences("param", MODE_PRIVATE);

        // Defaults to false, so the tip shows until something stores true under this key.
        return sp.getBoolean("noShowGioneeTip", false);
    }
}
