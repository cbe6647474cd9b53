/*
 * Holds guarantee rules for a room: whether arrival time triggers a guarantee, the date span,
 * arrival start time, room count, and guarantee amount and type.
 */
package com.melrirel.hoteldroid.po;

import java.io.Serializable;
import java.util.Date;

public class VouchSet implements Serializable {
	public boolean IsArriveTimeVouch;
	public Date StartDate;
	public Date EndDate;
	public String ArriveStartTime;
	public int RoomCount;
	public double VouchMoney;
	public int VouchMoneyType;

}
