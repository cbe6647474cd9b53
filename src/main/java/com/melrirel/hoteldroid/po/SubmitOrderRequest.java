package com.melrirel.hoteldroid.po;

import com.melrirel.hoteldroid.HotelDetailActivity;
import com.melrirel.hoteldroid.utils.APIHeader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SubmitOrderRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    public APIHeader header;

    /**
     * Boxed Long, so it is null when unset, unlike the int fields.
     */
    public Long CardNo;    //会员卡号
    public String Currency;    //RatePlan API的TradeInfo中
    public String HotelId;    //酒店ID
    public String RoomTypeId; //酒店房型编码
    public int RoomCount;        //预定房量
    public int indays;
    public String roomname;
    public String GuestType;    //来自房型信息接口
    public String RatePlanID;

    public Date ArriveDate;        //入住时间， 如2010-07-18
    public Date LeaveDate;        //离店时间，如2010-07-19
    public Date ArriveTimeLate;    //最晚到店时间，"yyyy-mm-dd hh:mm:ss" 如2010-07-24 14:00:00
    public Date ArriveTimeEarly;    //最早到店时间,"yyyy-mm-dd hh:mm:ss" 如2010-07-24 12:00:00
    public int VouchSetType;    //担保类型
    public double VouchMoney;     //担保金额   任何时候都不担保则写0
    public String ConnectorName;    //联系人姓名
    public String ConnectorMobile;    //联系人手机号码

    public double TotalPrice;    //入住总金额：房间总数 X (入住日期+离店日期-1)X 房间单价
    public int ExtendByteField;    //自定义2进制位
    public String ExtendDespField; //自定义扩展字段
    /**
     * Starts as an empty list, not null.
     */
    public List<String> GuestNames = new ArrayList<String>();
    /**
     * Read from the static HotelDetailActivity.hotel when this request is constructed. That hotel
     * must be set first, or construction throws NullPointerException.
     */
    public String hotelname = HotelDetailActivity.hotel.hname;
    public String appid; //装机Id
    public String imei;   //手机设备号
    public String network; //联网方式
    /**
     * sdkversion and os have fixed defaults; appid, imei, network and phonenumber start null.
     */
    public String sdkversion = "4.1.1";
    public String phonenumber;    //联系人电话
    public String os = "Android";    //操作系统
    public Object HotelCoupon;    //酒店券号
    public List<Object> SelectedCoupons;    //皇家券号 来自GetCoupons接口
    public CreditCarddInfo CreditCard;
    public String agencyid;    //第三方代理商ID
    public String productid;  //第三方产品ID
    public Object NotesToElong;    //对艺龙的预订需求
    public Object NotesToHotel;    //对酒店的预订要求
}
