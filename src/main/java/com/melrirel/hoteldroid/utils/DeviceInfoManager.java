/*
 * Reports device, SIM, network, cell and Wi-Fi details through the platform telephony,
 * connectivity and Wi-Fi services. The TelephonyManager is fetched once in the constructor and
 * shared by the getters that need it. getCellInfo, getCurrentNetType and getWifiSSID instead look
 * up their services from the Context passed in.
 */
package com.melrirel.hoteldroid.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.melrirel.hoteldroid.po.CellInfo;

public class DeviceInfoManager {
	private Context context;
	public static final int NETWOKR_TYPE_MOBILE = 0x00000002;
	public static final int NETWORK_TYPE_WIFI = 0x00000001;
	public static final int NETWORK_TYPE_NONE = -1;
 
	private TelephonyManager tManager;

 
	public DeviceInfoManager(Context c) {
		this.context = c;
		tManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
	}
	
	public String getIMEI() {
		// A null device id becomes "N/A", so this method never returns null.
		String retString = tManager.getDeviceId();
		if (retString == null)
			retString = "N/A";
 
		return retString;
	}

 
	public String getNetwrokType() {
        // Only EDGE and GPRS get their own names; every other type maps to "Others".
        int itype = tManager.getNetworkType();
	    String sType;
         switch (itype)
         {
              case TelephonyManager.NETWORK_TYPE_EDGE: 
                     sType = "EDGE";
                     break;
              case TelephonyManager.NETWORK_TYPE_GPRS:
                     sType = "GPRS";
                     break;
             default:
                     sType = "Others";
                     break;
         }
         return sType;
		 }
	
	public String getCurrentNetType(Context mContext){ 
        
        ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE); 
        NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI); 
        NetworkInfo gprs = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); 
        // Wi-Fi is checked first, so when both links are connected the result is "WIFI".
        if (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED) { 
             return "WIFI"; 
        } 
        if (gprs != null && gprs.getState() == NetworkInfo.State.CONNECTED) { 
             return "MOBILE"; 
        } 
        return "NONE"; 
   } 

	
	public String getSimOperatorName() {
		// The operator name is read only when the SIM state is ready.
		return tManager.getSimState() == TelephonyManager.SIM_STATE_READY ? 
				tManager.getSimOperatorName() : "No Sim card";
	}
	
	public String getFirmVersion() {
		
		return android.os.Build.VERSION.RELEASE;
	}
	
	public String getSDKVersion() {
		
		return android.os.Build.VERSION.SDK;
	}


	public String getPhonenumber() {
		return tManager.getLine1Number();
	}

	public CellInfo getCellInfo(Context con) throws Exception{
		CellInfo cellInfo=new CellInfo();
		TelephonyManager mTelNet=(TelephonyManager)con.getSystemService(Context.TELEPHONY_SERVICE);
		// The cast assumes a GSM location, so another CellLocation subclass throws
		// ClassCastException; a null location throws the checked Exception.
		GsmCellLocation location=(GsmCellLocation) mTelNet.getCellLocation();
		if(location==null){
			throw new Exception("获取基站信息失败");
		}
		String operator=mTelNet.getNetworkOperator();
		// The operator string is split into three MCC digits and the rest as MNC. For example,
		// "31026" gives MCC 310 and MNC 26, while a string shorter than three characters throws.
		int mcc=Integer.parseInt(operator.substring(0, 3));
		int mnc=Integer.parseInt(operator.substring(3));
		int cid=location.getCid();
		int lac=location.getLac();
		cellInfo.MCC=mcc;
		cellInfo.MNC=mnc;
		cellInfo.LAC=lac;
		cellInfo.CID=cid;
		return cellInfo;
	}
	public String getWifiSSID(Context con){
		WifiManager wifiManager=(WifiManager)con.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo=wifiManager.getConnectionInfo();
		String ssid=null;
		// Returns null when Wi-Fi is off or no connection info is available.
		if(wifiManager.isWifiEnabled()){
			if(wifiInfo!=null){
				ssid=wifiInfo.getSSID();
				System.out.println("ssid"+ssid);
			}
			
		}
		return ssid;
	}
}
