/*
 * Pairs an API header with a single order number to form a request about one order.
 */
package com.melrirel.hoteldroid.po;

import com.melrirel.hoteldroid.utils.APIHeader;

public class HotelOrderRequest {
	public APIHeader header;
	
	public long OrderNo;
}
