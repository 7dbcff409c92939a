package com.ixnetra.shootyourdream.model.parser;

import com.ixnetra.shootyourdream.model.CategoryModel;

import java.util.List;

/**
 * Reply of app/category: the product categories.
 */
public class AppCategoriesResult extends GeneralResult {
	private List<CategoryModel> categories;

	/**
	 * @return the categories
	 */
	public List<CategoryModel> getCategories() {
		return categories;
	}

	/**
	 * Logs the common fields, then each category.
	 */
	@Override
	public void logInfos() {
		super.logInfos();
		// categories must not be null here; a reply without the list makes this loop throw.
		for (CategoryModel category : categories) {
			category.logInfos();
		}
	}

}
