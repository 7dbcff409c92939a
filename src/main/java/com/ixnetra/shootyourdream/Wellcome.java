/*
 * onCreate wires two buttons: one validates the inputs before doLogin runs, the other opens
 * LostPassword. doLogin sends the credentials with the push registration id saved by the launcher
 * and, on a successful LoginResult, writes "authkey", "uname", "uemail" and "uphone" to
 * preferences, where other screens read the session token. A login refused by the server shows its
 * message and keeps this screen open; a network failure shows a fixed message.
 */
package com.ixnetra.shootyourdream;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixnetra.shootyourdream.model.parser.LoginResult;
import com.ixnetra.shootyourdream.utils.RestClient;
import com.ixnetra.shootyourdream.utils.Utils;
import com.ixnetra.shootyourdream.utils.ValidationUtil;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import id.flwi.util.ActivityUtil;

/**
 * Log-in screen: checks the email and password, posts them to "user/login" and, on success,
 * keeps the user's token and details and opens the main screen on the tour.
 */
public class Wellcome extends Activity {

	private static final String TAG = "Wellcome";
	private EditText etEmail;
	private EditText etPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wellcome);

		etEmail = (EditText) findViewById(R.id.etLoginEmail);
		etPassword = (EditText) findViewById(R.id.etLoginPassword);
		Button btnLogin = (Button) findViewById(R.id.btnLogin);
		Button btnLostPassword = (Button) findViewById(R.id.btnLostPassword);

		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String email = etEmail.getText().toString();
				String password = etPassword.getText().toString();
				// Only fields that pass both checks are sent; otherwise an alert is shown.
				if (!ValidationUtil.isValidText(email) || !ValidationUtil.isValidText(password)) {
					Utils.showAlertDialog(Wellcome.this, getString(R.string.valid_field_message));
				} else if (!ValidationUtil.isValidEmail(email)) {
					Utils.showAlertDialog(Wellcome.this, getString(R.string.valid_email_message));
				} else {
					doLogin(email, password);
				}
			}
		});

		btnLostPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Wellcome.this, LostPassword.class));
			}
		});
	}

	/**
	 * Posts the credentials and the push registration id to "user/login". The progress dialog is
	 * closed in onFailure or onFinish, and before leaving the screen on success.
	 */
	private void doLogin(String email, String password) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("apiKey", "YOUR_API_KEY");
		requestParams.put("email", email);
		requestParams.put("password", password);
		// The registration id stored at launch under "registration_id" is sent as the device
		// token.
		requestParams.put("deviceToken", ActivityUtil.getSharedPreferenceString(this, "registration_id"));
		// Created here but set up in onStart, where it is made non-cancelable just before it is
		// shown.
		final Dialog dialog = new Dialog(this, R.style.MyDialogTheme);

		RestClient.post("user/login", requestParams, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				dialog.setContentView(R.layout.progressbar);
				dialog.setCancelable(false);
				dialog.show();
				super.onStart();
			}

			@Override
			public void onSuccess(String response) {
				Log.i(TAG, "Login response = " + response);
				try {
					Gson gson = new Gson();
					LoginResult loginResult = gson.fromJson(response, LoginResult.class);
					if (loginResult.isSuccess()) {
						// "authkey" is what the launcher checks to skip this screen next time, and
						// what the other screens send as authToken.
						ActivityUtil.setSharedPreference(Wellcome.this, "authkey", loginResult.getAuthToken());
						ActivityUtil.setSharedPreference(Wellcome.this, "uname", loginResult.getName());
						ActivityUtil.setSharedPreference(Wellcome.this, "uemail", loginResult.getEmail());
						ActivityUtil.setSharedPreference(Wellcome.this, "uphone", loginResult.getPhone());

						// Closed before finish so the dialog's window is not left attached to an
						// activity that is going away.
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						// A new login starts on the tour, shown on top of Home.
						Intent intent = new Intent(Wellcome.this, MainActivity.class);
						intent.putExtra("screen", "tour");
						startActivity(intent);
						// Finishing removes the log-in screen, so Back from MainActivity does not
						// return here.
						finish();
					} else {
						Utils.showAlertDialog(Wellcome.this, loginResult.getMessage());
					}
				} catch (Exception ex) {
					// Parse errors are only logged; onFinish still closes the progress dialog.
					Utils.printStackTrace(ex);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.e(TAG, "Login failed: " + error.getMessage());
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				Utils.showAlertDialog(Wellcome.this, getString(R.string.internet_failed));
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Covers the refused-login and parse-error paths, which do not dismiss the dialog
				// themselves.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
