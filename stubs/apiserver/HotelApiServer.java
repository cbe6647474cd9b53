/*
 * Stand-in for the hotel API server that the app calls (not app code): serves the protocol written
 * below from stubs/apiserver/hotels.json and db/newhotels_for_Android.sql. See the README.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the hotel API server the app talks to (part of stubs/, not app code): a small
 * working replacement, answering from stubs/apiserver/hotels.json, the names in
 * db/newhotels_for_Android.sql and what it is sent. Orders, statistics and the push queue live
 * in memory for as long as the server runs.
 *
 * <pre>
 * PROTOCOL
 * The API root is a URL ending in "/" (here http://HOST:PORT/). Each call is an HTTP POST of a
 * JSON object (UTF-8) to ROOT + name, answered with a JSON object (UTF-8, status 200). A body
 * that is not JSON answers status 400, an unknown name 404. Days are "yyyy-MM-dd"; dates inside
 * the app's own request objects are GsonHelper's "/Date(ms+0800)/", read in the server's time
 * zone. Hotels are answered with the field names of po.Hotel plus "lat" and "lng" (Baidu
 * decimal degrees, from which the client makes lPoint); each hotel of a search carries
 * "pcount" (pages of 10) and "hcount" (hotels found).
 *
 * search   {cid, bid, aid, lat, lng, distance, brand, lowprice, highprice, orderby, page, hname,
 *           wifi, gym, pool, isnew, star, indate, nights}
 *          -> {hcount, pcount, page, hotels:[Hotel]}
 *          With lat and lng ("" = none): hotels within distance km (default 3) of the point, any
 *          city, nearest first, each with its distance in km. Otherwise hotels of city cid: of
 *          business zone bid ("", "0" or "-1" = whole city), else of district aid ("" = any).
 *          brand "0" any, "88" any budget brand, else a brandhotels _id; lowprice-highprice 0-0
 *          no limit; orderby "0" popularity (or distance), "1" price up, "2" price down; hname
 *          a part of the hotel name; wifi/gym/pool/isnew "1" = must have; star "0"/"" any.
 *          price is the lowest average night price for indate and nights; status "2" = full.
 * region   {points:[{lat,lng}], pc, distance, indate, nights} -> {hotels:[Hotel]}
 *          the pc nearest hotels within distance km of each point, each once.
 * hotels   {ids:"1001,1002", indate, nights} -> {hotels:[Hotel]} (unknown ids left out)
 * hotel    {hid, indate, nights} -> {hotel: Hotel or null}
 * rooms    utils.HotelRateRequest {header, HotelId, CheckInDate, CheckOutDate, CurrencySupport}
 *          -> {HotelId, rooms:[RoomType]} with per-night "prices", averagePrice, totalPrice (one
 *          room, whole stay), isAvailable, currency, payType, isVouch, isAllDayVouch and, for
 *          rooms with a guarantee rule, vouchSet (VouchSet fields).
 * images   utils.HotelAPIRequest {header, HotelId, PageIndex, PageSize (0 = all)}
 *          -> {total, images:[{imgName, imgUrl}]}; imgUrl is GET ROOT images/HID/N.png.
 * reviews  utils.HotelAPIRequest {header, HotelId, PageIndex (from 1), PageSize (default 10)}
 *          -> {total, pcount, reviews:[{content, username, pDate, recommend}]}; recommend is
 *          "<font color=#4b7e00>好评</font>", "<font color=#4b7e00>中评</font>" or a 差评 label.
 * speech   {text, cid, lat, lng, indate, nights} -> {result: VoiceResult, hcount, hotels:[Hotel]}
 *          text is read for a city, business zone, station, district, brand, price, star,
 *          date (今天/明天/后天/M月D日), wifi, gym, pool and "new"; naming none gives hcount "0".
 * state    {appid, agencyid, type} -> RemoteState {configlastupdate, pushmsg (1 = a push
 *          message waits), systemstatus, statusmsg}
 * config   {appid, agencyid} -> RemoteConfig {apiserver (this server's root as the caller
 *          reached it), bookurl, creditflag, hoteltelflag, booktel, defaultcity, partners}
 * stat     {type, appid, agencyid} -> {IsSucceed:1, type, count}; counted per type.
 * push     {appid, agencyid} -> {messages:[{id, kind ("popularise", "update" or "downfile"),
 *          type ("0" promotion, "1" update), title, content, url}]}; each message once.
 * order    OrderService's envelope {action, compress, key, req}, req being the Gson JSON of
 *          po.SubmitOrderRequest (action "GeneratHotelOrder") -> {IsSucceed 1, OrderNo} or
 *          {IsSucceed 0, ErrorMessage}; or of po.HotelOrderRequest (action "GetHotelOrder")
 *          -> {IsError false, OrderNo, HotelName, HotelAddress, StateName, TimeLate:{IsEmpty,
 *          Hour, Minute}} or {IsError true, ErrorMessage}.
 * GET images/HID/N.png   a placeholder picture
 * GET files/NAME         a file named by a "downfile" push message
 * GET events             the promotions page (HTML)
 * GET stat               the statistics counted so far, by type
 * </pre>
 *
 * Start: {@code java -cp <classes>:<gson.jar> apiserver.HotelApiServer 8765} from the project
 * directory (the data file is found from the working directory or its parents).
 */
public class HotelApiServer {

	private final HttpServer server;
	private final ExecutorService executor;
	private final HotelData data;
	private final SpeechParser speech;

	private final Map<Long, JsonObject> orders = new LinkedHashMap<Long, JsonObject>();
	private long nextOrderNo = 100001;
	private final Map<String, Integer> stats = new LinkedHashMap<String, Integer>();
	private final LinkedList<JsonObject> pushQueue = new LinkedList<JsonObject>();

	private HotelApiServer(int port, File projectDir) throws IOException {
		data = new HotelData(projectDir);
		speech = new SpeechParser(data);
		for (JsonElement e : data.data.getAsJsonArray("push"))
			pushQueue.add(e.getAsJsonObject());
		server = HttpServer.create(new InetSocketAddress(port), 0);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		server.start();
	}

	/** Starts a server on the port (0 = any free one), reading the data of the project dir. */
	public static HotelApiServer start(int port) throws IOException {
		return new HotelApiServer(port, HotelData.findProjectDir());
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String root() {
		return "http://127.0.0.1:" + port() + "/";
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		HotelApiServer s = start(port);
		System.out.println("Hotel API stand-in serving " + s.root());
	}

	// ---------------------------------------------------------------- HTTP

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
			String root = "http://" + host(ex) + "/";
			if (ex.getRequestMethod().equalsIgnoreCase("GET")) {
				get(ex, path, root);
				return;
			}
			JsonObject req;
			try {
				JsonElement e = JsonParser.parseString(new String(readAll(ex.getRequestBody()), "UTF-8"));
				req = e.isJsonObject() ? e.getAsJsonObject() : null;
			} catch (RuntimeException e) {
				req = null;
			}
			if (req == null) {
				sendJson(ex, 400, error("the body is not a JSON object"));
				return;
			}
			JsonObject reply = call(path, req, root);
			if (reply == null)
				sendJson(ex, 404, error("no call named " + path));
			else
				sendJson(ex, 200, reply);
		} catch (RuntimeException e) {
			e.printStackTrace();
			sendJson(ex, 500, error(String.valueOf(e)));
		} finally {
			ex.close();
		}
	}

	private String host(HttpExchange ex) {
		String h = ex.getRequestHeaders().getFirst("Host");
		return h == null || h.length() == 0 ? "127.0.0.1:" + port() : h;
	}

	private JsonObject call(String name, JsonObject req, String root) {
		if (name.equals("search"))
			return search(req);
		if (name.equals("region"))
			return region(req);
		if (name.equals("hotels"))
			return hotelsById(req);
		if (name.equals("hotel"))
			return hotel(req);
		if (name.equals("rooms"))
			return rooms(req);
		if (name.equals("images"))
			return images(req, root);
		if (name.equals("reviews"))
			return reviews(req);
		if (name.equals("speech"))
			return speech(req);
		if (name.equals("state"))
			return state();
		if (name.equals("config"))
			return config(root);
		if (name.equals("stat"))
			return stat(req);
		if (name.equals("push"))
			return push(root);
		if (name.equals("order"))
			return order(req);
		return null;
	}

	private void get(HttpExchange ex, String path, String root) throws IOException {
		Matcher m = Pattern.compile("images/([^/]+)/(\\d+)\\.png").matcher(path);
		if (m.matches() && data.hotelsById.containsKey(m.group(1))) {
			send(ex, 200, "image/png", png(240, 160, Integer.parseInt(m.group(2))));
		} else if (path.startsWith("files/")) {
			JsonObject f = file(path.substring("files/".length()));
			if (f == null)
				send(ex, 404, "text/plain; charset=UTF-8", "no such file".getBytes("UTF-8"));
			else
				send(ex, 200, HotelData.str(f, "type", "application/octet-stream"),
						HotelData.str(f, "content", "").getBytes("UTF-8"));
		} else if (path.equals("events")) {
			send(ex, 200, "text/html; charset=UTF-8", eventsPage().getBytes("UTF-8"));
		} else if (path.equals("stat")) {
			JsonObject o = new JsonObject();
			synchronized (stats) {
				for (Map.Entry<String, Integer> e : stats.entrySet())
					o.addProperty(e.getKey(), e.getValue());
			}
			sendJson(ex, 200, o);
		} else {
			send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes("UTF-8"));
		}
	}

	private static void sendJson(HttpExchange ex, int code, JsonObject o) throws IOException {
		send(ex, code, "application/json; charset=UTF-8", o.toString().getBytes("UTF-8"));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1)
			b.write(buf, 0, n);
		return b.toByteArray();
	}

	private static JsonObject error(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("error", message);
		return o;
	}

	// ---------------------------------------------------------------- hotels

	private HotelData.Query query(JsonObject req) {
		HotelData.Query q = new HotelData.Query();
		q.cid = s(req, "cid");
		q.bid = s(req, "bid");
		q.aid = s(req, "aid");
		q.lat = d(req, "lat");
		q.lng = d(req, "lng");
		Double dist = d(req, "distance");
		if (dist != null && dist > 0)
			q.distance = dist;
		q.brand = s(req, "brand");
		q.lowPrice = (int) HotelData.num(req, "lowprice");
		q.highPrice = (int) HotelData.num(req, "highprice");
		q.orderby = s(req, "orderby");
		q.hname = s(req, "hname");
		q.wifi = s(req, "wifi");
		q.gym = s(req, "gym");
		q.pool = s(req, "pool");
		q.isnew = s(req, "isnew");
		q.star = s(req, "star");
		dates(req, q);
		return q;
	}

	private static void dates(JsonObject req, HotelData.Query q) {
		Date in = HotelData.parseDay(s(req, "indate"));
		if (in != null)
			q.indate = in;
		q.nights = Math.max(1, (int) HotelData.num(req, "nights"));
	}

	private JsonObject search(JsonObject req) {
		List<HotelData.Found> found = data.search(query(req));
		int page = Math.max(1, (int) HotelData.num(req, "page"));
		JsonObject o = new JsonObject();
		o.addProperty("hcount", found.size());
		o.addProperty("pcount", (found.size() + HotelData.PAGE_SIZE - 1) / HotelData.PAGE_SIZE);
		o.addProperty("page", page);
		o.add("hotels", data.page(found, page));
		return o;
	}

	private JsonObject region(JsonObject req) {
		int pc = Math.max(1, (int) HotelData.num(req, "pc"));
		Map<String, HotelData.Found> seen = new LinkedHashMap<String, HotelData.Found>();
		JsonArray points = req.has("points") && req.get("points").isJsonArray()
				? req.getAsJsonArray("points") : new JsonArray();
		for (JsonElement e : points) {
			HotelData.Query q = new HotelData.Query();
			q.lat = d(e.getAsJsonObject(), "lat");
			q.lng = d(e.getAsJsonObject(), "lng");
			if (q.lat == null || q.lng == null)
				continue;
			Double dist = d(req, "distance");
			if (dist != null && dist > 0)
				q.distance = dist;
			dates(req, q);
			List<HotelData.Found> near = data.search(q);
			for (int i = 0; i < near.size() && i < pc; i++) {
				HotelData.Found f = near.get(i);
				String hid = HotelData.str(f.hotel, "hid", "");
				if (!seen.containsKey(hid) || seen.get(hid).distance > f.distance)
					seen.put(hid, f);
			}
		}
		return hotelList(new ArrayList<HotelData.Found>(seen.values()));
	}

	private JsonObject hotelsById(JsonObject req) {
		HotelData.Query q = new HotelData.Query();
		dates(req, q);
		List<HotelData.Found> found = new ArrayList<HotelData.Found>();
		for (String hid : s(req, "ids").split(",")) {
			HotelData.Found f = data.find(hid, q.indate, q.nights);
			if (f != null)
				found.add(f);
		}
		return hotelList(found);
	}

	private JsonObject hotelList(List<HotelData.Found> found) {
		JsonArray hotels = new JsonArray();
		for (HotelData.Found f : found) {
			JsonObject h = data.hotelJson(f);
			h.addProperty("hcount", found.size());
			hotels.add(h);
		}
		JsonObject o = new JsonObject();
		o.addProperty("hcount", found.size());
		o.add("hotels", hotels);
		return o;
	}

	private JsonObject hotel(JsonObject req) {
		HotelData.Query q = new HotelData.Query();
		dates(req, q);
		HotelData.Found f = data.find(s(req, "hid"), q.indate, q.nights);
		JsonObject o = new JsonObject();
		o.add("hotel", f == null ? null : data.hotelJson(f));
		return o;
	}

	private JsonObject rooms(JsonObject req) {
		String hid = s(req, "HotelId");
		Date in = parseJsonDate(s(req, "CheckInDate"));
		Date out = parseJsonDate(s(req, "CheckOutDate"));
		if (in == null)
			in = HotelData.today();
		int nights = out == null ? 1 : Math.max(1, daysBetween(in, out));
		JsonArray rooms = new JsonArray();
		JsonObject h = data.hotelsById.get(hid);
		if (h != null) {
			for (JsonObject r : data.rooms(h, in, nights))
				rooms.add(r);
		}
		JsonObject o = new JsonObject();
		o.addProperty("HotelId", hid);
		o.add("rooms", rooms);
		return o;
	}

	private JsonObject images(JsonObject req, String root) {
		String hid = s(req, "HotelId");
		JsonObject h = data.hotelsById.get(hid);
		List<String> names = new ArrayList<String>();
		if (h != null) {
			JsonArray all = data.data.getAsJsonArray("images");
			int count = HotelData.num(h, "htype") == 0 ? all.size() : 3;
			for (int i = 0; i < all.size() && names.size() < count; i++) {
				String n = all.get(i).getAsString();
				if (!n.equals("游泳池") || "1".equals(HotelData.str(h, "pool", "0")))
					names.add(n);
			}
		}
		int size = (int) HotelData.num(req, "PageSize");
		int from = size > 0 ? (Math.max(1, (int) HotelData.num(req, "PageIndex")) - 1) * size : 0;
		JsonArray images = new JsonArray();
		for (int i = from; i < names.size() && (size <= 0 || i < from + size); i++) {
			JsonObject img = new JsonObject();
			img.addProperty("imgName", names.get(i));
			img.addProperty("imgUrl", root + "images/" + hid + "/" + (i + 1) + ".png");
			images.add(img);
		}
		JsonObject o = new JsonObject();
		o.addProperty("total", names.size());
		o.add("images", images);
		return o;
	}

	private JsonObject reviews(JsonObject req) {
		JsonObject h = data.hotelsById.get(s(req, "HotelId"));
		List<JsonObject> all = h == null ? new ArrayList<JsonObject>() : data.reviews(h);
		int size = (int) HotelData.num(req, "PageSize");
		if (size <= 0)
			size = HotelData.PAGE_SIZE;
		int page = Math.max(1, (int) HotelData.num(req, "PageIndex"));
		JsonArray reviews = new JsonArray();
		for (int i = (page - 1) * size; i < all.size() && i < page * size; i++)
			reviews.add(all.get(i));
		JsonObject o = new JsonObject();
		o.addProperty("total", all.size());
		o.addProperty("pcount", (all.size() + size - 1) / size);
		o.add("reviews", reviews);
		return o;
	}

	private JsonObject speech(JsonObject req) {
		HotelData.Query base = new HotelData.Query();
		dates(req, base);
		SpeechParser.Result r = speech.parse(s(req, "text"), s(req, "cid"), d(req, "lat"),
				d(req, "lng"), base.indate, base.nights);
		List<HotelData.Found> found = r.named ? data.search(r.query)
				: new ArrayList<HotelData.Found>();
		JsonObject o = new JsonObject();
		o.add("result", r.voiceResult(found.size()));
		o.addProperty("hcount", found.size());
		o.add("hotels", data.page(found, 1));
		return o;
	}

	// ---------------------------------------------------------------- configuration, push, stats

	private JsonObject state() {
		JsonObject o = new JsonObject();
		o.addProperty("configlastupdate", HotelData.str(data.data, "configlastupdate", ""));
		synchronized (pushQueue) {
			o.addProperty("pushmsg", pushQueue.isEmpty() ? 0 : 1);
		}
		o.addProperty("systemstatus", 0);
		o.addProperty("statusmsg", "");
		return o;
	}

	private JsonObject config(String root) {
		JsonObject o = new JsonObject();
		o.addProperty("apiserver", root);
		o.addProperty("bookurl", root + "order");
		o.addProperty("creditflag", "1");
		o.addProperty("hoteltelflag", "1");
		o.addProperty("booktel", HotelData.str(data.data, "booktel", ""));
		o.addProperty("defaultcity", HotelData.str(data.data, "defaultcity", "0101"));
		o.addProperty("partners", "");
		return o;
	}

	private JsonObject stat(JsonObject req) {
		String type = s(req, "type");
		int count;
		synchronized (stats) {
			count = stats.containsKey(type) ? stats.get(type) + 1 : 1;
			stats.put(type, count);
		}
		JsonObject o = new JsonObject();
		o.addProperty("IsSucceed", 1);
		o.addProperty("type", type);
		o.addProperty("count", count);
		return o;
	}

	private JsonObject push(String root) {
		JsonArray messages = new JsonArray();
		synchronized (pushQueue) {
			while (!pushQueue.isEmpty()) {
				JsonObject p = pushQueue.removeFirst();
				JsonObject m = new JsonObject();
				String kind = HotelData.str(p, "kind", "popularise");
				m.addProperty("id", (int) HotelData.num(p, "id"));
				m.addProperty("kind", kind);
				m.addProperty("type", kind.equals("update") ? "1" : kind.equals("popularise") ? "0" : "");
				m.addProperty("title", HotelData.str(p, "title", ""));
				m.addProperty("content", HotelData.str(p, "content", ""));
				m.addProperty("url", p.has("file") ? root + "files/" + HotelData.str(p, "file", "") : "");
				messages.add(m);
			}
		}
		JsonObject o = new JsonObject();
		o.add("messages", messages);
		return o;
	}

	private JsonObject file(String name) {
		for (JsonElement e : data.data.getAsJsonArray("files")) {
			if (name.equals(HotelData.str(e.getAsJsonObject(), "name", "")))
				return e.getAsJsonObject();
		}
		return null;
	}

	private String eventsPage() {
		StringBuilder b = new StringBuilder();
		b.append("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>优惠活动</title>"
				+ "<meta name=\"viewport\" content=\"width=device-width\"></head>\n<body>\n<h2>优惠活动</h2>\n");
		for (JsonElement e : data.data.getAsJsonArray("events")) {
			JsonObject ev = e.getAsJsonObject();
			b.append("<div class=\"event\"><h3>").append(html(HotelData.str(ev, "title", "")))
					.append("</h3><p>").append(html(HotelData.str(ev, "text", "")))
					.append("</p><p><small>").append(html(HotelData.str(ev, "until", "")))
					.append("</small></p></div>\n");
		}
		b.append("</body></html>\n");
		return b.toString();
	}

	private static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ---------------------------------------------------------------- orders

	private JsonObject order(JsonObject envelope) {
		String action = s(envelope, "action");
		JsonObject req;
		try {
			JsonElement e = JsonParser.parseString(s(envelope, "req"));
			req = e.isJsonObject() ? e.getAsJsonObject() : null;
		} catch (RuntimeException e) {
			req = null;
		}
		if (action.equals("GetHotelOrder"))
			return req == null ? orderError("请求无法解析") : getOrder(req);
		if (!action.equals("GeneratHotelOrder"))
			return orderFailed("未知的操作 " + action);
		if (req == null)
			return orderFailed("请求无法解析");
		return submitOrder(req);
	}

	private JsonObject submitOrder(JsonObject req) {
		JsonObject h = data.hotelsById.get(s(req, "HotelId"));
		if (h == null)
			return orderFailed("酒店不存在");
		Date arrive = parseJsonDate(s(req, "ArriveDate"));
		Date leave = parseJsonDate(s(req, "LeaveDate"));
		if (arrive == null || leave == null)
			return orderFailed("入住或离店日期有误");
		Date in = dayOf(arrive);
		int nights = daysBetween(in, dayOf(leave));
		if (in.before(HotelData.today()))
			return orderFailed("入住日期不能早于今天");
		if (nights < 1 || nights > 30)
			return orderFailed("离店日期须晚于入住日期，且最多住30晚");
		JsonObject room = null;
		for (JsonObject r : data.rooms(h, in, nights)) {
			if (r.get("rtid").getAsString().equals(s(req, "RoomTypeId")))
				room = r;
		}
		if (room == null)
			return orderFailed("房型不存在");
		int count = (int) HotelData.num(req, "RoomCount");
		if (count < 1 || count > 10)
			return orderFailed("房间数有误");
		JsonArray guests = req.has("GuestNames") && req.get("GuestNames").isJsonArray()
				? req.getAsJsonArray("GuestNames") : new JsonArray();
		List<String> names = new ArrayList<String>();
		for (JsonElement g : guests) {
			if (g.isJsonNull() || g.getAsString().trim().length() == 0)
				return orderFailed("请填写每位入住人的姓名");
			names.add(g.getAsString().trim());
		}
		if (names.isEmpty())
			return orderFailed("请填写入住人姓名");
		if (!s(req, "ConnectorMobile").trim().matches("1\\d{10}"))
			return orderFailed("请填写正确的手机号码");
		if (!room.get("isAvailable").getAsBoolean())
			return orderFailed("该房型已满，请选择其他房型");
		Date late = parseJsonDate(s(req, "ArriveTimeLate"));
		if (needsCard(room, in, late, count)) {
			JsonObject card = req.has("CreditCard") && req.get("CreditCard").isJsonObject()
					? req.getAsJsonObject("CreditCard") : null;
			if (card == null)
				return orderFailed("该房型需要信用卡担保");
			String problem = cardProblem(card);
			if (problem != null)
				return orderFailed(problem);
		}
		JsonObject order = new JsonObject();
		long no;
		synchronized (orders) {
			no = nextOrderNo++;
			orders.put(no, order);
		}
		order.addProperty("OrderNo", no);
		order.addProperty("HotelId", HotelData.str(h, "hid", ""));
		order.addProperty("HotelName", HotelData.str(h, "hname", ""));
		order.addProperty("HotelAddress", HotelData.str(h, "address", ""));
		order.addProperty("RoomTypeId", room.get("rtid").getAsString());
		order.addProperty("RoomName", room.get("rtname").getAsString());
		order.addProperty("ArriveDate", in.getTime());
		order.addProperty("LeaveDate", dayOf(leave).getTime());
		order.addProperty("ArriveTimeLate", late == null ? 0 : late.getTime());
		order.addProperty("RoomCount", count);
		order.addProperty("Amount", room.get("totalPrice").getAsDouble() * count);
		order.addProperty("Guests", String.join(",", names));
		order.addProperty("Mobile", s(req, "ConnectorMobile").trim());
		JsonObject o = new JsonObject();
		o.addProperty("IsSucceed", 1);
		o.addProperty("OrderNo", no);
		o.addProperty("ErrorMessage", "");
		return o;
	}

	/**
	 * The room's guarantee rule asks for a card: always (all-day, or a rule without an arrival
	 * time), when the latest arrival is after the rule's arrival time on the arrival day, or when
	 * the rule's room count is reached.
	 */
	private static boolean needsCard(JsonObject room, Date in, Date late, int count) {
		if (room.get("isAllDayVouch").getAsBoolean())
			return true;
		if (!room.has("vouchSet"))
			return false;
		JsonObject v = room.getAsJsonObject("vouchSet");
		int roomCount = (int) HotelData.num(v, "RoomCount");
		if (roomCount > 0 && count >= roomCount)
			return true;
		if (!room.get("isVouch").getAsBoolean())
			return false;
		if (!v.get("IsArriveTimeVouch").getAsBoolean())
			return true;
		String[] hm = HotelData.str(v, "ArriveStartTime", "18:00").split(":");
		Calendar c = Calendar.getInstance();
		c.setTime(in);
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0].trim()));
		c.set(Calendar.MINUTE, hm.length > 1 ? Integer.parseInt(hm[1].trim()) : 0);
		return late == null || late.after(c.getTime());
	}

	private static String cardProblem(JsonObject card) {
		String number = s(card, "CreditCardNumber").replaceAll("\\s", "");
		if (!number.matches("\\d{13,19}"))
			return "信用卡号有误";
		if (s(card, "HolderName").trim().length() == 0)
			return "请填写持卡人姓名";
		if (!s(card, "VerifyCode").trim().matches("\\d{3}"))
			return "信用卡验证码有误";
		int year = (int) HotelData.num(card, "ExpireYear");
		int month = (int) HotelData.num(card, "ExpireMonth");
		Calendar now = Calendar.getInstance();
		int thisYear = now.get(Calendar.YEAR), thisMonth = now.get(Calendar.MONTH) + 1;
		if (month < 1 || month > 12 || year < thisYear || (year == thisYear && month < thisMonth))
			return "信用卡已过期或有效期有误";
		return null;
	}

	private JsonObject getOrder(JsonObject req) {
		long no = (long) HotelData.num(req, "OrderNo");
		JsonObject order;
		synchronized (orders) {
			order = orders.get(no);
		}
		if (order == null)
			return orderError("订单不存在");
		Date today = HotelData.today();
		Date in = new Date(order.get("ArriveDate").getAsLong());
		Date out = new Date(order.get("LeaveDate").getAsLong());
		String state = today.before(in) ? "已确认" : today.before(out) ? "已入住" : "已离店";
		JsonObject late = new JsonObject();
		long lateMs = order.get("ArriveTimeLate").getAsLong();
		late.addProperty("IsEmpty", lateMs == 0);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(lateMs);
		late.addProperty("Hour", lateMs == 0 ? 0 : c.get(Calendar.HOUR_OF_DAY));
		late.addProperty("Minute", lateMs == 0 ? 0 : c.get(Calendar.MINUTE));
		JsonObject o = new JsonObject();
		o.addProperty("IsError", false);
		o.addProperty("ErrorMessage", "");
		o.addProperty("OrderNo", no);
		o.addProperty("HotelName", order.get("HotelName").getAsString());
		o.addProperty("HotelAddress", order.get("HotelAddress").getAsString());
		o.addProperty("StateName", state);
		o.add("TimeLate", late);
		return o;
	}

	private static JsonObject orderFailed(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("IsSucceed", 0);
		o.addProperty("OrderNo", 0);
		o.addProperty("ErrorMessage", message);
		return o;
	}

	private static JsonObject orderError(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("IsError", true);
		o.addProperty("ErrorMessage", message);
		return o;
	}

	// ---------------------------------------------------------------- values

	private static String s(JsonObject o, String key) {
		JsonElement e = o.get(key);
		if (e == null || e.isJsonNull())
			return "";
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** A number given as a JSON number or a string; null when absent or "". */
	private static Double d(JsonObject o, String key) {
		String v = s(o, key).trim();
		if (v.length() == 0)
			return null;
		try {
			return Double.valueOf(v);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static final Pattern JSON_DATE = Pattern.compile("/Date\\((-?\\d+)([+-]\\d{4})?\\)/");

	/** GsonHelper's "/Date(ms+0800)/"; null for anything else. */
	static Date parseJsonDate(String s) {
		Matcher m = JSON_DATE.matcher(s == null ? "" : s.trim());
		return m.matches() ? new Date(Long.parseLong(m.group(1))) : null;
	}

	static String jsonDate(Date d) {
		return "/Date(" + d.getTime() + "+0800)/";
	}

	static Date dayOf(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	static int daysBetween(Date a, Date b) {
		return (int) Math.round((dayOf(b).getTime() - dayOf(a).getTime()) / 86400000.0);
	}

	// ---------------------------------------------------------------- placeholder picture

	private static final int[] COLOURS = { 0x4a90c8, 0xc8a04a, 0x6ab04c, 0xb0506a, 0x4cb0a8 };

	/** A PNG of one solid colour, picked by the picture's number. */
	static byte[] png(int width, int height, int n) throws IOException {
		int rgb = COLOURS[Math.abs(n) % COLOURS.length];
		byte[] raw = new byte[(width * 3 + 1) * height];
		for (int y = 0; y < height; y++) {
			int row = y * (width * 3 + 1);
			for (int x = 0; x < width; x++) {
				raw[row + 1 + x * 3] = (byte) (rgb >> 16);
				raw[row + 2 + x * 3] = (byte) (rgb >> 8);
				raw[row + 3 + x * 3] = (byte) rgb;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!deflater.finished())
			z.write(buf, 0, deflater.deflate(buf));
		deflater.end();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(ihdr);
		d.writeInt(width);
		d.writeInt(height);
		d.write(new byte[] { 8, 2, 0, 0, 0 });
		chunk(b, "IHDR", ihdr.toByteArray());
		chunk(b, "IDAT", z.toByteArray());
		chunk(b, "IEND", new byte[0]);
		return b.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		d.writeInt(body.length);
		byte[] t = type.getBytes("US-ASCII");
		d.write(t);
		d.write(body);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(body);
		d.writeInt((int) crc.getValue());
	}
}
