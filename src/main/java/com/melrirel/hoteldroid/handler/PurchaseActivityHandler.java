/*
 * Submits a room order through OrderService on a background thread. It reports the outcome in one
 * message whose what separates success from failure. Every message's bundle carries ORDERNO, and
 * failures also carry the error text under ERROR_MESSAGE.
 */
package com.melrirel.hoteldroid.handler;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.melrirel.hoteldroid.po.CreditCarddInfo;
import com.melrirel.hoteldroid.po.RoomType;
import com.melrirel.hoteldroid.po.SearchCondition;
import com.melrirel.hoteldroid.service.OrderService;
import com.melrirel.hoteldroid.throwables.OrderMessageException;

import java.util.List;

import org.json.JSONException;

public class PurchaseActivityHandler extends AbstractHandler {
	protected static final String tag="PurchaseActivityHandler";
	public static final int SUBMITORDER_SUCESS=1;
	public static final int SUBMITORDER_FAULT=0;
	public static final String ORDERNO="orderno";
	private OrderService orderService;
	public static final String ERROR_MESSAGE="error_message";
	
	public PurchaseActivityHandler(Context context, MessageMonitor monitor){
		super(monitor);
		orderService =new OrderService(context);
	}

	/**
	 * 提交订单
	 * @param room 房间
	 * @param condition　查询条件
	 * @param guestName 客户姓名
	 * @param guestTel　客户电话
	 * @param guestNames
	 * @param roomCount
	 * @param creditcard
	 * @param collectMoney
	 */
	public void submitOrder(final RoomType room,
			final SearchCondition condition,final String guestName,
			final String guestTel,final List<String>guestNames,
			final int roomCount,final CreditCarddInfo creditcard,
			final double collectMoney){
		new Thread(){
			public void run() {
				// The result starts as success with order number 0. Only an OrderMessageException
				// changes what to SUBMITORDER_FAULT.
				int what=SUBMITORDER_SUCESS;
				long orderno=0;
				Message msg=new Message();
				Bundle data=new Bundle();
				try{
				orderno = orderService.submitOrder(room,
						condition, guestName, 
						guestTel, guestNames, roomCount, creditcard, collectMoney);
				} catch (JSONException e) {
					// A JSONException is only logged, so the message keeps what SUBMITORDER_SUCESS
					// while ORDERNO stays 0. Here the zero number is the only difference from a
					// real success.
					Log.e(tag, e.getMessage());
				} catch (OrderMessageException e) {
					what=SUBMITORDER_FAULT;
					data.putString(ERROR_MESSAGE, e.getMessage());
				}
				// Written on every path: the number submitOrder returned, or 0 when it threw.
				data.putLong(ORDERNO, orderno);
				msg.setData(data);
				msg.what=what;
				sendMessage(msg);
			}
		}.start();
	}
}
