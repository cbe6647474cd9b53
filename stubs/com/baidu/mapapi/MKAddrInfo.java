/*
 * Stand-in for the Baidu map SDK's MKAddrInfo (the result of an address lookup):
 * the app only names it in its MKSearchListener, and the stand-in MKSearch never gives one.
 */
package com.baidu.mapapi;

public class MKAddrInfo {
}
