/*
 * Loads a hotel's image list on a new worker thread, copies each image's URL into a parallel
 * string list, and posts both inside one HotelImage under the hotelimage key as a GET_HOTELIMAGES
 * message. When the service throws a JSONException, a single placeholder entry with an empty URL
 * stands in for the list.
 */
package com.melrirel.hoteldroid.handler;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.melrirel.hoteldroid.po.HotelImage;
import com.melrirel.hoteldroid.service.HotelDataService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 酒店图片浏览的Handler类
 * 
 * 
 */
public class HotelImageActivityHandler extends AbstractHandler {

	protected static final String tag = "HotelImageActivityHandler";

	private HotelDataService hotelDataService;
	// 传递 HotelImage对象的key
	public static final String HOTELIMAGE = "hotelimage";

	/**
	 * 消息类型
	 */
	public static final int GET_HOTELIMAGES = 1;// 获得酒店浏览图

	public HotelImageActivityHandler(String cityid, MessageMonitor monitor,
			Context context) {
		super(monitor);
		hotelDataService = new HotelDataService(cityid, context);
	}

	/**
	 * 获得酒店浏览图
	 * 
	 * @param hid
	 *            酒店id
	 */
	public void getHotelImages(final String hid) {
		// 工作线程，负责通讯
		Thread work = new Thread() {
			@Override
			public void run() {
				// 存放酒店浏览图的LIST
				List<HotelImage> ls = new ArrayList<HotelImage>();
				int stat = GET_HOTELIMAGES;
				try {
					ls = hotelDataService.getHotelImages(hid);
				} catch (JSONException e) {
					// 获取失败时，把默认图加进去
					HotelImage placeholder = new HotelImage();
					placeholder.imgName = "暂无图片";
					placeholder.imgUrl = "";
					// The failed assignment leaves ls as the empty list built above, so the result
					// is exactly one placeholder entry.
					ls.add(placeholder);
					Log.e(tag, e.getMessage());
				}

				// 传递到浏览页面的 String集合
				List<String> mUrlsList = new ArrayList<String>();
				// 装成String集合
				for (HotelImage hi : ls) {
					// URLs keep the order of ls, so index i in the URL list belongs to image i.
					mUrlsList.add(hi.imgUrl);
				}

				HotelImage hi = new HotelImage();
				hi.setHotelImages(ls);
				hi.setImageUrls(mUrlsList);
				// 创建要发送的消息
				Message message = new Message();
				Bundle b = new Bundle();
				b.putSerializable(HOTELIMAGE, hi);
				message.setData(b);
				message.what = stat;
				sendMessage(message);
			}
		};
		// 启动线程
		work.start();
	}
}
