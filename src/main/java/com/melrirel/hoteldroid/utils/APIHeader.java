/*
 * Public fields carried as the header field of each request class here.
 */
package com.melrirel.hoteldroid.utils;

public class APIHeader {
	public String AuthCode;
	public String ChannelId;
	public int ClientType;
	public String DeviceId;
	public String Version;
}
