/*
 * A serializable room offer for one hotel: name, prices, availability, guest type, guarantee
 * settings and rate plan id, mostly in public fields. It may also carry a list of other room types
 * through its accessors.
 */
package com.melrirel.hoteldroid.po;

import java.io.Serializable;
import java.util.List;

public class RoomType implements Serializable {
    private static final long serialVersionUID = 1L;

    public String rtid;
    public String rtname;
    public String description;
    public double averagePrice;
    public boolean isAvailable;
    public String currency;
    public long firDayPrice;
    public double totalPrice;
    public String guestType;
    public String Address;
    /**
     * A room type can hold a list of room types; this list is only stored and returned.
     */
    private List<RoomType> roomTypes;
    public boolean isVouch;
    public int payType = 0;    //0 表示无担保， 1-常规担保，2-高级担保， 4表示到付
    public String rateplanid;
    /**
     * Null unless a caller sets it; nothing here fills it in from isVouch or payType.
     */
    public VouchSet vouchSet;
    /**
     * Starts false and is only changed by callers.
     */
    public boolean isAllDayVouch = false;
    public String hid;

    public List<RoomType> getRoomTypes() {
        return roomTypes;
    }

    public void setRoomTypes(List<RoomType> roomTypes) {
        this.roomTypes = roomTypes;
    }

}
