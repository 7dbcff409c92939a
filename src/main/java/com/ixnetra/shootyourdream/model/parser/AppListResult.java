package com.ixnetra.shootyourdream.model.parser;

import android.util.Log;

import java.util.Arrays;

/**
 * Reply of app/area: the areas a store can be in.
 */
public class AppListResult extends GeneralResult {
	private String[] areas;

	/**
	 * @return the areas
	 */
	public String[] getAreas() {
		return areas;
	}

	/**
	 * Logs the common fields, then the areas.
	 */
	@Override
	public void logInfos() {
		super.logInfos();
		// Arrays.toString prints "[a, b]", or "null" when the reply had no areas.
		Log.i(AppListResult.class.getSimpleName(), "areas = " + Arrays.toString(areas));
	}

}
