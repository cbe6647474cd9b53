package com.melrirel.hoteldroid.service;

import android.content.Context;
import android.util.Log;

import com.baidu.mapapi.GeoPoint;
import com.google.gson.Gson;
import com.melrirel.hoteldroid.HomeActivity;
import com.melrirel.hoteldroid.HotelCommentActivity;
import com.melrirel.hoteldroid.po.Hotel;
import com.melrirel.hoteldroid.po.HotelImage;
import com.melrirel.hoteldroid.po.HotelReview;
import com.melrirel.hoteldroid.po.NetworkStatus;
import com.melrirel.hoteldroid.po.PriceRange;
import com.melrirel.hoteldroid.po.RemoteConfig;
import com.melrirel.hoteldroid.po.RemoteState;
import com.melrirel.hoteldroid.po.RoomType;
import com.melrirel.hoteldroid.po.SearchCondition;
import com.melrirel.hoteldroid.po.VoiceResult;
import com.melrirel.hoteldroid.utils.APIHeader;
import com.melrirel.hoteldroid.utils.GsonHelper;
import com.melrirel.hoteldroid.utils.HotelAPIRequest;
import com.melrirel.hoteldroid.utils.HotelRateRequest;
import com.melrirel.hoteldroid.utils.HotelUtil;
import com.melrirel.hoteldroid.utils.HttpUtil;
import com.melrirel.hoteldroid.utils.LocalConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The hotel API server's calls: searches, hotels, rooms and rates, pictures, reviews, speech
 * search, and the remote state and config. Each call posts a JSON object to the stored API root
 * (LocalConfig.loadApiUrlRoot) plus the call's name and reads the JSON answer into the po
 * objects; the protocol is written down in stubs/apiserver/HotelApiServer.java.
 * The searches also read the filters that the screens set on HomeActivity.conditions (wifi, gym,
 * pool, new, star, district, check-in date and nights) and leave there, in NetStatus, whether
 * the server answered.
 */
public class HotelDataService {

	private static final String tag = "HotelDataService";

	/** The booking phone of the last remote config, "" before one is read. */
	public static String phoneNumber = "";

	/** Reviews asked for in one page. */
	public static final int REVIEW_PAGE_SIZE = 10;

	/** The application context, for the static calls that are given none. */
	private static Context appContext;

	private String cid;
	private Context context;

	public HotelDataService(String cityid, Context context) {
		this.cid = cityid;
		this.context = context;
		keepContext(context);
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	private static void keepContext(Context ctx) {
		if (ctx != null) {
			// The application context outlives the activity passed in, so this static field keeps
			// no screen alive.
			appContext = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		}
	}

	// ------------------------------------------------------------------ searches

	/** Hotels within distance km of a point, nearest first. */
	public List<Hotel> getHotels(GeoPoint geo, int distance, String orderby, int page) {
		// A null bid leaves out both zone and district: this is a pure point search.
		JSONObject req = searchRequest(null, "0", null, orderby, page, "");
		// A distance of 0 or less sends no distance field at all.
		putPoint(req, geo, distance);
		return search(req);
	}

	/**
	 * The draw-a-region search: the pc nearest hotels within distance km of each point.
	 */
	public List<Hotel> getHotels(ArrayList<GeoPoint> geos, int pc, int distance) throws JSONException {
		JSONObject req = new JSONObject();
		JSONArray points = new JSONArray();
		for (GeoPoint g : geos) {
			JSONObject p = new JSONObject();
			// E6 integers become decimal degrees, e.g. 31230416 becomes 31.230416.
			p.put("lat", g.getLatitudeE6() / 1E6);
			p.put("lng", g.getLongitudeE6() / 1E6);
			points.put(p);
		}
		req.put("points", points);
		req.put("pc", pc);
		req.put("distance", distance);
		putDates(req);
		JSONObject result = post("region", req);
		// null means nothing came back; NetStatus tells why.
		return result == null ? null : hotels(result.getJSONArray("hotels"));
	}

	/** Hotels near currPoint whose name holds hname (the "my nearby" zone, bid "-1"). */
	public List<Hotel> getHotels(String bid, String brandHid, PriceRange pRange,
			String orderby, int page, String hname, GeoPoint currPoint) {
		// Without a point, the search falls back to the given zone bid.
		if (currPoint == null)
			return getHotels(bid, brandHid, pRange, orderby, page, hname);
		JSONObject req = searchRequest(null, brandHid, pRange, orderby, page, hname);
		putPoint(req, currPoint, 0);
		return search(req);
	}

	/** Hotels around a point, nearest first. */
	public List<Hotel> getHotels(GeoPoint currPoint, String brandHid, PriceRange pRange,
			String orderby, int page, String hname) {
		// Without a point, the whole city is searched, with bid "".
		if (currPoint == null)
			return getHotels("", brandHid, pRange, orderby, page, hname);
		JSONObject req = searchRequest(null, brandHid, pRange, orderby, page, hname);
		putPoint(req, currPoint, 0);
		return search(req);
	}

	/** Hotels of a business zone ("", "0" or "-1": the whole city) or of the chosen district. */
	public List<Hotel> getHotels(String bid, String brandHid, PriceRange pRange,
			String orderby, int page, String hname) {
		// A null bid becomes "" so that zone and district stay in the request; null would make
		// this a point search.
		return search(searchRequest(bid == null ? "" : bid, brandHid, pRange, orderby, page, hname));
	}

	public List<Hotel> getHotels(String bid, String brandHid, PriceRange pRange,
			String orderby, int page) {
		return getHotels(bid, brandHid, pRange, orderby, page, "");
	}

	/** Hotels around a station or place given in decimal degrees; without them, the city's. */
	public List<Hotel> getHotels(String baiduLat, String baiduLng, String brandHid,
			PriceRange pRange, String orderby, int page, String hname) {
		// A coordinate that is blank after trimming means the city-wide search.
		if (isEmpty(baiduLat) || isEmpty(baiduLng))
			return getHotels("", brandHid, pRange, orderby, page, hname);
		JSONObject req = searchRequest(null, brandHid, pRange, orderby, page, hname);
		try {
			// The coordinates are sent as trimmed strings, not as numbers as in putPoint.
			req.put("lat", baiduLat.trim());
			req.put("lng", baiduLng.trim());
		} catch (JSONException e) {
			Log.e(tag, "getHotels: " + e);
		}
		return search(req);
	}

	/** The hotels with the comma-separated ids (favourites, an order's hotel). */
	public List<Hotel> getAllCollectHotelsById(String allhotelids, String total) {
		try {
			JSONObject req = new JSONObject();
			// A null id list is sent as "".
			req.put("ids", allhotelids == null ? "" : allhotelids);
			putDates(req);
			JSONObject result = post("hotels", req);
			return result == null ? null : hotels(result.getJSONArray("hotels"));
		} catch (JSONException e) {
			// A missing "hotels" array also lands here and counts as a server error, even though
			// NetStatus was already set OK.
			setNetStatus(NetworkStatus.SERVER_ERROR);
			Log.e(tag, "getAllCollectHotelsById: " + e);
			return null;
		}
	}

	public Hotel getHotel(String hid) throws JSONException {
		JSONObject req = new JSONObject();
		req.put("hid", hid);
		putDates(req);
		JSONObject result = post("hotel", req);
		// A missing or JSON-null "hotel" answers null without throwing.
		if (result == null || result.isNull("hotel"))
			return null;
		return hotel(result.getJSONObject("hotel"));
	}

	/**
	 * Reads a recognised sentence on the server: sets the VoiceResult of HomeActivity.conditions
	 * to what it named and answers the hotels that match.
	 */
	public List<Hotel> getHotelsBySpeech(String text) throws JSONException {
		SearchCondition sc = HomeActivity.conditions;
		// The previous VoiceResult is cleared first, so a failed call leaves none behind.
		if (sc != null)
			sc.setVoiceResult(null);
		JSONObject req = new JSONObject();
		req.put("text", text);
		// The city chosen in the conditions wins over this service's cid.
		String city = sc != null && sc.getCity() != null && !isEmpty(sc.getCity().getCid())
				? sc.getCity().getCid() : cid;
		req.put("cid", city == null ? "" : city);
		if (sc != null && sc.currPoint != null) {
			req.put("lat", sc.currPoint.getLatitudeE6() / 1E6);
			req.put("lng", sc.currPoint.getLongitudeE6() / 1E6);
		}
		putDates(req);
		JSONObject result = post("speech", req);
		if (result == null)
			return null;
		VoiceResult vr = gson().fromJson(result.getJSONObject("result").toString(), VoiceResult.class);
		if (sc != null)
			sc.setVoiceResult(vr);
		return hotels(result.getJSONArray("hotels"));
	}

	// ------------------------------------------------------------------ one hotel

	/** The rooms and rates of a hotel for the check-in date and nights being searched. */
	public List<RoomType> getRooms(String hid) throws JSONException {
		HotelRateRequest request = new HotelRateRequest();
		request.header = header();
		request.HotelId = hid;
		request.CheckInDate = inDate();
		// nights() is at least 1.
		request.CheckOutDate = HotelUtil.AddDay(request.CheckInDate, nights());
		request.CurrencySupport = true;
		Gson gson = gson();
		// The request goes through Gson, so its field names are the names sent on the wire.
		JSONObject result = post("rooms", new JSONObject(gson.toJson(request)));
		if (result == null)
			return null;
		JSONArray rooms = result.getJSONArray("rooms");
		List<RoomType> list = new ArrayList<RoomType>();
		for (int i = 0; i < rooms.length(); i++) {
			RoomType room = gson.fromJson(rooms.getJSONObject(i).toString(), RoomType.class);
			// A room without its own hid gets the hotel id that was asked for.
			if (room.hid == null)
				room.hid = hid;
			list.add(room);
		}
		return list;
	}

	/** All pictures of a hotel; never null. */
	public List<HotelImage> getHotelImages(String hid) throws JSONException {
		HotelAPIRequest request = new HotelAPIRequest();
		request.header = header();
		request.HotelId = hid;
		request.PageIndex = 1;
		// Page 1 with size 0 is the request for every picture.
		request.PageSize = 0;
		JSONObject result = post("images", new JSONObject(gson().toJson(request)));
		// No answer throws instead of answering null, which keeps the never-null rule.
		if (result == null)
			throw new JSONException("no answer for the pictures of " + hid);
		JSONArray images = result.getJSONArray("images");
		List<HotelImage> list = new ArrayList<HotelImage>();
		for (int i = 0; i < images.length(); i++) {
			JSONObject o = images.getJSONObject(i);
			HotelImage image = new HotelImage();
			image.imgName = o.optString("imgName", "");
			image.imgUrl = o.optString("imgUrl", "");
			list.add(image);
		}
		return list;
	}

	/**
	 * One page (from 1) of a hotel's reviews; sets HotelCommentActivity.totalReviews to the number
	 * of reviews there are.
	 */
	public List<HotelReview> getHotelReviews(String hid, int pageIndex) throws JSONException {
		HotelAPIRequest request = new HotelAPIRequest();
		request.header = header();
		request.HotelId = hid;
		request.PageIndex = pageIndex;
		request.PageSize = REVIEW_PAGE_SIZE;
		JSONObject result = post("reviews", new JSONObject(gson().toJson(request)));
		if (result == null)
			return null;
		// The total is set before the list is read, even if reading the list then fails. With 23
		// reviews and 10 a page, pages 1 to 3 exist and the last holds 3.
		HotelCommentActivity.totalReviews = result.getInt("total");
		JSONArray reviews = result.getJSONArray("reviews");
		List<HotelReview> list = new ArrayList<HotelReview>();
		for (int i = 0; i < reviews.length(); i++) {
			JSONObject o = reviews.getJSONObject(i);
			HotelReview review = new HotelReview();
			review.content = o.optString("content", "");
			review.username = o.optString("username", "");
			review.pDate = o.optString("pDate", "");
			review.recommend = o.optString("recommend", "");
			list.add(review);
		}
		return list;
	}

	// ------------------------------------------------------------------ remote state and config

	public static RemoteState getRemoteState(Context ctx, int type) throws JSONException {
		keepContext(ctx);
		JSONObject req = appRequest(ctx);
		req.put("type", type);
		JSONObject result = postTo(ctx, "state", req);
		if (result == null)
			return null;
		RemoteState state = new Gson().fromJson(result.toString(), RemoteState.class);
		// A null configlastupdate becomes "" so callers can compare it without a null check.
		if (state.getConfiglastupdate() == null)
			state.setConfiglastupdate("");
		return state;
	}

	public static RemoteConfig getRemoteConfig() throws JSONException {
		// This uses the context kept by the last service or state call. With none, the default
		// root is used and no app ids are sent.
		JSONObject result = postTo(appContext, "config", appRequest(appContext));
		if (result == null)
			return null;
		RemoteConfig config = new Gson().fromJson(result.toString(), RemoteConfig.class);
		if (config.getApiserver() == null)
			config.setApiserver("");
		if (config.getBooktel() == null)
			config.setBooktel("");
		// phoneNumber changes only when a config is read; a failed read keeps the old number.
		phoneNumber = config.getBooktel();
		return config;
	}

	private static JSONObject appRequest(Context ctx) throws JSONException {
		JSONObject req = new JSONObject();
		// Without a context the request carries no appid or agencyid.
		if (ctx != null) {
			req.put("appid", LocalConfig.getAppData(ctx, "app_id"));
			req.put("agencyid", LocalConfig.getAppData(ctx, "agency_id"));
		}
		return req;
	}

	// ------------------------------------------------------------------ requests and answers

	/**
	 * A search: the arguments, this service's city and the filters of HomeActivity.conditions.
	 * A bid of null leaves the zone and district out (a search around a point).
	 */
	private JSONObject searchRequest(String bid, String brandHid, PriceRange pRange,
			String orderby, int page, String hname) {
		JSONObject req = new JSONObject();
		try {
			req.put("cid", cid == null ? "" : cid);
			SearchCondition sc = HomeActivity.conditions;
			if (bid != null) {
				req.put("bid", bid);
				// aid goes only with a zone bid and only when a chosen district has an id.
				if (sc != null && sc.getDistrict() != null && sc.getDistrict().getAreaId() != null)
					req.put("aid", sc.getDistrict().getAreaId());
			}
			req.put("brand", isEmpty(brandHid) ? "0" : brandHid);
			if (pRange != null) {
				req.put("lowprice", pRange.lowPrice);
				req.put("highprice", pRange.highPrice);
			}
			req.put("orderby", isEmpty(orderby) ? "0" : orderby);
			req.put("page", page);
			// Both null and that one label send an empty name.
			req.put("hname", hname == null || hname.equals("品牌不限") ? "" : hname);
			// Filters that are null go as "".
			if (sc != null) {
				req.put("wifi", notNull(sc.getWifi()));
				req.put("gym", notNull(sc.getGym()));
				req.put("pool", notNull(sc.getPool()));
				req.put("isnew", notNull(sc.getIsnew()));
				req.put("star", notNull(sc.getStar()));
			}
			putDates(req);
		} catch (JSONException e) {
			Log.e(tag, "searchRequest: " + e);
		}
		return req;
	}

	private static void putPoint(JSONObject req, GeoPoint point, int distance) {
		try {
			req.put("lat", point.getLatitudeE6() / 1E6);
			req.put("lng", point.getLongitudeE6() / 1E6);
			if (distance > 0)
				req.put("distance", distance);
		} catch (JSONException e) {
			Log.e(tag, "putPoint: " + e);
		}
	}

	private static void putDates(JSONObject req) throws JSONException {
		// With no check-in date chosen, today's date is sent.
		req.put("indate", new SimpleDateFormat("yyyy-MM-dd").format(inDate()));
		req.put("nights", nights());
	}

	private static Date inDate() {
		SearchCondition sc = HomeActivity.conditions;
		return sc != null && sc.getInDate() != null ? sc.getInDate() : new Date();
	}

	private static int nights() {
		SearchCondition sc = HomeActivity.conditions;
		// A nights value of 0 or less counts as 1.
		return sc != null && sc.getNights() > 0 ? sc.getNights() : 1;
	}

	/**
	 * Used only by the Gson-built requests: rooms, images and reviews.
	 */
	private APIHeader header() {
		APIHeader header = new APIHeader();
		header.ChannelId = LocalConfig.getAppData(context, "agency_id");
		// DeviceId is "" when no IMEI is known.
		header.DeviceId = HomeActivity.conditions != null && HomeActivity.conditions.IMEI != null
				? HomeActivity.conditions.IMEI : "";
		header.Version = "200";
		header.ClientType = 0;
		return header;
	}

	/** A search's hotels, or null when the server could not be reached or read. */
	private List<Hotel> search(JSONObject req) {
		try {
			JSONObject result = post("search", req);
			return result == null ? null : hotels(result.getJSONArray("hotels"));
		} catch (JSONException e) {
			setNetStatus(NetworkStatus.SERVER_ERROR);
			Log.e(tag, "search: " + e);
			return null;
		}
	}

	private JSONObject post(String name, JSONObject req) throws JSONException {
		return postTo(context, name, req);
	}

	/**
	 * Posts req to the API root plus name. Answers null when nothing came back (NetStatus then
	 * tells a network failure); an answer that is not JSON throws, NetStatus telling a server
	 * failure.
	 */
	private static JSONObject postTo(Context ctx, String name, JSONObject req) throws JSONException {
		// Without a context the built-in default root is used.
		String root = ctx != null ? LocalConfig.loadApiUrlRoot(ctx) : LocalConfig.DEFAULT_API_URL_ROOT;
		String body = HttpUtil.Post(root + name, req);
		// A null or empty body means nothing came back, which is counted as a network error.
		if (body == null || body.length() == 0) {
			setNetStatus(NetworkStatus.NETWORK_ERROR);
			return null;
		}
		try {
			JSONObject result = new JSONObject(body);
			// NETWORK_OK is set only once the body parses.
			setNetStatus(NetworkStatus.NETWORK_OK);
			return result;
		} catch (JSONException e) {
			setNetStatus(NetworkStatus.SERVER_ERROR);
			// The exception is rethrown so callers can tell an unreadable answer from no answer,
			// which is null.
			throw e;
		}
	}

	private static void setNetStatus(int status) {
		// When there is no conditions object, the status is not recorded anywhere.
		if (HomeActivity.conditions != null)
			HomeActivity.conditions.NetStatus = status;
	}

	private static List<Hotel> hotels(JSONArray array) throws JSONException {
		List<Hotel> list = new ArrayList<Hotel>();
		for (int i = 0; i < array.length(); i++)
			list.add(hotel(array.getJSONObject(i)));
		return list;
	}

	/** A Hotel from the server's fields, its lPoint made from lat and lng. */
	private static Hotel hotel(JSONObject o) {
		Hotel h = gson().fromJson(o.toString(), Hotel.class);
		// Math.round is used rather than a cast: 30.1234567 * 1E6 = 30123456.7 rounds to 30123457,
		// where a cast gives 30123456. A missing lat or lng gives 0.
		h.lPoint = new GeoPoint((int) Math.round(o.optDouble("lat", 0) * 1E6),
				(int) Math.round(o.optDouble("lng", 0) * 1E6));
		if (h.currency == null)
			h.currency = "RMB";
		if (h.status == null)
			h.status = "0";
		// The facility flags are never null after this.
		h.isNew = notNull(h.isNew);
		h.hasWifi = notNull(h.hasWifi);
		h.hasGym = notNull(h.hasGym);
		h.hasPool = notNull(h.hasPool);
		return h;
	}

	private static Gson gson() {
		return GsonHelper.buildGson();
	}

	private static boolean isEmpty(String s) {
		// Whitespace-only strings count as empty.
		return s == null || s.trim().length() == 0;
	}

	private static String notNull(String s) {
		return s == null ? "" : s;
	}
}
