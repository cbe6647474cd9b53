package com.melrirel.hoteldroid.po;

import java.io.Serializable;
import java.util.List;

/**
 * One guest review of a hotel. recommend is the HTML rating label (good, neutral or bad). An
 * instance also serves as the holder of a page of reviews.
 */
public class HotelReview implements Serializable {

	private static final long serialVersionUID = 1L;

	public String content;
	public String username;
	public String pDate;
	/**
	 * Read from the server's "recommend" field; "" when that field is absent.
	 */
	public String recommend;
	/**
	 * Null until setReviews is called; a single review leaves it null.
	 */
	private List<HotelReview> reviews;

	public List<HotelReview> getReviews() {
		return reviews;
	}

	public void setReviews(List<HotelReview> reviews) {
		this.reviews = reviews;
	}
}
