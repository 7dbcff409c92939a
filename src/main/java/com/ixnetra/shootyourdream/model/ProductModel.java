package com.ixnetra.shootyourdream.model;

/**
 * One product of a search result; the price is a string of whole rupiah.
 */
public class ProductModel {
	private String prodId;
	private String prodName;
	/**
	 * Passed as text to Utils.priceWithoutDecimal, which throws NumberFormatException unless it
	 * parses as a number.
	 */
	private String price;
	private String prodImg;

	/**
	 * @return the prodId
	 */
	public String getProdId() {
		return prodId;
	}

	/**
	 * @return the prodName
	 */
	public String getProdName() {
		return prodName;
	}

	/**
	 * @return the price
	 */
	public String getPrice() {
		return price;
	}

	/**
	 * @return the prodImg
	 */
	public String getProdImg() {
		return prodImg;
	}

}
