package com.ixnetra.shootyourdream.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixnetra.shootyourdream.ProfileFragment;

/**
 * Decodes image files scaled down to about the size they are shown at.
 */
public class BitmapScaler {

	/**
	 * Reads the image bounds first, then decodes the file with the power-of-two sample size that
	 * keeps it at least reqWidth x reqHeight.
	 * 
	 * @return the decoded bitmap, or null when the file cannot be decoded
	 */
	public static Bitmap decodeBitmapFromPath(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this returns null and only fills outWidth and outHeight.
		BitmapFactory.decodeFile(path, options);

		options.inSampleSize = ProfileFragment.calculateInSampleSize(options, reqWidth, reqHeight);
		// Must be cleared again, or the second decode would also return no bitmap.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
