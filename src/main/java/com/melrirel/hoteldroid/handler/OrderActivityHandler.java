/*
 * Runs two order lookups on background threads. getOrders reads the locally stored orders through
 * this handler's own DataBaseHelper and sends the cursor inside an Order with what GET_ORDERS.
 * getOrderInfo asks OrderService for one order's details and sends an ElongOrder with what
 * GET_ORDERINFO. The helper and the service are both built from the constructor's context, and
 * getmDataBaseHelper hands the helper to callers.
 */
package com.melrirel.hoteldroid.handler;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.melrirel.hoteldroid.po.ElongOrder;
import com.melrirel.hoteldroid.po.Order;
import com.melrirel.hoteldroid.service.DataBaseHelper;
import com.melrirel.hoteldroid.service.OrderService;

import org.json.JSONException;

public class OrderActivityHandler extends AbstractHandler {
	protected static final String tag="OrderActivityHandler";
	public static final int GET_ORDERS=1;
	public static final String ORDER="order";
	public static final int GET_ORDERINFO=2;
	public static final String ELONG_ORDER="elong_order";
	private DataBaseHelper mDataBaseHelper;
	private OrderService orderService;
	
	public OrderActivityHandler(Context context ,MessageMonitor monitor){
		super(monitor);
		mDataBaseHelper=new DataBaseHelper(context);
		orderService =new OrderService(context);
	}
	
	/**
	 * 查询所有订单
	 */
	public synchronized void getOrders(){
	   new Thread(){
		public void run() {
			try {
				// If initDB returns false, or anything in this block throws, no message is sent at
				// all.
				if(mDataBaseHelper.initDB()){
					Cursor orderCursor=mDataBaseHelper.getOrders();
					Order order= new Order();
					order.setOrderCursor(orderCursor);
					Message msg=new Message();
					Bundle data=new Bundle();
					data.putSerializable(ORDER, order);
					msg.setData(data);
					msg.what=GET_ORDERS;
					sendMessage(msg);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}.start();
	}
	
	/**
	 * 获取订单详情
	 * @param orderno
	 */
	public void getOrderInfo(final long orderno){
		new Thread(){
			public void run() {
				ElongOrder elongOrder=null;
				try {
					elongOrder=orderService.getOrderInfo(orderno);
				} catch (JSONException e) {
					// After a JSON error elongOrder stays null and is still sent under
					// ELONG_ORDER, so the receiver must accept a null order.
					Log.e(tag, e.getMessage());
				}
				Message msg=new Message();
				Bundle data=new Bundle();
				data.putSerializable(ELONG_ORDER, elongOrder);
				msg.setData(data);
				msg.what=GET_ORDERINFO;
				sendMessage(msg);
			}
		}.start();
	}

	public DataBaseHelper getmDataBaseHelper() {
		return mDataBaseHelper;
	}
}
