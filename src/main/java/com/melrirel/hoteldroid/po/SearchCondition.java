/*
 * Collects every hotel search filter and the context sent with it: city, brand, price, dates, sort
 * order, area, page, location, device details, arrival hours, amenities and voice input. The
 * constructor fills in non-null defaults for price, check-in date, sort order, both cities, area
 * and brand. Star and district stay null until set, while the amenity, new-hotel and name filters
 * start as "".
 */
package com.melrirel.hoteldroid.po;

import android.location.Address;

import com.baidu.mapapi.GeoPoint;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class SearchCondition implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private Hotel brandHotel;
	private PriceRange pRange;
	public String Nationality;
	private Date inDate;
	private String orderby;
	private City city;
	private City currentCity;
	private BZone bZone;
	
	/**
	 * Paging starts at 1; callers change the page number.
	 */
	public int page = 1;  //当前页号
	
	public GeoPoint currPoint=null;  //当前地址点
	/**
	 * Marked transient, so it is not serialized and reads back as null after deserialization.
	 */
	public transient Address currAddress=null;  //当前地址
	/**
	 * Defaults to 1, which matches NetworkStatus.NETWORK_OK.
	 */
	public int NetStatus = 1; //网络状态  1：OK  2：Error  3: Server Error
	public String IMEI;	 			//国际移动设备身份码
	public String PhoneNumber;		//手机号，对应账号名
	public String Network;			//网络类型
	public String FirmVersion;      //固件版本（数字）
	public String SDKVersion;       //API版本（数字）
	
	/**
	 * Defaults to 14 for the earliest arrival; the Date fields beside it are separate and are not
	 * derived from these ints.
	 */
	public int TimeE = 14;  //最早到时间  
	public Date dTimeL;   //最迟到时间
	public Date dTimeE;
	public int TimeL = 20;
	public VoiceResult voiceResult;
	
	/**
	 * Has no initializer, unlike the other filters, so getStar returns null until it is set.
	 */
	private String star;

	private String wifi = "";

	private String gym = "";

	private String pool = "";

	private String isnew = "";
	private String hname = "";
	
	private District district;
	
	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}
	
	public String getWifi() {
		return wifi;
	}

	public void setWifi(String wifi) {
		this.wifi = wifi;
	}
	
	public String getGym() {
		return gym;
	}

	public void setGym(String gym) {
		this.gym = gym;
	}
	
	public String getPool() {
		return pool;
	}

	public void setPool(String pool) {
		this.pool = pool;
	}
	
	public String getIsnew() {
		return isnew;
	}

	public void setIsnew(String isnew) {
		this.isnew = isnew;
	}
	
	/**
	 * Field initializers run before the constructor body, so nights is already 1 when the
	 * constructor runs.
	 */
	private int nights = 1;
	
	public SearchCondition()
	{
		// The no-argument PriceRange is 0,0, which PriceText shows as no price limit.
		this.pRange= new  PriceRange();	
		// Check-in defaults to the current moment, including the time of day.
		this.inDate = Calendar.getInstance().getTime();
		this.orderby = "0";
		this.currentCity = new City();
		// The current city starts with id "0000"; the search city below is a new City whose id is
		// null.
		currentCity.setCid("0000");
		this.city = new City();
		
		this.bZone = new BZone();
		this.brandHotel = new Hotel();
		// The brand filter starts as a placeholder hotel with id "0" and the no-brand label.
		brandHotel.hid = "0";
		brandHotel.hname = "品牌不限";
	}

	public City getCity() {
		return city;
	}

	public void setCity(City city) {
		this.city = city;
	}

	public BZone getbZone() {
		return bZone;
	}

	public void setbZone(BZone bZone) {
		this.bZone = bZone;
	}

	public PriceRange getpRange() {
		return pRange;
	}

	public void setpRange(PriceRange pRange) {
		this.pRange = pRange;
	}

	public Date getInDate() {
		return inDate;
	}

	public void setInDate(Date inDate) {
		this.inDate = inDate;
	}

	public String getOrderby() {
		return orderby;
	}

	public void setOrderby(String orderby) {
		this.orderby = orderby;
	}

	public Hotel getBrandHotel() {
		return brandHotel;
	}

	public void setBrandHotel(Hotel brandHotel) {
		this.brandHotel = brandHotel;
	}
	
	public City getCurrentCity() {
		return currentCity;
	}

	public void setCurrentCity(City currentCity) {
		this.currentCity = currentCity;
	}

	public int getNights() {
		return nights;
	}

	public void setNights(int nights) {
		this.nights = nights;
	}

	public String getHname() {
		return hname;
	}

	public void setHname(String hname) {
		this.hname = hname;
	}

	public District getDistrict() {
		return district;
	}

	public void setDistrict(District district) {
		this.district = district;
	}

	public VoiceResult getVoiceResult() {
		return voiceResult;
	}

	public void setVoiceResult(VoiceResult voiceResult) {
		this.voiceResult = voiceResult;
	}
}
