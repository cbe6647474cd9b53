/*
 * Fetches one hotel's image list through HotelDataService on a background thread. It posts that
 * list as a single HotelImage that carries both the list and a parallel list of its URLs. The
 * service is built once per handler from the city id and context given to the constructor.
 */
package com.melrirel.hoteldroid.handler;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.melrirel.hoteldroid.po.HotelImage;
import com.melrirel.hoteldroid.service.HotelDataService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class NewHotelImageActivityHandler  extends AbstractHandler{
	protected static final String tag="HotelImageActivityHandler";
	public static final String HOTELIMAGE="hotelimage";
	/**
	 * 获取酒店图片
	 */
	public static final int GET_HOTELIMAGES=4;
	private HotelDataService hotelDataService;
	
	public NewHotelImageActivityHandler(String cityid,MessageMonitor monitor,Context context){
		super(monitor);
		hotelDataService= new  HotelDataService(cityid, context);
	}
	public void getHotelImages(final String hid){
		new Thread(){
			public void run() {
				List<HotelImage> hotelImages= new ArrayList<HotelImage>();
				try {
					hotelImages=hotelDataService.getHotelImages(hid);
				} catch (JSONException e) {
					// If getHotelImages throws, the list is still the empty one made above, so it
					// ends up holding just this placeholder with an empty URL. A message is
					// therefore always sent.
					HotelImage hotelImage= new HotelImage();
					hotelImage.imgName="暂无图片";
					hotelImage.imgUrl="";
					hotelImages.add(hotelImage);
					Log.e(tag, e.getMessage());
				}
				// The URLs keep the order of hotelImages, so index i in one list matches index i
				// in the other.
				List<String> mUrlsList=new ArrayList<String>();
		        for(HotelImage hi:hotelImages){
		           mUrlsList.add(hi.imgUrl);
		        }
		        // This fresh HotelImage only carries the two lists under the HOTELIMAGE key.
		        HotelImage hotelImage= new HotelImage();
		        hotelImage.setHotelImages(hotelImages);
		        hotelImage.setImageUrls(mUrlsList);
				Message msg=new Message();
				Bundle data=new Bundle();
				data.putSerializable(HOTELIMAGE, hotelImage);
				msg.setData(data);
				msg.what=GET_HOTELIMAGES;
				sendMessage(msg);
			}
		}.start();
	}
}
