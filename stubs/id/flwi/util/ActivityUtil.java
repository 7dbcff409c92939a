// Stand-in for the id.flwi.util helper library, which is not served: keeps the same calls and stores the
// values in the app's default SharedPreferences.
package id.flwi.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes single values in the default SharedPreferences. Writes use commit(), so a value can
 * be read back at once.
 */
public class ActivityUtil {

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/** The stored string, or "" when the key is missing. */
	public static String getSharedPreferenceString(Context context, String key) {
		return getSharedPreferenceString(context, key, "");
	}

	public static String getSharedPreferenceString(Context context, String key, String defaultValue) {
		return prefs(context).getString(key, defaultValue);
	}

	public static int getSharedPreferenceInt(Context context, String key, int defaultValue) {
		return prefs(context).getInt(key, defaultValue);
	}

	public static boolean getSharedPreferenceBoolean(Context context, String key, boolean defaultValue) {
		return prefs(context).getBoolean(key, defaultValue);
	}

	public static void setSharedPreference(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static void setSharedPreference(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	public static void setSharedPreference(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}
}
