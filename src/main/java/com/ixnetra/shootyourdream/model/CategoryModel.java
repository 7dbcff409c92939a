package com.ixnetra.shootyourdream.model;

import android.util.Log;

/**
 * One product category. id, name and icon (a URL) come from the backend; iconId is the local
 * drawable that the category screen assigns by position.
 */
public class CategoryModel {
	private String id;
	private String name;
	private String icon;
	/**
	 * A primitive, so 0 until setIconId is called; CategoryView passes it straight to
	 * setImageResource.
	 */
	private int iconId;

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the icon URL
	 */
	public String getIcon() {
		return icon;
	}

	/**
	 * @return the iconId, 0 until set
	 */
	public int getIconId() {
		return iconId;
	}

	/**
	 * @param iconId
	 *            the drawable resource to show for this category
	 */
	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	/**
	 * Logs every field at info level under the tag CategoryModel.
	 */
	public void logInfos() {
		// Null fields are printed as "null".
		Log.i(CategoryModel.class.getSimpleName(), "id = " + id);
		Log.i(CategoryModel.class.getSimpleName(), "name = " + name);
		Log.i(CategoryModel.class.getSimpleName(), "icon = " + icon);
		Log.i(CategoryModel.class.getSimpleName(), "iconId = " + iconId);
	}

}
