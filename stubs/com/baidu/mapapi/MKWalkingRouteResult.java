/*
 * Stand-in for the Baidu map SDK's MKWalkingRouteResult (the result of a walking route search):
 * the app only names it in its MKSearchListener, and the stand-in MKSearch never gives one.
 */
package com.baidu.mapapi;

public class MKWalkingRouteResult {
}
