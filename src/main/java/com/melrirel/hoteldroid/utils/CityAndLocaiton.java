/*
 * Loads city and location lists from the local database into static lists that other code can
 * read. initDB must run first to create the helper. initCity then fills cityList, and
 * initBzoneData(cid) refills the business-zone, station, subway and district lists for one city
 * id. Each name list is filled in the same loop as its BZone or District data list, so one index
 * refers to the same row in both. Exceptions are printed, which leaves the lists only as far as
 * they had been built.
 */
package com.melrirel.hoteldroid.utils;

import android.content.Context;
import android.database.Cursor;

import com.melrirel.hoteldroid.po.BZone;
import com.melrirel.hoteldroid.po.District;
import com.melrirel.hoteldroid.service.DataBaseHelper;

import java.util.ArrayList;

public class CityAndLocaiton {
	/**
	 * Index 0 holds the hot-city names and indexes 1 to 22 hold one list per initial in
	 * tableLetter, which lines up entry for entry with cityLetters.
	 */
	public static ArrayList<ArrayList> cityList = new ArrayList<ArrayList>();
	/**
	 * After initBzoneData, index 0 holds business-zone names, index 1 station names and index 2
	 * subway line names.
	 */
	public static ArrayList<ArrayList> bzoneList = new ArrayList<ArrayList>();
	/**
	 * Station names per subway line, in the order of the line names at bzoneList index 2;
	 * subwayStationDataList holds the matching BZone objects at the same positions.
	 */
	public static ArrayList<ArrayList> subwayStationList = new ArrayList<ArrayList>();
	public static ArrayList<ArrayList<BZone>> subwayStationDataList = new ArrayList<ArrayList<BZone>>();
	public static ArrayList<BZone> bzoneDataList = new ArrayList<BZone>();
	public static ArrayList<BZone> airPortDataList = new ArrayList<BZone>();
	/**
	 * Unlike the other lists, these two are cleared and refilled in place rather than replaced, so
	 * a reference held elsewhere sees the new city's districts.
	 */
	public static ArrayList<String> districtList=new ArrayList<String>();
	public static ArrayList<District> districtDataList=new ArrayList<District>();
	
	private DataBaseHelper dbHelper;
	/**
	 * Section titles for cityList, one per entry and in the same order.
	 */
	public static final String[] cityLetters = { "十大热门城市","A开头城市","B开头城市", "C", "D", "E", "F","G", 
		"H", "J", "K", "L", "M", "N","P", "Q", "R", "S", "T", "W", "X", "Y", "Z"
	};

	public static final String[] bZoneLetters = { "位置不限", "行政区县", "商圈", "机场车站", "地铁路线" };
	public static final String[] bZoneLetterNoSubway = { "位置不限", "行政区", "商圈", "机场车站", };

	/**
	 * Creates the helper only once, so a later call with another Context keeps the first helper.
	 * This must come before initCity and initBzoneData, because both call dbHelper before entering
	 * their try block.
	 */
	public void initDB(Context con){
		if (dbHelper == null) {
			dbHelper = new DataBaseHelper(con);
		}

	}
	public void initCity() {
		// If initDB reports failure, nothing is changed and cityList keeps its previous contents.
		boolean initDB = dbHelper.initDB();
		try {
			if (initDB) {
				cityList = new ArrayList<ArrayList>();
				// The letters skip i, o, u and v, matching cityLetters from A onward.
				String[] tableLetter = { "a", "b", "c", "d", "e", "f", "g",
						"h", "j", "k", "l", "m", "n", "p", "q", "r", "s", "t",
						"w", "x", "y", "z", };
				ArrayList<String> hotcities = new ArrayList<String>();
				hotcities.add("北京");
				hotcities.add("上海");
				hotcities.add("杭州");
				hotcities.add("广州");
				hotcities.add("深圳");
				hotcities.add("南京");
				hotcities.add("天津");
				hotcities.add("苏州");
				hotcities.add("成都");
				hotcities.add("西安");
				cityList.add(hotcities);
				for (int i = 0; i < tableLetter.length; i++) {
					ArrayList<String> temp = dbHelper.getCityNameByLetter(tableLetter[i]);
					// Fixed names are inserted by position. add(1, ...) needs at least one row for
					// that letter and add(2, ...) at least two; otherwise
					// IndexOutOfBoundsException lands in the catch and leaves cityList partly
					// built. The same name goes into both the x and h lists, and another into both
					// the a and m lists.
					if (tableLetter[i].equals("d")) {
						temp.add(1, "钓鱼岛");
					}
					if (tableLetter[i].equals("x")) {
						temp.add(2, "香港");
					}
					if (tableLetter[i].equals("h")) {
						temp.add(2, "香港");
					}
					if (tableLetter[i].equals("a")) {
						temp.add(2, "澳门");
					}
					if (tableLetter[i].equals("m")) {
						temp.add(2, "澳门");
					}
					cityList.add(temp);
				}
				dbHelper.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initBzoneData(String cid) {
		boolean initDB = dbHelper.initDB();		
		try {
			if (initDB) {
				Cursor curBzone = dbHelper.getBZones(cid);
				ArrayList<String> hotplaceNameList = new ArrayList<String>();
				// New list objects replace the static ones, so a caller still holding the previous
				// lists keeps the previous city's data.
				bzoneList = new ArrayList<ArrayList>();
				bzoneDataList = new ArrayList<BZone>();
				// On an empty cursor moveToFirst leaves it after the last row, so the loop body is
				// skipped but an empty name list is still added.
				curBzone.moveToFirst();
				while (!curBzone.isAfterLast()) {
					BZone bzone = new BZone();
					String bname = curBzone.getString(curBzone
							.getColumnIndex("bname"));
					String id = curBzone.getString(curBzone
							.getColumnIndex("_id"));
					String py = curBzone.getString(curBzone
							.getColumnIndex("py"));
					String jp = curBzone
							.getString(curBzone.getColumnIndex("jp"));
					
					hotplaceNameList.add(bname);
					bzone.setBname(bname);
					bzone.setBid(id);
					bzone.py = py;
					bzone.jp = jp;
					// Type 0 marks business zones, 1 marks stations and 2 marks subway entries.
					bzone.setType(0);
					bzoneDataList.add(bzone);
					curBzone.moveToNext();
				}
				curBzone.close();
				bzoneList.add(hotplaceNameList);
				
				Cursor curStation = dbHelper.getStationDatasByCity(cid);
				ArrayList<String> StationNameList = new ArrayList<String>();
				airPortDataList = new ArrayList<BZone>();
				curStation.moveToFirst();
				while (!curStation.isAfterLast()) {
					BZone bzone = new BZone();
					String bname = curStation.getString(curStation.getColumnIndex("StationCn"));
					String baidu_lat=curStation.getString(curStation.getColumnIndex("Baidu_Lat"));
					String baidu_lng=curStation.getString(curStation.getColumnIndex("Baidu_Lng"));
					String google_lat=curStation.getString(curStation.getColumnIndex("Google_Lat"));
					String google_lng=curStation.getString(curStation.getColumnIndex("Google_Lng"));
					bzone.baidu_lat=baidu_lat;
					bzone.baidu_lng=baidu_lng;
					bzone.google_lat=google_lat;
					bzone.google_lng=google_lng;
					bzone.setBname(bname);
					bzone.setType(1);
					StationNameList.add(bname);
					airPortDataList.add(bzone);
					curStation.moveToNext();
				}
				bzoneList.add(StationNameList);
				curStation.close();
				
				// Only the line names are kept from this cursor; each one drives a per-line
				// station query below.
				Cursor curSubway = dbHelper.getSuWayDatasByCity(cid);
				ArrayList<String> subwayLineNameList = new ArrayList<String>();
				curSubway.moveToFirst();
				while (!curSubway.isAfterLast()) {
					BZone bzone = new BZone();
					String bname =  curSubway.getString(curSubway.getColumnIndex("linecn"));
					bzone.setBname(bname);
					bzone.setType(2);
					subwayLineNameList.add(bname);
					curSubway.moveToNext();
				}
				bzoneList.add(subwayLineNameList);
				curSubway.close();
				
				subwayStationList = new ArrayList<ArrayList>();
				subwayStationDataList = new ArrayList<ArrayList<BZone>>();
				// Both lists are added once per line name, even when a line has no stations, which
				// keeps their indexes aligned with the line names.
				for (int i = 0; i < subwayLineNameList.size(); i++) {
					Cursor cur = dbHelper.getSuWayDatasByLineName(cid,subwayLineNameList.get(i));
					ArrayList<String> tempList = new ArrayList<String>();
					ArrayList<BZone> dataList = new ArrayList<BZone>();
					cur.moveToFirst();
					while (!cur.isAfterLast()) {
						BZone bZone = new BZone();
						String bname = cur.getString(cur.getColumnIndex("StationCn"));
						String py= cur.getString(cur.getColumnIndex("py"));
						String jp=cur.getString(cur.getColumnIndex("jp"));
						String baidu_lat = cur.getString(cur.getColumnIndex("Baidu_Lat"));
						String baidu_lng = cur.getString(cur.getColumnIndex("Baidu_Lng"));
						String google_lat = cur.getString(cur.getColumnIndex("Google_Lat"));
						String google_lng = cur.getString(cur.getColumnIndex("Google_Lng"));
						bZone.setBname(bname);
						bZone.py=py;
						bZone.jp=jp;
						bZone.baidu_lat=baidu_lat;
						bZone.baidu_lng=baidu_lng;
						bZone.google_lat=google_lat;
						bZone.google_lng=google_lng;
						bZone.setType(2);
						tempList.add(bname);
						dataList.add(bZone);
						cur.moveToNext();
					}
					cur.close();
					subwayStationList.add(tempList);
					subwayStationDataList.add(dataList);
				}
				// Each District takes the cid argument as its city id.
				Cursor curDistrict = dbHelper.getAllDistrictByCityId(cid);
				districtList.clear();
				districtDataList.clear();
				curDistrict.moveToFirst();
				while (!curDistrict.isAfterLast()) {
					District district=new District();
					String areaId=curDistrict.getString(curDistrict.getColumnIndex("areaid"));
					String areaName=curDistrict.getString(curDistrict.getColumnIndex("areaname"));
					curDistrict.getString(curDistrict.getColumnIndex("cityid"));
					
					district.setAreaId(areaId);
					district.setAreaName(areaName);
					district.setCityId(cid);
					districtList.add(areaName);
					districtDataList.add(district);
					curDistrict.moveToNext();
				}
				curDistrict.close();
				dbHelper.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
}
