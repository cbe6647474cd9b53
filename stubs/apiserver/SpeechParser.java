/*
 * Stand-in for the hotel API server (not app code): its reading of a spoken search.
 */
package apiserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in API server (part of stubs/, not app code): reads what a recognised sentence asks for,
 * e.g. "明天国贸附近300元以下的如家" or "上海五星级酒店带游泳池", against the names of the SQL file
 * (cities, business zones, districts, stations, brands), and turns it into a search and the
 * fields of the app's po.VoiceResult.
 */
public class SpeechParser {

	/** What a sentence named. */
	public static class Result {
		public boolean named;
		public HotelData.Query query = new HotelData.Query();
		public String cid = "";
		public String poiname = "";
		public String bzid = "";
		public String aid = "";
		public String lat = "";
		public String lng = "";
		public int lt;
		public String bid = "";
		public String price = "";
		public int star;
		public String indate = "";
		public String wifi = "0";
		public String gym = "0";
		public String pool = "0";
		public String isNew = "0";

		/** The fields of po.VoiceResult, with the given hotel count. */
		public JsonObject voiceResult(int hcount) {
			JsonObject o = new JsonObject();
			o.addProperty("indate", indate);
			o.addProperty("poiname", poiname);
			o.addProperty("cid", cid);
			o.addProperty("bid", bid);
			o.addProperty("aid", aid);
			o.addProperty("bzid", bzid);
			o.addProperty("lat", lat);
			o.addProperty("lng", lng);
			o.addProperty("lt", lt);
			o.addProperty("price", price);
			o.addProperty("star", star);
			o.addProperty("isNew", isNew);
			o.addProperty("hcount", String.valueOf(named ? hcount : 0));
			o.addProperty("wifi", wifi);
			o.addProperty("gym", gym);
			o.addProperty("pool", pool);
			return o;
		}
	}

	private static final int CITY = 0, ZONE = 1, STATION = 2, AREA = 3, BRAND = 4;

	private static class Name {
		String text;
		int kind;
		String id;
		String cid;
		String lat;
		String lng;
	}

	private static class Hit {
		Name name;
		int start;
		int end;
	}

	private final HotelData data;
	private final List<Name> names = new ArrayList<Name>();

	public SpeechParser(HotelData data) {
		this.data = data;
		for (Map.Entry<String, String> e : data.cityNames.entrySet())
			add(e.getValue(), CITY, e.getKey(), e.getKey(), null, null);
		for (Map.Entry<String, String> e : data.zoneNames.entrySet())
			add(e.getValue(), ZONE, e.getKey(), data.zoneCity.get(e.getKey()), null, null);
		for (String[] s : data.stations)
			add(s[1], STATION, s[1], s[0], s[2], s[3]);
		for (Map.Entry<String, String> e : data.areaNames.entrySet()) {
			String n = e.getValue();
			String cid = data.areaCity.get(e.getKey());
			add(n, AREA, e.getKey(), cid, null, null);
			String shortName = n.replaceAll("(新区|区)$", "");
			if (shortName.length() >= 2 && !shortName.equals(n))
				add(shortName, AREA, e.getKey(), cid, null, null);
		}
		for (Map.Entry<String, String> e : data.brandNames.entrySet()) {
			add(e.getValue(), BRAND, e.getKey(), null, null, null);
			String spoken = chineseDigits(e.getValue());
			if (!spoken.equals(e.getValue()))
				add(spoken, BRAND, e.getKey(), null, null, null);
		}
		add("快捷酒店", BRAND, "88", null, null, null);
		add("经济型", BRAND, "88", null, null, null);
	}

	private void add(String text, int kind, String id, String cid, String lat, String lng) {
		if (text == null || text.length() == 0)
			return;
		Name n = new Name();
		n.text = text;
		n.kind = kind;
		n.id = id;
		n.cid = cid;
		n.lat = lat;
		n.lng = lng;
		names.add(n);
	}

	/**
	 * @param text the recognised sentence
	 * @param cid the city searched so far, used when the sentence names none
	 * @param lat the user's position (Baidu), or null, used for "附近"
	 */
	public Result parse(String text, String cid, Double lat, Double lng, Date indate, int nights) {
		Result r = new Result();
		String t = text == null ? "" : text.replaceAll("[“”\"'。，,！!？?\\s]", "");
		final String currentCity = data.cityNames.containsKey(cid) ? cid : null;

		// Names, longest first; an equal one in the city already searched goes first.
		List<Hit> hits = new ArrayList<Hit>();
		for (Name n : names) {
			int i = t.indexOf(n.text);
			while (i >= 0) {
				Hit h = new Hit();
				h.name = n;
				h.start = i;
				h.end = i + n.text.length();
				hits.add(h);
				i = t.indexOf(n.text, i + 1);
			}
		}
		Collections.sort(hits, new Comparator<Hit>() {
			public int compare(Hit a, Hit b) {
				int l = (b.end - b.start) - (a.end - a.start);
				if (l != 0)
					return l;
				boolean ah = a.name.cid != null && a.name.cid.equals(currentCity);
				boolean bh = b.name.cid != null && b.name.cid.equals(currentCity);
				if (ah != bh)
					return ah ? -1 : 1;
				return a.name.kind - b.name.kind;
			}
		});
		boolean[] used = new boolean[t.length()];
		Name city = null, place = null, brand = null;
		for (Hit h : hits) {
			boolean free = true;
			for (int i = h.start; i < h.end; i++)
				free &= !used[i];
			if (!free)
				continue;
			Name n = h.name;
			if (n.kind == CITY && city == null) {
				city = n;
			} else if (n.kind == BRAND && brand == null) {
				brand = n;
			} else if ((n.kind == ZONE || n.kind == STATION || n.kind == AREA) && place == null
					&& (city == null || city.cid.equals(n.cid))) {
				place = n;
			} else {
				continue;
			}
			for (int i = h.start; i < h.end; i++)
				used[i] = true;
		}
		StringBuilder rest = new StringBuilder();
		for (int i = 0; i < t.length(); i++)
			rest.append(used[i] ? ' ' : t.charAt(i));
		String s = arabic(rest.toString());

		HotelData.Query q = r.query;
		if (place != null)
			r.cid = place.cid;
		else if (city != null)
			r.cid = city.cid;
		else if (currentCity != null)
			r.cid = currentCity;
		else
			r.cid = HotelData.str(data.data, "defaultcity", "0101");
		q.cid = r.cid;
		if (place != null) {
			r.poiname = place.text;
			if (place.kind == ZONE) {
				r.bzid = place.id;
				r.lt = 1;
				q.bid = place.id;
			} else if (place.kind == STATION) {
				r.lat = place.lat;
				r.lng = place.lng;
				r.lt = 2;
				q.lat = Double.valueOf(place.lat);
				q.lng = Double.valueOf(place.lng);
			} else {
				r.aid = place.id;
				r.poiname = data.areaNames.get(place.id);
				r.lt = 3;
				q.aid = place.id;
			}
		} else if (lat != null && lng != null && s.matches(".*(附近|周边|周围|身边).*")) {
			r.poiname = "附近";
			r.lat = String.valueOf(lat);
			r.lng = String.valueOf(lng);
			r.lt = 4;
			q.lat = lat;
			q.lng = lng;
		}
		if (brand != null) {
			r.bid = brand.id;
			q.brand = brand.id;
		}

		// The date: 今天/明天/后天/大后天, or "M月D日", or "D号".
		Date day = null;
		Date today = HotelData.today();
		Matcher m;
		if (s.contains("大后天")) {
			day = HotelData.addDays(today, 3);
			s = s.replace("大后天", " ");
		} else if (s.contains("后天")) {
			day = HotelData.addDays(today, 2);
			s = s.replace("后天", " ");
		} else if (s.contains("明天") || s.contains("明晚") || s.contains("明日")) {
			day = HotelData.addDays(today, 1);
			s = s.replaceAll("明天|明晚|明日", " ");
		} else if (s.contains("今天") || s.contains("今晚")) {
			day = today;
			s = s.replaceAll("今天|今晚", " ");
		} else if ((m = Pattern.compile("(\\d{1,2})月(\\d{1,2})[日号]?").matcher(s)).find()) {
			day = date(today, Integer.parseInt(m.group(1)) - 1, Integer.parseInt(m.group(2)), true);
			s = s.substring(0, m.start()) + " " + s.substring(m.end());
		} else if ((m = Pattern.compile("(\\d{1,2})[日号]").matcher(s)).find()) {
			Calendar c = Calendar.getInstance();
			c.setTime(today);
			day = date(today, c.get(Calendar.MONTH), Integer.parseInt(m.group(1)), false);
			s = s.substring(0, m.start()) + " " + s.substring(m.end());
		}
		if (day != null)
			r.indate = HotelData.day(day);
		q.indate = day != null ? day : indate;
		q.nights = nights;

		m = Pattern.compile("([2-5])星").matcher(s);
		if (m.find()) {
			r.star = Integer.parseInt(m.group(1));
			q.star = m.group(1);
			s = s.substring(0, m.start()) + " " + s.substring(m.end());
		}

		int low = -1, high = -1;
		String unit = "\\s*(?:元|块钱|块)?\\s*";
		if ((m = Pattern.compile("(\\d+)" + unit + "(?:到|至|-|~)" + unit + "(\\d+)").matcher(s)).find()) {
			low = Integer.parseInt(m.group(1));
			high = Integer.parseInt(m.group(2));
		} else if ((m = Pattern.compile("(\\d+)" + unit + "(?:以下|以内|之内)").matcher(s)).find()
				|| (m = Pattern.compile("(?:低于|不超过|不到|少于)(\\d+)").matcher(s)).find()) {
			low = 0;
			high = Integer.parseInt(m.group(1));
		} else if ((m = Pattern.compile("(\\d+)" + unit + "以上").matcher(s)).find()
				|| (m = Pattern.compile("(?:高于|超过|多于)(\\d+)").matcher(s)).find()) {
			low = Integer.parseInt(m.group(1));
			high = 9999;
		} else if ((m = Pattern.compile("(\\d+)\\s*(?:元|块钱|块)(?:左右)?").matcher(s)).find()) {
			int p = Integer.parseInt(m.group(1));
			low = Math.max(p - 50, 0);
			high = p + 50;
		}
		if (low >= 0) {
			if (high < low) {
				int x = low;
				low = high;
				high = x;
			}
			r.price = low + "," + high;
			q.lowPrice = low;
			q.highPrice = high;
		}

		if (s.matches("(?is).*(wifi|wi-fi|无线|上网|宽带).*"))
			r.wifi = q.wifi = "1";
		if (s.contains("健身"))
			r.gym = q.gym = "1";
		if (s.contains("游泳"))
			r.pool = q.pool = "1";
		if (s.matches(".*(新开|新酒店|新店|新装修|新的).*"))
			r.isNew = q.isnew = "1";

		r.named = city != null || r.lt != 0 || brand != null || low >= 0 || r.star != 0
				|| r.wifi.equals("1") || r.gym.equals("1") || r.pool.equals("1") || r.isNew.equals("1");
		return r;
	}

	/** The day of the given month, this year or, when it is past, the next month or year. */
	private static Date date(Date today, int month, int dayOfMonth, boolean monthNamed) {
		Calendar c = Calendar.getInstance();
		c.setTime(today);
		c.set(Calendar.MONTH, month);
		c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		if (c.getTime().before(today))
			c.add(monthNamed ? Calendar.YEAR : Calendar.MONTH, 1);
		return c.getTime();
	}

	private static final String DIGITS = "零一二三四五六七八九";

	/** "7天" as it is spoken: "七天". */
	static String chineseDigits(String s) {
		StringBuilder b = new StringBuilder();
		for (char c : s.toCharArray())
			b.append(c >= '0' && c <= '9' ? DIGITS.charAt(c - '0') : c);
		return b.toString();
	}

	/** Chinese numbers in the text as digits: "三百五十" becomes "350", "一百五" "150". */
	static String arabic(String s) {
		Matcher m = Pattern.compile("[零一二两三四五六七八九十百千万]+").matcher(s);
		StringBuffer b = new StringBuffer();
		while (m.find())
			m.appendReplacement(b, String.valueOf(number(m.group())));
		m.appendTail(b);
		return b.toString();
	}

	static long number(String s) {
		long total = 0, section = 0, digit = 0, lastUnit = 1;
		boolean afterUnit = false, zero = false;
		for (char c : s.toCharArray()) {
			int d = c == '两' ? 2 : DIGITS.indexOf(c);
			if (d == 0) {
				zero = true;
				afterUnit = false;
			} else if (d > 0) {
				digit = d;
			} else if (c == '万') {
				total += (section + digit) * 10000;
				section = 0;
				digit = 0;
				lastUnit = 10000;
				afterUnit = true;
				zero = false;
			} else {
				long unit = c == '十' ? 10 : c == '百' ? 100 : 1000;
				if (digit == 0 && unit == 10)
					digit = 1;
				section += digit * unit;
				digit = 0;
				lastUnit = unit;
				afterUnit = true;
				zero = false;
			}
		}
		// "一百五" is 150: a last digit right after a unit of a hundred or more counts a tenth
		// of that unit.
		if (digit > 0 && afterUnit && !zero && lastUnit >= 100)
			digit = digit * lastUnit / 10;
		return total + section + digit;
	}
}
