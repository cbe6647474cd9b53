/*
 * Holds seven string settings (API server, booking URL, two flags, booking phone, default city and
 * partners), read and written only through getters and setters. None of them is parsed here, so
 * the flags keep the string form they were given. No serialVersionUID is declared, so the
 * serialization id is computed from the class shape and changes if fields are added or removed.
 */
package com.melrirel.hoteldroid.po;

import java.io.Serializable;

public class RemoteConfig implements Serializable {

	private String apiserver;
	private String bookurl;
	private String creditflag;
	private String hoteltelflag;
	private String booktel;
	private String defaultcity;
	private String partners;

	public String getApiserver() {
		return apiserver;
	}

	public void setApiserver(String apiserver) {
		this.apiserver = apiserver;
	}

	public String getBookurl() {
		return bookurl;
	}

	public void setBookurl(String bookurl) {
		this.bookurl = bookurl;
	}

	public String getCreditflag() {
		return creditflag;
	}

	public void setCreditflag(String creditflag) {
		this.creditflag = creditflag;
	}

	public String getHoteltelflag() {
		return hoteltelflag;
	}

	public void setHoteltelflag(String hoteltelflag) {
		this.hoteltelflag = hoteltelflag;
	}

	public String getBooktel() {
		return booktel;
	}

	public void setBooktel(String booktel) {
		this.booktel = booktel;
	}

	public String getDefaultcity() {
		return defaultcity;
	}

	public void setDefaultcity(String defaultcity) {
		this.defaultcity = defaultcity;
	}

	public String getPartners() {
		return partners;
	}

	public void setPartners(String partners) {
		this.partners = partners;
	}

}
