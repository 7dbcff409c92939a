package com.ixnetra.shootyourdream.model;

/**
 * This class is row product item model, allows to fill in the view two model at
 * the same time.
 * 
 */
public class ProductRowItem {
	/**
	 * Both sides start null, so a row can carry a single product, for example the last row of an
	 * odd-length list. Readers must check each side for null.
	 */
	private ProductModel leftModel = null;
	/**
	 * The right side is reached through getRightMode and setRightMode, following the field name as
	 * it stands.
	 */
	private ProductModel rightMode = null;

	/**
	 * @return the leftModel
	 */
	public ProductModel getLeftModel() {
		return leftModel;
	}

	/**
	 * @param leftModel
	 *            the leftModel to set
	 */
	public void setLeftModel(ProductModel leftModel) {
		this.leftModel = leftModel;
	}

	/**
	 * @return the rightMode
	 */
	public ProductModel getRightMode() {
		return rightMode;
	}

	/**
	 * @param rightMode
	 *            the rightMode to set
	 */
	public void setRightMode(ProductModel rightMode) {
		this.rightMode = rightMode;
	}

}
