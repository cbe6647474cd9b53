package com.melrirel.hoteldroid.po;

import android.database.Cursor;

import java.io.Serializable;

/**
 * A place the hotel search is limited to. type 0 is a business zone (bid "" means no limit, "-1"
 * means around the user), 1 an airport, railway station or map POI, 2 a subway station or a
 * coordinate point; 0 until a type is set, as for a district (no bid). Coordinates are
 * decimal-degree strings, "" when absent.
 */
public class BZone implements Serializable {

	/**
	 * A fixed UID keeps zones serialised before a compatible field change readable.
	 */
	private static final long serialVersionUID = 1L;

	private String bid;
	private String bname;
	private String cid;
	private int type;
	public String py;
	public String jp;
	public String baidu_lat = "";
	public String baidu_lng = "";
	public String google_lat = "";
	public String google_lng = "";

	/**
	 * The Cursors are only stored here, for the receiver of the whole zone data to read; this class
	 * never closes them, and they are not serialised.
	 */
	private transient Cursor cursorOfHotPlace;
	private transient Cursor cursorOfStation;
	private transient Cursor cursorOfSubWay;

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getBname() {
		return bname;
	}

	public void setBname(String bname) {
		this.bname = bname;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * The cursors are transient, so a deserialised copy has all three null. Replacing one here
	 * does not close the previous one.
	 */
	public void setCursorOfHotPlace(Cursor cursorOfHotPlace) {
		this.cursorOfHotPlace = cursorOfHotPlace;
	}

	public void setCursorOfStation(Cursor cursorOfStation) {
		this.cursorOfStation = cursorOfStation;
	}

	public void setCursorOfSubWay(Cursor cursorOfSubWay) {
		this.cursorOfSubWay = cursorOfSubWay;
	}
}
