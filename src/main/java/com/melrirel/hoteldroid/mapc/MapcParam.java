/*
 * Holds drawing constants for closed and unclosed figures and some static geometry helpers.
 * getAngle gives a whole-degree direction between two pixel points. The three distance methods
 * take E6 coordinates: getLen uses a flat projection and returns kilometres, getHaversineLen uses
 * the haversine formula and returns kilometres, and distanceByLngLat uses the same formula and
 * returns metres.
 */
package com.melrirel.hoteldroid.mapc;

import com.baidu.mapapi.GeoPoint;

public class MapcParam {
    public static final int KEY_POINT_GAP=20;

    public static final int CLOSE_DEGE_WIDTH=7;
    public static final int CLOSE_EDGE_ALPHA=0x96;
    public static final int UNCLOSE_DEGE_WIDTH=7;
    public static final int UNCLOSE_EDGE_ALPHA=0x96;
    public static final int CLOSE_INNER_WIDTH=1;
    public static final int UNCLOSE_INNER_WIDTH=60;
    public static final int CLOSE_INNER_ALPHA=0x28;
    public static final int UNCLOSE_INNER_ALPHA=0x28;
    public static final int DRAW_COLOR=0xff029002;
    public static final int CLOSE_FIGURE_GAP=100; //两个点之间隔 多远就关闭  像素

    // 获取两个点的角度(0-360)
    public static int getAngle(int endx, int endy, int startx, int starty){
        // Angles run counter-clockwise from +x with y pointing up. Points on an axis return 0, 90,
        // 180 or 270 directly, and equal points return -1.
        int dx = endx - startx;
        int dy = endy - starty;
        int quadrant = 1;
        if(dx >0){
            if(dy >0 ){
                quadrant = 1;
            }else if(dy == 0){
                return 0;
            }else if(dy < 0){
                quadrant = 4;
            }
        }else if(dx == 0){
            if(dy >0) return 90;
            else if(dy == 0) return -1;
            else if(dy < 0) return 270;
        }else if(dx<0){
            if(dy >0) quadrant = 2;
            else if(dy == 0) return 180;
            else if(dy < 0) quadrant = 3;
        }

        dx = Math.abs(dx);
        dy = Math.abs(dy);
        // dx is never zero here, because every dx==0 case has already returned. The int cast
        // truncates, so dx=3, dy=-3 gives quadrant 4, 45, and then 315.
        int tempAngel =(int) (Math.atan((double) dy / (double)dx) / Math.PI * 180);


        int angle = tempAngel;
        switch (quadrant){
            case 1: break;
            case 2: angle = 180 - tempAngel; break;
            case 3: angle = 180 + tempAngel; break;
            case 4: angle = 360 - tempAngel; break;
            default: break;
        }

        return angle;
    }

    public static double getLen(GeoPoint p1,GeoPoint p2)
    {
        // Divides the E6 value by 1,000,000, so 36,000,000 becomes 36.0 degrees.
        double lat1=1.0*p1.getLatitudeE6()/1000000;
        double lng1=1.0*p1.getLongitudeE6()/1000000;

        double lat2=1.0*p2.getLatitudeE6()/1000000;
        double lng2=1.0*p2.getLongitudeE6()/1000000;

        double R=6378137.0;
        // Scales the longitude gap by the cosine of the mean latitude. Two points 0.01° of
        // latitude apart give y≈1113.2 m, so the method returns about 1.113 km.
        double x=Math.PI*(lng2-lng1)*R*Math.cos(Math.PI*((lat1+lat2)/2)/180)/180;
        double y=Math.PI*(lat2-lat1)*R/180;
        double res=Math.sqrt(x*x+y*y);
        return res/1000;
    }

    public static double rad(double d)
    {
        // Uses a written-out π value rather than Math.PI, unlike distanceByLngLat.
        return d * 3.1415926535898 / 180.0;
    }

    public static double getHaversineLen(GeoPoint p1,GeoPoint p2)
    {
        double EARTH_RADIUS=6378137.0;
        double lat1=1.0*p1.getLatitudeE6()/1000000;
        double lng1=1.0*p1.getLongitudeE6()/1000000;

        double lat2=1.0*p2.getLatitudeE6()/1000000;
        double lng2=1.0*p2.getLongitudeE6()/1000000;

        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lng1) - rad(lng2);

        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2) +
                Math.cos(radLat1)*Math.cos(radLat2)*Math.pow(Math.sin(b/2),2)));
        s = s * EARTH_RADIUS;
        // Rounds the metres to four decimals before converting to kilometres.
        s = Math.round(s * 10000) / 10000.0;
        return s/1000;
    }


    public static double distanceByLngLat(GeoPoint p1,GeoPoint p2) {
        double R = 6378137;// 地球半径
        double lng1=1.0*p1.getLongitudeE6()/1000000;
        double lat1=1.0*p1.getLatitudeE6()/1000000;

        double lng2=1.0*p2.getLongitudeE6()/1000000;
        double lat2=1.0*p2.getLatitudeE6()/1000000;

        // Same haversine formula as getHaversineLen, but with Math.PI and the result kept in
        // metres.
        double radLat1 = lat1 * Math.PI / 180.0;
        double radLat2 = lat2 * Math.PI / 180.0;
        double a = radLat1 - radLat2;
        double b = (lng1 * Math.PI / 180.0) - (lng2 * Math.PI / 180.0);
        double dst = 2 * Math.asin((Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2)
                * Math.pow(Math.sin(b / 2), 2))));
        dst = dst * R;
        // Rounds the metres to four decimals. For example, 1234.56789 m gives 1234.5679.
        dst = Math.round(dst * 10000) / 10000.0;
        return dst;
    }

}
