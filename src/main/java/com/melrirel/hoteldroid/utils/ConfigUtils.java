/*
 * Stores and reads configuration strings in the private "config" preferences file. Each value is
 * DES-encoded through DesUtils with a fixed key literal on write and decoded on read. The public
 * constants are the keys for those entries.
 */
package com.melrirel.hoteldroid.utils;

import android.content.Context;
import android.content.SharedPreferences;


public class ConfigUtils {
	
	public static final String DEFAULTCITY="DefaultCity";
	public static final String CREDIT_SWITCH="CreditFlag";
	public static final String APISERVER_URL="ApiServerUrl";
	public static final String PARTNERS_BLACKLIST="blackList";
	public static final String HOTELTEL_SWITCH="HotelTelFlag";
	public static final String ORDER_URL="OrderUrl";
	public static final String ORDER_TEL="OrderTel";
	public static final String CONFIG_UPDATE_TIME="ConfigUpdateTime";
	
	private Context con;
	private SharedPreferences sharedPreferences;
	/**
	 * One editor is reused for every write, and each store commits at once.
	 */
	private SharedPreferences.Editor editor;
	
	public ConfigUtils(Context context){
		this.con=context;
		initSharedPreferences();
	}
	
	private void initSharedPreferences(){
		sharedPreferences=con.getSharedPreferences("config", Context.MODE_PRIVATE);
		editor=sharedPreferences.edit();
	}
	
	public void storeConfigParams(String paramKey,String paramValue){
		// An empty key or value writes nothing and leaves any stored value in place; a null
		// argument throws NullPointerException from equals.
		if(!paramKey.equals("")&&!paramValue.equals("")){
			String desEncoded="";
			try {
				// If encoding throws, desEncoded stays empty and that empty string is stored under
				// the key.
				desEncoded=DesUtils.encode("DES_KEY_PLACEHOLDER", paramValue);
			} catch (Exception e) {
				e.printStackTrace();
			}
			System.out.println("config des encode String"+desEncoded);
			editor.putString(paramKey, desEncoded);
			editor.commit();
		}
	}
	
	public String loadConfigParams(String paramKey){
		// A missing key yields an empty string, which is returned without decoding.
		String paramValue=sharedPreferences.getString(paramKey, "");
		String desDecoded="";
		if(!paramValue.equals("")){
			desDecoded=DesUtils.decode("DES_KEY_PLACEHOLDER", paramValue);
		}
		System.out.println("config des decode String"+desDecoded);
		return desDecoded;
	}
}
