package com.ixnetra.shootyourdream.model;

import android.util.Log;

/**
 * Promo category record with all values held as strings.
 */
public class PromoCategoryModel {
	private String id;
	private String name;
	private String sliderBannerSmall;
	/**
	 * totalPromo is a string and is never parsed here. Callers must convert it and handle null or
	 * non-numeric text.
	 */
	private String totalPromo;

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the sliderBannerSmall
	 */
	public String getSliderBannerSmall() {
		return sliderBannerSmall;
	}

	/**
	 * @param sliderBannerSmall
	 *            the sliderBannerSmall to set
	 */
	public void setSliderBannerSmall(String sliderBannerSmall) {
		this.sliderBannerSmall = sliderBannerSmall;
	}

	/**
	 * @return the totalPromo
	 */
	public String getTotalPromo() {
		return totalPromo;
	}

	/**
	 * @param totalPromo
	 *            the totalPromo to set
	 */
	public void setTotalPromo(String totalPromo) {
		this.totalPromo = totalPromo;
	}

	/**
	 * Logs every field at info level under the tag PromoCategoryModel.
	 */
	public void logInfos() {
		Log.i(PromoCategoryModel.class.getSimpleName(), "id = " + id);
		Log.i(PromoCategoryModel.class.getSimpleName(), "name = " + name);
		Log.i(PromoCategoryModel.class.getSimpleName(), "sliderBannerSmall = " + sliderBannerSmall);
		Log.i(PromoCategoryModel.class.getSimpleName(), "totalPromo = " + totalPromo);
	}

}
