/*
 * Builds hotel booking requests, sends them to a remote JSON service and reads orders back. The
 * constructor resolves each endpoint, action name and identifier from remote config, with a
 * built-in default when the value is empty, and creates the local database helper. submitOrder
 * fills a SubmitOrderRequest from the room, the search condition and static state in
 * HomeActivity.conditions and HotelDetailActivity.hotel, so both must be populated first. It posts
 * the request over HTTPS and, on success, stores a local copy through doSaveOrderLocal before
 * triggering a push check. getOrderInfo posts an order-number lookup and maps the reply into an
 * ElongOrder.
 */
package com.melrirel.hoteldroid.service;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.melrirel.hoteldroid.HomeActivity;
import com.melrirel.hoteldroid.HotelDetailActivity;
import com.melrirel.hoteldroid.po.CreditCarddInfo;
import com.melrirel.hoteldroid.po.ElongOrder;
import com.melrirel.hoteldroid.po.HotelOrderRequest;
import com.melrirel.hoteldroid.po.Order;
import com.melrirel.hoteldroid.po.RoomType;
import com.melrirel.hoteldroid.po.SearchCondition;
import com.melrirel.hoteldroid.po.SubmitOrderRequest;
import com.melrirel.hoteldroid.push.PushHelper;
import com.melrirel.hoteldroid.throwables.OrderMessageException;
import com.melrirel.hoteldroid.utils.APIHeader;
import com.melrirel.hoteldroid.utils.GsonHelper;
import com.melrirel.hoteldroid.utils.HotelUtil;
import com.melrirel.hoteldroid.utils.HttpUtil;
import com.melrirel.hoteldroid.utils.LocalConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderService {

	private static final String tag = "OrderService";
	private Context context;
	private String JSON_SERVICE;
	private String JSON_SERVICE_SUBMIT;
	private String CARD_NO;
	private String elong_channel_id;

	private String json_action_getorder;
	private String orderSeviceString;
	private String hotelBookString;
	
	private String AGENCY_ID;
	private String AGENCY_PRODUCT_ID;
	private String APP_ID;
	private String REMOTE_ORDER_SAVER;
	
	private DataBaseHelper mDBHelper;

	public OrderService(Context c) {
		context = c;
		JSON_SERVICE = MobclickAgent.getConfigParams(context, "cloud_jsonservice");
		// An empty remote config value is replaced by a default, and the same pattern repeats for
		// each parameter below.
		if (JSON_SERVICE.equals(""))// 防错
			JSON_SERVICE = "http://mobile-api.elong.com/openapi/JsonService/Hotel.aspx";

		
		JSON_SERVICE_SUBMIT = MobclickAgent.getConfigParams(context, "cloud_jsonservice_action_submitorder");
		if (JSON_SERVICE_SUBMIT.equals(""))// 防错
			JSON_SERVICE_SUBMIT = "GeneratHotelOrder";

		CARD_NO = MobclickAgent.getConfigParams(context, "cardno");
		if (CARD_NO.equals(""))// 防错
			CARD_NO = "0000000000000000000";

		elong_channel_id = MobclickAgent.getConfigParams(context, "apichannelid");
		if (elong_channel_id.equals(""))// 防错
			elong_channel_id = "YOUR_CHANNEL_ID";
		
		
		json_action_getorder = MobclickAgent.getConfigParams(context, "cloud_jsonservice_action_getorder");
		if (json_action_getorder.equals(""))// 防错
			json_action_getorder = "GetHotelOrder"; 

		
		orderSeviceString = MobclickAgent.getConfigParams(context, "cloud_orderservice");
		if (orderSeviceString.equals(""))// 防错
			orderSeviceString = "http://203.0.113.72/openapitest/JsonService/MyElong.aspx";

		hotelBookString = MobclickAgent.getConfigParams(context, "cloud_hotelbook");
		if (hotelBookString.equals(""))// 防错
			hotelBookString = "https://api.booking-app.example/hotelbook.php";
		// These identifiers come from local config with no fallback, and they are copied into both
		// the outgoing request and the stored Order.
		AGENCY_ID = LocalConfig.getAppData(context, "agency_id");
		AGENCY_PRODUCT_ID = LocalConfig.getAppData(context, "agency_product_id");
		APP_ID =LocalConfig.getAppData(context, "app_id");

		// REMOTE_ORDER_SAVER is set empty and then replaced at once, so it always ends up holding
		// the fallback value.
		REMOTE_ORDER_SAVER = "";
		if (REMOTE_ORDER_SAVER.equals(""))// 防错
			REMOTE_ORDER_SAVER = "http://api.booking-app.example/saveorder.php";
		mDBHelper = new DataBaseHelper(context);
	}

	/**
	 * Returns the server's order number, or 0 when the HTTPS call fails or returns an empty body.
	 * It throws OrderMessageException with the server's ErrorMessage when IsSucceed is not 1.
	 */
	public long submitOrder(RoomType room, SearchCondition condition,
			String guestname, String guestphone, List<String> guestnames,
			int roomCount, CreditCarddInfo creditInfo, double VouchMoney)
			throws JSONException, OrderMessageException {
		APIHeader header = new APIHeader();

		// The channel id is read again here, and when it is empty the value resolved in the
		// constructor is used.
		header.ChannelId = MobclickAgent.getConfigParams(context, "apichannelid");
		if (header.ChannelId.equals(""))// 防错
			header.ChannelId = elong_channel_id;
		header.DeviceId = "test";
		header.Version = "200";
		header.ClientType = 0;

		SubmitOrderRequest request = new SubmitOrderRequest();
		request.header = header;
		// CARD_NO must be numeric, because Long.parseLong throws NumberFormatException otherwise.
		request.CardNo = Long.parseLong(CARD_NO);

		request.HotelId = room.hid;
		request.RoomTypeId = room.rtid;
		request.RatePlanID = room.rateplanid;

		request.ArriveDate = condition.getInDate();
		System.out.println("ArriveDate"
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.format(request.ArriveDate));
		request.LeaveDate = HotelUtil.AddDay(request.ArriveDate, condition.getNights());
		System.out.println("LeaveDate"
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.format(request.LeaveDate));

		request.TotalPrice = room.totalPrice;
		request.RoomCount = roomCount;
		request.indays = condition.getNights();

		// The arrival window comes from the static HomeActivity.conditions, not from the condition
		// parameter. A null time makes the formatting and logging below throw.
		request.ArriveTimeEarly = HomeActivity.conditions.dTimeE;
		System.out.println("ArriveTimeEarly"
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.format(request.ArriveTimeEarly));
		request.ArriveTimeLate = HomeActivity.conditions.dTimeL;
		System.out.println("ArriveTimeLate"
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.format(request.ArriveTimeLate));
		request.GuestNames = guestnames;
		request.GuestType = room.guestType;

		request.ConnectorMobile = guestphone;
		request.ConnectorName = guestname;

		request.agencyid = AGENCY_ID;
		request.productid = AGENCY_PRODUCT_ID;
		request.appid = APP_ID;
		request.hotelname = HotelDetailActivity.hotel.hname;
		request.roomname = room.rtname;
		request.imei = HomeActivity.conditions.IMEI;
		request.phonenumber = request.ConnectorMobile;
		request.network = HomeActivity.conditions.Network;
		request.VouchMoney = VouchMoney;
		request.Currency = room.currency;

		// Supplying card details marks the request as pre-authorized (1), and omitting them gives
		// 0. creditInfo is attached as-is, so it may be null.
		if (creditInfo == null){
			request.VouchSetType = 0; // 表示非预授权
		}else{
			request.VouchSetType = 1; // 表示预授权
		}
		Log.i("Arrive Date:", request.ArriveDate.toLocaleString());
		Log.i("ArriveTimeEarly:", request.ArriveTimeEarly.toLocaleString());
		Log.i("ArriveTimeLaate:", request.ArriveTimeLate.toLocaleString());
		request.CreditCard = creditInfo;

		// The request is serialized to a JSON string and nested as the "req" string value inside
		// the outer envelope, so the body is JSON that carries a JSON string.
		Gson gson = GsonHelper.buildGson();
		String req = gson.toJson(request);
		JSONObject requestJson = new JSONObject();
		requestJson.put("action", JSON_SERVICE_SUBMIT);
		requestJson.put("compress", "false");
		requestJson.put("key", "YOUR_API_KEY");
		requestJson.put("req", req);
		String retString = null;		
		// Each security or I/O failure is printed and swallowed, which leaves retString null, so
		// the method returns 0 instead of throwing.
		try {
			retString = HttpUtil.PostHttps(hotelBookString, requestJson);
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (UnrecoverableKeyException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.d("OrderService", "retString:" + retString);
		long orderno = 0;
		if (retString != null && retString.length() != 0) {
			JSONObject result = new JSONObject(retString);
			// getInt throws JSONException if the reply has no IsSucceed field.
			int issucceed = result.getInt("IsSucceed");
			if (issucceed != 1) {
				throw new OrderMessageException(
						result.getString("ErrorMessage"));
			} else {
				// OrderNo is read as an int and widened to long, then cast back to int for the
				// local save.
				orderno = result.getInt("OrderNo");
				
				// A local copy is saved only for a successful reply, and it is saved before the
				// push check runs.
				doSaveOrderLocal(room, request, (int) orderno, request.RoomCount, request.ConnectorMobile);
				
				//检查并于远程同步订单
				PushHelper.checkPushNow(context);
			}

		}

		return orderno;
	}
	
	/**
	 * Copies request and room data into an Order and stores it in the local database. RoomNights
	 * comes from HomeActivity.conditions rather than request.indays.
	 */
	public void doSaveOrderLocal(RoomType room,
			SubmitOrderRequest request, int orderno, int roomCount, String phoneNum) throws JSONException{
		Order order = new Order();
		order.AgencyID = AGENCY_ID;
		order.Agengcy_ProductID = AGENCY_PRODUCT_ID;
		order.Amounts = room.totalPrice;
		order.AppID = APP_ID;
		order.ArrivalTime_Early = request.ArriveTimeEarly;
		order.ArraivalTime_Last = request.ArriveTimeLate;

		order.CheckInDate = request.ArriveDate;
		order.checkOutDate = request.LeaveDate;

		order.HotelID = request.HotelId;
		order.HotelName = HotelDetailActivity.hotel.hname;
		order.roomName = room.rtname;
		order.rtid = room.rtid;

		order.IMEI = HomeActivity.conditions.IMEI;

		order.IsVouch = room.isVouch;
		order.MemberName = HotelUtil.fixGuest(request.GuestNames, "|");
		order.memberPhone = request.ConnectorMobile;
		order.Network = HomeActivity.conditions.Network;
		order.OrderNo = orderno;
		order.PayType = room.payType;
		// 如果手机号码未提取到
		if (!"".equals(HomeActivity.conditions.PhoneNumber) && HomeActivity.conditions.PhoneNumber != null) {
			order.PhoneNumber = HomeActivity.conditions.PhoneNumber;
		}else {
			order.PhoneNumber = phoneNum;
		}
		Log.e(tag, "PhoneNumber:"+order.PhoneNumber);
		order.RoomNights = HomeActivity.conditions.getNights();
		order.SDKVersion = HomeActivity.conditions.SDKVersion;
		order.RoomCounts = roomCount;
		// The order is written only when initDB reports success, while close runs in both cases.
		if (mDBHelper.initDB()) {
			mDBHelper.saveOrderLocal(order);
		}
		mDBHelper.close();
	}

	/**
	 * Returns null when the reply is empty or IsError is true. Otherwise it returns the hotel
	 * address, the state name and a latest-arrival time. It uses the plain Post call against the
	 * order service endpoint.
	 */
	public ElongOrder getOrderInfo(long orderNo) throws JSONException {
		APIHeader header = new APIHeader();
		header.ChannelId = elong_channel_id;
		header.DeviceId = "test";
		header.Version = "200";
		header.ClientType = 0;
		HotelOrderRequest request = new HotelOrderRequest();
		request.header = header;
		request.OrderNo = orderNo;
		Gson gson = GsonHelper.buildGson();
		String req = gson.toJson(request);

		JSONObject requestJson = new JSONObject();
		requestJson.put("action", json_action_getorder);
		requestJson.put("compress", "false");
		requestJson.put("req", req);
		requestJson.put("key", "YOUR_API_KEY");
		String str_result = HttpUtil.Post(orderSeviceString, requestJson);
		ElongOrder order = null;
		if (str_result.length() == 0)
			return order;
		JSONObject result = new JSONObject(str_result);
		boolean IsError = result.getBoolean("IsError");
		if (IsError)
			return order;
		order = new ElongOrder();
		order.Address = result.getString("HotelAddress");
		order.status = result.getString("StateName");
		// Example: Hour 18 with Minute 0 gives "18:00", and Hour 18 with Minute 5 gives "18:05"
		// through the %02d padding. When TimeLate is empty, "20:00" is used.
		if (!result.getJSONObject("TimeLate").getBoolean("IsEmpty")) {
			int hours = result.getJSONObject("TimeLate").getInt("Hour");
			int minutes = result.getJSONObject("TimeLate").getInt("Minute");

			String duetime = "";
			if (minutes == 0)
				duetime = hours + ":00";
			else
				duetime = String.format("%d:%02d", hours, minutes);
			order.reserveTime = duetime;

		} else {
			order.reserveTime = "20:00";
		}
		return order;
	}

	/**
	 * Strips a "/Date(ms+offset)/" wrapper and keeps capture group 2. For example,
	 * "/Date(86400000+0800)/" becomes "86400000" and then a Date 86400000 ms after the epoch. Only
	 * a "+" offset is split off. Input that does not match is passed unchanged to new Long, which
	 * throws NumberFormatException for non-numeric text.
	 */
	private Date DateFromJson(String sDate) {
		String JSONDateToMilliseconds = "\\/(Date\\((.*?)(\\+.*)?\\))\\/";

		Pattern pattern = Pattern.compile(JSONDateToMilliseconds);
		String result = pattern.matcher(sDate).replaceAll("$2");
		return new Date(new Long(result));
	}

}
