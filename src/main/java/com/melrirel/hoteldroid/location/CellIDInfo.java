/*
 * Plain holder for one cell tower's identifiers, filled by CellIDInfoManager.
 */
package com.melrirel.hoteldroid.location;

public class CellIDInfo {

	public int cellId;
	public int locationAreaCode = 1;public String radioType;
	public int mobileNetworkCode= 0 ;
	public String mobileCountryCode="460";

}
