/*
 * A serializable, mutable record of one placed order: hotel, room, nights, order number, amount,
 * stay dates, address, status and member name, all held in public fields.
 */
package com.melrirel.hoteldroid.po;

import java.io.Serializable;
import java.util.Date;

public class ElongOrder implements Serializable{
	private static final long serialVersionUID = 1L;
	
		public String HotelID;
		public String HotelName;
		public String roomName;
		public int    RoomNights;
		public long   OrderNo;
		public float  Amounts;
		public Date   CheckInDate;
		public Date   checkOutDate;
		public String Address;
		public String reserveTime;
		public String status;
		public Date   createDate;
		public String MemberName;
		
		/**
		 * Leaves every field at its default: null for objects and 0 for numbers.
		 */
		public ElongOrder(){
		}
	
}
