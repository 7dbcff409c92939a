/*
 * Password-reset screen: the user enters an email address, it is checked with ValidationUtil, and
 * only a valid one is posted to "user/reset" with a progress dialog shown. When the server replies
 * with success, the input field and button are hidden and the explanatory text is replaced with
 * the success text. A reply with success false shows the server's message instead. Analytics
 * tracking runs between onStart and onStop.
 */
package com.ixnetra.shootyourdream;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnetra.shootyourdream.model.SuccessModel;
import com.ixnetra.shootyourdream.utils.RestClient;
import com.ixnetra.shootyourdream.utils.Utils;
import com.ixnetra.shootyourdream.utils.ValidationUtil;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class LostPassword extends Activity {

	/**
	 * Dialog id handled in onCreateDialog.
	 */
	private static final int DIALOG_ALERT = 1;
	EditText email;
	Button button;
	private TextView txtLost;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lostpassword);

		txtLost = (TextView) findViewById(R.id.lostxt);
		txtLost.setText(this.getString(R.string.losttext));
		
		// The email field uses the uphone view id.
		email = (EditText) findViewById(R.id.uphone);
		button = (Button) findViewById(R.id.submit);
		
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final String mail = email.getText().toString();
				// An invalid address only shows an alert; no request is sent.
				if(ValidationUtil.isValidEmail(mail)){
					submit(LostPassword.this,mail);
				}else{
					Utils.showAlertDialog(LostPassword.this, getString(R.string.valid_email_message));
				}
				
			}
		});

	}

	private void submit(final Context context,String email) {
		// create request params and add all fields
		RequestParams requestParams = new RequestParams();
		requestParams.put("apiKey", "YOUR_API_KEY");
		requestParams.put("email", email);
		// A new progress dialog is made for each submit; its content and cancel setting are
		// applied in onStart.
		final Dialog dialog = new Dialog(context, R.style.MyDialogTheme);
		
		RestClient.post("user/reset", requestParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						dialog.setContentView(R.layout.progressbar);
						dialog.setCancelable(false);
						dialog.show();
						super.onStart();
					}

					@Override
					public void onSuccess(String response) {
						try {
							System.out.println(response);
							Gson gson = new Gson();
							SuccessModel successModel = gson.fromJson(response,
									SuccessModel.class);
							// success false shows the server's message and leaves the form usable,
							// so the user can try again.
							if (successModel.getSuccess() == false) {
								Utils.showAlertDialog(LostPassword.this, successModel.getMessage());
							} else {
								Utils.showAlertDialog(LostPassword.this, getResources().getString(R.string.success_forgotpass));
								// Hiding the field and button after success keeps the user from
								// sending the reset request again.
								LostPassword.this.email.setVisibility(View.INVISIBLE);
								button.setVisibility(View.INVISIBLE);
								txtLost.setText(getString(R.string.losttextsucessfull));
							}
						} catch (Exception ex) {
							// Parse errors are only printed; the progress dialog is still closed
							// in onFinish.
							ex.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						// Network failure shows the generic internet-failed message, not the
						// response content.
						Utils.showAlertDialog(LostPassword.this,getString(R.string.internet_failed));
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// For DIALOG_ALERT this method builds and shows a titleless alert dialog whose done button
		// dismisses it, and then returns the result of super.
		switch (id) {
			case DIALOG_ALERT: {
				final Dialog dialog = new Dialog(this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.alert_dialog);
				dialog.show();
				Button okBtn = (Button) dialog
						.findViewById(R.id.doneBtn);
				okBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
					
				});
				break;
			}
		}
		return super.onCreateDialog(id);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
    	// Starts analytics for this activity; onStop stops it.
    	EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
    	EasyTracker.getInstance(this).activityStop(this);
	}

}
