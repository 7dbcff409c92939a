package com.ixnetra.shootyourdream.model.parser;

import com.ixnetra.shootyourdream.model.ApplicationModel;

/**
 * Reply of app/detail: one application of the user.
 */
public class AppDetailsResult extends GeneralResult {
	private ApplicationModel application;

	/**
	 * @return the application
	 */
	public ApplicationModel getApplication() {
		return application;
	}

	/**
	 * Logs the common fields, then the application.
	 */
	@Override
	public void logInfos() {
		super.logInfos();
		// application must not be null here, or this call throws.
		application.logInfos();
	}

}
