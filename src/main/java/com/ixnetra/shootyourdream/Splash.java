package com.ixnetra.shootyourdream;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.ixnetra.shootyourdream.utils.Constant;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import id.flwi.util.ActivityUtil;

import java.io.IOException;

/**
 * Launcher screen: registers the device for push messages once, then opens the main screen for
 * a logged-in user or the log-in screen otherwise.
 */
public class Splash extends Activity implements Constant {

	private static final String TAG = "Splash";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		String registrationId = ActivityUtil.getSharedPreferenceString(this, "registration_id");
		// An empty id means no registration is stored yet. Once an id is saved, later launches
		// skip straight to the next screen.
		if (registrationId.length() == 0) {
			registerInBackground();
		} else {
			openNextScreen();
		}
	}

	/**
	 * Registers with GCM off the main thread and stores the id. An IOException is only logged;
	 * the next screen opens either way.
	 */
	private void registerInBackground() {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				// On IOException nothing is stored, so the next launch tries to register again.
				String msg = "";
				try {
					GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(Splash.this);
					String registrationId = gcm.register(SENDER_ID);
					ActivityUtil.setSharedPreference(Splash.this, "registration_id", registrationId);
					msg = "Registered, id = " + registrationId;
				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();
				}
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
				Log.i(TAG, msg);
				// onPostExecute runs on the main thread, so the next screen opens from there
				// whether or not registration worked.
				openNextScreen();
			}
		}.execute(null, null, null);
	}

	private void openNextScreen() {
		Intent intent;
		// A stored auth token counts as logged in; it is not checked with the server here.
		if (ActivityUtil.getSharedPreferenceString(this, "authkey").length() > 0) {
			intent = new Intent(this, MainActivity.class);
		} else {
			intent = new Intent(this, Wellcome.class);
		}
		startActivity(intent);
		// Finishing keeps the splash screen out of the back stack.
		finish();
	}
}
