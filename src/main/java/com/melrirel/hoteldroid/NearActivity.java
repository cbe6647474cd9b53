/*
 * Drives the nearby-hotels search tab: it finds the device location, lets the user pick a check-in
 * day and a number of nights, and opens the hotel list once a position is known. Location is
 * requested through initBaiduLoc from onResume, from connectivity broadcasts, from the refresh
 * button and from the retry button of the failure dialog. initBaiduLoc starts LocationService, and
 * results come back through the LocationMontior callbacks onSuccessGetLocation and
 * onFailedGetLocation. Search criteria live in the shared HomeActivity.conditions object:
 * initService resets zone, brand, price, order and nights on every resume, and the pickers write
 * the check-in date and night count into it and into HotelUtil preferences. The search button
 * starts disabled and is enabled by a fix, or by initBaiduLoc when a last location time is on
 * record.
 */
package com.melrirel.hoteldroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.GeoPoint;
import com.melrirel.hoteldroid.location.LocationProccesor;
import com.melrirel.hoteldroid.location.LocationService;
import com.melrirel.hoteldroid.po.Hotel;
import com.melrirel.hoteldroid.po.PriceRange;
import com.melrirel.hoteldroid.utils.HotelUtil;
import com.melrirel.hoteldroid.utils.LocalConfig;
import com.melrirel.hoteldroid.widget.ArrayWheelAdapter;
import com.melrirel.hoteldroid.widget.OnWheelChangedListener;
import com.melrirel.hoteldroid.widget.WheelView;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Serves as the click listener for every button and text view bound in initView, and as the
 * LocationMontior that LocationProccesor calls back.
 */
public class NearActivity extends Activity implements View.OnClickListener ,LocationProccesor.LocationMontior{

    private TextView tv_day;
    private TextView tv_night;
    /**
     * Public and static; onSuccessGetLocation null-checks it before re-enabling it, while the
     * other methods here assume initView has already set it.
     */
    public static Button btn_search;
    private Button btn_call;
    private Button btnNaviRight ;
    private LinearLayout llStatus ;
    private Button btnLocRefresh ;
    private Button btnLocSetup ;
    private TextView tvStatus ;

    /**
     * Built once by showTipDialog and reused; only its message changes between showings.
     */
    private Dialog  tipAlert ; 
    /**
     * Replaced by a new LocationProccesor on every initBaiduLoc call, with this activity as its
     * monitor.
     */
    private LocationProccesor locationProccesor ;

    private CharSequence[] date_items;
    /**
     * Last fix in integer microdegrees, after the offsets added in onSuccessGetLocation.
     */
    private GeoPoint gp ;
    /**
     * Shared list, reset to a new empty list each time initView runs.
     */
    public static List<Hotel> mHotels;
    /**
     * Check-in year, zero-based month and day of month. setCurrentDate sets them to today and
     * every picker confirmation overwrites them. initService reuses them once loadSavedDate is
     * false.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Fourteen consecutive days from today, filled by parseDates and indexed by the older picker
     * and DATE_DIALOG at the same positions as date_items.
     */
    private List<Date> dates;
    private ProgressDialog mDialog;

    /**
     * Any message dismisses the progress dialog if one is set, then applies the initService
     * defaults again.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (mDialog != null)
            {
                mDialog.dismiss();
            }
            initService();
        }
    };


    // 定义对话框常量
    private static final int DATE_DIALOG = 1;
    /**
     * Ids for onCreateDialog: DATE_DIALOG lists date_items and NIGHTS_DIALOG lists the nights
     * resource array.
     */
    private static final int NIGHTS_DIALOG = 2;


    private static Context CONTEXT;
    static final String tag = "NearActivity";

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private BroadcastReceiver connectionReceiver;

    private String[] dateitems = new String[14];


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features can only be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.near);
        // initView must run before the receiver can fire, because it binds btn_search and
        // tvStatus, which initBaiduLoc uses, and it reads the display metrics the pickers need.
        initView() ;
        // Fills the picker arrays once here; setCurrentDate rebuilds them again on each resume
        // while loadSavedDate is true.
        newParseDates() ;
        // 网络连接一恢复就重新定位
        connectionReceiver = new BroadcastReceiver()
        {
            public void onReceive(Context context, Intent intent)
            {
                // Either a connected mobile network or a connected Wi-Fi network is enough; a
                // broadcast that arrives while neither is connected does nothing.
                ConnectivityManager connectMgr = (ConnectivityManager) (NearActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE));
                NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if ((mobNetInfo != null && mobNetInfo.isConnected()) || (wifiNetInfo != null && wifiNetInfo.isConnected()))
                {
                	try {
						// ParseException, which initBaiduLoc declares, is printed and otherwise
						// ignored; the button keeps whatever state was set before the failure.
						initBaiduLoc() ;
					} catch (ParseException e) {
						e.printStackTrace() ;
					}
                }
            }
        };
        // 注册。
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectionReceiver, intentFilter);
    }

    private void initBaiduLoc() throws ParseException
    {
    	 // The current time in the same yyyy-MM-dd HH:mm:ss text form that is passed to
    	 // HotelUtil.calcSeconds together with the last recorded time.
    	 SimpleDateFormat formatter  =  new SimpleDateFormat  ("yyyy-MM-dd HH:mm:ss");
    	 String date = formatter.format(Calendar.getInstance().getTime()) ;
    	 System.out.println("Start  Loc Time :" + date) ;
    	 // A fresh processor on every call, given this activity as monitor, so results reach
    	 // onSuccessGetLocation or onFailedGetLocation.
    	 locationProccesor  = new LocationProccesor(NearActivity.this, this.getApplicationContext());
    	 // The elapsed seconds are only printed; the branch below depends on whether a last time
    	 // exists, not on how old it is.
    	 long second =HotelUtil.calcSeconds(locationProccesor.getLastTime(),date);
        System.out.println(second);
    	 // 没有上次定位记录时才启动定位服务
    	 if(locationProccesor.getLastTime().equals("") )
    	 {
     		// With no enabled provider the service is never started. With a provider but no
     		// connected network, the network tip is shown instead.
     		if(checkLosSetupRight())
     	   	{
     		   if(isNetworkAvailable(NearActivity.this))
     	       {
     				  // Disabled while LocationService runs; onSuccessGetLocation re-enables it
     				  // and restores its label and background.
     				  btn_search.setEnabled(false);
     				   btn_search.setText("定位中...");
     				   btn_search.setBackgroundResource(R.drawable.btn_nearsearch);
     				   Intent it = new Intent(this,LocationService.class);
     			       startService(it);
     		   }else
     		   {
     			  // Type 0 selects the network message; the dialog's retry button re-enters this
     			  // method.
     			  showTipDialog(0);
     			 btn_search.setBackgroundResource(R.drawable.btn_nearsearch);
     			 btn_search.setEnabled(false);
     		   }
    	   	}else
    	   	{
    	   		btn_search.setBackgroundResource(R.drawable.btn_nearsearch);
    	   		btn_search.setEnabled(false);
    	   		tvStatus.setText("获取当前位置失败，请打开定位服务后重试") ;;
    	   		MobclickAgent.onEvent(this, "near_locfailed");
    	   		// Type 1 selects the location-service message; the dialog's settings button opens
    	   		// the system location settings.
    	   		showTipDialog(1) ;
    	   	}
    	 }else
    	 {
    		 	 // A recorded last time is enough to enable searching without waiting for a new
    		 	 // fix; checkLocation still tests the stored point when the button is pressed.
    		 	 btn_search.setEnabled(true);
    	         btn_search.setText("附近酒店");
    	         btn_search.setBackgroundResource(R.drawable.btn_common);
    	 }
    	
    }
	
    /**
     * Returns true exactly when getBestProvider, asked with empty criteria for enabled providers
     * only, names a provider.
     */
    private boolean checkLosSetupRight() {
    	LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        String provider = locationManager.getBestProvider(criteria, true);
        return (provider != null) ;
	}

	public void initView()
    {
    	 // The inflated view is discarded; the navigation bar widgets below are looked up in the
    	 // content view that setContentView installed.
    	 getLayoutInflater().inflate(R.layout.navigationbar, null  ) ;
         Button btnNaviLeft = (Button)findViewById(R.id.btn_naviLeft) ;
         btnNaviRight = (Button)findViewById(R.id.btn_naviRight) ;
         btnNaviRight.setOnClickListener(this);
         TextView tvNaviTitle =  (TextView)findViewById(R.id.tv_naviTitle) ;
         btnNaviRight.setBackgroundResource(R.drawable.btn_call);
         btnNaviLeft.setVisibility(View.GONE) ;
         tvNaviTitle.setText(getResources().getString(R.string.title)) ;
    	
    	mHotels = new ArrayList<Hotel>() ;
        tv_day = (TextView) findViewById(R.id.tv_day);
        tv_day.setOnClickListener(this);
        tv_night = (TextView) findViewById(R.id.tv_count_night);
        tv_night.setOnClickListener(this);
        btn_search = (Button) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);
        // Starts disabled with the locating label; initBaiduLoc or onSuccessGetLocation enables
        // it.
        btn_search.setEnabled(false); 
        btn_search.setText("定位中...");
        
        // Read once here. Every picker sizes its wheel text from densityDpi, and the two date
        // wheels split widthPixels in half.
        dm = new DisplayMetrics();
        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        
        llStatus = (LinearLayout) findViewById(R.id.llStatus);
        btnLocSetup = (Button) findViewById(R.id.btnLocCheck);
        btnLocRefresh = (Button) findViewById(R.id.btnLocRefresh);
        btnLocRefresh.setOnClickListener(this);
        btnLocSetup.setOnClickListener(this);
        tvStatus = (TextView)findViewById(R.id.tvLocStatus) ;
      
	}

    private void initService()
    { 
    	// Runs before any of the HotelUtil preference reads below, including those inside
    	// setCurrentDate.
    	HotelUtil.initSharedp(HomeActivity.INSTANCE);
    	// loadSavedDate stays true until a date is confirmed in the new picker.
    	if ( loadSavedDate ) {
    		setCurrentDate();
    	} else {
    		// The day the tab shows; another tab may have reset the shared check-in date.
    		Calendar calendar = Calendar.getInstance();
    		calendar.set(mYear, mMonth, mDay);
    		HomeActivity.conditions.setInDate(calendar.getTime());
    	}
    
    	 // Night text and count are read again from HotelUtil on every resume, with the same
    	 // argument 1 that the night picker passes when storing them.
    	 tv_night.setText(HotelUtil.getParamsForNightCountText(1));
         HomeActivity.conditions.setNights(HotelUtil.getParamsForNightCount(1));
         // Overwrites zone, brand, price range and order on the shared conditions with the nearby
         // defaults every time this tab resumes, whatever another tab set before.
         HomeActivity.conditions.getbZone().setType(0);
         HomeActivity.conditions.getbZone().setBid("-1");
         HomeActivity.conditions.getbZone().setBname("我的附近") ;
         HomeActivity.conditions.getBrandHotel().hid = "0";
         HomeActivity.conditions.getBrandHotel().hname = "品牌不限" ;
         HomeActivity.conditions.setpRange(new PriceRange());
         HomeActivity.conditions.setOrderby("0");
        
    }

    /**
     * Fixed 14-day list for showDatePicker and DATE_DIALOG, with dates and date_items sharing
     * indexes. If today is March 30, the items read 3月30日(今天), 3月31日(明天), 4月1日(后天), then 4月2日 with
     * its weekday, and so on.
     */
    private void parseDates()
    {
        dates = new ArrayList<Date>();
        date_items = new CharSequence[14];
        Calendar c = Calendar.getInstance();
        for (int i = 0; i < 14; i++)
        {
            // The first entry is today itself. Each later pass moves forward one day, and Calendar
            // carries the count across month and year ends.
            if (i > 0)
            {
                c.add(Calendar.DAY_OF_YEAR, 1);
            }
            Date date = c.getTime();
            dates.add(date);
            StringBuffer sb = new StringBuffer();
            sb.append((c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DATE) + "日");
            switch (i)
            {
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
                    // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one gives
                    // the 0 to 6 index that getWeekDay expects.
                    sb.append("(" + getWeekDay(c.get(Calendar.DAY_OF_WEEK) - 1) + ")");
                    break;
                case 4:
                    sb.append("(" + getWeekDay(c.get(Calendar.DAY_OF_WEEK) - 1) + ")");
                    break;
                case 5:
                    sb.append("(" + getWeekDay(c.get(Calendar.DAY_OF_WEEK) - 1) + ")");
                    break;
                case 6:
                    sb.append("(" + getWeekDay(c.get(Calendar.DAY_OF_WEEK) - 1) + ")");
                    break;
                case 7:
                    sb.append("(" + getWeekDay(c.get(Calendar.DAY_OF_WEEK) - 1) + ")");
                    break;
                case 8:
                    sb.append("(" + getWeekDay(c.get(Calendar.DAY_OF_WEEK) - 1) + ")");
                    break;
                case 9:
                    sb.append("(" + getWeekDay(c.get(Calendar.DAY_OF_WEEK) - 1) + ")");
                    break;
                case 10:
                    sb.append("(" + getWeekDay(c.get(Calendar.DAY_OF_WEEK) - 1) + ")");
                    break;
                case 11:
                    sb.append("(" + getWeekDay(c.get(Calendar.DAY_OF_WEEK) - 1) + ")");
                    break;
                case 12:
                    sb.append("(" + getWeekDay(c.get(Calendar.DAY_OF_WEEK) - 1) + ")");
                    break;
                case 13:
                    sb.append("(" + getWeekDay(c.get(Calendar.DAY_OF_WEEK) - 1) + ")");
                    break;
                default:
                    break;
            }
            date_items[i] = sb.toString();
        }
        for (int i = 0; i < date_items.length; i++)
        {
            // dateitems has a fixed 14 slots, so this copy relies on date_items also holding
            // exactly 14 entries.
            dateitems[i] = date_items[i].toString();
        }
    }
    
    private DisplayMetrics dm;
    private WindowManager wm;

    /**
     * The first wheel lists dateOptionStrs. The second wheel shows thisMonthStrs or nextMonthStrs
     * and is hidden unless a month entry is selected.
     */
    private WheelView wwDateOption;
    private WheelView wwDayOption;
 
    private View btnConfirm;
    private View btnCancel;
    /**
     * Every day from today through the end of the month, not only the days shown on the first
     * wheel; a second-wheel index i from thisMonthStrs maps back to currMonth index i + 7.
     */
    private ArrayList<Date> currMonth;
    /**
     * Labels of currMonth from index 7 on; rebuilt only when more than seven days remain.
     */
    private String[] thisMonthStrs;
    /**
     * 0 when the last second-wheel confirmation was a current-month day, 1 when it was a
     * next-month day; chooses the second wheel's adapter when the picker reopens.
     */
    private int MonthPos=0;
    /**
     * Every day of next month from first to last, parallel to nextMonthStrs.
     */
    private ArrayList<Date> nextMonth;
    private String[] nextMonthStrs;
    /**
     * First-wheel labels: the upcoming days (at most seven), then a rest-of-month entry when more
     * days remain, then a next-month entry.
     */
    private String[] dateOptionStrs; 
    /**
     * Wheel positions of the last confirmed date. A DayOptionPos of -1 means the date came from
     * the first wheel alone, so the picker reopens with one wheel.
     */
    private int DateOptionPos;
    private int DayOptionPos;
    /**
     * Days left including today, when that is seven or fewer; it is then also the index of the
     * next-month entry. It is assigned only in that case, so it is read only when
     * hasCurrMonthOther is false.
     */
    private int currMRemainDays;
    /**
     * True when more than seven days remain, which puts the rest-of-month entry at index 7 and the
     * next-month entry at index 8.
     */
    private boolean  hasCurrMonthOther ;
    /**
     * Rebuilds every option array and date list from the current day; setCurrentDate calls it
     * again on each run.
     */
    private void newParseDates()
    {
    	 ArrayList<String> dateOption=new ArrayList<String>();
         ArrayList<String> thisMonthOption=new ArrayList<String>();
         ArrayList<String> nextDateOption=new ArrayList<String>();
         this.currMonth=new ArrayList<Date>();
         this.nextMonth=new ArrayList<Date>();
         Calendar currCal=Calendar.getInstance();
         // Days left including today: on the 20th of a 31-day month, 31 - 20 + 1 = 12; on the
         // 28th, 31 - 28 + 1 = 4.
         int remainDays=currCal.getActualMaximum(Calendar.DATE)-
        		 currCal.get(Calendar.DATE)+1;
         int j=0;
         // With 12 days left, seven days go on the first wheel and hasCurrMonthOther is set. With
         // 4 left, all four go on it and currMRemainDays becomes 4.
         if(remainDays>7)
         { 
        	 j=7;
        	 hasCurrMonthOther = true ;
         }
         else
         { 
        	 j=remainDays;
        	 currMRemainDays = remainDays;
        	 hasCurrMonthOther =false ;
         }
         // Each label goes into both lists, so thisMonthOption starts with the same entries the
         // first wheel shows; the later copy into thisMonthStrs skips the first seven.
         for (int i = 0; i < j; i++)
         {
             if (i > 0)
             {
                 currCal.add(Calendar.DAY_OF_YEAR, 1);
             }
             currMonth.add(currCal.getTime());
             StringBuffer sb = new StringBuffer();
             sb.append((currCal.get(Calendar.MONTH) + 1) + "月" + currCal.get(Calendar.DATE) + "日");
             switch (i)
             {
                 case 0:
                     sb.append("(今天)");
                     break;
                 case 1:
                     sb.append("(明天)");
                     break;
                 case 2:
                     sb.append("(后天)");
                     break;
                default:
                	break;
             }
            // From the fourth entry on, a weekday replaces the relative day name.
            if(i>2)
            {
            	  sb.append("(" + getWeekDay(currCal.get(Calendar.DAY_OF_WEEK) - 1) + ")");
            }
            dateOption.add(sb.toString());
            thisMonthOption.add(sb.toString());
         }
         
         // Read while currCal still sits on the last listed day, which is in the current month in
         // the only branch that uses this label.
         String currMonthOption = (currCal.get(Calendar.MONTH)+ 1) + "月其他";
         // Adding a month can clamp the day (January 31 becomes February 28 or 29), but only the
         // month is read for the next-month label.
         currCal.add(Calendar.MONTH, 1);//加一个月
         String nextMonthOption = (currCal.get(Calendar.MONTH)+ 1) + "月";
         if(remainDays>7)
         { 
             // Steps back to the seventh listed day so the loop continues with day eight. With 12
             // days left it adds 5 more dates, ending on the last day of the month.
             currCal.setTime(currMonth.get(currMonth.size() - 1));
        	// These become indexes 7 and 8 of the first wheel; when hasCurrMonthOther is true, the
        	// wheel listener and the confirm handler test exactly these two positions.
        	dateOption.add(currMonthOption);
            dateOption.add(nextMonthOption);
            for (int i = 0; i < remainDays-7; i++)//前七条以后的
            { 
                 currCal.add(Calendar.DAY_OF_YEAR, 1);
                 currMonth.add(currCal.getTime());
                 StringBuffer sb = new StringBuffer();
                 sb.append((currCal.get(Calendar.MONTH) + 1) + "月" + currCal.get(Calendar.DATE) + "日");
                 sb.append("(" + getWeekDay(currCal.get(Calendar.DAY_OF_WEEK) - 1) + ")");
                 thisMonthOption.add(sb.toString());
            }
         }
         else
         {  
        	 // Undoes the month step, leaving currCal in the current month (possibly on a clamped
        	 // day) so the shared step below lands in next month.
        	 currCal.add(Calendar.MONTH, -1);
        	 // Only the next-month entry is added, at index remainDays, which currMRemainDays
        	 // records.
        	 dateOption.add(nextMonthOption);
         }
      
         // Both branches arrive here with currCal in the current month, so one month forward plus
         // day 1 gives the first of next month.
         currCal.add(Calendar.MONTH, 1);//加一个月
         currCal.set(Calendar.DATE, 1); //把日期设置为当月第一天
         int nextMonthTotal=currCal.getActualMaximum(Calendar.DATE);//获取下个月的总天数
       	 for (int i = 0; i < nextMonthTotal; i++)
          {
        	 if (i > 0)
             {
                 currCal.add(Calendar.DAY_OF_YEAR, 1);
             }
             nextMonth.add(currCal.getTime());
             StringBuffer sb = new StringBuffer();
             sb.append((currCal.get(Calendar.MONTH) + 1) + "月" + currCal.get(Calendar.DATE) + "日");
             sb.append("(" + getWeekDay(currCal.get(Calendar.DAY_OF_WEEK) - 1) + ")");
             nextDateOption.add(sb.toString());
          }
       	dateOptionStrs=new String[dateOption.size()];
 		nextMonthStrs=new String[nextDateOption.size()];
        for (int i = 0; i < dateOption.size(); i++)
        {
        	dateOptionStrs[i] = dateOption.get(i);
        }
		for (int i = 0; i < nextDateOption.size(); i++)
        {
			 nextMonthStrs[i] = nextDateOption.get(i);
        }
		// With 12 days left, thisMonthOption has 12 labels and thisMonthStrs gets the last 5. With
		// seven or fewer, the earlier array is kept unchanged.
		if(remainDays>7)
        {
			thisMonthStrs=new String[thisMonthOption.size()-7];
			for(int i=0;i<thisMonthOption.size()-7;i++)
	 		{
				thisMonthStrs[i]=thisMonthOption.get(i+7);
			}
        }

    }

    /**
     * Maps 0 to 6 onto the labels for Sunday through Saturday; any other number gives an empty
     * string.
     */
    private String getWeekDay(int num)
    {
        String s = "";
        switch (num)
        {
            case 0:
                s = "周日";
                break;
            case 1:
                s = "周一";
                break;
            case 2:
                s = "周二";
                break;
            case 3:
                s = "周三";
                break;
            case 4:
                s = "周四";
                break;
            case 5:
                s = "周五";
                break;
            case 6:
                s = "周六";
                break;
        }
        return s;
    }

    public void onClick(View v)
    {
        int id = v.getId();
        switch (id)
        {
            case R.id.btn_naviRight:
            { 
            	HotelUtil.Dial(NearActivity.this) ;
            	MobclickAgent.onEvent(this, "near_call");
                break;
            }
            case R.id.btnLocRefresh:
            { 
            	try {
					// Manual relocation, taking the same path as resume and reconnection.
					initBaiduLoc() ;
				} catch (ParseException e) {
					e.printStackTrace() ;
				}
                break;
            }
            	case R.id.btnLocCheck:
            { 
            	startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                break;
            }
            case R.id.tv_day:
            {//选日期
            	showNewDatePicker(v);
                break;
            }
            case R.id.tv_count_night:
            {	
            	showNightPicker(v);
                break;
            }
            case R.id.btn_search:
            {
            	// The analytics event is sent whether or not the location check lets the list
            	// open.
            	if(checkLocation())
            	{
            		startActivity(new Intent(this, HotelListActivity.class));
            	}
            	MobclickAgent.onEvent(this, "near_search");
                break;
            }
            default:
                break;
        }
    }
	
    private boolean loadSavedDate = true;
    
	/**
	 * Runs on each initService call while loadSavedDate is true. Today becomes the default, the
	 * option arrays are rebuilt, and the stored month and day (keys month_home and day_home,
	 * defaulting to today) choose the shown date.
	 */
	private void setCurrentDate()
    { 
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        int save_month = mMonth;
        int save_day = mDay;
        
        newParseDates() ;
        SharedPreferences sharedPerference = HotelUtil.getSharedPreferences();
        
        save_month = sharedPerference.getInt("month_home", mMonth);
        save_day = sharedPerference.getInt("day_home", mDay);
        int year = mYear;
        // The saved month and day are always placed in the current year.
        Calendar save_calendar = Calendar.getInstance();
        save_calendar.set(year, save_month, save_day);
        boolean needRest = HotelUtil.getParamsForNeedRestDate();
        // Reset path, also for a saved day before today (a day of the next month, which the first
        // wheel reaches at month end, is still ahead; one of an earlier month, also across the new
        // year, has passed): today's label is shown, today is stored as both text and month/day,
        // and the wheel returns to position 0 with no second wheel.
        if (needRest || !HotelUtil.isNotPassedTime(mMonth, mDay, 1))
        {
            save_month = mMonth;
            save_day = mDay;
            HotelUtil.putParamsForTimeText(dateOptionStrs[0],1);
           
            HotelUtil.putParamsForTime(mMonth, mDay,1);
            tv_day.setText(dateOptionStrs[0]);
            DateOptionPos=0;
            DayOptionPos=-1;
        }
        else
        {
        	// Matches by day of month only. currMonth covers a single month, so at most one entry
        	// matches; with no match, tv_day and both positions keep their earlier values.
        	for(int i=0;i<currMonth.size();i++)
			 { 
				 if(currMonth.get(i).getDate()==save_calendar.get(Calendar.DAY_OF_MONTH))
				 { 
					 tv_day.setText(dateOptionStrs[i]);
					 DateOptionPos=i;
					 DayOptionPos=-1;
				 }
			 }
        }
        // Uses save_month and save_day, which the reset path set to today.
        calendar.set(mYear, save_month, save_day);
        HomeActivity.conditions.setInDate(calendar.getTime());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Log.d(tag,format.format(HomeActivity.conditions.getInDate())) ;
    }

    /**
     * Back selects the first tab through NavigationActivity and returns true, so the activity is
     * not finished. Other keys return false without calling the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean ret = true;

        // 按下back键。
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            NavigationActivity.radio_button0.setChecked(true);
        } else
        {
            // 非back键，不处理。
            ret = false;
        }
        return ret;
    }
    /**
     * Dialogs built by the showDialog mechanism; each case returns a dialog that builder.show()
     * has already displayed.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        switch (id)
        { 
            case DATE_DIALOG:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                DialogInterface.OnClickListener buttonOnClick = new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        // which indexes dates and date_items alike, because parseDates fills both
                        // in the same order.
                        Date date = dates.get(which);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        mYear = calendar.get(Calendar.YEAR);
                        mMonth = calendar.get(Calendar.MONTH);
                        mDay = calendar.get(Calendar.DAY_OF_MONTH);
                        HotelUtil.putParamsForTimeText("" + String.valueOf(date_items[which]),1);
                        tv_day.setText(date_items[which]);
                        HotelUtil.putParamsForTime(mMonth, mDay,1);
                        HomeActivity.conditions.setInDate(calendar.getTime());
                    }
                };
                // Falls back to the first row when the stored text matches no label.
                int checkedItem = 0;
                String item = HotelUtil.getParamsForTimeText(mMonth + 1, mDay,1);
                for (int i = 0; i < date_items.length; i++)
                {
                    if (item.equals(date_items[i]))
                    {
                        checkedItem = i;
                        break;
                    }
                }
                builder.setSingleChoiceItems(date_items, checkedItem, buttonOnClick);
                return builder.show();
                // 下面的2号对话框，显示入住天数。
            case NIGHTS_DIALOG:
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                // Preselects the row whose text equals the stored night text, otherwise the first
                // row.
                int checked_Item = 0;
                String night_item[] = getResources().getStringArray(R.array.nights);
                String night_str = HotelUtil.getParamsForNightCountText(1);
                for (int i = 0; i < night_item.length; i++)
                {
                    if (night_str.equals(night_item[i]))
                    {
                        checked_Item = i;
                        break;
                    }
                }
                // 给对话框设置选项列表和响应函数。
                alertBuilder.setSingleChoiceItems(getResources().getTextArray(R.array.nights), checked_Item,
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            String nightsItem[] = getResources().getStringArray(R.array.nights);
                            tv_night.setText(nightsItem[which]);
                            HotelUtil.putParamsForNightCountText(nightsItem[which],1);
                            // Rows map to counts by position: row 0 is one night, row 2 is three
                            // nights.
                            HomeActivity.conditions.setNights(which+1);
                            HotelUtil.putParamsForNightCount(HomeActivity.conditions.getNights(),1);
                        }
                    });
                // 显示对话框，并将对对话框的引用返回。
                return alertBuilder.show();
            default:
                return null;
        }
    }
    
    /**
     * A missing point, or a latitude of exactly 0, counts as no fix. The status bar is then made
     * visible with a network message and the list does not open.
     */
    private boolean checkLocation()
    {
    	boolean flag = true ;
    	if(HomeActivity.conditions.currPoint == null ||HomeActivity.conditions.currPoint.getLatitudeE6() ==0)
    	{
    		 llStatus.setVisibility(View.VISIBLE) ;
    		 tvStatus.setText("当前网络异常，请稍后重试") ;
    		 MobclickAgent.onEvent(this, "near_locfailed");
    		 flag=false ;
    	}
    	return flag ;
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        unregisterReceiver(connectionReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        Log.d(tag,"onResume_____________");
        // Defaults and the check-in date are applied on every return to this tab, and only then is
        // location checked again.
        initService();
        try {
			initBaiduLoc() ;
		} catch (ParseException e) {
			e.printStackTrace() ;

		}
        super.onResume();
        MobclickAgent.onEvent(this, "near_open");
        LocalConfig.isFromNearActivity = true ;
    }
    
    /**
     * Older single-wheel picker over the 14-day dateitems list. Confirming stores the chosen month
     * and day through putParamsForTime with arguments 2 and 1, and remembers the wheel index for
     * the next opening.
     */
    private void showDatePicker(View parent)
    {
        // 加载弹出窗体的布局
        final View vPopupWindow = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.singlepicker, null);
        WheelView wwDate = (WheelView) vPopupWindow.findViewById(R.id.wheelSinglePicker);

        // Sizing per screen density; densities not listed keep whatever values the WheelView
        // already holds.
        switch (dm.densityDpi) {   
            case DisplayMetrics.DENSITY_MEDIUM:  
            	wwDate.TEXT_SIZE = 18  ;
            	wwDate.PADDING = 10 ;
            	wwDate.ADDITIONAL_ITEM_HEIGHT = 24 ;
            	wwDate.ITEM_OFFSET = 2 ;
                break;   
            case DisplayMetrics.DENSITY_HIGH:   
            	wwDate.PADDING = 10 ;
                break;   
            case DisplayMetrics.DENSITY_XHIGH:  
            	wwDate.TEXT_SIZE = 38  ;
            	wwDate.ADDITIONAL_ITEM_HEIGHT = 38;
            	wwDate.PADDING = 10 ; 
            	break;  
            default:   
                break;   
        } 
        wwDate.setHorizontalFadingEdgeEnabled(false);
        wwDate.setAdapter(new ArrayWheelAdapter<String>(dateitems));
        MobclickAgent.onEvent(this, "near_date");
        int mDate = HotelUtil.getParamsForPickViewDate() ;
        wwDate.setCurrentItem(mDate);

        Button btnConfirm = (Button) vPopupWindow.findViewById(R.id.btnPickerConfirm);
        Button btnCancel = (Button) vPopupWindow.findViewById(R.id.btnPickerCancel);
        // Focusable popup at full width, shown at the bottom of the screen. The transparent
        // background drawable is what lets a touch outside dismiss it.
        final PopupWindow pw = new PopupWindow(vPopupWindow, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);

        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT); // 空的背景
        pw.setBackgroundDrawable(dw);
        pw.setAnimationStyle(R.style.PopupAnimation); // 设置动画
        pw.update();
        pw.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        
        btnConfirm.setOnClickListener(new Button.OnClickListener()
        {
            public void onClick(View v)
            {
            	pw.dismiss();
            	
                // The wheel position indexes dates directly, so dates must hold the same 14
                // entries that dateitems shows.
                Date date = dates.get(wwDate.getCurrentItem());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                mYear = calendar.get(Calendar.YEAR);
                mMonth = calendar.get(Calendar.MONTH);
                mDay = calendar.get(Calendar.DAY_OF_MONTH);
                tv_day.setText(date_items[wwDate.getCurrentItem()]);

                HotelUtil.putParamsForTime(mMonth, mDay,2);
                HomeActivity.conditions.setInDate(calendar.getTime());
                HotelUtil.putParamsForTime(mMonth, mDay,1);
                HotelUtil.putParamsForPickViewDate(wwDate.getCurrentItem()) ;

            }
        });

        btnCancel.setOnClickListener(new Button.OnClickListener()
        {
            public void onClick(View v)
            {
            	pw.dismiss();
            }
        });

    }
    /**
     * Two-wheel picker built from the newParseDates arrays. The first wheel holds the upcoming
     * days and the month entries; the second appears at half width while a month entry is
     * selected.
     */
    private void showNewDatePicker(View parent)
    {
        // 加载弹出窗体的布局
        final View vPopupWindow = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.doublepickerview, null);
        wwDateOption=(WheelView) vPopupWindow.findViewById(R.id.firstPicker);
    	wwDayOption=(WheelView) vPopupWindow.findViewById(R.id.SecondPicker);
        System.out.println("density DPI" +  dm.densityDpi);
        switch (dm.densityDpi) {   
            case DisplayMetrics.DENSITY_MEDIUM:  
            	wwDateOption.TEXT_SIZE = 18  ;
            	wwDateOption.PADDING = 10 ;
            	wwDayOption.TEXT_SIZE = 18  ;
            	wwDayOption.PADDING = 10 ;
            	wwDateOption.ADDITIONAL_ITEM_HEIGHT = 24 ;
            	wwDayOption.ADDITIONAL_ITEM_HEIGHT = 24 ;
            	wwDateOption.ITEM_OFFSET = 2 ;
            	wwDayOption.ITEM_OFFSET = 2 ;
                break;   
            case DisplayMetrics.DENSITY_HIGH:   
            	wwDateOption.PADDING = 10 ;
            	wwDayOption.PADDING = 10 ;
                break;   
            case DisplayMetrics.DENSITY_XHIGH:  
            	wwDateOption.TEXT_SIZE = 38  ;
            	wwDateOption.PADDING = 10 ; 
            	wwDayOption.TEXT_SIZE = 38  ;
            	wwDayOption.PADDING = 10 ; 
				wwDateOption.ADDITIONAL_ITEM_HEIGHT = 38;
				wwDayOption.ADDITIONAL_ITEM_HEIGHT = 38;
            	break;  
            case DisplayMetrics.DENSITY_XXHIGH:  
            	wwDateOption.TEXT_SIZE = 58  ;
            	wwDateOption.PADDING = 20 ;
            	wwDayOption.TEXT_SIZE = 58  ;
            	wwDayOption.PADDING = 20; 
				wwDateOption.ADDITIONAL_ITEM_HEIGHT = 58;
				wwDayOption.ADDITIONAL_ITEM_HEIGHT = 58;
				break;
            default:   
                break;   
        } 
        // Starts in the single-wheel layout, with the day wheel hidden and the date wheel at full
        // width, then restores the last confirmed state below.
        wwDayOption.setVisibility(View.GONE);
        wwDateOption.setAdapter(new ArrayWheelAdapter<String>(dateOptionStrs));
        wwDateOption.getLayoutParams().width=LayoutParams.FILL_PARENT;
        wwDayOption.setAdapter(new ArrayWheelAdapter<String>(nextMonthStrs));
        if( -1== DayOptionPos)
        {
        	wwDayOption.setVisibility(View.GONE);
			wwDateOption.setCurrentItem(DateOptionPos);
        }
        else
        {
        	wwDayOption.setVisibility(View.VISIBLE);	
        	// MonthPos chooses the list the reopened second wheel shows, and DayOptionPos is an
        	// index into that list.
        	if(MonthPos==0)
        	{
        		wwDayOption.setAdapter(new ArrayWheelAdapter<String>(thisMonthStrs));
        	}
			else if(1==MonthPos)
			{
				wwDayOption.setAdapter(new ArrayWheelAdapter<String>(nextMonthStrs));
			}
			// Each wheel takes half the screen width while both are visible.
			wwDayOption.getLayoutParams().width=dm.widthPixels/2;
			wwDateOption.getLayoutParams().width=dm.widthPixels/2;
			wwDateOption.setCurrentItem(DateOptionPos);
			wwDayOption.setCurrentItem(DayOptionPos);
        }
        wwDateOption.addChangingListener(new OnWheelChangedListener()
        {
			public void onChanged(WheelView wheel, int oldValue,
					int newValue) {
				// Month entries sit at positions 7 and 8 when more than seven days remain;
				// otherwise the single next-month entry sits at currMRemainDays. With 4 days left,
				// positions 0 to 3 are days and position 4 opens next month's days.
				if(hasCurrMonthOther)
        		{
					if(8==newValue)
					{
						wwDayOption.setAdapter(new ArrayWheelAdapter<String>(nextMonthStrs));
						// Every switch to a month entry restarts the second wheel at its first
						// day.
						wwDayOption.setCurrentItem(0);
						wwDayOption.setVisibility(View.VISIBLE);
						wwDayOption.getLayoutParams().width=dm.widthPixels/2;
						wwDateOption.getLayoutParams().width=dm.widthPixels/2;
					}
					else if(7==newValue)
					{
						wwDayOption.setAdapter(new ArrayWheelAdapter<String>(thisMonthStrs));
						wwDayOption.setCurrentItem(0);
						wwDayOption.setVisibility(View.VISIBLE);
						wwDayOption.getLayoutParams().width=dm.widthPixels/2;
						wwDateOption.getLayoutParams().width=dm.widthPixels/2;
					}
					else
					{
						// Any plain day entry returns to one full-width wheel.
						wwDateOption.getLayoutParams().width=LayoutParams.FILL_PARENT;
						wwDayOption.setVisibility(View.GONE);
					}
        		}
        		else
        		{ 
        			if(currMRemainDays ==newValue)
					{
        				wwDayOption.setAdapter(new ArrayWheelAdapter<String>(nextMonthStrs));
						wwDayOption.setCurrentItem(0);
						wwDayOption.setVisibility(View.VISIBLE);
						wwDayOption.getLayoutParams().width=dm.widthPixels/2;
						wwDateOption.getLayoutParams().width=dm.widthPixels/2;
					}
					else
					{
						wwDateOption.getLayoutParams().width=LayoutParams.FILL_PARENT;
						wwDayOption.setVisibility(View.GONE);
					} 
        		}
			}
        });
        
        btnConfirm = vPopupWindow.findViewById(R.id.btnPickerConfirm);
        btnCancel = vPopupWindow.findViewById(R.id.btnPickerCancel);
        PopupWindow pw = new PopupWindow(vPopupWindow, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
        
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT); // 空的背景
        pw.setBackgroundDrawable(dw);
        pw.setAnimationStyle(R.style.PopupAnimation); // 设置动画
        pw.update();
        pw.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        btnConfirm.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            	pw.dismiss();
            	// Uses the same position tests as the listener to choose the source list:
            	// nextMonth for the next-month entry, currMonth offset by 7 for the rest-of-month
            	// entry, and currMonth directly for a day on the first wheel.
            	if(hasCurrMonthOther)
        		{
					if(8==wwDateOption.getCurrentItem())
					{
						 Date date = nextMonth.get(wwDayOption.getCurrentItem());
		                 Calendar calendar = Calendar.getInstance();
		                 calendar.setTime(date);
		                 System.out.println("select day" + calendar.getTime());
		                 mYear = calendar.get(Calendar.YEAR);
		                 mMonth = calendar.get(Calendar.MONTH);
		                 mDay = calendar.get(Calendar.DAY_OF_MONTH);
		                 tv_day.setText(nextMonthStrs[wwDayOption.getCurrentItem()]);
		                 HomeActivity.conditions.setInDate(calendar.getTime());
		                 DateOptionPos=wwDateOption.getCurrentItem();
		                 DayOptionPos=wwDayOption.getCurrentItem();
		                 MonthPos=1;
		                 // Picks from the second wheel pass true to putParamsForNeedRestDate and
		                 // skip putParamsForTime; picks from the first wheel store month and day
		                 // and pass false.
		                 HotelUtil.putParamsForNeedRestDate(true);
					}
					else if(7==wwDateOption.getCurrentItem())//当月剩余其他
					{
						 // The first seven currMonth entries are already on the first wheel, so
						 // second-wheel index 0 is currMonth index 7. With 12 days left, index 4
						 // is the last day of the month.
						 Date date = currMonth.get(wwDayOption.getCurrentItem()+7);
					     Calendar calendar = Calendar.getInstance();
					     calendar.setTime(date);
					     System.out.println("select day" + calendar.getTime());
					     mYear = calendar.get(Calendar.YEAR);
					     mMonth = calendar.get(Calendar.MONTH);
					     mDay = calendar.get(Calendar.DAY_OF_MONTH);
					     tv_day.setText(thisMonthStrs[wwDayOption.getCurrentItem()]);
					     HomeActivity.conditions.setInDate(calendar.getTime());
					     DateOptionPos=wwDateOption.getCurrentItem();
					     DayOptionPos=wwDayOption.getCurrentItem();
					     MonthPos=0;
					     HotelUtil.putParamsForNeedRestDate(true);
					}
				 	else
				 	{
				 		Date date = currMonth.get(wwDateOption.getCurrentItem());
					    Calendar calendar = Calendar.getInstance();
					    calendar.setTime(date) ;
					    System.out.println("select day" + calendar.getTime());
					    mYear = calendar.get(Calendar.YEAR);
					    mMonth = calendar.get(Calendar.MONTH);
					    mDay = calendar.get(Calendar.DAY_OF_MONTH);
					    tv_day.setText(dateOptionStrs[wwDateOption.getCurrentItem()]);
					    HomeActivity.conditions.setInDate(calendar.getTime());
					    DateOptionPos=wwDateOption.getCurrentItem();
					    DayOptionPos=-1;
					    HotelUtil.putParamsForTime(mMonth, mDay,1);
					    HotelUtil.putParamsForNeedRestDate(false);
				 	}
				 	
        		}
				else
				{
					if(currMRemainDays ==wwDateOption.getCurrentItem())
					{
						 Date date = nextMonth.get(wwDayOption.getCurrentItem());
		                 Calendar calendar = Calendar.getInstance();
		                 calendar.setTime(date);
		                 System.out.println("select day" + calendar.getTime());
		                 mYear = calendar.get(Calendar.YEAR);
		                 mMonth = calendar.get(Calendar.MONTH);
		                 mDay = calendar.get(Calendar.DAY_OF_MONTH);
		                 tv_day.setText(nextMonthStrs[wwDayOption.getCurrentItem()]);
		                 HomeActivity.conditions.setInDate(calendar.getTime());
		                 DateOptionPos=wwDateOption.getCurrentItem();
		                 DayOptionPos=wwDayOption.getCurrentItem();
		                 MonthPos=1;
		                 HotelUtil.putParamsForNeedRestDate(true);
					}
					else
					{
		                         Date date = currMonth.get(wwDateOption.getCurrentItem());
		                         Calendar calendar = Calendar.getInstance();
		                         calendar.setTime(date) ;
		                         System.out.println("select day" + calendar.getTime());
		                         mYear = calendar.get(Calendar.YEAR);
		                         mMonth = calendar.get(Calendar.MONTH);
		                         mDay = calendar.get(Calendar.DAY_OF_MONTH);
		                         tv_day.setText(dateOptionStrs[wwDateOption.getCurrentItem()]);
	
		                         HomeActivity.conditions.setInDate(calendar.getTime());
		                         DateOptionPos=wwDateOption.getCurrentItem();
		                         DayOptionPos=-1;
		                         // MonthPos is set to 1 here too, but a DayOptionPos of -1 makes
		                         // the reopened picker ignore it.
		                         MonthPos=1;
		                         HotelUtil.putParamsForTime(mMonth, mDay,1);
		                         HotelUtil.putParamsForNeedRestDate(false);
					}
				}
            	// After any confirmation, initService stops reloading the saved date and keeps
            	// mYear, mMonth and mDay instead.
            	loadSavedDate = false;
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
            	pw.dismiss();
            }
        });

    }
    /**
     * Night picker: the row index plus one gives the night count, and the row index is stored so
     * the same row is preselected next time.
     */
    private void showNightPicker(View parent)
    {
        // 加载弹出窗体的布局
        final View vPopupWindow = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.singlepicker, null);
        WheelView wwNight = (WheelView) vPopupWindow.findViewById(R.id.wheelSinglePicker);
        
        wwNight.setHorizontalFadingEdgeEnabled(false);
        
        

        switch (dm.densityDpi) {   
                    case DisplayMetrics.DENSITY_MEDIUM:  
                    	wwNight.TEXT_SIZE = 18  ;
                    	wwNight.PADDING = 10 ;
                    	wwNight.ADDITIONAL_ITEM_HEIGHT = 24 ;
                    	wwNight.ITEM_OFFSET = 2 ;
                        break;   
                    case DisplayMetrics.DENSITY_HIGH:   
                    	wwNight.PADDING = 10 ;
                        break;   
                    case DisplayMetrics.DENSITY_XHIGH:  
                    	wwNight.TEXT_SIZE = 38  ;
                    	wwNight.ADDITIONAL_ITEM_HEIGHT = 38;
                    	wwNight.PADDING = 10 ; 
                    	break;  
                    case DisplayMetrics.DENSITY_XXHIGH:  
                    	wwNight.TEXT_SIZE = 58  ;
                    	wwNight.ADDITIONAL_ITEM_HEIGHT = 58;
                    	wwNight.PADDING = 20 ; 
                    	break;
                    default:   
                        break;   
                }   
        
        
        String night_items[] = getResources().getStringArray(R.array.nights);
        wwNight.setAdapter(new ArrayWheelAdapter<String>(night_items));
        
        MobclickAgent.onEvent(this, "near_night");
        int mNights  = HotelUtil.getParamsForPickViewNights() ;
        wwNight.setCurrentItem(mNights);
        
        

        Button btnConfirm = (Button) vPopupWindow.findViewById(R.id.btnPickerConfirm);
        Button btnCancel = (Button) vPopupWindow.findViewById(R.id.btnPickerCancel);
        final PopupWindow pw = new PopupWindow(vPopupWindow, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);

        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT); // 空的背景
        pw.setBackgroundDrawable(dw);
        pw.setAnimationStyle(R.style.PopupAnimation); // 设置动画
        pw.update();
        pw.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        btnConfirm.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                pw.dismiss();
                String nightsItem[] = getResources().getStringArray(R.array.nights);
                tv_night.setText(nightsItem[wwNight.getCurrentItem()]);
                HotelUtil.putParamsForNightCountText(nightsItem[wwNight.getCurrentItem()],1);
                // The count comes from the row position, not from parsing the label text.
                HomeActivity.conditions.setNights(wwNight.getCurrentItem()+1);
                HotelUtil.putParamsForNightCount(HomeActivity.conditions.getNights(),1);
                HotelUtil.putParamsForPickViewNights(wwNight.getCurrentItem()) ;
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
            	pw.dismiss();
            }
        });

    }
	
	/**
	 * Type 0 gives the network message, type 1 the location-service message, and any other type an
	 * empty message.
	 */
	private void showTipDialog(int type)
    { 
		String tips = "" ;
		switch( type )
		{
			case 0 :
			{ 
				tips = "通讯网络异常，请确认网络已打开" ;
				break ;
			}
			case 1 :
			{
				tips = "位置获取失败，请开启定位服务后重试" ;
				break ;
			}
			default :
				;break; 
		}
		// Built once and reused. The retry button runs initBaiduLoc again, and the settings button
		// opens the system location settings.
		if(tipAlert == null)
		{ 
			tipAlert = new AlertDialog.Builder(NearActivity.this)
                .setTitle("定位失败")
                .setMessage(tips)
                .setNegativeButton("重试", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
							initBaiduLoc() ;
						} catch (ParseException e) {
							e.printStackTrace() ;
						}
                     }
                })
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                }).create() ;
		}
        // Skipped while the dialog is already showing, so a second failure neither stacks another
        // dialog nor changes the visible message.
        if(!tipAlert.isShowing())
        { 
        	((AlertDialog) tipAlert).setMessage(tips) ;
        	tipAlert.show() ;
        }
    }
	/**
	 * Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED. A missing
	 * manager, a null array or no connected network gives false.
	 */
	public static boolean isNetworkAvailable(Activity mActivity) {  
        Context context = mActivity.getApplicationContext();  
//        获取手机所有连接管理对象（包括对wi - fi，net等连接的管理）  
        ConnectivityManager connectivity = (ConnectivityManager) context  
                .getSystemService(Context.CONNECTIVITY_SERVICE);  
        if (connectivity != null) {  
//            返回网络连接的信息  
            NetworkInfo[] info = connectivity.getAllNetworkInfo();  
            if (info != null) {  
                for (int i = 0; i < info.length; i++) {  
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {  
                        return true;  
                    }  
                }  
            }  
        }  
        return false;  
  
    }

	@Override
	public void onSuccessGetLocation(BDLocation mLocation) {
		  // Adds 0.006 to the latitude and 0.0065 to the longitude before scaling to integer
		  // microdegrees. For example, latitude 39.9 becomes 39.906 × 1E6 = 39906000 after
		  // truncation.
		  double _lat = (mLocation.getLatitude() + 0.006)*1E6;
		  double _lng = (mLocation.getLongitude() + 0.0065)*1E6;
          gp = new GeoPoint((int) _lat, (int) _lng);
          // Stored on the shared conditions, where checkLocation reads it before opening the list.
          HomeActivity.conditions.currPoint = gp ;
          if(btn_search !=  null)
          {
        	  btn_search.setEnabled(true);
              btn_search.setText("附近酒店");
              btn_search.setBackgroundResource(R.drawable.btn_common);
          }
          // A failure in the statistics upload is printed and does not undo the stored fix or the
          // enabled button.
          try {
			LocalConfig.uploadStatData(this.getApplicationContext(),0) ;
          } catch (Exception e) {
			e.printStackTrace(); 
          }
          System.out.println("lat is"+ (mLocation.getLatitude() + 0.0065) );
          System.out.println("lng is"+ (mLocation.getLongitude() + 0.006 ) );
	}

	@Override
	public void onFailedGetLocation() {
		// Shows the location-service message; the dialog's retry button starts initBaiduLoc again.
		showTipDialog(1) ;
	}
}
