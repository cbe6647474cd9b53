/*
 * Wraps a list of BZone results that starts empty rather than null; the setter replaces the whole
 * list.
 */
package com.melrirel.hoteldroid.po;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchResult  implements Serializable{
	
	private ArrayList<BZone> ResultList = new ArrayList<BZone>();

	public ArrayList<BZone> getResultList() {
		return ResultList;
	}

	public void setResultList(ArrayList<BZone> resultList) {
		ResultList = resultList;
	}
	
}
