package com.ixnetra.shootyourdream.model;

import android.util.Log;

/**
 * The common part of every backend reply: whether it succeeded, and for a failure its message and
 * an optional code.
 */
public class SuccessModel {
	/**
	 * A Boolean rather than a boolean, so a reply without the flag stays null instead of reading
	 * as false.
	 */
	private Boolean success;
	private String message;
	private String code;

	/**
	 * @return the success flag, null when the reply had none
	 */
	public Boolean getSuccess() {
		return success;
	}

	/**
	 * @return true only when the reply says success is true
	 */
	public boolean isSuccess() {
		// Checking null first avoids the NullPointerException that unboxing a missing flag would
		// throw.
		return success != null && success;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @return the code, null when the reply had none
	 */
	public String getCode() {
		return code;
	}

	/**
	 * Logs every field at info level under the tag SuccessModel.
	 */
	public void logInfos() {
		Log.i(SuccessModel.class.getSimpleName(), "success = " + success);
		Log.i(SuccessModel.class.getSimpleName(), "message = " + message);
		Log.i(SuccessModel.class.getSimpleName(), "code = " + code);
	}

}
