package com.ixnetra.shootyourdream.model.parser;

import android.util.Log;

import com.ixnetra.shootyourdream.model.ApplicationModel;

import java.util.List;

/**
 * Reply of app/myapps: the banner image and the user's applications, newest first.
 */
public class MyAppResult extends GeneralResult {
	private String corpBanner;
	private List<ApplicationModel> applications;

	/**
	 * @return the corpBanner image URL
	 */
	public String getCorpBanner() {
		// A URL string as received; nothing here checks it.
		return corpBanner;
	}

	/**
	 * @return the applications
	 */
	public List<ApplicationModel> getApplications() {
		return applications;
	}

	/**
	 * Logs the common fields, the banner, then each application.
	 */
	@Override
	public void logInfos() {
		super.logInfos();
		Log.i(MyAppResult.class.getSimpleName(), "corpBanner = " + corpBanner);
		// applications must not be null here, or this loop throws.
		for (ApplicationModel application : applications) {
			application.logInfos();
		}
	}

}
