/*
 * Describes one hotel for lists and detail views, mostly through public fields. Its static helpers
 * turn raw numbers into display text: a star suffix, a positive-rating percentage, a distance
 * label and a score out of ten. The helpers read no instance state, so callers pass in the values
 * they want shown.
 */
package com.melrirel.hoteldroid.po;

import com.baidu.mapapi.GeoPoint;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;

public class Hotel implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public String hid;
	public String hname;
	public String bname;
	public int htype;
	public String trafficOverview;
	public int treviews;
	public double distance;
	public String address;
	public int pcount;
	public int hcount;
	public int star;
	public String introString;
	public String currency;
	public float price;
	public GeoPoint lPoint;
	public String isNew;

	public String cityId;
	public String status;
	/**
	 * A hotel can carry a list of other Hotel objects, set and read through its accessors.
	 */
	private List<Hotel> hotels;
	public boolean isCollect = false;
	public int good;
	public String simpleIntro;
	
	public String hasPool;
	public String hasGym;
	public String hasWifi;
	
	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getBname() {
		return bname;
	}

	public void setBname(String bname) {
		this.bname = bname;
	}

	/**
	 * Returns "" for fewer than 3 stars; otherwise returns a comma-prefixed label, so 4 gives " ,
	 * 4星".
	 */
	public static String FormatStar(int star){
		String retString ="";
		
		if(star <3)
			return retString;
		else
			retString = " , "+star+"星";
		
		return retString;
	}

	/**
	 * If total is 0 or less, returns "" and never divides. Otherwise the percentage is truncated:
	 * good 7 and total 9 gives 77.77, shown as "好评77%".
	 */
	public static String FormatRating(int good,int total){
		float rate = 0;
		String retString="";
		
		if(total<=0)
			retString="";
		else{
			 rate = ((float)good)/total*100;
			 retString = "好评"+(int)rate+"%";
		}
			
		return retString;
	}
	
	/**
	 * Values below 1 are shown in metres (×1000), others in kilometres, both rounded half-even by
	 * "###". For example, 0.35 gives "350米 离X" and 2.5 gives "2公里 离X". On the collect list, a
	 * distance below 1 returns the location name unchanged.
	 */
	public static String FormatDistance(double distance,String locationName, boolean isCollectList){
		String disString ="";

		DecimalFormat df2 = new DecimalFormat("###");
		
			
		if(distance < 1 && isCollectList){
		}	
		else{
			if(distance <1){
				disString = df2.format(distance*1000)+"米";
			}
			else{
				disString = df2.format(distance)+"公里";
			}
			locationName = disString +" "+"离" + locationName;
		}
		
		return locationName;
	}
	
	public List<Hotel> getHotels() {
		return hotels;
	}

	public void setHotels(List<Hotel> hotels) {
		this.hotels = hotels;
	}
	
	
	/**
	 * Score out of ten with one decimal and a trailing space: good 7 and total 9 gives 7.777,
	 * shown as "7.8 ". A total of 0 or less returns "0.0 ".
	 */
	public static String formatReviews(int good,int total){
		String s = null;
		float rate = 0;
		StringBuffer sb = new StringBuffer();
		if(total>0){
			 rate = ((float)good)/total*10;
			 DecimalFormat df = new DecimalFormat("##0.0 ");
			 
			 return sb.append(df.format(rate)).toString();
		}else
			s = "0.0 ";
		
		return s;
	}
	
	 /**
	  * Reads and writes the public hasWifi field.
	  */
	 public String getWifi(){
		return this.hasWifi;
	}
	
	public void setWifi(String wifi){
		this.hasWifi = wifi;
	}
	
	public int getHtype(){
		return this.htype;
	}
	
	public void setHtype(int Htype){
		this.htype = Htype;
	}
	
	
}
