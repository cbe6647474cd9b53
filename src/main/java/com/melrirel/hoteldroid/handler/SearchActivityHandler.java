/*
 * Searches the local database by city id and keyword on a background thread, for either business
 * zones or points of interest. Each row is copied into a BZone, and the list is sent inside a
 * SearchResult under RESULT. Both methods share one DataBaseHelper and close it after each query.
 * They tell their results apart by what: BZONE_RESULT for zones and POIS_RESULT for points of
 * interest. When initDB fails, nothing is sent.
 */
package com.melrirel.hoteldroid.handler;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;

import com.melrirel.hoteldroid.po.BZone;
import com.melrirel.hoteldroid.po.SearchResult;
import com.melrirel.hoteldroid.service.DataBaseHelper;

import java.util.ArrayList;

public class SearchActivityHandler extends AbstractHandler {
	private Context con;
	public static final String RESULT="searchResult";
	private DataBaseHelper dbHelper;
	
	/**
	 * Used both as the message what and as the type set on every zone row, so zone entries carry
	 * type 0.
	 */
	private static final int BZONE_RESULT =0;

	private static final int POIS_RESULT=1;
	
	public SearchActivityHandler(MessageMonitor monitor,Context con
			) {
		super(monitor);
		this.dbHelper=new DataBaseHelper(con);
	}
	
	public void getBzoneByKeyword(final String cid,final String keyword){
		new Thread() {
			@Override
			public void run() {
				ArrayList<BZone> BZonesList=new ArrayList<BZone>();
				if (dbHelper.initDB()) {
					Cursor cur =dbHelper.getBzoneByName(cid, keyword);
					// On an empty cursor isAfterLast is already true, so the loop is skipped and
					// an empty list is still sent.
					cur.moveToFirst();
					while (!cur.isAfterLast()) {
						BZone bZone = new BZone();
						String _id = cur.getString(cur.getColumnIndex("_id"));
						String _bname = cur.getString(cur.getColumnIndex("bname"));
						String _py = cur.getString(cur.getColumnIndex("py"));
						String _jp = cur.getString(cur.getColumnIndex("jp"));
						cur.getString(cur.getColumnIndex("cid"));
						// Every entry gets the cid passed in, not the row's own cid column.
						bZone.setCid(cid);
						bZone.setBname(_bname);
						bZone.setBid(_id);
						bZone.py=_py;
						bZone.jp=_jp;
						bZone.setType(BZONE_RESULT);
						BZonesList.add(bZone);
						cur.moveToNext();
					}
					// The cursor and helper are closed only after every row has been copied into
					// BZone objects.
					cur.close();
					// Because the shared helper is closed here, each later search depends on its
					// own initDB call to open it again.
					dbHelper.close();
					Message msg=new Message();
					Bundle data=new Bundle();
					SearchResult searchResult= new SearchResult();
					searchResult.setResultList(BZonesList);
					data.putSerializable(RESULT, searchResult);
					msg.setData(data);
					msg.what=BZONE_RESULT;
					sendMessage(msg);
				}
			}
		}.start();
	}
	/**
	 * 通过Keyword对Poi进行查询
	 * @param cid  城市Id
	 * @param keyword  关键字
	 */
	public void getPoisByKeyword(final String cid,final String keyword
			){
		new Thread(){
			@Override
			public void run() {
				if (dbHelper.initDB()) {
					Cursor cur =dbHelper.getPoiByName(cid, keyword);
	
					ArrayList<BZone> poisList = new ArrayList<BZone>();
					cur.moveToFirst();
					while (!cur.isAfterLast()) {
						BZone bZone = new BZone();
						// TypeId decides what else is filled in. Type 1 sets only the type. Type 2
						// also copies StationEn into py and StationPy into jp. Any other value
						// sets no type in this loop.
						int poiType = cur.getInt(cur.getColumnIndex("TypeId"));
						switch (poiType) {
						   case 1 : bZone.setType(1);
							        break;
						   case 2 : String py = cur.getString(cur.getColumnIndex("StationEn"));
									String jp = cur.getString(cur.getColumnIndex("StationPy"));
									bZone.py = py;
									bZone.jp = jp;
									bZone.setType(2);
									break;
						}
						
						// These columns are read for every row whatever its TypeId, and the row's
						// own CityId is kept, unlike in the zone search.
						String _cid = cur.getString(cur.getColumnIndex("CityId"));
						String _bname = cur.getString(cur.getColumnIndex("StationCn"));
						String _baidu_lat = cur.getString(cur.getColumnIndex("Baidu_Lat"));
						String _baidu_lng = cur.getString(cur.getColumnIndex("Baidu_Lng"));
						String _google_lat = cur.getString(cur.getColumnIndex("Google_Lat"));
						String _google_lng = cur.getString(cur.getColumnIndex("Google_Lng"));
	
						bZone.setCid(_cid);
						bZone.baidu_lat = _baidu_lat;
						bZone.baidu_lng = _baidu_lng;
						bZone.google_lat =_google_lat;
						bZone.google_lng =_google_lng;
						bZone.setBname(_bname);
						poisList.add(bZone);
						cur.moveToNext();
					}
					cur.close();
					dbHelper.close();
					Message msg=new Message();
					Bundle data=new Bundle();
					SearchResult searchResult= new SearchResult();
					searchResult.setResultList(poisList);
					data.putSerializable(RESULT, searchResult);
					msg.setData(data);
					// Both searches use the RESULT key, so this what is the only thing that marks
					// the list as points of interest rather than zones.
					msg.what=POIS_RESULT;
					sendMessage(msg);
				}
			}
		}.start();
	}
}
