package com.ixnetra.shootyourdream.model.parser;

import android.util.Log;

/**
 * Reply of user/photoupdate: where the uploaded photo is now served.
 */
public class UpdatePhotoResult extends GeneralResult {
	private String image_url;

	/**
	 * @return the image_url
	 */
	public String getImage_url() {
		return image_url;
	}

	/**
	 * Logs the common fields, then the image URL.
	 */
	@Override
	public void logInfos() {
		super.logInfos();
		// This tag equals the one GeneralResult uses here, since both are "UpdatePhotoResult".
		Log.i(UpdatePhotoResult.class.getSimpleName(), "image_url = " + image_url);
	}

}
