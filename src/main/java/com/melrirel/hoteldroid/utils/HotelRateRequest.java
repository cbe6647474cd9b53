/*
 * Request fields: API header, hotel id, stay dates and a currency-support flag.
 */
package com.melrirel.hoteldroid.utils;

import java.util.Date;

public class HotelRateRequest {
	public APIHeader header;
	public String HotelId;
	public Date CheckInDate;
	public Date CheckOutDate;
	public boolean CurrencySupport;
}
