/*
 * Stand-in for the Baidu map SDK's MKBusLineResult (the result of a bus line search):
 * the app only names it in its MKSearchListener, and the stand-in MKSearch never gives one.
 */
package com.baidu.mapapi;

public class MKBusLineResult {
}
