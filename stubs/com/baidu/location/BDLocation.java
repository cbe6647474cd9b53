/*
 * Stand-in for the Baidu location SDK's BDLocation: one fix handed on by LocationClient, with
 * its result code (61 a GPS fix, 161 a network fix).
 */
package com.baidu.location;

public class BDLocation {
	private double latitude;
	private double longitude;
	private int locType;

	public BDLocation(double latitude, double longitude, int locType) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.locType = locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int getLocType() {
		return locType;
	}
}
