/*
 * Shows a paged list of reviews for the hotel held in NewDetailActivity.hotel. initService creates
 * a HotelCommentActivityHandler that fetches pages, and this activity, as its MessageMonitor,
 * receives each result in doMessage, which appends the reviews, updates the loaded count and
 * toggles the load-more footer. Tapping load more requests the next page. Horizontal drags on the
 * list slide NewDetailActivity.lldetailAll through its margins, and on release it snaps back or
 * the activity closes, depending on how far right the container's left edge sits. The hotel id is
 * saved and restored across instance-state saves.
 */
package com.melrirel.hoteldroid;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrirel.hoteldroid.handler.AbstractHandler;
import com.melrirel.hoteldroid.handler.HotelCommentActivityHandler;
import com.melrirel.hoteldroid.po.HotelReview;
import com.melrirel.hoteldroid.utils.HotelUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 酒店评论手机版
 * 
 */
public class HotelCommentActivity extends Activity implements
		AbstractHandler.MessageMonitor, View.OnClickListener {

	private static final String tag = "HotelCommentActivity";

	private String hid;
	private DisplayMetrics dm;
	private List<HotelReview> mReviewList = new ArrayList<HotelReview>();
	/**
	 * Starts at 1 and grows by one before each load-more request; it is never reset.
	 */
	private int currPage = 1;
	private LayoutInflater mInflater;
	private ListView mListView;
	private ProgressBar progress;
	private View footerView;
	private TextView btnLoadMoreButton;
	/**
	 * The hotel's review total, compared in doMessage with the number of loaded reviews.
	 */
	public static int totalReviews = 0;

	private HotelCommentActivityHandler handler;
	private CommentListAdapter mAdapter;

	private TextView txtNoResult;
	private Button btnNaviLeft;
	private Button btnNaviRight;
	private TextView tvNaviTitle;

	/**
	 * Set on ACTION_DOWN from raw screen coordinates, and compared with x and y by the touch
	 * listener and by updateViewPosition.
	 */
	private float mTouchStartX;
	private float mTouchStartY;
	private FrameLayout.LayoutParams lp;

	private float x;
	private float y;
	private TextView tvCommentCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_layout);
		// The restored id is overwritten by initService whenever NewDetailActivity.hotel has an
		// id.
		if (savedInstanceState != null) {
			this.hid = savedInstanceState.getString("hid");
		}
		MobclickAgent.onEvent(this, "comment_open");
		// initView must run first, because initService sets the adapter on mListView, and the
		// replies then use the footer views.
		initView();
		initService();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		mInflater = LayoutInflater.from(this);
		txtNoResult = (TextView) findViewById(R.id.txtNoReview);
		footerView = mInflater.inflate(R.layout.footerloader, null);

		btnLoadMoreButton = (TextView) footerView
				.findViewById(R.id.btnLoadMore);
		// The button stays hidden until a page arrives and the loaded count is still below
		// totalReviews.
		btnLoadMoreButton.setVisibility(ListView.INVISIBLE);
		btnLoadMoreButton.setOnClickListener(HotelCommentActivity.this);

		footerView.setVisibility(ListView.VISIBLE);

		mListView = (ListView) findViewById(R.id.reviewListView);
		// The footer is added here, before initService calls setAdapter; older Android versions
		// require addFooterView before setAdapter.
		mListView.addFooterView(footerView);

		tvCommentCount = (TextView) findViewById(R.id.tvCommentCount);

		// 横向滑动时拖动详情页，松手时根据位置复位或关闭本页
		mListView.setOnTouchListener(new View.OnTouchListener() {

			private FrameLayout.LayoutParams lp;

			// 0 means direction not yet decided, 1 a horizontal drag, 2 a vertical scroll.
			int moveType = 0;
			float vx, vy;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// x and y are raw screen coordinates, as is the start, so the start stays fixed
				// while the list moves with the dragged container. vx and vy are view-relative.
				x = event.getRawX();
				y = event.getRawY();
				vx = event.getX();
				vy = event.getY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mTouchStartY = event.getRawY();
					mTouchStartX = event.getRawX();
					moveType = 0;
					break;
				case MotionEvent.ACTION_MOVE:
					if (moveType == 0) {
						// The direction is fixed once movement passes 10 px on either axis, and
						// the larger axis wins: dx=15 and dy=6 makes it horizontal.
						if (Math.abs(mTouchStartX - x) > 10
								|| Math.abs(mTouchStartY - y) > 10) {
							if (Math.abs(mTouchStartX - x) > Math
									.abs(mTouchStartY - y)) {
								moveType = 1;
							} else {
								moveType = 2;
							}
						}
					} else if (moveType == 1) {
						if (Math.abs(mTouchStartY - y) != 430) {
							updateViewPosition(1);
						}
					} else if (moveType == 2) {
						// Only decided-vertical moves reach the ListView's own scrolling; down
						// events and undecided or horizontal moves are consumed by the true
						// returned below.
						return false;
					}

					break;
				case MotionEvent.ACTION_UP:
					System.out.println("ll+left"
							+ NewDetailActivity.lldetailAll.getLeft());
					// Both checks run on every release, taps included. With widthPixels 480 the
					// threshold is 120: a left edge of 100 snaps back to a 32 px margin, and 150
					// closes the page.
					if (NewDetailActivity.lldetailAll.getLeft() <= dm.widthPixels / 4) {
						NewDetailActivity.lpAll.setMargins(32, 0, 0, 0);
						NewDetailActivity.lldetailAll
								.setLayoutParams(NewDetailActivity.lpAll);
					}
					System.out
							.println((NewDetailActivity.lldetailAll
									.getLeft()) / (double) dm.widthPixels);
					System.out.println("1/3" + dm.widthPixels / 4);
					System.out.println("ll Left"
							+ NewDetailActivity.lldetailAll.getLeft());
					if (NewDetailActivity.lldetailAll.getLeft() > dm.widthPixels / 4) {
						HotelCommentActivity.this.finish();
						overridePendingTransition(R.anim.push_right_out,
								R.anim.push_right_in);
					}
					// Non-horizontal releases return false, so the list still receives ACTION_UP.
					if (moveType != 1) {
						return false;
					}
					break;
				}
				return true;
			}
		});

	}

	/**
	 * Only rightward drags move the container. A start of 100 and x of 180 gives dx 80, so the
	 * left margin is 80+32-10=102 and the right margin is -80, shifting the full-size container
	 * right while keeping its width.
	 */
	private void updateViewPosition(int type) {
		lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		lp.gravity = Gravity.RIGHT;
		int left = NewDetailActivity.lldetailAll.getLeft();
		int right = NewDetailActivity.lldetailAll.getRight();

		if ((x - mTouchStartX + 32) > 32) {
			lp.setMargins((int) (x - mTouchStartX + 32 - 10), 0,
					-(int) (x - mTouchStartX), 0);

			NewDetailActivity.lldetailAll.setLayoutParams(lp);
		}

	}

	private void initService() {
		// Without a hotel id nothing is fetched, handler stays null and the list gets no adapter.
		if (NewDetailActivity.hotel != null
				&& NewDetailActivity.hotel.hid != null) {
			mReviewList = new ArrayList<HotelReview>();
			mAdapter = new CommentListAdapter(mReviewList);
			mListView.setAdapter(mAdapter);
			this.hid = NewDetailActivity.hotel.hid;
			handler = new HotelCommentActivityHandler(
					NewDetailActivity.hotel.hid, this, this);
			getHotelReviews(currPage);
		}

	}

	private void getHotelReviews(int pageIndex) {
		handler.getHotelReviews(hid, pageIndex);
	}

	/**
	 * 处理评论数据返回的消息
	 * <br> @param msg
	 */
	public void doMessage(Message msg) {
		Bundle bundle = msg.getData();
		// A message without data is only logged.
		if (bundle == null)
			Log.e(tag, "[doMessage][data is null]");
		else if (msg.what == HotelCommentActivityHandler.GET_HOTELREVIEWS) {
			HotelReview hotelReviews = (HotelReview) bundle
					.getSerializable(HotelCommentActivityHandler.HOTELREVIEW);
			List<HotelReview> reviews = hotelReviews.getReviews();
			if (reviews != null) {
				mReviewList.addAll(reviews);
				// The label shows how many reviews are loaded, not the total.
				tvCommentCount.setText(String.valueOf(mReviewList.size()));
			}

			if (reviews != null && reviews.size() > 0) {
				mAdapter.notifyDataSetChanged();

				// With totalReviews 25, 20 loaded keeps the button visible and 25 hides it. With
				// the static default of 0, any non-empty page hides it.
				if (mReviewList.size() >= totalReviews)
					btnLoadMoreButton.setVisibility(Button.INVISIBLE);
				else {
					btnLoadMoreButton.setVisibility(Button.VISIBLE);
					btnLoadMoreButton.setText(getResources().getString(
							R.string.commentloadmore));
				}
				// feedBack(1) shows the footer and hides the no-result text; an empty or null page
				// calls feedBack(0), which hides the whole footer and leaves the no-result text as
				// it was.
				feedBack(1);
			} else
				feedBack(0);
		}

	}

	private void feedBack(int iType) {
		if (0 == iType) {
			footerView.setVisibility(ListView.GONE);
		} else {
			footerView.setVisibility(ListView.VISIBLE);
			txtNoResult.setVisibility(View.GONE);
		}
	}

	public class CommentListAdapter extends BaseAdapter {
		private List<HotelReview> hotelReviews;

		public CommentListAdapter(List<HotelReview> hotelReviews) {
			super();
			this.hotelReviews = hotelReviews;
		}

		public int getCount() {
			return hotelReviews.size();
		}

		public Object getItem(int pos) {
			// Returns the position itself rather than the review.
			return pos;
		}

		public long getItemId(int pos) {
			return pos;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are reused through ViewHolder, so each field below is set on every call to
			// overwrite the recycled row's values.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.comment_item, null);

				holder = new ViewHolder();
				holder.contentTextView = (TextView) convertView
						.findViewById(R.id.tvRContent);
				holder.usernameTextView = (TextView) convertView
						.findViewById(R.id.tvRUserName);
				holder.ivComment = (ImageView) convertView
						.findViewById(R.id.ivRType);
				holder.tvDate = (TextView) convertView
						.findViewById(R.id.tvRDate);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			HotelReview review = hotelReviews.get(position);

			holder.contentTextView.setText(review.content);
			holder.usernameTextView.setText(review.username);
			holder.tvDate.setText(review.pDate);

			// The trimmed recommend text is compared with two HTML-wrapped labels; either one
			// gives the good icon, and any other value gives the bad one.
			if ("<font color=#4b7e00>好评</font>".equals(review.recommend.trim())
					|| "<font color=#4b7e00>中评</font>".equals(review.recommend
							.trim())) {
				holder.ivComment.setImageResource(R.drawable.icon_goodview);
			} else
				holder.ivComment.setImageResource(R.drawable.icon_badreview);

			return convertView;
		}

		private class ViewHolder {
			TextView contentTextView;
			TextView usernameTextView;
			ImageView ivComment;
			TextView tvDate;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLoadMore:
			currPage = currPage + 1;
			getHotelReviews(currPage);
			MobclickAgent.onEvent(this, "comment_loadmore");
			break;
		case R.id.btn_naviLeft:
			HotelCommentActivity.this.finish();
			overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
			MobclickAgent.onEvent(this, "comment_back");
			break;
		case R.id.btn_naviRight:

			HotelUtil.Dial(this);
			MobclickAgent.onEvent(this, "comment_call");
		default:
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so onCreate can restore the id if the activity is recreated.
		outState.putString("hid", this.hid);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
