/*
 * Static helpers that get a position without a live GPS fix and convert between Location, Baidu
 * GeoPoint and Address. getLocationByTM reads the serving cell. A CDMA cell yields coordinates
 * directly, while a GSM cell is packed into a JSON request with a one-tower list from
 * CellIDInfoManager. getLocationByWiFi builds the same kind of request with wifi_towers from
 * WifiInfoManager. Both requests go through doRequestHttp, which POSTs the JSON and returns the
 * body or null, and parseLocationByJson turns that body into a network-provider Location. The HTTP
 * call blocks, so MyUpdateLocationTask runs these in doInBackground.
 */
package com.melrirel.hoteldroid.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.baidu.mapapi.GeoPoint;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLocationManager {
	
	private static String tag = "MyLocationManager";

	public static Location getLocationByTM(TelephonyManager tm) {
		Location mLocation = null;
		CellIDInfo cellIDInfo = null;
		// A CDMA cell returns straight from the base station coordinates with no network request.
		// A null cell location fails both instanceof checks and ends in the unknown branch.
		if (tm.getCellLocation() instanceof CdmaCellLocation) {
			Log.d(tag, "TelephonyManager.NETWORK_TYPE_CDMA________________");
			mLocation = CellIDInfoManager.getLocationOfCDMA(tm);
		} else {
			if (tm.getCellLocation() instanceof GsmCellLocation) {
				Log.d(tag, "TelephonyManager.NETWORK_TYPE_GMS________________");
				cellIDInfo = CellIDInfoManager.getCellIDInfoOfGSM(tm);
			} else {
				Log.d(tag, "TelephonyManager is unknow Type: ________________"
						+ tm.getCellLocation());

			}

			// Unknown or null cell types leave cellIDInfo null, so the method returns null.
			if (cellIDInfo == null) {
				Log.e(tag, "cellIDInfo is null");
			} else {
				JSONObject holder = new JSONObject();
				try {
					holder.put("version", "1.1.0");
					holder.put("host", "maps.google.com");

					// The literal comes first in equals, so a null country code picks en_US
					// instead of throwing.
					if ("460".equals(cellIDInfo.mobileCountryCode)) {
						holder.put("address_language", "zh_CN");
					} else {
						holder.put("address_language", "en_US");
					}
					holder.put("home_mobile_country_code", cellIDInfo.mobileCountryCode);
					holder.put("home_mobile_network_code", cellIDInfo.mobileNetworkCode);
					holder.put("radio_type", cellIDInfo.radioType);
					holder.put("request_address", true);
					JSONArray cell_towers = new CellIDInfoManager(cellIDInfo).getJsonArray();
					holder.put("cell_towers", cell_towers);
				} catch (JSONException e1) {
					Log.e(tag, "request json pasre:" + e1.getMessage());
				}
				// The request is sent even if a put above failed and left the holder partly
				// filled.
				String result = doRequestHttp(holder);
				Log.d(tag, "result of TM:___________________" + result);
				mLocation = parseLocationByJson(result);
			}
		}
		return mLocation;
	}

	public static Location getLocationByWiFi(WifiManager wifi) {
		// With Wi-Fi off, null is returned before any request is made.
		if (!wifi.isWifiEnabled()) {
			return null;
		}
		JSONObject holder = new JSONObject();
		try {
			holder.put("version", "1.1.0");
			holder.put("host", "maps.google.com");
			// Country and network codes are fixed here, not read from telephony.
			holder.put("home_mobile_country_code", 460);
			holder.put("home_mobile_network_code", 1);
			holder.put("address_language", "zh_CN");
			holder.put("request_address", true);
			// If building the tower list throws, the catch logs it and the holder is sent without
			// wifi_towers.
			JSONArray wifiJson = new WifiInfoManager(wifi).wifiTowers();
			Log.d(tag, "wifiJson:_____________" + wifiJson.toString());
			holder.put("wifi_towers", wifiJson);
		} catch (Exception e) {
			Log.e(tag, e.getMessage());
		}
		
		String result = doRequestHttp(holder);
		Log.d(tag, "result of wifi:___________________" + result);

		return parseLocationByJson(result);
	}

	private static String doRequestHttp(JSONObject holder) {

		String URL = "http://www.google.com/loc/json";
		DefaultHttpClient mHttpClient = new DefaultHttpClient();
		HttpPost request = new HttpPost(URL);
		String result = null;
		try {
			StringEntity se = new StringEntity(holder.toString());
			request.setEntity(se);
			HttpResponse response = mHttpClient.execute(request);
			// The body is decoded as UTF-8 whatever the status code, so error bodies also reach
			// the parser.
			result = EntityUtils.toString(response.getEntity(), "utf-8");
		} catch (Exception e) {
			// Any failure in building, sending or reading leaves result null.
			Log.e(tag, "http execute:" + e.getMessage());
		}
		return result;
	}

	private static Location parseLocationByJson(String result) {
		Location mLocation = null;
		if (result == null)
			return mLocation;
		try {
			JSONObject json = new JSONObject(result);

			// A missing or null "location" gives null. If latitude or longitude is absent, the
			// Location is still returned with that field left at its default.
			if (!json.isNull("location")) {
				json = json.getJSONObject("location");
				mLocation = new Location(LocationManager.NETWORK_PROVIDER);
				if(!json.isNull("latitude"))
					mLocation.setLatitude(json.getDouble("latitude"));
				if(!json.isNull("longitude"))
					mLocation.setLongitude(json.getDouble("longitude"));
				Log.d(tag, "lat:" + mLocation.getLatitude() + ",lon:"
						+ mLocation.getLongitude());
			}
		} catch (JSONException e) {
			Log.e(tag, "response json parse:" + e.getMessage());
		}

		return mLocation;
	}

	/**
	 * location loaded from GPS location to baidu GeoPoint
	 * 
	 * @param location
	 * @return
	 */
	public static GeoPoint getGeoByLocation(Location location) {
		GeoPoint gp = null;
		if (location != null) {
			try {
				// Plain scaling with no offset: latitude 31.2 becomes (int) 31200000.
				double geoLatitude = location.getLatitude() * 1E6;/* 百度地图地址 */
				double geoLongitude = location.getLongitude() * 1E6;
				gp = new GeoPoint((int) geoLatitude, (int) geoLongitude);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return gp;

	}

	/**
	 * get Address from GeoPoint location
	 * 
	 * @param context
	 * @param gp
	 *            , loaded by getLocation method
	 * @return address
	 */
	public static Address getAddressbyGeoPoint(Context context, GeoPoint gp) {

		Address ads = null;
		if (gp != null) {
			try {
				Geocoder gc = new Geocoder(context);

				/* GeoPoint转化经纬度坐标值 */
				double geoLatitude = gp.getLatitudeE6() / 1E6;/* 百度地图地址 */
				double geoLongitude = gp.getLongitudeE6() / 1E6;
				// At most one address is asked for. Geocoder errors are caught below and leave ads
				// null.
				List<Address> lstAddress = gc.getFromLocation(geoLatitude,
						geoLongitude, 1);
				if (lstAddress != null && lstAddress.size() > 0) {
					/* 取出第一个地址部分元素—— */
					ads = lstAddress.get(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ads;
	}

}
