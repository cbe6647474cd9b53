/*
 * Holds server-reported state: when the config was last updated (as a string), a push-message
 * value, a system status code and a status message. All are plain getters and setters with no
 * checks, and a fixed serialVersionUID is declared.
 */
package com.melrirel.hoteldroid.po;

import java.io.Serializable;

public class RemoteState implements Serializable {

	private static final long serialVersionUID = 1612135901264468532L;
	private String configlastupdate;
	private int pushmsg;
	private int systemstatus;
	private String statusmsg;

	public String getConfiglastupdate() {
		return configlastupdate;
	}

	public void setConfiglastupdate(String configlastupdate) {
		this.configlastupdate = configlastupdate;
	}

	public int getPushmsg() {
		return pushmsg;
	}

	public void setPushmsg(int pushmsg) {
		this.pushmsg = pushmsg;
	}

	public int getSystemstatus() {
		return systemstatus;
	}

	public void setSystemstatus(int systemstatus) {
		this.systemstatus = systemstatus;
	}

	public String getStatusmsg() {
		return statusmsg;
	}

	public void setStatusmsg(String statusmsg) {
		this.statusmsg = statusmsg;
	}

}
