/*
 * Stand-in for the Baidu map SDK's MKPoiInfo: one place of an MKPoiResult (ePoiType 0 a place,
 * 1 a bus stop, as SearchActivity reads it).
 */
package com.baidu.mapapi;

public class MKPoiInfo {
	public String name;
	public int ePoiType;
	public GeoPoint pt;
	public String city;
}
