package com.ixnetra.shootyourdream.model.parser;

import com.ixnetra.shootyourdream.model.ProductDetailsModel;

/**
 * Reply of product/detail: one product with its prices.
 */
public class ProductDetailsResult extends GeneralResult {
	/**
	 * There is no logInfos override, so only the common fields are logged.
	 */
	private ProductDetailsModel product;

	/**
	 * @return the product
	 */
	public ProductDetailsModel getProduct() {
		return product;
	}

}
