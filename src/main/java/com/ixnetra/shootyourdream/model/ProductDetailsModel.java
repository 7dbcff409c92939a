package com.ixnetra.shootyourdream.model;

import android.util.Log;

/**
 * Product detail record with every value held as a string. No parsing, defaults or validation are
 * done here.
 */
public class ProductDetailsModel {
	private String id;
	private String product_id;
	private String corporate_id;
	private String sku;
	private String name;
	/**
	 * image holds the bare file name, while image_url holds the full path. Use image_url when
	 * loading from the network.
	 */
	private String image; // image file name
	private String id_product_category;
	private String description;
	private String price;
	private String dp;
	/**
	 * The installment fields start null explicitly, so an installment not set from the data stays
	 * null rather than empty.
	 */
	private String installment_3 = null;
	private String installment_6 = null;
	private String installment_12 = null;
	private String installment_15 = null;
	private String installment_18 = null;
	private String installment_24 = null;
    private String installment_36 = null;
    /**
     * cash is separate from price and dp, and nothing here derives one from the others.
     */
    private String cash;
	private String keywords;
	/**
	 * deleted is a string flag, so callers compare its text rather than testing a boolean.
	 */
	private String deleted;
	private String created;
	private String updated;
	private String image_url; // image full path

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the product_id
	 */
	public String getProduct_id() {
		return product_id;
	}

	/**
	 * @param product_id
	 *            the product_id to set
	 */
	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	/**
	 * @return the corporate_id
	 */
	public String getCorporate_id() {
		return corporate_id;
	}

	/**
	 * @param corporate_id
	 *            the corporate_id to set
	 */
	public void setCorporate_id(String corporate_id) {
		this.corporate_id = corporate_id;
	}

	/**
	 * @return the sku
	 */
	public String getSku() {
		return sku;
	}

	/**
	 * @param sku
	 *            the sku to set
	 */
	public void setSku(String sku) {
		this.sku = sku;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the image
	 */
	public String getImage() {
		return image;
	}

	/**
	 * @param image
	 *            the image to set
	 */
	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * @return the id_product_category
	 */
	public String getId_product_category() {
		return id_product_category;
	}

	/**
	 * @param id_product_category
	 *            the id_product_category to set
	 */
	public void setId_product_category(String id_product_category) {
		this.id_product_category = id_product_category;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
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
	 * @param installment_18
	 *            the installment_18 to set
	 */
	public void setInstallment_18(String installment_18) {
		this.installment_18 = installment_18;
	}

	/**
	 * @return the installment_24
	 */
	public String getInstallment_24() {
		return installment_24;
	}

	/**
	 * @param installment_24
	 *            the installment_24 to set
	 */
	public void setInstallment_24(String installment_24) {
		this.installment_24 = installment_24;
	}

	/**
	 * @return the keywords
	 */
	public String getKeywords() {
		return keywords;
	}

	/**
	 * @param keywords
	 *            the keywords to set
	 */
	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	/**
	 * @return the deleted
	 */
	public String getDeleted() {
		return deleted;
	}

	/**
	 * @param delected
	 *            the deleted to set
	 */
	public void setDeleted(String delected) {
		this.deleted = delected;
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
	 * @return the updated
	 */
	public String getUpdated() {
		return updated;
	}

	/**
	 * @param updated
	 *            the updated to set
	 */
	public void setUpdated(String updated) {
		this.updated = updated;
	}

	/**
	 * @return the image_url
	 */
	public String getImage_url() {
		return image_url;
	}

	/**
	 * @param image_url
	 *            the image_url to set
	 */
	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	/**
	 * @return the installment_36
	 */
	public String getInstallment_36() {
        return installment_36;
    }

    /**
     * @param installment_36 the installment_36 to set
     */
    public void setInstallment_36(String installment_36) {
        this.installment_36 = installment_36;
    }

	/**
	 * @return the cash
	 */
	public String getCash() {
		return cash;
	}

	/**
	 * @param cash
	 *            the cash to set
	 */
	public void setCash(String cash) {
		this.cash = cash;
	}

	/**
	 * Logs each field at info level under the tag ProductDetailsModel. It leaves out image,
	 * installment_36 and cash, so those never appear in the log.
	 */
	public void logInfos() {
		Log.i(ProductDetailsModel.class.getSimpleName(), "id = " + id);
		Log.i(ProductDetailsModel.class.getSimpleName(), "product_id = " + product_id);
		Log.i(ProductDetailsModel.class.getSimpleName(), "corporate_id = " + corporate_id);
		Log.i(ProductDetailsModel.class.getSimpleName(), "sku = " + sku);
		Log.i(ProductDetailsModel.class.getSimpleName(), "name = " + name);
		Log.i(ProductDetailsModel.class.getSimpleName(), "id_product_category = " + id_product_category);
		Log.i(ProductDetailsModel.class.getSimpleName(), "description = " + description);
		Log.i(ProductDetailsModel.class.getSimpleName(), "price = " + price);
		Log.i(ProductDetailsModel.class.getSimpleName(), "dp = " + dp);
		Log.i(ProductDetailsModel.class.getSimpleName(), "installment_3 = " + installment_3);
		Log.i(ProductDetailsModel.class.getSimpleName(), "installment_6 = " + installment_6);
		Log.i(ProductDetailsModel.class.getSimpleName(), "installment_12 = " + installment_12);
		Log.i(ProductDetailsModel.class.getSimpleName(), "installment_15 = " + installment_15);
		Log.i(ProductDetailsModel.class.getSimpleName(), "installment_18 = " + installment_18);
		Log.i(ProductDetailsModel.class.getSimpleName(), "installment_24 = " + installment_24);
		Log.i(ProductDetailsModel.class.getSimpleName(), "keywords = " + keywords);
		// The label reads "delected" while the field is deleted, so search the log for that
		// spelling.
		Log.i(ProductDetailsModel.class.getSimpleName(), "delected = " + deleted);
		Log.i(ProductDetailsModel.class.getSimpleName(), "created = " + created);
		Log.i(ProductDetailsModel.class.getSimpleName(), "updated = " + updated);
		Log.i(ProductDetailsModel.class.getSimpleName(), "image_url = " + image_url);
	}
}
