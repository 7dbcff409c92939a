package com.ixnetra.shootyourdream.model;

/**
 * One entry of the promo list; the price is a string of whole rupiah.
 */
public class PromoModel {
	private String name;
	/**
	 * Passed as text to Utils.priceWithoutDecimal, which throws NumberFormatException unless it
	 * parses as a number.
	 */
	private String price;
	private String promoImageUrl;
	private String productId;

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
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
