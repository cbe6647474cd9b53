/*
 * Loads hot-city data and all city names from the local database on a background thread. It posts
 * them as one City under CITY with what GET_CITY_DATAS_WHAT. The City is built only on the first
 * call whose initDB succeeds and is kept in a static map under cityKey. Every instance of this
 * handler in the process then reuses it, including its hot-city cursor, which parseNamesByCursor
 * has already read to the end.
 */
package com.melrirel.hoteldroid.handler;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.melrirel.hoteldroid.po.City;
import com.melrirel.hoteldroid.service.DataBaseHelper;
import com.melrirel.hoteldroid.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectCityActivityHandler extends AbstractHandler {
	protected static final String tag = "SelectCityActivityHandler";

	public static final int GET_CITY_DATAS_WHAT = 1;
	public static final String CITY = "city";
	// 城市数据缓存的键
	private static int cityKey = 1;
	private static Map<Integer, City> cityCache = new HashMap<Integer, City>();

	private DataBaseHelper mDBHelper;

	public SelectCityActivityHandler(DataBaseHelper dbHelper,
			MessageMonitor monitor) {
		super(monitor);
		this.mDBHelper = dbHelper;
	}

	public void getAllCityName() {

	}

	public void doGetCityDatas() {
		new Thread() {
			@Override
			public void run() {
				if (!mDBHelper.initDB()) {
					Log.e(tag, "initDB error");
				} else {
					// When a City is already cached, all queries are skipped, but initDB still
					// runs and must succeed before anything is sent.
					if (cityCache.get(cityKey) == null) {
						Cursor hotCityCursor = mDBHelper.getHotCities();
						List<String> hotCityNames = parseNamesByCursor(hotCityCursor);
						List<String> allCityNames = mDBHelper.getAllCityNames();
						City city = new City();
						city.setHotCityCursor(hotCityCursor);
						city.setHotCityNames(hotCityNames);
						city.setAllCityNames(allCityNames);
						cityCache.put(cityKey, city);
					}
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putSerializable(CITY, cityCache.get(cityKey));
					msg.setData(data);
					msg.what = GET_CITY_DATAS_WHAT;
					sendMessage(msg);
				}
			}

			// Relies on the cursor starting before its first row, so that moveToNext visits each
			// row exactly once. A cursor that has already moved would lose the rows before its
			// position, and an empty cursor yields an empty list.
			private List<String> parseNamesByCursor(Cursor cursor) {
				List<String> citys = new ArrayList<String>();
				while (cursor.moveToNext()) {
					String cname = cursor.getString(cursor
							.getColumnIndex("cname"));
					// 将该城市添加至城市列表
					citys.add(cname);
				}
				return citys;
			}

			/**
			 * 
			 * @param list
			 *            待排序的城市列表
			 * @return 排序后的城市列表
			 */
			public List<String> handleDatas(List<String> list) {
				StringUtil sUtil = new StringUtil();
				return sUtil.sortList(list);
			}

		}.start();
	}

}
