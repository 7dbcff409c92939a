package com.ixnetra.shootyourdream.model;

/**
 * A promo tile of the home screen; the price is a string of whole rupiah.
 */
public class PromoHomeModel {
	private String title;
	/**
	 * Passed as text to Utils.priceWithoutDecimal, which throws NumberFormatException unless it
	 * parses as a number.
	 */
	private String price;
	private String promoImageUrl;
	private String productId;

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return the price
	 */
	public String getPrice() {
		return price;
	}

	/**
	 * @return the promoImageUrl
	 */
	public String getPromoImageUrl() {
		return promoImageUrl;
	}

	/**
	 * @return the productId
	 */
	public String getProductId() {
		return productId;
	}

}
