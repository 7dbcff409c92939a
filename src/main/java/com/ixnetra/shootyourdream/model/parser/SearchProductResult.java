package com.ixnetra.shootyourdream.model.parser;

import android.util.Log;

import com.ixnetra.shootyourdream.model.ProductModel;

import java.util.List;

/**
 * Reply of product/search: the products found. A failed reply has no products.
 */
public class SearchProductResult extends GeneralResult {
	private List<ProductModel> products;

	/**
	 * @return the products, null on a failed reply
	 */
	public List<ProductModel> getProducts() {
		return products;
	}

	/**
	 * Logs the common fields, then the id and name of each product.
	 */
	@Override
	public void logInfos() {
		super.logInfos();
		// A failed reply has no products, so the list is skipped instead of being iterated as
		// null.
		if (products != null) {
			for (ProductModel product : products) {
				Log.i(SearchProductResult.class.getSimpleName(),
						"product = " + product.getProdId() + " " + product.getProdName());
			}
		}
	}

}
