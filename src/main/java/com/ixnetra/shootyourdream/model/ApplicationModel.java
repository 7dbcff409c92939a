package com.ixnetra.shootyourdream.model;

import android.util.Log;

/**
 * Holds one application record as plain strings. Nothing here parses or checks numbers, dates or
 * ids, so callers convert and validate.
 */
public class ApplicationModel {
	private String appCode;
	private String imageUrl;
	private String productName;
	private String price;
	/**
	 * dp and each installment_N field are kept exactly as received, one field per N (3, 6, 12, 15,
	 * 18, 24, 36), plus a general installment value.
	 */
	private String dp;
	private String installment_3;
	private String installment_6;
	private String installment_12;
	private String installment_15;
	private String installment_18;
	private String installment_24;
	private String installment_36;
	private String installment;
	private String store;
	private String phone;
	/**
	 * statusId and statusMessage are set independently, so nothing here keeps them consistent with
	 * each other.
	 */
	private String statusId;
	private String categoryId;
	private String created;
	private String lastUpdate;
	private String paymentPlan;
	private String statusMessage;

	/**
	 * @return the appCode
	 */
	public String getAppCode() {
		return appCode;
	}

	/**
	 * @param appCode
	 *            the appCode to set
	 */
	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	/**
	 * @return the imageUrl
	 */
	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * @param imageUrl
	 *            the imageUrl to set
	 */
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * @return the productName
	 */
	public String getProductName() {
		return productName;
	}

	/**
	 * @param productName
	 *            the productName to set
	 */
	public void setProductName(String productName) {
		this.productName = productName;
	}

	/**
	 * @return the price
	 */
	public String getPrice() {
		return price;
	}

	/**
	 * @param price
	 *            the price to set
	 */
	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * @return the dp
	 */
	public String getDp() {
		return dp;
	}

	/**
	 * @param dp
	 *            the dp to set
	 */
	public void setDp(String dp) {
		this.dp = dp;
	}

	/**
	 * @return the installment_3
	 */
	public String getInstallment_3() {
		return installment_3;
	}

	/**
	 * @param installment_3
	 *            the installment_3 to set
	 */
	public void setInstallment_3(String installment_3) {
		this.installment_3 = installment_3;
	}

	/**
	 * @return the installment_6
	 */
	public String getInstallment_6() {
		return installment_6;
	}

	/**
	 * @param installment_6
	 *            the installment_6 to set
	 */
	public void setInstallment_6(String installment_6) {
		this.installment_6 = installment_6;
	}

	/**
	 * @return the installment_12
	 */
	public String getInstallment_12() {
		return installment_12;
	}

	/**
	 * @param installment_12
	 *            the installment_12 to set
	 */
	public void setInstallment_12(String installment_12) {
		this.installment_12 = installment_12;
	}

	/**
	 * @return the installment_15
	 */
	public String getInstallment_15() {
		return installment_15;
	}

	/**
	 * @param installment_15
	 *            the installment_15 to set
	 */
	public void setInstallment_15(String installment_15) {
		this.installment_15 = installment_15;
	}

	/**
	 * @return the installment_18
	 */
	public String getInstallment_18() {
		return installment_18;
	}

	/**
	 * @param installment_24
	 *            the installment_24 to set
	 */
	public void setInstallment_24(String installment_24) {
		this.installment_24 = installment_24;
	}

	/**
	 * @return the installment_24
	 */
	public String getInstallment_24() {
		return installment_24;
	}

	/**
	 * @param installment_18
	 *            the installment_18 to set
	 */
	public void setInstallment_18(String installment_18) {
		this.installment_18 = installment_18;
	}

	/**
	 * @return the installment_36
	 */
	public String getInstallment_36() {
		return installment_36;
	}

	/**
	 * @param installment_36
	 *            the installment_36 to set
	 */
	public void setInstallment_36(String installment_36) {
		this.installment_36 = installment_36;
	}

	/**
	 * @return the installment
	 */
	public String getInstallment() {
		return installment;
	}

	/**
	 * @param installment
	 *            the installment to set
	 */
	public void setInstallment(String installment) {
		this.installment = installment;
	}

	/**
	 * @return the store
	 */
	public String getStore() {
		return store;
	}

	/**
	 * @param store
	 *            the store to set
	 */
	public void setStore(String store) {
		this.store = store;
	}

	/**
	 * @return the phone
	 */
	public String getPhone() {
		return phone;
	}

	/**
	 * @param phone
	 *            the phone to set
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * @return the statusId
	 */
	public String getStatusId() {
		return statusId;
	}

	/**
	 * @param statusMessage
	 *            the statusMessage to set
	 */
	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	/**
	 * @return the statusMessage
	 */
	public String getStatusMessage() {
		return statusMessage;
	}

	/**
	 * @param statusId
	 *            the statusId to set
	 */
	public void setStatusId(String statusId) {
		this.statusId = statusId;
	}

	/**
	 * @return the categoryId
	 */
	public String getCategoryId() {
		return categoryId;
	}

	/**
	 * @param categoryId
	 *            the categoryId to set
	 */
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	/**
	 * @return the created
	 */
	public String getCreated() {
		return created;
	}

	/**
	 * @param created
	 *            the created to set
	 */
	public void setCreated(String created) {
		this.created = created;
	}

	/**
	 * @return the lastUpdate
	 */
	public String getLastUpdate() {
		return lastUpdate;
	}

	/**
	 * @param lastUpdate
	 *            the lastUpdate to set
	 */
	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	/**
	 * @return the paymentPlan
	 */
	public String getPaymentPlan() {
		return paymentPlan;
	}

	/**
	 * @param paymentPlan
	 *            the paymentPlan to set
	 */
	public void setPaymentPlan(String paymentPlan) {
		this.paymentPlan = paymentPlan;
	}

	/**
	 * Writes each field at info level under the tag CategoryModel. Filter logcat on that tag, not
	 * on ApplicationModel, to see these lines.
	 */
	public void logInfos() {
		Log.i(CategoryModel.class.getSimpleName(), "appCode = " + appCode);
		Log.i(CategoryModel.class.getSimpleName(), "imageUrl = " + imageUrl);
		Log.i(CategoryModel.class.getSimpleName(), "productName = " + productName);
		Log.i(CategoryModel.class.getSimpleName(), "price = " + price);
		Log.i(CategoryModel.class.getSimpleName(), "dp = " + dp);
		Log.i(CategoryModel.class.getSimpleName(), "installment_3 = " + installment_3);
		Log.i(CategoryModel.class.getSimpleName(), "installment_6 = " + installment_6);
		Log.i(CategoryModel.class.getSimpleName(), "installment_12 = " + installment_12);
		Log.i(CategoryModel.class.getSimpleName(), "installment_15 = " + installment_15);
		Log.i(CategoryModel.class.getSimpleName(), "installment_18 = " + installment_18);
		Log.i(CategoryModel.class.getSimpleName(), "installment_24 = " + installment_24);
		Log.i(CategoryModel.class.getSimpleName(), "installment = " + installment);
		Log.i(CategoryModel.class.getSimpleName(), "store = " + store);
		Log.i(CategoryModel.class.getSimpleName(), "phone = " + phone);
		Log.i(CategoryModel.class.getSimpleName(), "statusId = " + statusId);
		// statusMessage is printed with the label "statusText".
		Log.i(CategoryModel.class.getSimpleName(), "statusText = " + statusMessage);
		Log.i(CategoryModel.class.getSimpleName(), "categoryId = " + categoryId);
		Log.i(CategoryModel.class.getSimpleName(), "created = " + created);
		Log.i(CategoryModel.class.getSimpleName(), "lastUpdate = " + lastUpdate);
		Log.i(CategoryModel.class.getSimpleName(), "paymentPlan = " + paymentPlan);
	}

}
