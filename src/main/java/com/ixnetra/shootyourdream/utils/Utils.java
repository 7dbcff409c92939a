package com.ixnetra.shootyourdream.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ixnetra.shootyourdream.R;
import com.ixnetra.shootyourdream.Wellcome;
import com.ixnetra.shootyourdream.customview.AlertDialogFragment;

import id.flwi.util.ActivityUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Helpers shared by the screens: alerts, the expired-session flow, connectivity, price text,
 * screen size, the keyboard and the photo file on external storage.
 */
public class Utils {

	private static final String TAG = Utils.class.getSimpleName();

	/**
	 * The pages of InforFragment; the ordinal is passed in its arguments as "INFO_TYPE".
	 */
	public enum InformationType {
		/**
		 * Only the ordinal is passed, so reordering these constants changes which page a given
		 * value opens.
		 */
		About, FAQ, TermAndCondition
	}

	/**
	 * Shows the text with an OK button: as an AlertDialogFragment on a FragmentActivity, as a
	 * plain AlertDialog on any other activity.
	 */
	public static void showAlertDialog(Context context, String text) {
		// FragmentActivity is checked first because it is itself an Activity. Any other context,
		// such as the application, shows nothing.
		if (context instanceof FragmentActivity) {
			Bundle args = new Bundle();
			args.putString(AlertDialogFragment.CONTENT, text);
			args.putString(AlertDialogFragment.TITLE, "");
			AlertDialogFragment dialog = new AlertDialogFragment();
			dialog.setArguments(args);
			dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "alert_dialog");
		} else if (context instanceof Activity) {
			new AlertDialog.Builder(context)
					.setMessage(text)
					.setCancelable(false)
					.setPositiveButton(R.string.ok, null)
					.show();
		}
	}

	/**
	 * When the code is the session-expired code, forgets the auth token and shows the message;
	 * its OK button opens the log-in screen on a fresh task and closes the current activity.
	 * 
	 * @return true when the session has expired, false for any other code
	 */
	public static boolean isSessionExpired(final Context context, String code, String message) {
		// A null code gives false, since equals is called on the constant.
		if (!Constant.SESSION_EXPIRED_CODE.equals(code)) {
			return false;
		}
		Log.i(TAG, "Session expired: " + message);
		// Cleared before the dialog shows, so the token is gone even if OK is never pressed.
		ActivityUtil.setSharedPreference(context, "authkey", "");

		// Not cancelable, so OK is the only way to leave the dialog.
		new AlertDialog.Builder(context)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(context, Wellcome.class);
						// NEW_TASK lets a non-activity context start Wellcome; with CLEAR_TASK the
						// old screens are dropped, so Back does not return to them.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						context.startActivity(intent);
						if (context instanceof Activity) {
							((Activity) context).finish();
						}
					}
				})
				.show();
		return true;
	}

	/**
	 * @return true when the device has a connected network
	 */
	public static boolean determineInternetConnection(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when there is no active network.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Writes the exception and its stack trace to the log.
	 */
	public static void printStackTrace(Exception e) {
		Log.e(TAG, Log.getStackTraceString(e));
	}

	/**
	 * @return the price without decimals, with dots between thousands: 1500000 gives "1.500.000"
	 */
	public static String priceWithoutDecimal(double price) {
		// Fixed symbols keep the dots whatever the device locale. "#,##0" rounds half to even:
		// 1234567.6 gives "1.234.568", and 2.5 gives "2".
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setGroupingSeparator('.');
		symbols.setDecimalSeparator(',');
		DecimalFormat format = new DecimalFormat("#,##0", symbols);
		return format.format(price);
	}

	/**
	 * @param price a number as text, such as "1500000"
	 * @return the price without decimals, with dots between thousands
	 */
	public static String priceWithoutDecimal(String price) {
		// Throws NumberFormatException for text that is not a number, and NullPointerException for
		// null.
		return priceWithoutDecimal(Double.parseDouble(price));
	}

	/**
	 * @return true when the text is made of digits only
	 */
	public static boolean isNumeric(String text) {
		// The text must not be null; an empty string gives false.
		return text.matches("[0-9]+");
	}

	/**
	 * @return the screen size in pixels, {width, height}
	 */
	public static int[] getScreenSize(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}

	/**
	 * Hides the soft keyboard that the view's window shows.
	 */
	public static void hideKeyboards(Activity activity, View view) {
		InputMethodManager manager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Logs whether external storage can be read and written.
	 */
	public static void checkExternalMedia() {
		boolean readable = false;
		boolean writable = false;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			readable = true;
			writable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// Any other state leaves both false.
			readable = true;
		}
		Log.i(TAG, "External media: readable = " + readable + ", writable = " + writable);
	}

	/**
	 * Saves the bitmap as a JPEG file with that name in the external storage folder, the file that
	 * the camera screen writes.
	 */
	public static void saveImageToExternalStorage(Context context, Bitmap bitmap, String fileName) {
		// An existing file with that name is overwritten.
		File file = new File(Environment.getExternalStorageDirectory(), fileName);
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			Log.i(TAG, "Image saved: " + file.getAbsolutePath());
		} catch (IOException e) {
			printStackTrace(e);
		}
	}
}
