/*
 * The capture intent is launched straight from onCreate, so the screen has no layout of its own
 * and lives only for the camera round trip. The same File object is used to build the output URI
 * and, on return, to record the absolute path.
 */
package com.ixnetra.shootyourdream;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import id.flwi.util.ActivityUtil;

import java.io.File;

/**
 * Asks the device's camera app for a photo written to the temporary image file, stores its path
 * under "image" and returns to the caller with page = "camera".
 */
public class CameraScreen extends Activity {

	private static final String TAG = "CameraScreen";
	private static final int REQUEST_IMAGE_CAPTURE = 1;
	private File imageFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageFile = new File(Environment.getExternalStorageDirectory(), getString(R.string.path_temp_image));

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT has the camera app write the full photo into imageFile, so nothing is read
		// from the returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
		startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Log.i(TAG, "Photo taken: " + imageFile.getAbsolutePath());
			// Later screens such as the submit step read this path from preferences under "image".
			ActivityUtil.setSharedPreference(this, "image", imageFile.getAbsolutePath());
			setResult(RESULT_OK, new Intent().putExtra("page", "camera"));
		} else {
			Log.i(TAG, "Camera cancelled");
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
