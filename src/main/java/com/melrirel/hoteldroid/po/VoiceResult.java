/*
 * Serializable holder of parsed voice-search fields, mostly as strings, including coordinates,
 * price, hotel count and amenities; only lt and star are ints.
 */
package com.melrirel.hoteldroid.po;

import java.io.Serializable;

public class VoiceResult implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String indate;
	public String poiname;
	public String cid;
	public String bid;
	public String aid;
	public String bzid;
	public String lat;
	public String lng;
	public int lt;
	public String price;
	public int star;
	public String isNew;
	public String hcount;
	public String wifi;
	public String gym;
	public String pool;
}
