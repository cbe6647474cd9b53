/*
 * Stand-in for the Baidu map SDK's MKGeneralListener: only the type that BMapManager.init takes.
 * The stand-in manager checks no key and no network, so it has nothing to report to it.
 */
package com.baidu.mapapi;

public interface MKGeneralListener {
}
