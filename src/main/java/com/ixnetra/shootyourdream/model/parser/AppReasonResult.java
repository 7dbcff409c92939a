package com.ixnetra.shootyourdream.model.parser;

import android.util.Log;

import java.util.Arrays;

/**
 * Reply of app/reasons: the reasons a user can give for cancelling an application.
 */
public class AppReasonResult extends GeneralResult {
	private String[] reasons;

	/**
	 * @return the reasons
	 */
	public String[] getReasons() {
		return reasons;
	}

	/**
	 * Logs the common fields, then the reasons.
	 */
	@Override
	public void logInfos() {
		super.logInfos();
		// Arrays.toString prints "[a, b]", or "null" when the reply had no reasons.
		Log.i(AppReasonResult.class.getSimpleName(), "reasons = " + Arrays.toString(reasons));
	}

}
