/*
 * Stand-in for the hotel API server (not app code): its data, searches, rates and reviews.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in API server (part of stubs/, not app code): the data of HotelApiServer. It reads
 * stubs/apiserver/hotels.json and, for the names of cities, business zones, districts, stations
 * and brands, the asset database's SQL file, and works out searches, rates, availability and
 * reviews from them. Availability and weekend prices are derived from the hotel and the date, so
 * the same question always gets the same answer.
 */
public class HotelData {

	public static final String DATA_FILE = "stubs/apiserver/hotels.json";
	public static final int PAGE_SIZE = 10;
	/** Radius in km of a search around a point that names none. */
	public static final double DEFAULT_DISTANCE = 3;

	static final String GOOD = "<font color=#4b7e00>好评</font>";
	static final String NEUTRAL = "<font color=#4b7e00>中评</font>";
	static final String BAD = "<font color=#c00000>差评</font>";

	final JsonObject data;
	final List<JsonObject> hotels = new ArrayList<JsonObject>();
	final Map<String, JsonObject> hotelsById = new LinkedHashMap<String, JsonObject>();

	/** Names read from the SQL file, by id. */
	final Map<String, String> cityNames = new LinkedHashMap<String, String>();
	final Map<String, String> zoneNames = new LinkedHashMap<String, String>();
	final Map<String, String> zoneCity = new LinkedHashMap<String, String>();
	final Map<String, String> areaNames = new LinkedHashMap<String, String>();
	final Map<String, String> areaCity = new LinkedHashMap<String, String>();
	final Map<String, String> brandNames = new LinkedHashMap<String, String>();
	/** Pois rows: city id, station name, Baidu lat, Baidu lng. */
	final List<String[]> stations = new ArrayList<String[]>();

	/**
	 * A search, in the terms of the "search" call. Empty strings and nulls mean "any".
	 */
	public static class Query {
		public String cid = "";
		public String bid = "";
		public String aid = "";
		public Double lat;
		public Double lng;
		public double distance = DEFAULT_DISTANCE;
		public String brand = "0";
		public int lowPrice;
		public int highPrice;
		public String orderby = "0";
		public String hname = "";
		public String wifi = "";
		public String gym = "";
		public String pool = "";
		public String isnew = "";
		public String star = "";
		public Date indate = today();
		public int nights = 1;
	}

	/** A hotel found by a search, with what the search worked out for it. */
	public static class Found {
		public JsonObject hotel;
		public double distance;
		public double price;
		public boolean full;
	}

	public HotelData(File projectDir) throws IOException {
		File dataFile = new File(projectDir, DATA_FILE);
		data = JsonParser.parseString(read(dataFile)).getAsJsonObject();
		for (JsonElement e : data.getAsJsonArray("hotels")) {
			JsonObject h = e.getAsJsonObject();
			hotels.add(h);
			hotelsById.put(h.get("hid").getAsString(), h);
		}
		readSql(new File(projectDir, str(data, "sql", "db/newhotels_for_Android.sql")));
		for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("extrabrands").entrySet()) {
			brandNames.put(e.getKey(), e.getValue().getAsString());
		}
	}

	/** The project directory: the working directory or the nearest parent holding the data file. */
	public static File findProjectDir() {
		File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
		for (File d = dir; d != null; d = d.getParentFile()) {
			if (new File(d, DATA_FILE).isFile())
				return d;
		}
		return dir;
	}

	static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), Charset.forName("UTF-8"));
	}

	// ---------------------------------------------------------------- the SQL file's names

	private static final Pattern INSERT = Pattern.compile("^INSERT INTO (\\w+) VALUES\\((.*)\\);");

	private void readSql(File sql) throws IOException {
		for (String line : read(sql).split("\n")) {
			Matcher m = INSERT.matcher(line.trim());
			if (!m.find())
				continue;
			String table = m.group(1);
			List<String> v = values(m.group(2));
			if (table.equals("cities")) {
				cityNames.put(v.get(0), v.get(1));
			} else if (table.equals("bzones")) {
				zoneNames.put(v.get(0), v.get(1));
				zoneCity.put(v.get(0), v.get(4));
			} else if (table.equals("Areas")) {
				areaNames.put(v.get(0), v.get(1));
				areaCity.put(v.get(0), v.get(2));
			} else if (table.equals("brandhotels")) {
				brandNames.put(v.get(0), v.get(1));
			} else if (table.equals("Pois")) {
				stations.add(new String[] { v.get(1), v.get(6), v.get(9), v.get(10) });
			}
		}
	}

	/** The values of one INSERT: quoted strings (with '' for a quote), NULL or numbers. */
	static List<String> values(String s) {
		List<String> out = new ArrayList<String>();
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			if (c == ' ' || c == ',') {
				i++;
			} else if (c == '\'') {
				StringBuilder b = new StringBuilder();
				i++;
				while (i < s.length()) {
					if (s.charAt(i) == '\'') {
						if (i + 1 < s.length() && s.charAt(i + 1) == '\'') {
							b.append('\'');
							i += 2;
							continue;
						}
						i++;
						break;
					}
					b.append(s.charAt(i++));
				}
				out.add(b.toString());
			} else {
				int j = s.indexOf(',', i);
				if (j < 0)
					j = s.length();
				String t = s.substring(i, j).trim();
				out.add(t.equalsIgnoreCase("NULL") ? null : t);
				i = j;
			}
		}
		return out;
	}

	// ---------------------------------------------------------------- search

	/** Every hotel the query matches, in the order it asks for. */
	public List<Found> search(Query q) {
		List<Found> found = new ArrayList<Found>();
		boolean point = q.lat != null && q.lng != null;
		boolean zone = !empty(q.bid) && !q.bid.equals("0") && !q.bid.equals("-1");
		for (JsonObject h : hotels) {
			Found f = new Found();
			f.hotel = h;
			if (point) {
				f.distance = distanceKm(q.lat, q.lng, num(h, "lat"), num(h, "lng"));
				if (f.distance > q.distance)
					continue;
			} else {
				if (!empty(q.cid) && !q.cid.equals("0000") && !q.cid.equals(str(h, "cid", "")))
					continue;
				if (zone) {
					if (!q.bid.equals(str(h, "bid", "")))
						continue;
				} else if (!empty(q.aid) && !q.aid.equals(str(h, "aid", ""))) {
					continue;
				}
			}
			String brand = str(h, "brand", "");
			if (!empty(q.brand) && !q.brand.equals("0")) {
				if (q.brand.equals("88")) {
					if (brand.equals(""))
						continue;
				} else if (!q.brand.equals(brand)) {
					continue;
				}
			}
			if (!empty(q.hname) && !str(h, "hname", "").toLowerCase().contains(q.hname.trim().toLowerCase()))
				continue;
			if (!flag(q.wifi, h, "wifi") || !flag(q.gym, h, "gym") || !flag(q.pool, h, "pool")
					|| !flag(q.isnew, h, "isNew"))
				continue;
			if (!empty(q.star) && !q.star.equals("0") && !q.star.equals(String.valueOf((int) num(h, "star"))))
				continue;
			List<JsonObject> rooms = rooms(h, q.indate, q.nights);
			f.full = isFull(h, q.indate, q.nights);
			f.price = lowestPrice(rooms);
			if ((q.lowPrice != 0 || q.highPrice != 0)
					&& (f.price < q.lowPrice || (q.highPrice > 0 && f.price > q.highPrice)))
				continue;
			found.add(f);
		}
		sort(found, q.orderby, point);
		return found;
	}

	static void sort(List<Found> found, String orderby, final boolean byDistance) {
		Comparator<Found> c;
		if ("1".equals(orderby) || "2".equals(orderby)) {
			final int sign = "1".equals(orderby) ? 1 : -1;
			c = new Comparator<Found>() {
				public int compare(Found a, Found b) {
					return sign * Double.compare(a.price, b.price);
				}
			};
		} else if (byDistance) {
			c = new Comparator<Found>() {
				public int compare(Found a, Found b) {
					return Double.compare(a.distance, b.distance);
				}
			};
		} else {
			// Popularity: most reviews first.
			c = new Comparator<Found>() {
				public int compare(Found a, Found b) {
					return (int) (num(b.hotel, "treviews") - num(a.hotel, "treviews"));
				}
			};
		}
		Collections.sort(found, c);
	}

	private static boolean flag(String wanted, JsonObject h, String key) {
		return !"1".equals(wanted) || "1".equals(str(h, key, "0"));
	}

	/** One page (1-based) of found hotels as Hotel JSON, each with pcount and hcount. */
	public JsonArray page(List<Found> found, int page) {
		int hcount = found.size();
		int pcount = (hcount + PAGE_SIZE - 1) / PAGE_SIZE;
		JsonArray out = new JsonArray();
		int from = Math.max(page, 1) * PAGE_SIZE - PAGE_SIZE;
		for (int i = from; i < hcount && i < from + PAGE_SIZE; i++) {
			JsonObject o = hotelJson(found.get(i));
			o.addProperty("pcount", pcount);
			o.addProperty("hcount", hcount);
			out.add(o);
		}
		return out;
	}

	/** A hotel with the field names of the app's po.Hotel, plus its lat and lng. */
	public JsonObject hotelJson(Found f) {
		JsonObject h = f.hotel;
		JsonObject o = new JsonObject();
		o.addProperty("hid", str(h, "hid", ""));
		o.addProperty("hname", str(h, "hname", ""));
		String bid = str(h, "bid", "");
		o.addProperty("bname", zoneNames.containsKey(bid) ? zoneNames.get(bid) : str(h, "bname", ""));
		o.addProperty("htype", (int) num(h, "htype"));
		o.addProperty("star", (int) num(h, "star"));
		o.addProperty("treviews", (int) num(h, "treviews"));
		o.addProperty("good", (int) num(h, "good"));
		o.addProperty("distance", Math.round(f.distance * 1000) / 1000.0);
		o.addProperty("address", str(h, "address", ""));
		o.addProperty("currency", currency(h));
		o.addProperty("price", f.price);
		o.addProperty("isNew", str(h, "isNew", "0"));
		o.addProperty("hasWifi", str(h, "wifi", "0"));
		o.addProperty("hasGym", str(h, "gym", "0"));
		o.addProperty("hasPool", str(h, "pool", "0"));
		o.addProperty("cityId", str(h, "cid", ""));
		o.addProperty("status", f.full ? "2" : "0");
		o.addProperty("lat", num(h, "lat"));
		o.addProperty("lng", num(h, "lng"));
		o.addProperty("pcount", 1);
		o.addProperty("hcount", 1);
		return o;
	}

	/** The hotel with the given id for the dates, as a Found; null when there is none. */
	public Found find(String hid, Date indate, int nights) {
		JsonObject h = hid == null ? null : hotelsById.get(hid.trim());
		if (h == null)
			return null;
		Found f = new Found();
		f.hotel = h;
		f.full = isFull(h, indate, nights);
		f.price = lowestPrice(rooms(h, indate, nights));
		return f;
	}

	// ---------------------------------------------------------------- rooms, rates, availability

	String currency(JsonObject h) {
		return str(h, "currency", "RMB");
	}

	JsonArray roomSet(JsonObject h) {
		int htype = (int) num(h, "htype");
		String set = htype == 0 ? "star" : htype == 2 ? "apartment" : "budget";
		return data.getAsJsonObject("roomsets").getAsJsonArray(set);
	}

	/** The hotel has no room on one of the nights. */
	boolean isFull(JsonObject h, Date indate, int nights) {
		for (int n = 0; n < Math.max(nights, 1); n++) {
			if (hash(str(h, "hid", "") + "|" + day(addDays(indate, n))) % 7 == 0)
				return true;
		}
		return false;
	}

	/**
	 * The rooms with the field names of po.RoomType: the price of each night (Friday and
	 * Saturday nights cost 15% more), their average and total for one room, and whether the room
	 * is free on every night. The first, cheapest room is free whenever the hotel is not full.
	 */
	public List<JsonObject> rooms(JsonObject h, Date indate, int nights) {
		nights = Math.max(nights, 1);
		boolean full = isFull(h, indate, nights);
		String hid = str(h, "hid", "");
		List<JsonObject> out = new ArrayList<JsonObject>();
		JsonArray set = roomSet(h);
		for (int i = 0; i < set.size(); i++) {
			JsonObject r = set.get(i).getAsJsonObject();
			String rtid = str(r, "rtid", "");
			double total = 0;
			boolean available = !full;
			JsonArray prices = new JsonArray();
			for (int n = 0; n < nights; n++) {
				Date night = addDays(indate, n);
				double p = Math.round(num(h, "price") * num(r, "factor") * (weekend(night) ? 1.15 : 1));
				prices.add(p);
				total += p;
				if (i > 0 && hash(hid + "|" + rtid + "|" + day(night)) % 5 == 0)
					available = false;
			}
			JsonObject o = new JsonObject();
			o.addProperty("hid", hid);
			o.addProperty("rtid", rtid);
			o.addProperty("rtname", str(r, "rtname", ""));
			o.addProperty("description", str(r, "description", ""));
			o.addProperty("rateplanid", "RP" + rtid);
			o.addProperty("guestType", "All");
			o.addProperty("currency", currency(h));
			o.addProperty("Address", str(h, "address", ""));
			o.add("prices", prices);
			o.addProperty("firDayPrice", (long) prices.get(0).getAsDouble());
			o.addProperty("averagePrice", Math.round(total / nights * 100) / 100.0);
			o.addProperty("totalPrice", total);
			o.addProperty("isAvailable", available);
			boolean allDay = r.has("allday") && r.get("allday").getAsBoolean();
			JsonObject vouch = r.has("vouch") ? r.getAsJsonObject("vouch") : null;
			// isVouch: a guarantee is asked for late arrivals or always; a rule with only a room
			// count leaves the room unguaranteed below that count.
			boolean isVouch = allDay || (vouch != null
					&& (vouch.get("IsArriveTimeVouch").getAsBoolean() || num(vouch, "RoomCount") == 0));
			o.addProperty("isVouch", isVouch);
			o.addProperty("isAllDayVouch", allDay);
			o.addProperty("payType", allDay ? 2 : vouch != null ? 1 : 0);
			if (vouch != null) {
				JsonObject v = new JsonObject();
				v.addProperty("IsArriveTimeVouch", vouch.get("IsArriveTimeVouch").getAsBoolean());
				v.addProperty("ArriveStartTime", str(vouch, "ArriveStartTime", "18:00"));
				v.addProperty("RoomCount", (int) num(vouch, "RoomCount"));
				v.addProperty("VouchMoney", prices.get(0).getAsDouble());
				v.addProperty("VouchMoneyType", 0);
				v.addProperty("StartDate", HotelApiServer.jsonDate(indate));
				v.addProperty("EndDate", HotelApiServer.jsonDate(addDays(indate, nights)));
				o.add("vouchSet", v);
			}
			out.add(o);
		}
		return out;
	}

	static double lowestPrice(List<JsonObject> rooms) {
		double low = 0;
		for (JsonObject r : rooms) {
			double p = r.get("averagePrice").getAsDouble();
			if (low == 0 || p < low)
				low = p;
		}
		return low;
	}

	// ---------------------------------------------------------------- reviews

	/** All reviews of a hotel, newest first: its "good" count are good, the rest neutral or bad. */
	public List<JsonObject> reviews(JsonObject h) {
		String hid = str(h, "hid", "");
		int total = (int) num(h, "treviews");
		int good = (int) num(h, "good");
		int neutral = (total - good + 1) / 2;
		// Spread the kinds over the dates: order the review numbers by a hash of each.
		List<Integer> order = new ArrayList<Integer>();
		for (int i = 0; i < total; i++)
			order.add(i);
		final String seed = hid;
		Collections.sort(order, new Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				return hash(seed + "#" + a) - hash(seed + "#" + b);
			}
		});
		JsonObject texts = data.getAsJsonObject("reviewtexts");
		JsonArray names = data.getAsJsonArray("reviewers");
		List<JsonObject> out = new ArrayList<JsonObject>();
		Date today = today();
		for (int i = 0; i < total; i++) {
			int k = order.get(i);
			String kind = k < good ? "good" : k < good + neutral ? "neutral" : "bad";
			JsonArray pool = texts.getAsJsonArray(kind);
			int hsh = hash(hid + "@" + i);
			JsonObject o = new JsonObject();
			o.addProperty("content", pool.get(hsh % pool.size()).getAsString());
			o.addProperty("username", names.get(hsh % names.size()).getAsString());
			o.addProperty("pDate", day(addDays(today, -(i * 3 + hsh % 3 + 1))));
			o.addProperty("recommend", kind.equals("good") ? GOOD : kind.equals("neutral") ? NEUTRAL : BAD);
			out.add(o);
		}
		return out;
	}

	// ---------------------------------------------------------------- helpers

	/** A well-mixed non-negative hash of the text, the same on every run. */
	static int hash(String s) {
		int h = s.hashCode();
		h ^= h >>> 16;
		h *= 0x85ebca6b;
		h ^= h >>> 13;
		h *= 0xc2b2ae35;
		h ^= h >>> 16;
		return h & 0x7fffffff;
	}

	static boolean empty(String s) {
		return s == null || s.trim().length() == 0;
	}

	static String str(JsonObject o, String key, String def) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? def : e.getAsString();
	}

	static double num(JsonObject o, String key) {
		JsonElement e = o.get(key);
		if (e == null || e.isJsonNull())
			return 0;
		try {
			return e.getAsDouble();
		} catch (NumberFormatException x) {
			return 0;
		}
	}

	/** Great-circle distance in km. */
	static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371.0;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.asin(Math.sqrt(a));
	}

	static Date today() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	static Date addDays(Date d, int n) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.add(Calendar.DAY_OF_MONTH, n);
		return c.getTime();
	}

	static boolean weekend(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		int w = c.get(Calendar.DAY_OF_WEEK);
		return w == Calendar.FRIDAY || w == Calendar.SATURDAY;
	}

	static String day(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd").format(d);
	}

	/** A "yyyy-MM-dd" day, or null when the text is none. */
	static Date parseDay(String s) {
		if (empty(s))
			return null;
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			f.setLenient(false);
			return f.parse(s.trim());
		} catch (java.text.ParseException e) {
			return null;
		}
	}
}
