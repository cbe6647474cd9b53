/*
 * Runs the map screen's lookups (hotels for a search condition, hotel details, room types and
 * brand hotels from the local database), each on a new worker thread, and posts the result to this
 * handler for the monitor. The search lookup takes its city from HotelsMapActivity.conditions and
 * its nearby point from HomeActivity.conditions.currPoint, so both static condition objects must
 * be set before calling. Results travel in a Hotel or RoomType carrier under HOTEL or ROOMTYPE.
 */
package com.melrirel.hoteldroid.handler;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.melrirel.hoteldroid.HomeActivity;
import com.melrirel.hoteldroid.HotelsMapActivity;
import com.melrirel.hoteldroid.po.Hotel;
import com.melrirel.hoteldroid.po.RoomType;
import com.melrirel.hoteldroid.po.SearchCondition;
import com.melrirel.hoteldroid.service.DataBaseHelper;
import com.melrirel.hoteldroid.service.HotelDataService;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;

public class HotelsMapActivityHandler extends AbstractHandler {

	private HotelDataService hotelDataService;
	private DataBaseHelper db;

	protected static final String tag = "HotelsMapActivityHandler";

	// 传递 Hotel对象的key
	public static final String HOTEL = "hotel";
	// 传递 RoomType对象的key
	public static final String ROOMTYPE = "roomType";

	/**
	 * 消息类型
	 */
	public static final int GET_HOTELS = 0;// 获得酒店列表
	public static final int GET_HOTEL_SUCESS = 1;// 获得酒店对象成功
	public static final int GET_HOTEL_FAULT = -1;// 获得酒店对象失败
	public static final int GET_ROOMTYPES_SUCESS = 2;// 获得房型列表成功
	public static final int GET_ROOMTYPES_FAULT = -2;// 获得房型列表失败
	public static final int GET_BRANDHOTELS = 3;// 获得品牌酒店列表

	public HotelsMapActivityHandler(String cityid, MessageMonitor monitor,
			Context context) {
		super(monitor);
		hotelDataService = new HotelDataService(cityid, context);
		// 新建数据驱动对象
		db = new DataBaseHelper(context);
	}

	/**
	 * 获得酒店信息
	 * 
	 * @param sc
	 *            搜索条件
	 * @param page
	 *            第几页
	 */
	public void getHotels(final SearchCondition sc, final int page) {
		Thread work = new Thread() {
			@Override
			public void run() {
				// 存放酒店的LIST
				List<Hotel> ls = null;
				// stat is never reassigned, so every outcome of this lookup arrives as GET_HOTELS,
				// null list included.
				int stat = GET_HOTELS;
				int type = sc.getbZone().getType();
				// The city comes from the map screen's shared conditions on each run and stays set
				// on the service afterwards.
				hotelDataService.setCid(HotelsMapActivity.conditions.getCity()
						.getCid());
				switch (type) {
				case 0: {
					// 当商圈为 附近时
					if ("-1".equals(sc.getbZone().getBid())) {
						// Bid "-1" alone makes this a nearby search, centred on
						// HomeActivity.conditions.currPoint rather than sc.currPoint.
						ls = hotelDataService.getHotels(
								HomeActivity.conditions.currPoint, sc
										.getBrandHotel().hid, sc.getpRange(),
								sc.getOrderby(), page, sc.getHname());
					} else {
						Log.d(tag, "bid:" + sc.getbZone().getBid());

						// The map screen's hotel name filters the query unless it is empty or
						// "快捷酒店"; in those two cases the five-argument overload runs without a
						// name.
						if (!HotelsMapActivity.conditions.getHname().equals("")
								&& !HotelsMapActivity.conditions.getHname()
										.equals("快捷酒店")) {

							ls = hotelDataService.getHotels(sc.getbZone()
									.getBid(), sc.getBrandHotel().hid, sc
									.getpRange(), sc.getOrderby(), page,
									HotelsMapActivity.conditions.getHname());

						} else {
							ls = hotelDataService.getHotels(sc.getbZone()
									.getBid(), sc.getBrandHotel().hid, sc
									.getpRange(), sc.getOrderby(), page);

						}
					}
				}
					break;
				case 1:
				case 2: {
					Log.d(tag, "google_lat:" + sc.getbZone().baidu_lat);
					Log.d(tag, "google_lng:" + sc.getbZone().baidu_lng);
					// Types 1 and 2 query around the zone's baidu coordinates with sc.getHname();
					// any other type leaves ls null.
					ls = hotelDataService.getHotels(sc.getbZone().baidu_lat, sc
							.getbZone().baidu_lng, sc.getBrandHotel().hid, sc
							.getpRange(), sc.getOrderby(), page,
							sc.getHname());
				}
					break;
				}

				// 当搜索 附近
				if (sc.getpRange().lowPrice == 0
						&& sc.getpRange().highPrice == 0 && type == 0
						&& "-1".equals(sc.getbZone().getBid())) {
					// 按酒店的距离排序
					if (ls != null && ls.size() > 0) {
						// Reached only for a nearby search, type 0 with bid "-1", when both price
						// bounds are 0.
						Log.d(tag, "sort for near_____________");

						// Sorts in place by ascending distance; the stable sort keeps hotels at
						// equal distance in service order.
						Collections.sort(ls, new Comparator<Hotel>() {
							public int compare(Hotel object1, Hotel object2) {
								Double distance1 = object1.distance;
								Double distance2 = object2.distance;
								return distance1.compareTo(distance2);
							}
						});
					}
				}

				// 创建要发送的消息
				Message message = new Message();
				Bundle b = new Bundle();
				Hotel h = new Hotel();
				h.setHotels(ls);
				b.putSerializable(HOTEL, h);
				message.setData(b);
				message.what = stat;
				sendMessage(message);
			}
		};
		work.start();
	}

	/**
	 * 获得酒店信息
	 * 
	 * @param hid
	 *            酒店id
	 */
	public void getHotelDetails(final String hid) {
		// 工作线程，负责通讯
		Thread work = new Thread() {
			@Override
			public void run() {
				// 存放酒店详情
				Hotel h = null;
				// On a JSONException stat becomes GET_HOTEL_FAULT and the message still carries a
				// bundle, holding a null Hotel.
				int stat = GET_HOTEL_SUCESS;
				try {
					h = hotelDataService.getHotel(hid);
				} catch (JSONException e) {
					// 失败
					stat = GET_HOTEL_FAULT;
					e.printStackTrace();
					// 记录日志
					Log.e(tag, e.getMessage());
				}
				// 创建要发送的消息
				Message message = new Message();
				Bundle b = new Bundle();
				b.putSerializable(HOTEL, h);
				message.setData(b);
				message.what = stat;
				sendMessage(message);
			}
		};
		// 启动线程
		work.start();
	}

	/**
	 * 获得房间列表
	 * 
	 * @param hid
	 *            酒店id
	 * 
	 */
	public void getRooms(final String hid) {
		// 工作线程，负责通讯
		Thread work = new Thread() {
			@Override
			public void run() {
				// 存放房型的LIST
				List<RoomType> rt = null;
				// A failed fetch sends GET_ROOMTYPES_FAULT with a RoomType carrier whose list is
				// null.
				int stat = GET_ROOMTYPES_SUCESS;
				try {
					rt = hotelDataService.getRooms(hid);
				} catch (JSONException e) {
					// 失败
					stat = GET_ROOMTYPES_FAULT;
					e.printStackTrace();
					// 记录日志
					Log.e(tag, e.getMessage());
				}
				// 初始化RoomType
				RoomType r = new RoomType();
				r.setRoomTypes(rt);
				// 创建要发送的消息
				Message message = new Message();
				Bundle b = new Bundle();
				b.putSerializable(ROOMTYPE, r);
				message.setData(b);
				message.what = stat;
				sendMessage(message);

			}
		};
		// 启动线程
		work.start();
	}

	// 获得品牌酒店列表
	public void getBrandHotels() {
		// 工作线程，负责通讯
		Thread work = new Thread() {
			@Override
			public void run() {
				// 存放酒店的LIST
				List<Hotel> ls = null;
				int stat = GET_BRANDHOTELS;
				// If initDB fails, ls stays null yet GET_BRANDHOTELS is still sent.
				if (db.initDB()) {
					ls = db.getBrandHotels();
				}
				// 存放酒店品牌的Hotel对象
				Hotel h = new Hotel();
				h.setHotels(ls);
				// 创建要发送的消息
				Message message = new Message();
				Bundle b = new Bundle();
				b.putSerializable(HOTEL, h);
				message.setData(b);
				message.what = stat;
				// Closed before sending, even when initDB failed.
				db.close();
				sendMessage(message);
			}
		};
		// 启动线程
		work.start();
	}

}
