/*
 * Turns the wrapped WifiManager's last scan results into a JSON array, one object per access point
 * with its BSSID, signal level and SSID.
 */
package com.melrirel.hoteldroid.location;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The Wi-Fi access points in range, as the "wifi_towers" array of a location request.
 */
public class WifiInfoManager {

	private WifiManager wifiManager;

	public WifiInfoManager(WifiManager wifiManager) {
		this.wifiManager = wifiManager;
	}

	public JSONArray wifiTowers() throws JSONException {
		JSONArray towers = new JSONArray();
		List<ScanResult> results = wifiManager.getScanResults();
		// When getScanResults gives null, the loop is skipped and an empty array is returned.
		if (results != null) {
			for (ScanResult result : results) {
				JSONObject tower = new JSONObject();
				tower.put("mac_address", result.BSSID);
				tower.put("signal_strength", result.level);
				tower.put("ssid", result.SSID);
				towers.put(tower);
			}
		}
		return towers;
	}
}
