/*
 * Runs each hotel lookup (by one point, by a list of points, by search condition, hotel details,
 * room types, brand hotels from the local database, saved favourites and a speech query) on a new
 * worker thread, then posts the result to this handler so the monitor receives it. Results travel
 * in a Hotel or RoomType carrier inside the message bundle under HOTEL, ROOMTYPE or HOTELS, with
 * message.what set to one of the type constants. The search-condition lookup reads the static
 * HomeActivity.conditions and LocalConfig.isFromNearActivity, so those must be filled in first.
 * All threads share the one hotelDataService and db.
 */
package com.melrirel.hoteldroid.handler;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.baidu.mapapi.GeoPoint;
import com.melrirel.hoteldroid.HomeActivity;
import com.melrirel.hoteldroid.mapc.MLog;
import com.melrirel.hoteldroid.po.Hotel;
import com.melrirel.hoteldroid.po.RoomType;
import com.melrirel.hoteldroid.po.SearchCondition;
import com.melrirel.hoteldroid.service.DataBaseHelper;
import com.melrirel.hoteldroid.service.HotelDataService;
import com.melrirel.hoteldroid.utils.LocalConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class HotellistActivityHandler extends AbstractHandler {

	/**
	 * Created with the constructor's city id; the search-condition lookup overwrites that city id
	 * from HomeActivity.conditions on each run, and the change stays for later calls.
	 */
	private HotelDataService hotelDataService;
	private DataBaseHelper db;

	protected static final String tag = "HotellistActivityHandler";

	// 传递 Hotel对象的key
	public static final String HOTEL = "hotel";
	// 传递 RoomType对象的key
	public static final String ROOMTYPE = "roomType";
	// 传递 Hotel对象的列表的key
	public static final String HOTELS = "hotels";

	/**
	 * 消息类型
	 */
	public static final int GET_HOTELS = 0;// 获得酒店列表
	/**
	 * Each failure code is the negative of its success code: -1 pairs with 1, -2 with 2, -5 with
	 * 5.
	 */
	public static final int GET_HOTEL_SUCESS = 1;// 获得酒店对象成功
	public static final int GET_HOTEL_FAULT = -1;// 获得酒店对象失败
	public static final int GET_ROOMTYPES_SUCESS = 2;// 获得房型列表成功
	public static final int GET_ROOMTYPES_FAULT = -2;// 获得房型列表失败
	public static final int GET_BRANDHOTELS = 3;// 获得品牌酒店列表
	public static final int GET_COLLECTHOTELS = 4;// 获得收藏夹酒店
	public static final int GET_HOTELS_BYSPEECH_SUCESS = 5;// 获得语音查询的酒店列表成功
	public static final int GET_HOTELS_BYSPEECH_FAULT = -5;// 获得语音查询的酒店列表失败

	/**
	 * The service and database helper are built here on the calling thread, which must have a
	 * looper because the Handler base binds to it.
	 */
	public HotellistActivityHandler(String cityid, MessageMonitor monitor,
			Context context) {
		super(monitor);
		hotelDataService = new HotelDataService(cityid, context);
		// 新建数据驱动对象
		db = new DataBaseHelper(context);
	}

	/**
	 * 获得酒店信息
	 * 
	 * @param geo
	 *            坐标
	 * @param page
	 *            第几页
	 * @param orderby
	 *            排序方式
	 */
	public void getHotels(final GeoPoint geo, final int jd, final int page,
			final String orderby) {
		// 工作线程，负责通讯
		Thread work = new Thread() {
			@Override
			public void run() {
				// 存放酒店的LIST
				List<Hotel> ls = null;
				// stat starts as success; each failure path below sends its own bare message and
				// returns, so the message built at the end always carries success with a non-null
				// list.
				int stat = GET_HOTEL_SUCESS;
				try {
					Date bef = new Date();
					MLog.log("bef getHotel:" + bef.getTime());

					ls = hotelDataService.getHotels(geo, jd, orderby, page);

					Date aft = new Date();
					MLog.log("aft getHotel:" + aft.getTime());

				} catch (Exception e) {
					// 失败
					stat = GET_HOTEL_FAULT;
					// 立即通知源Activty
					Message message = new Message();
					// Failure messages have no data bundle, so a receiver must check what before
					// reading the HOTEL entry.
					message.what = stat;
					sendMessage(message);
					return;
				}
				// A null list is reported the same way as an exception.
				if (ls == null) {
					stat = GET_HOTEL_FAULT;
					// 立即通知源Activty
					Message message = new Message();
					message.what = stat;
					sendMessage(message);
					return;
				} else {
					// 创建要发送的消息
					Message message = new Message();
					Bundle b = new Bundle();
					Hotel h = new Hotel();
					h.setHotels(ls);
					// The list is wrapped in a Hotel so it fits in the bundle as one Serializable.
					b.putSerializable(HOTEL, h);
					message.setData(b);
					message.what = stat;
					sendMessage(message);
				}
			}
		};
		// 启动线程
		work.start();
	}

	/**
	 * 获得周边酒店信息
	 * 
	 * @param geos
	 *            坐标列表
	 */
	public void getHotels(final ArrayList<GeoPoint> geos, final int pc,
			final int jd) {
		// 工作线程，负责通讯
		Thread work = new Thread() {
			@Override
			public void run() {
				// 存放酒店的LIST
				List<Hotel> ls = null;
				int stat = GET_HOTEL_SUCESS;
				try {
					Date bef = new Date();
					MLog.log("bef getHotel:" + bef.getTime());

					// This overload has no null check, so a null list from the service is sent
					// with GET_HOTEL_SUCESS.
					ls = hotelDataService.getHotels(geos, pc, jd);

					Date aft = new Date();
					MLog.log("aft getHotel:" + aft.getTime());

				} catch (Exception e) {
					// 失败
					stat = GET_HOTEL_FAULT;
					// 立即通知源Activty
					Message message = new Message();
					message.what = stat;
					sendMessage(message);
					return;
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
		// 启动线程
		work.start();
	}

	/**
	 * 获得酒店信息
	 * 
	 * @param sc
	 *            搜索条件
	 * @param page
	 *            第几页
	 * 
	 */
	public void getHotels(final SearchCondition sc, final int page) {
		Thread work = new Thread() {
			@Override
			public void run() {
				// 存放酒店的LIST
				List<Hotel> ls = null;
				// stat is never reassigned, so every outcome of this lookup, including an empty or
				// null list, arrives as GET_HOTELS.
				int stat = GET_HOTELS;
				// The zone type picks the query: 0 goes by business zone or nearby point, 1 and 2
				// share a coordinate query, and any other value leaves ls null.
				int type = sc.getbZone().getType();
				// The city is re-read from the shared conditions on each run, so it follows the
				// latest city choice rather than the constructor's.
				hotelDataService.setCid(HomeActivity.conditions.getCity()
						.getCid());
				switch (type) {
				// Bid "-1" counts as a nearby search only when LocalConfig.isFromNearActivity is
				// also true; otherwise even "-1" goes through the bid-based query.
				case 0: {
					// 当商圈为 附近时
					if ("-1".equals(sc.getbZone().getBid())
							&& LocalConfig.isFromNearActivity) {

						// 当酒店名字不为空
						if (!HomeActivity.conditions.getHname().equals("")) {

							// A hotel name in the shared conditions switches to the bid overload
							// that also takes sc.currPoint.
							ls = hotelDataService.getHotels(sc.getbZone()
									.getBid(), sc.getBrandHotel().hid, sc
									.getpRange(), sc.getOrderby(), page,
									HomeActivity.conditions.getHname(),
									sc.currPoint);

						} else {

							Log.d(tag, "lat:" + sc.currPoint.getLatitudeE6());
							Log.d(tag, "lng:" + sc.currPoint.getLongitudeE6());
							// Without a shared name the query is centred on sc.currPoint and uses
							// sc.getHname().
							ls = hotelDataService.getHotels(sc.currPoint, sc
									.getBrandHotel().hid, sc.getpRange(), sc
									.getOrderby(), page, sc.getHname());

						}
					} else {
						Log.d(tag, "bid:" + sc.getbZone().getBid());

						if (!HomeActivity.conditions.getHname().equals("")
								&& !HomeActivity.conditions.getHname().equals(
										"品牌不限")) {

							ls = hotelDataService.getHotels(sc.getbZone()
									.getBid(), sc.getBrandHotel().hid, sc
									.getpRange(), sc.getOrderby(), page,
									HomeActivity.conditions.getHname());

						} else {
							ls = hotelDataService.getHotels(sc.getbZone()
									.getBid(), sc.getBrandHotel().hid, sc
									.getpRange(), sc.getOrderby(), page,
									HomeActivity.conditions.getHname());

						}
					}
				}
					break;
				case 1:
				case 2: {
					Log.d(tag, "google_lat:" + sc.getbZone().google_lat);
					Log.d(tag, "google_lng:" + sc.getbZone().google_lng);

					if (!HomeActivity.conditions.getHname().equals("")
							&& !HomeActivity.conditions.getHname()
									.equals("品牌不限")) {

						// 结果不保存，随后按坐标查询的结果覆盖
						hotelDataService.getHotels(sc.getbZone().getBid(),
								sc.getBrandHotel().hid, sc.getpRange(), sc
										.getOrderby(), page,
								HomeActivity.conditions.getHname());
					}
					if (HomeActivity.conditions.getBrandHotel().hid != ""
							&& HomeActivity.conditions.getBrandHotel().hid != "0") {
						// The query uses the zone's baidu coordinates; the google values are only
						// logged.
						ls = hotelDataService
								.getHotels(sc.getbZone().baidu_lat, sc
										.getbZone().baidu_lng, sc
										.getBrandHotel().hid,
										sc.getpRange(), sc.getOrderby(), page,
										HomeActivity.conditions.getHname());
					} else {
						ls = hotelDataService
								.getHotels(sc.getbZone().baidu_lat, sc
										.getbZone().baidu_lng, sc
										.getBrandHotel().hid,
										sc.getpRange(), sc.getOrderby(), page,
										HomeActivity.conditions.getHname());
					}
				}
					break;
				}

				// 当搜索 附近
				if (sc.getpRange().lowPrice == 0
						&& sc.getpRange().highPrice == 0 && type == 0
						&& "-1".equals(sc.getbZone().getBid())) {
					// 按酒店的距离排序
					if (ls != null && ls.size() > 0) {
						// Reached only for a nearby search with both price bounds 0; for example
						// lowPrice 100 with the same zone skips sorting and keeps the service's
						// order.
						Log.d(tag, "sort for near_____________");

						// Sorts in place by ascending distance, nearest first; Collections.sort is
						// stable, so hotels at equal distance keep their service order.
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
				// On a JSONException stat becomes GET_HOTEL_FAULT but the message is still sent,
				// with a null Hotel under HOTEL.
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
				// Same pattern as the details lookup: a failed fetch sends GET_ROOMTYPES_FAULT
				// with a RoomType carrier whose list is null.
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
				// If the database cannot be opened, ls stays null and the result is still sent as
				// GET_BRANDHOTELS.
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
				// Closed before sending, so the database is already closed when the monitor
				// handles the list.
				db.close();
				sendMessage(message);
			}
		};
		// 启动线程
		work.start();
	}

	/**
	 * 将收藏的酒店列表查询出来
	 * 
	 * @param allhotelids
	 * @param total
	 */
	public void getAllCollectHotels(final String allhotelids,
			final String total) {
		// 工作线程，负责通讯
		Thread work = new Thread() {
			@Override
			public void run() {
				// 存放酒店的LIST
				List<Hotel> ls = null;
				int stat = GET_COLLECTHOTELS;
				// There is no exception handling here; whatever the service returns, null
				// included, is sent as GET_COLLECTHOTELS.
				ls = hotelDataService.getAllCollectHotelsById(allhotelids,
						total);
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
		// 启动线程
		work.start();
	}

	// 获得语音查询的酒店结果
	public void getHotelBySpeech(final String text) {
		// 工作线程，负责通讯
		Thread work = new Thread() {
			@Override
			public void run() {
				// 存放酒店的LIST
				List<Hotel> ls = null;
				int stat = GET_HOTELS_BYSPEECH_SUCESS;
				try {
					// Any exception is only printed; the message still goes out as
					// GET_HOTELS_BYSPEECH_SUCESS, with ls possibly null.
					ls = hotelDataService.getHotelsBySpeech(text);

				} catch (Exception e) {
					e.printStackTrace();
				}

				// 创建要发送的消息
				Message message = new Message();
				Bundle b = new Bundle();
				Hotel h = new Hotel();
				h.setHotels(ls);
				// Stored under HOTELS rather than HOTEL, so receivers of the speech result must
				// read that key.
				b.putSerializable(HOTELS, h);
				message.setData(b);
				message.what = stat;
				sendMessage(message);
			}
		};
		// 启动线程
		work.start();
	}

}
