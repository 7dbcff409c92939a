package com.ixnetra.shootyourdream.model;

/**
 * This class is row promo item model, allows to fill in the view two model at
 * the same time.
 * 
 */
public class PromoRowItem {
	/**
	 * Both sides start null, so a row may show only the left promo. Adapters must check each side
	 * for null.
	 */
	private PromoModel leftModel = null;
	private PromoModel rightModel = null;

	/**
	 * @return the leftModel
	 */
	public PromoModel getLeftModel() {
		return leftModel;
	}

	/**
	 * @param leftModel
	 *            the leftModel to set
	 */
	public void setLeftModel(PromoModel leftModel) {
		this.leftModel = leftModel;
	}

	/**
	 * @return the rightModel
	 */
	public PromoModel getRightModel() {
		return rightModel;
	}

	/**
	 * @param rightModel
	 *            the rightModel to set
	 */
	public void setRightModel(PromoModel rightModel) {
		this.rightModel = rightModel;
	}

}
