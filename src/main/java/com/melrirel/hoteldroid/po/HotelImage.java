package com.melrirel.hoteldroid.po;

import java.io.Serializable;
import java.util.List;

/**
 * One picture of a hotel (caption and URL). An instance also serves as the holder of a hotel's
 * picture list and of its URLs.
 */
public class HotelImage implements Serializable {

	private static final long serialVersionUID = 1L;

	public String imgName;
	/**
	 * For pictures read by HotelDataService this is "" when the server sent none, never null.
	 */
	public String imgUrl;
	/**
	 * Both lists stay null until they are set; a single picture leaves them null.
	 */
	private List<HotelImage> hotelImages;
	private List<String> imageUrls;

	public List<HotelImage> getHotelImages() {
		return hotelImages;
	}

	public void setHotelImages(List<HotelImage> hotelImages) {
		this.hotelImages = hotelImages;
	}

	public List<String> getImageUrls() {
		return imageUrls;
	}

	public void setImageUrls(List<String> imageUrls) {
		this.imageUrls = imageUrls;
	}
}
