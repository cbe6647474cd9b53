/*
 * Holds one city's id and display name, a few public descriptive fields, and optional hot-city and
 * all-city name lists plus a hot-city cursor. Everything is set and read through plain accessors
 * or public fields, with no logic or defaults of its own.
 */
package com.melrirel.hoteldroid.po;

import android.database.Cursor;

import java.io.Serializable;
import java.util.List;

public class City implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cid;
	private String cname;
	public String py;
	public String jp;
	public String acode;
	public int rank;

	/**
	 * Holds whatever Cursor a caller stores here; this class never opens, moves or closes it.
	 */
	private Cursor hotCityCursor;

	private List<String> hotCityNames;

	private List<String> allCityNames;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public Cursor getHotCityCursor() {
		return hotCityCursor;
	}

	public void setHotCityCursor(Cursor hotCityCursor) {
		this.hotCityCursor = hotCityCursor;
	}

	public List<String> getHotCityNames() {
		return hotCityNames;
	}

	public void setHotCityNames(List<String> hotCitys) {
		this.hotCityNames = hotCitys;
	}

	public List<String> getAllCityNames() {
		return allCityNames;
	}

	public void setAllCityNames(List<String> allCitys) {
		this.allCityNames = allCitys;
	}
}
