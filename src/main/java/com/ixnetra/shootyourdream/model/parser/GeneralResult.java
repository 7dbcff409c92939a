package com.ixnetra.shootyourdream.model.parser;

import android.util.Log;

/**
 * The fields of every backend reply: success, and for a failure the message and an optional code.
 * The other results extend it with their own fields.
 */
public class GeneralResult {
	/**
	 * Boxed so that a missing flag stays null; isSuccess treats that as a failure.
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
	 * Logs every field at info level under the simple name of the result class.
	 */
	public void logInfos() {
		// getClass() makes a subclass log under its own name: a LoginResult logs under
		// "LoginResult".
		Log.i(getClass().getSimpleName(), "success = " + success);
		Log.i(getClass().getSimpleName(), "message = " + message);
		Log.i(getClass().getSimpleName(), "code = " + code);
	}

}
