/*
 * Request fields: a shared API header, a hotel id and paging values.
 */
package com.melrirel.hoteldroid.utils;

public class HotelAPIRequest {
	public APIHeader header;
	public String HotelId;
	public int PageIndex;
	public int PageSize;
}
