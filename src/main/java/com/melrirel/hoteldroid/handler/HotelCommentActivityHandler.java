/*
 * Fetches one page of a hotel's reviews on a new worker thread and posts them back to this
 * handler, so the monitor receives them as a GET_HOTELREVIEWS message whose bundle holds a
 * HotelReview under the HotelReview key.
 */
package com.melrirel.hoteldroid.handler;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.melrirel.hoteldroid.po.HotelReview;
import com.melrirel.hoteldroid.service.HotelDataService;

import java.util.List;

import org.json.JSONException;

/**
 * 酒店评论的Handler类
 * 
 */
public class HotelCommentActivityHandler extends AbstractHandler {

	protected static final String tag = "HotelCommentActivityHandler";

	private HotelDataService hotelDataService;
	// 传递 HotelReview对象的key
	public static final String HOTELREVIEW = "HotelReview";

	/**
	 * 消息类型
	 */
	public static final int GET_HOTELREVIEWS = 1;// 获得酒店评论

	public HotelCommentActivityHandler(String cityid, MessageMonitor monitor,
			Context context) {
		super(monitor);
		hotelDataService = new HotelDataService(cityid, context);
	}

	/**
	 * 获得酒店评论
	 * 
	 * @param hid
	 *            酒店id
	 * @param pageIndex
	 *            页码
	 */
	public void getHotelReviews(final String hid, final int pageIndex) {
		// 工作线程，负责通讯
		Thread work = new Thread() {
			@Override
			public void run() {
				// 存放酒店评论的LIST
				List<HotelReview> ls = null;
				// stat is never changed, so success and failure both arrive as GET_HOTELREVIEWS.
				int stat = GET_HOTELREVIEWS;
				try {
					ls = hotelDataService.getHotelReviews(hid, pageIndex);
				} catch (JSONException e) {
					// 记录日志
					Log.e(tag, e.getMessage());
				}
				// 初始化HotelReview
				HotelReview hr = new HotelReview();
				// After a JSONException ls is still null, so the posted HotelReview carries a null
				// list and receivers must allow for it.
				hr.setReviews(ls);
				// 创建要发送的消息
				Message message = new Message();
				Bundle b = new Bundle();
				b.putSerializable(HOTELREVIEW, hr);
				message.setData(b);
				message.what = stat;
				sendMessage(message);
			}
		};
		// 启动线程
		work.start();
	}

}
