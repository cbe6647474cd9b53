/*
 * Turns the phone's serving cell into one of two things: a ready Location for CDMA, from the base
 * station's own coordinates, or a CellIDInfo for GSM, from the cell id, area code and operator
 * string. It also serializes a stored CellIDInfo into a JSON array of tower entries. The static
 * readers cast TelephonyManager.getCellLocation(), so callers check the cell type first, as
 * MyLocationManager does with instanceof. getJsonArray works on the instance's CellIDInfo passed
 * to the constructor.
 */
package com.melrirel.hoteldroid.location;

import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class CellIDInfoManager {

	private static final String tag = "CellIDInfoManager";
	private CellIDInfo cellIDInfo;
	public CellIDInfoManager(CellIDInfo cellIDInfo){
		this.cellIDInfo = cellIDInfo;
	}
	
	
	public static Location getLocationOfCDMA(TelephonyManager tm){
		CdmaCellLocation cdma = (CdmaCellLocation)tm.getCellLocation();
		// base station coordinates come in units of 0.25 arc seconds
		double lat = cdma.getBaseStationLatitude()/14400.0 ;
		// A degree is 3600 seconds, or 14400 quarter-seconds, so a raw value of 432000 becomes
		// 30.0 degrees.
		double lon = cdma.getBaseStationLongitude()/14400.0;
		
		Log.d(tag, "CDMA=========>lat:"+lat+",lon:"+lon);
		
		Location mLoc = null;
		
		// Values above 200 cannot be degrees, so they are read as no fix and null is returned.
		// Negative values are not screened here.
		if(lat>200 || lon>200)
			mLoc = null;
		else{
			mLoc= new Location(LocationManager.NETWORK_PROVIDER);
			mLoc.setLatitude(lat);
			mLoc.setLongitude(lon);
		}
		
		return mLoc;
	}
	
	/**
	 * getCellIDInfo from  cdma
	 * @param tm
	 * @return
	 * @deprecated  use getLocationOfCDMA
	 */
	@Deprecated
	private static CellIDInfo getCellIDInfoOfCDMA(TelephonyManager tm){
		CdmaCellLocation cdma = (CdmaCellLocation)tm.getCellLocation();
		if (cdma == null) {
			return null;
		}
		CellIDInfo info = new CellIDInfo();

		try {
			int sid = cdma.getSystemId();
			int bid = cdma.getBaseStationId();
			int nid = cdma.getNetworkId();

			// CDMA ids are mapped onto the GSM-shaped fields: base station id as cellId, network
			// id as area code, system id as network code.
			info.cellId = bid;
			info.locationAreaCode = nid;
			info.mobileNetworkCode = sid;
			// The first three characters of the operator string become the country code. A
			// too-short string throws, and the catch returns info with some fields still unset.
			info.mobileCountryCode = tm.getNetworkOperator().substring(0, 3);
			info.radioType = "cdma";

		} catch (Exception e) {
			Log.e(tag, e.getMessage());
		}
		return info;
	}
	
	public static CellIDInfo getCellIDInfoOfGSM(TelephonyManager tm){
		GsmCellLocation gsm = (GsmCellLocation)tm.getCellLocation();
		if (gsm == null) {
			return null;
		}
		CellIDInfo info = new CellIDInfo();
		try {
			Log.d(tag, "tm.getNetworkOperator()____________:"+tm.getNetworkOperator());
			info.cellId = gsm.getCid();
			info.locationAreaCode = gsm.getLac();
			// The operator string is split by position: "12345" gives network code 45 and country
			// "123". If it is short or not numeric, the catch leaves cellId and the area code set,
			// the network code at 0, the country at its default and radioType null.
			info.mobileNetworkCode = Integer.parseInt(tm.getNetworkOperator().substring(3, 5));
			Log.d(tag, "mobileNetworkCode____________:"+ info.mobileNetworkCode);
			info.mobileCountryCode = tm.getNetworkOperator().substring(0, 3);
			Log.d(tag, "mobileCountryCode____________:"+ info.mobileCountryCode);
			info.radioType = "gsm";
		} catch (Exception e) {
			Log.e(tag, e.getMessage());
		}
		return info;
	}
	
	
	
	
	public JSONArray getJsonArray(){
		JSONArray mJsonArray = new JSONArray();
		JSONObject json = new JSONObject();
		try {
			json.put("cell_id", cellIDInfo.cellId);
			json.put("location_area_code", cellIDInfo.locationAreaCode);
			json.put("mobile_country_code", cellIDInfo.mobileCountryCode);
			json.put("mobile_network_code", cellIDInfo.mobileNetworkCode);
			// Age, signal strength and timing advance are fixed constants, not measured values.
			json.put("age", 0);
			json.put("signal_strength", -60);
			json.put("timing_advance", 5555);
		} catch (Exception e) {
			Log.e(tag, e.getMessage());
		}
		// The array always holds exactly one object, even if a put above failed partway.
		mJsonArray.put(json);
		return mJsonArray;
	}
	


	

}
