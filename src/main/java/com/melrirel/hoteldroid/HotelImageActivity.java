/*
 * Shows a hotel's image list and lets the user drag the hotel detail layout of NewDetailActivity
 * sideways to leave the screen. onCreate builds the views and touch listener first, then asks
 * HotelImageActivityHandler for the images of a hotel id. The answer comes back through doMessage,
 * which sets the count text and a gallery adapter on the list. The touch listener and
 * updateViewPosition share the raw-coordinate fields x, y, mTouchStartX and mTouchStartY. They
 * also move NewDetailActivity's static lldetailAll layout through its layout params, snapping it
 * back or finishing on release.
 */
package com.melrirel.hoteldroid;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrirel.hoteldroid.adapter.ImageAdapterOfGallery;
import com.melrirel.hoteldroid.handler.AbstractHandler;
import com.melrirel.hoteldroid.handler.HotelImageActivityHandler;
import com.melrirel.hoteldroid.po.HotelImage;
import com.melrirel.hoteldroid.utils.HotelUtil;
import com.melrirel.hoteldroid.widget.MyGallery;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class HotelImageActivity extends Activity implements AbstractHandler.MessageMonitor,
		View.OnClickListener {

	private Button btnNaviLeft;
	private Button btnNaviRight;
	private TextView tvNaviTitle;
	private HotelImageActivityHandler imageActivityHandler;
	private static final String tag = "HotelImageActivity";
	private TextView tv_Title;

	private List<HotelImage> hotelImages;

	private Button btn_call;

	/**
	 * Replaced by a fresh instance on each horizontal move in updateViewPosition.
	 */
	private FrameLayout.LayoutParams lp;
	private TextView tvImageCount;
	private ListView lvImage;
	private MyGallery img_gallery;
	private ProgressBar progressBar;
	private String hName;
	private Button btn_back;
	private View navibar;
	private RelativeLayout rlNaviBar;
	private RelativeLayout rlLayout;
	private boolean isHidden;
	/**
	 * Filled once in initView with the default display's size; the release branch compares the
	 * layout's left edge against a quarter of its width.
	 */
	private DisplayMetrics dm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotelimage);
		// Must follow setContentView, because initView looks up views from that layout.
		initView();
		// Runs after initView because the response handled in doMessage writes to tvImageCount and
		// lvImage.
		initService();

	}

	/**
	 * Set on ACTION_DOWN by the list's touch listener and read by updateViewPosition to measure
	 * the drag.
	 */
	private float mTouchStartX;
	private float mTouchStartY;

	private void initView() {
		dm=new DisplayMetrics();
		WindowManager   wm=(WindowManager)getSystemService(Context.WINDOW_SERVICE);   
		wm.getDefaultDisplay().getMetrics(dm);  
		
		
		
		tvImageCount = (TextView) findViewById(R.id.tv_img);
		lvImage = (ListView) findViewById(R.id.lvImage);

		lvImage.setOnTouchListener(new View.OnTouchListener() {
			private FrameLayout.LayoutParams lp;
			float vx;
			float vy;
			// 0: direction not yet decided, 1: horizontal drag, 2: vertical drag
			int moveType = 0;

			// mTouchStartX/Y and x/y are raw screen coordinates, so the start stays fixed while
			// the list moves with the dragged layout; vx/vy are view-relative (getX/getY).
			public boolean onTouch(View v, MotionEvent event) {
				// True consumes the event; it turns false for vertical drags and non-horizontal
				// releases so the ListView's own handling sees them.
				boolean handled = true;
				 x = event.getRawX();
				 y = event.getRawY();
				 vx = event.getX();
				 vy = event.getY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mTouchStartY = event.getRawY();
					mTouchStartX = event.getRawX();
					// Each new gesture decides its direction afresh.
					moveType = 0;
					break;
				case MotionEvent.ACTION_MOVE:
					if (moveType == 0) {
						// Direction is fixed once either axis passes 10 px: start (100,200), now
						// (115,204) gives 15 vs 4, so the drag is horizontal.
						if (Math.abs(mTouchStartX - x) > 10
								|| Math.abs(mTouchStartY - y) > 10) {
							if (Math.abs(mTouchStartX - x) > Math
									.abs(mTouchStartY - y))
								moveType = 1;
							else
								moveType = 2;
						}
					} else if (moveType == 1) {
						if (Math.abs(mTouchStartY - y) != 430) {
							// updateViewPosition reads the x field set at the top of this call, so
							// it always uses the current pointer position.
							updateViewPosition(1);

						}
					} else if (moveType == 2) {
						handled = false;
					}

					break;
				case MotionEvent.ACTION_UP:
					System.out.println("ll+left"+NewDetailActivity.lldetailAll.getLeft());
					// With widthPixels 480 the threshold is 480/4 = 120 (integer division): a left
					// edge of 120 or less snaps back to a 32 px left margin through lpAll.
					if(NewDetailActivity.lldetailAll.getLeft()<=dm.widthPixels/4)
					{
						NewDetailActivity.lpAll.setMargins(32, 0, 0, 0);
						NewDetailActivity.lldetailAll.setLayoutParams(NewDetailActivity.lpAll);
					}
					System.out.println((double)NewDetailActivity.lldetailAll.getLeft()/dm.widthPixels);
					System.out.println("1/3"+dm.widthPixels/4);
					System.out.println("ll Left"+NewDetailActivity.lldetailAll.getLeft());
					// This test is the exact opposite of the snap-back test, so each release
					// either snaps back or finishes, never both.
					if(NewDetailActivity.lldetailAll.getLeft()>dm.widthPixels/4)
					{
						finish();
						overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
					}
					// Releases that end a horizontal drag stay consumed; any other release goes on
					// to the ListView.
					if (moveType != 1) {
						handled = false;
					}
					break;

				}

				return handled;
			}
		});

	}

	/**
	 * Latest raw pointer position, written by the touch listener before it handles each event.
	 */
	private float x;
	private float y;

	// Shifts the detail layout to the right following the horizontal drag
	private void updateViewPosition(int type) {
		lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		lp.gravity = Gravity.RIGHT;
		NewDetailActivity.lldetailAll.getLeft();
		NewDetailActivity.lldetailAll.getRight();

        // Only rightward drags move the layout. For a start of 100 and x of 160, the left margin
        // is 60+32-10 = 82 and the right margin is -60. The layout therefore shifts right without
        // shrinking, and leftward drags leave it where it is.
        if(x-mTouchStartX+32>32)
        {
	        lp.setMargins((int)(x-mTouchStartX+32-10), 0, (int)-(x - mTouchStartX), 0);
			NewDetailActivity.lldetailAll.setLayoutParams(lp);
        }
	

}

	/**
	 * The hotel held by NewDetailActivity takes precedence; the intent's "hid" extra and the
	 * generic title are used only when that hotel is null. With neither, the request goes
	 * without an id and the count shows "0".
	 */
	private void initService() {	
		// Stays null when neither the shared hotel nor the intent extra is present.
		String hid=null;
		if(NewDetailActivity.hotel==null&&getIntent()!=null&&getIntent().getSerializableExtra("hid")!=null)
		{
			hid=getIntent().getSerializableExtra("hid").toString();
			hName="酒店图片";
			
		}else if(NewDetailActivity.hotel!=null){
			hid=NewDetailActivity.hotel.hid;
			hName=NewDetailActivity.hotel.hname;
		}
		// The activity is passed both as Context and as MessageMonitor, so results arrive in
		// doMessage.
		imageActivityHandler = new HotelImageActivityHandler("0101", this, this);
		
		imageActivityHandler.getHotelImages(hid);

	}
    @Override
    public void doMessage(Message message) {
    	// A message without a bundle is logged and dropped.
    	Bundle data = message.getData();
		if (data == null) {
			Log.e(tag, "[doMessage][data is null]");
			return;
		}
		switch(message.what){
		case HotelImageActivityHandler.GET_HOTELIMAGES:
			// The count comes from getHotelImages, while the adapter is built from getImageUrls.
			HotelImage hotelImage= (HotelImage) data.getSerializable(HotelImageActivityHandler.HOTELIMAGE);
			hotelImages=hotelImage.getHotelImages();
			// With no images, or an empty first URL, the count shows "0" and no adapter is set, so
			// the list stays empty.
			if(hotelImages==null||hotelImages.size()==0||hotelImage.getImageUrls().get(0).equals(""))
			{
				tvImageCount.setText("0");
				return;
			}
			
			tvImageCount.setText(String.valueOf(hotelImages.size()));
			
			ImageAdapterOfGallery adapter=new ImageAdapterOfGallery(HotelImageActivity.this, hotelImage.getImageUrls());
			lvImage.setAdapter(adapter);
			
			break;

		
		}
		
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_naviLeft:
			// Result code 1 is set before finish so the calling activity receives it.
			setResult(1);
			MobclickAgent.onEvent(this, "hotelimage_back");
			finish(); 
			
			
			break;
		case R.id.btn_naviRight:
			// The right navigation button places a call through HotelUtil.Dial and logs an
			// analytics event.
			HotelUtil.Dial(this);
			MobclickAgent.onEvent(this, "hotelimage_call");
			break;

		default:
			break;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The MobclickAgent onResume/onPause pair lets Umeng analytics time this screen's visits.
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	

}
