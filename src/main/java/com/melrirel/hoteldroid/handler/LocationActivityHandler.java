/*
 * Loads the hot places, stations and subway data for one city on a background thread. It wraps the
 * three cursors in one BZone and passes them back through sendMessage with what set to
 * GET_ALL_BZONE_DATAS. The database helper comes from the caller and is shared with it. When
 * initDB fails the error is only logged and no message is sent.
 */
package com.melrirel.hoteldroid.handler;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.melrirel.hoteldroid.po.BZone;
import com.melrirel.hoteldroid.service.DataBaseHelper;

public class LocationActivityHandler extends AbstractHandler {
	protected static final String tag="LocationActivityHandler";
	public static final String BZONE="bzone";
	public static final int GET_ALL_BZONE_DATAS=0;
	private DataBaseHelper mDBHelper;
	public LocationActivityHandler(DataBaseHelper dbHelper,MessageMonitor monitor){
		super(monitor);
		this.mDBHelper=dbHelper;
	}

	/**
	 * 查询所有商圈与特色场所
	 * @param cid
	 */
	public void getAllBZoneDatas(final String cid){
		new Thread(){
			@Override
			public void run() {
				if(!mDBHelper.initDB()){
					Log.e(tag, "initDB error");
				}else{
					Cursor cursorOfHotPlace=mDBHelper.getBZones(cid);
					Cursor cursorOfStation=mDBHelper.getStationDatasByCity(cid);
					Cursor cursorOfSubWay=mDBHelper.getSuWayDatasByCity(cid);
					Message msg=new Message();
					Bundle data=new Bundle();
					BZone bzone=new BZone();
					// The cursors go into the bundle still open, and this method closes neither
					// them nor the helper.
					bzone.setCursorOfHotPlace(cursorOfHotPlace);
					bzone.setCursorOfStation(cursorOfStation);
					bzone.setCursorOfSubWay(cursorOfSubWay);
					
					data.putSerializable(BZONE, bzone);
					msg.setData(data);
					msg.what=GET_ALL_BZONE_DATAS;
					sendMessage(msg);
				}
			}
		}.start();
	}
}
