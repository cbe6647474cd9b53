/*
 * A serializable, mutable booking record holding stay dates, hotel and room, guest contact,
 * counts, amount, device and client details, payment and agency data, and the arrival window. The
 * dates are held both as Date and as parallel String fields, which are separate fields and are not
 * kept in sync by this class. Only the cursor goes through accessors.
 */
package com.melrirel.hoteldroid.po;

import android.database.Cursor;

import java.io.Serializable;
import java.util.Date;

public class Order implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
		public long OrderNo;
		public Date CheckInDate;
		public Date checkOutDate;
		public String HotelID;
		public String roomName;
		public String HotelName;
		public String MemberName;
		public String PhoneNumber;
		public int RoomNights;
		public int RoomCounts;
		public double Amounts;
		public String rtid;
		public String IMEI;
		public String AppID;
		public String FirmVersion;
		public String SDKVersion;
		public String Network;
		public int PayType;
		public String ReserveType;
		public Date ArraivalTime_Last;
		public Date ArrivalTime_Early;
		public String AgencyID;
		public String Agengcy_ProductID;
		public String memberPhone;
		public String Address;
		public boolean IsVouch;
		/**
		 * These string copies are set on their own; changing a Date field here does not update
		 * them.
		 */
		public String ArraivalTime_Last_Str;
		public String ArrivalTime_Early_Str;
		public String checkOutDate_Str;
		public String CheckInDate_Str;
		
		/**
		 * Stores whatever Cursor a caller sets; this class never opens or closes it.
		 */
		private Cursor orderCursor;

		public Cursor getOrderCursor() {
			return orderCursor;
		}

		public void setOrderCursor(Cursor orderCursor) {
			this.orderCursor = orderCursor;
		}
		
	}
