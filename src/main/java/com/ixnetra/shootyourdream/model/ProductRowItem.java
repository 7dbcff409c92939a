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
	private ProductModel rightModel = null;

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
	 * @return the rightModel
	 */
	public ProductModel getRightModel() {
		return rightModel;
	}

	/**
	 * @param rightModel
	 *            the rightModel to set
	 */
	public void setRightModel(ProductModel rightModel) {
		this.rightModel = rightModel;
	}

}
