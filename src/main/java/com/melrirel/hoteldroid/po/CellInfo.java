package com.melrirel.hoteldroid.po;

/**
 * Holder for the four integers that identify one cell; no range checks.
 */
public class CellInfo {
	public int MCC; // mobile country code
	public int MNC; // mobile network code，移动网号码
	public int LAC; // location area code 地域识别代码
	public int CID; // cell id 基站id
}
