/*
 * Integer codes for a connection outcome: success, network failure or server failure.
 */
package com.melrirel.hoteldroid.po;

public class NetworkStatus {
	public static final int NETWORK_OK=1;
	public static final int NETWORK_ERROR = 2;
	public static final int SERVER_ERROR = 3;
}
