package com.melrirel.hoteldroid.po;

import java.io.Serializable;

/**
 * An administrative district of a city (table Areas), used as a location filter.
 */
public class District implements Serializable {

	/**
	 * Serializable so a chosen district can be passed in an Intent extra or saved state.
	 */
	private static final long serialVersionUID = 1L;

	private String areaId;
	private String areaName;
	private String cityId;

	/**
	 * With a null areaId the hotel search sends no district.
	 */
	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
}
