package com.ixnetra.shootyourdream.model;

/**
 * One banner of the home screen: its image and the link a click opens.
 */
public class BannerImage {
	/**
	 * There are no setters or constructor; the fields stay null unless filled by reflection.
	 */
	private String imageUrl;
	/**
	 * onClick is the link as received; it may not be a URL at all.
	 */
	private String onClick;

	/**
	 * @return the imageUrl
	 */
	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * @return the onClick
	 */
	public String getOnClick() {
		return onClick;
	}

}
