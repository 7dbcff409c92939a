/*
 * Shows one application, looked up by the code passed in the fragment arguments. The user can pick
 * cash or an installment term and answer the application with it, or decline it with a reason
 * chosen from a list. onCreateView binds the views and calls getAppsDetails. On success that fills
 * the views through showDataToViews, stores mApplication, and then chains getAppsReason, which
 * fills arrAppReasons. The make-real button posts the chosen term and moves to SubmitResult; the
 * other button opens a reason picker whose choice is posted before moving to Home. Every request
 * reads the "authkey" shared preference and shows a non-cancelable progress dialog from onStart
 * until onFinish.
 */
package com.ixnetra.shootyourdream;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixnetra.shootyourdream.customview.ChoseDialog;
import com.ixnetra.shootyourdream.model.ApplicationModel;
import com.ixnetra.shootyourdream.model.parser.AppDetailsResult;
import com.ixnetra.shootyourdream.model.parser.AppReasonResult;
import com.ixnetra.shootyourdream.model.parser.GeneralResult;
import com.ixnetra.shootyourdream.utils.RestClient;
import com.ixnetra.shootyourdream.utils.Utils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import id.flwi.util.ActivityUtil;

public class ApplicationDetailsFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	
	/**
	 * Log tag used only by the exception handlers of the dream-again and reasons requests; the
	 * other log lines use their own literal tags.
	 */
	private final String TAG = "Apps Details";
	
	/**
	 * Shared image loader singleton, set up in onCreate and used by showDataToViews to load the
	 * product picture into imgApp.
	 */
	ImageLoader mImageLoader;
	
	private ImageView imgApp;
	private TextView tvProductName;
	/**
	 * Cash plus seven installment terms. showDataToViews shows or hides each one from the loaded
	 * data, and onCheckedChanged keeps at most one of them checked.
	 */
	private RadioButton rdoCash, rdoInstallment3, rdoInstallment6, rdoInstallment12, rdoInstallment15, rdoInstallment18, rdoInstallment24, rdoInstallment36;
	private Button btnMakeReal, btnSaya, btnDP;
	
	/**
	 * Read from the "appCode" argument in onCreateView and sent as the appCode parameter of the
	 * detail, respond and dream-again requests.
	 */
	private String mAppCode;
	/**
	 * Stays null until a details request succeeds. onClick checks it before answering, and the
	 * success branch of responseToAppAPI reads it.
	 */
	ApplicationModel mApplication;
	
	/**
	 * Reason labels from the last successful reasons request. They are handed as is to the picker,
	 * and the picked label is sent back as the reason.
	 */
	String[] arrAppReasons;
	
	/**
	 * Fetches the application's details from "app/detail" and, on success, shows them and then
	 * loads the reason list. With no connection it only shows an alert and sends nothing.
	 */
	private void getAppsDetails(final Context context, String appCode){
		String authKey = ActivityUtil.getSharedPreferenceString(context, "authkey");
		
		if (!Utils.determineInternetConnection(context)) Utils.showAlertDialog(context, getString(R.string.internet_failed));
		else {
			// Built now but shown only in onStart. It is captured by the callbacks so that
			// onFailure and onFinish can dismiss the same instance.
			final Dialog dialog = new Dialog(context, R.style.MyDialogTheme);
			dialog.setContentView(R.layout.progressbar);
			dialog.setCancelable(false);
			
			RequestParams params = new RequestParams();
			params.put("apiKey", "YOUR_API_KEY");
			params.put("authToken", authKey);
			params.put("appCode", appCode);
			
			// The post is asynchronous, so this method returns at once and all view updates happen
			// later in the handler callbacks.
			RestClient.post("app/detail", params, new AsyncHttpResponseHandler(){
				@Override
				public void onStart() {
					Log.i("Get apps details", "onStart");
					super.onStart();
					
					dialog.setCancelable(false);
					dialog.show();
				}
				
				@Override
				public void onSuccess(String content) {
					try {
						Log.i("Get apps details", "onSuccess");
						Log.i("Get apps details", "response = " + content);
						
						Gson gson = new Gson();
						AppDetailsResult result = gson.fromJson(content, AppDetailsResult.class);
						// A reply that parses but reports failure takes the else branch. Malformed
						// JSON or a null parse result throws and lands in the catch below.
						if (result.isSuccess()) {
							result.logInfos();
							
							showDataToViews(result.getApplication());
							
							// Reasons are requested only after the details succeeded, so a failed
							// detail load leaves arrAppReasons unset. This request opens a second
							// progress dialog of its own.
							getAppsReason(context);
							
						}else{
							// Utils.isSessionExpired gets the reply code and message. When it
							// returns true, the server's message is not shown again in a plain
							// alert.
							boolean showDefaultDialog = true;
							String message = result.getMessage();
							if (result.getCode() != null) {
								boolean isSessionExpired = Utils.isSessionExpired(context, result.getCode(), message);
								if (isSessionExpired) showDefaultDialog = false;
							}
							
							if (showDefaultDialog) Utils.showAlertDialog(context, message);
						}
					} catch (Exception e) {
						// Any exception while parsing or filling the views ends here with a
						// generic load-failure alert, and the progress dialog is still closed by
						// onFinish.
						Utils.showAlertDialog(context, getString(R.string.app_details_get_data_failed));
						Utils.printStackTrace(e);
					}
				}
				
				@Override
				public void onFailure(Throwable error, String content) {
					// The dialog is dismissed in onFailure as well as in onFinish. Each dismissal
					// is guarded by isShowing, so repeated calls do nothing.
					if (dialog != null && dialog.isShowing()) dialog.dismiss();
					Log.i("Get apps details", "onFailure");
					Log.e("Get apps details", "error = " + error.getMessage());
					Log.e("Get apps details", "response = " + content);
					
					// The alert is shown only while the fragment is still attached to an activity.
					// A response that arrives after the user has left shows nothing.
					if (getActivity() != null) Utils.showAlertDialog(context, getString(R.string.connect_server_error));
					
					if (dialog.isShowing()) dialog.dismiss();
				}
				
				@Override
				public void onFinish() {
					Log.i("Get apps details", "onFinish");
					super.onFinish();
					
					// Closes the progress dialog after either success or failure.
					if (dialog != null && dialog.isShowing()) dialog.dismiss();
				}
			});
		}
			 
	}
	
	/**
	 * Posts the user's answer to "app/respond" with the chosen installment, which is "cash" or a
	 * month count such as "12" from getSelectedInstallment. On success it replaces the screen with
	 * SubmitResult.
	 */
	private void responseToAppAPI(final FragmentActivity context, String appCode, String installment){
		
		if (!Utils.determineInternetConnection(context)) Utils.showAlertDialog(context, getString(R.string.internet_failed));
		else {
			String authKey = ActivityUtil.getSharedPreferenceString(context, "authkey");
			
			RequestParams params = new RequestParams();
			params.put("apiKey", "YOUR_API_KEY");
			params.put("authToken", authKey);
			params.put("appCode", appCode);
			params.put("installment", installment);
			
			// The progress dialog is set up the same way as in getAppsDetails: shown in onStart
			// and closed in onFailure or onFinish.
			final Dialog dialog = new Dialog(context, R.style.MyDialogTheme);
			dialog.setContentView(R.layout.progressbar);
			dialog.setCancelable(false);
			
			RestClient.post("app/respond", params, new AsyncHttpResponseHandler(){
				@Override
				public void onStart() {
					Log.i("Get apps response", "onStart");
					super.onStart();
					
					dialog.setCancelable(false);
					dialog.show();
				}
				
				@Override
				public void onSuccess(String content) {
					Log.i("Get apps response", "onSuccess");
					Log.i("Get apps response", "response = " + content);
					
					Gson gson = new Gson();
					GeneralResult generalResult = gson.fromJson(content, GeneralResult.class);
					
					boolean showDefaultDialog = true;
					// A reply without success goes through the same session-expiry check before
					// its message is shown.
					if (!generalResult.getSuccess()) {
						String message = generalResult.getMessage();
						if (generalResult.getCode() != null) {
							boolean isSessionExpired = Utils.isSessionExpired(context, generalResult.getCode(), message);
							if (isSessionExpired) showDefaultDialog = false;
						}
						
						if (showDefaultDialog) Utils.showAlertDialog(context, message);
					}else{
						// mApplication is set only by a successful details load, and onClick sends
						// nothing without it. This branch reads it to pass the product name, image
						// URL and price on to SubmitResult.
						generalResult.logInfos();
						
						// The product name, image URL and raw price string are passed to
						// SubmitResult as its arguments under these keys.
						Bundle data = new Bundle();
						data.putString("PRODUCT_NAME", mApplication.getProductName());
						data.putString("IMAGE_URL", mApplication.getImageUrl());
						data.putString("PRODUCT_PRICE", mApplication.getPrice());
						
						// The switch below casts context to MainActivity, so the hosting activity
						// must be a MainActivity for the navigation to work.
						SubmitResult submitFragment = new SubmitResult();
						submitFragment.setArguments(data);
						((MainActivity) context).switchContent(submitFragment, getString(R.string.menu_aplikasi));
					}
				}
				
				@Override
				public void onFailure(Throwable error, String content) {
					if (dialog != null && dialog.isShowing()) dialog.dismiss();
					Log.i("Get apps response", "onFailure");
					Log.e("Get apps response", "error = " + error.getMessage());
					Log.e("Get apps response", "response = " + content);
					
					if (dialog.isShowing()) dialog.dismiss();
					if (getActivity() != null) Utils.showAlertDialog(context, getString(R.string.connect_server_error));
				}
				
				@Override
				public void onFinish() {
					Log.i("Get apps response", "onFinish");
					super.onFinish();
					
					if (dialog != null && dialog.isShowing()) dialog.dismiss();
				}
			});
		}
	}
	
	/**
	 * Declines the application by posting the chosen reason label to "app/dreamagain". On success
	 * it goes back to Home.
	 */
	private void responseToAppDreamAgain(final FragmentActivity context, String appCode, String reason){
		
		if (!Utils.determineInternetConnection(context)) Utils.showAlertDialog(context, getString(R.string.internet_failed));
		else {
			String authKey = ActivityUtil.getSharedPreferenceString(context, "authkey");
			
			RequestParams params = new RequestParams();
			params.put("apiKey", "YOUR_API_KEY");
			params.put("authToken", authKey);
			params.put("appCode", appCode);
			params.put("reason", reason);
			
			// Progress dialog handled the same way as in the other requests.
			final Dialog dialog = new Dialog(context, R.style.MyDialogTheme);
			dialog.setContentView(R.layout.progressbar);
			dialog.setCancelable(false);
			
			RestClient.post("app/dreamagain", params, new AsyncHttpResponseHandler(){
				@Override
				public void onStart() {
					Log.i("Get apps dream again", "onStart");
					super.onStart();
					
					dialog.setCancelable(false);
					dialog.show();
				}
				
				@Override
				public void onSuccess(String content) {
					try {
						Log.i("Get apps dream again", "onSuccess");
						Log.i("Get apps dream again", "response = " + content);
						
						Gson gson = new Gson();
						// logInfos runs before the success check, so the reply is logged whether
						// or not the server accepted it.
						GeneralResult result = gson.fromJson(content, GeneralResult.class);
						result.logInfos();
						
						boolean showDefaultDialog = true;
						if (!result.getSuccess()) {
							String message = result.getMessage();
							
							if (result.getCode() != null) {
								boolean isSessionExpired = Utils.isSessionExpired(context, result.getCode(), message);
								if (isSessionExpired) showDefaultDialog = false;
							}
							
							if (showDefaultDialog) Utils.showAlertDialog(context, message);
						}else{
							
							// Home replaces this fragment through MainActivity, under the home
							// menu title.
							Home home = new Home();
							((MainActivity) context).switchContent(home, getString(R.string.menu_home));
						}
					} catch (Exception e) {
						// String.valueOf keeps the log call from receiving null when the exception
						// has no message.
						Log.e(TAG, String.valueOf(e.getMessage()));
						if (getActivity() != null) Utils.showAlertDialog(context, getString(R.string.connect_server_error));
						Utils.printStackTrace(e);
					}
				}
				
				@Override
				public void onFailure(Throwable error, String content) {
					// Failure handling is the same as in the other requests: close the dialog, log
					// the error, and alert only while attached.
					if (dialog != null && dialog.isShowing()) dialog.dismiss();
					Log.i("Get apps dream again", "onFailure");
					Log.e("Get apps dream again", "error = " + error.getMessage());
					Log.e("Get apps dream again", "response = " + content);
					
					if (dialog.isShowing()) dialog.dismiss();
					if (getActivity() != null) Utils.showAlertDialog(context, getString(R.string.connect_server_error));
				}
				
				@Override
				public void onFinish() {
					Log.i("Get apps dream again", "onFinish");
					super.onFinish();
					
					// Closes the progress dialog whatever the outcome.
					if (dialog != null && dialog.isShowing()) dialog.dismiss();
				}
			});
		}
	}
	
	/**
	 * Loads the list of decline reasons from "app/reasons". Unlike the other requests, it sends no
	 * appCode. It only stores the list; nothing is shown until the user taps the decline button.
	 */
	private void getAppsReason(final Context context){
		
		if (!Utils.determineInternetConnection(context)) Utils.showAlertDialog(context, getString(R.string.internet_failed));
		else {
			String authKey = ActivityUtil.getSharedPreferenceString(context, "authkey");
			
			RequestParams params = new RequestParams();
			params.put("apiKey", "YOUR_API_KEY");
			params.put("authToken", authKey);
			
			final Dialog dialog = new Dialog(context, R.style.MyDialogTheme);
			dialog.setContentView(R.layout.progressbar);
			dialog.setCancelable(false);
			
			RestClient.post("app/reasons", params, new AsyncHttpResponseHandler(){
				@Override
				public void onStart() {
					Log.i("Get apps reason", "onStart");
					super.onStart();
					
					dialog.setCancelable(false);
					dialog.show();
				}
				
				@Override
				public void onSuccess(String content) {
					try {
						Log.i("Get apps reason", "onSuccess");
						Log.i("Get apps reason", "response = " + content);
						
						Gson gson = new Gson();
						AppReasonResult result = gson.fromJson(content, AppReasonResult.class);
						// On a failed reply arrAppReasons keeps its earlier value, which is null
						// if no reasons load has succeeded yet.
						if (!result.isSuccess()) {
							boolean showDefaultDialog = true;
							String message = result.getMessage();
							
							if (result.getCode() != null) {
								boolean isSessionExpired = Utils.isSessionExpired(context, result.getCode(), message);
								if (isSessionExpired) showDefaultDialog = false;
							}
							
							if (showDefaultDialog) Utils.showAlertDialog(context, message);
						}else{
							result.logInfos();
							
							// This stored array is what showAppReasonDialog hands to the picker.
							arrAppReasons = result.getReasons();
						}
					} catch (Exception e) {
						Log.e(TAG, String.valueOf(e.getMessage()));
						// Same generic load-failure alert as the details request, but shown only
						// while the fragment is attached.
						if (getActivity() != null) Utils.showAlertDialog(context, getString(R.string.app_details_get_data_failed));
						Utils.printStackTrace(e);
					}
				}
				
				@Override
				public void onFailure(Throwable error, String content) {
					if (dialog != null && dialog.isShowing()) dialog.dismiss();
					Log.i("Get apps reason", "onFailure");
					Log.e("Get apps reason", "error = " + error.getMessage());
					Log.e("Get apps reason", "response = " + content);
					
					if (dialog.isShowing()) dialog.dismiss();
					if (getActivity() != null) Utils.showAlertDialog(context, getString(R.string.connect_server_error));
				}
				
				@Override
				public void onFinish() {
					Log.i("Get apps reason", "onFinish");
					super.onFinish();
					
					// Closes the progress dialog whatever the outcome.
					if (dialog != null && dialog.isShowing()) dialog.dismiss();
				}
			});
		}
	
	}
	
	/**
	 * Looks up every view in the inflated layout and wires the click and checked listeners. It
	 * must run before any response arrives, because showDataToViews writes into these fields.
	 */
	private void prepareViews(View view){
		imgApp = (ImageView) view.findViewById(R.id.imgAppDetail);
		tvProductName = (TextView) view.findViewById(R.id.tvAppDetailName);
		rdoCash = (RadioButton) view.findViewById(R.id.rdoAppDetailCash);
		rdoInstallment3 = (RadioButton) view.findViewById(R.id.rdoAppDetailInstallment3);
		rdoInstallment6 = (RadioButton) view.findViewById(R.id.rdoAppDetailInstallment6);
		rdoInstallment12 = (RadioButton) view.findViewById(R.id.rdoAppDetailInstallment12);
		rdoInstallment15 = (RadioButton) view.findViewById(R.id.rdoAppDetailInstallment15);
		rdoInstallment18 = (RadioButton) view.findViewById(R.id.rdoAppDetailInstallment18);
		rdoInstallment24 = (RadioButton) view.findViewById(R.id.rdoAppDetailInstallment24);
		rdoInstallment36 = (RadioButton) view.findViewById(R.id.rdoAppDetailInstallment36);
		
		// On API 16 and lower the radio buttons get an extra left padding
		int apiVersion = Integer.valueOf(Build.VERSION.SDK);
		if (apiVersion <= Build.VERSION_CODES.JELLY_BEAN) {
			// setPadding takes pixels. Only the left edge is changed to 50; the top, right and
			// bottom values are read back and kept.
			rdoInstallment3.setPadding(50, rdoInstallment3.getPaddingTop(), rdoInstallment3.getPaddingRight(), rdoInstallment3.getPaddingBottom());
			rdoInstallment6.setPadding(50, rdoInstallment6.getPaddingTop(), rdoInstallment6.getPaddingRight(), rdoInstallment6.getPaddingBottom());
			rdoInstallment12.setPadding(50, rdoInstallment12.getPaddingTop(), rdoInstallment12.getPaddingRight(), rdoInstallment12.getPaddingBottom());
			rdoInstallment15.setPadding(50, rdoInstallment15.getPaddingTop(), rdoInstallment15.getPaddingRight(), rdoInstallment15.getPaddingBottom());
			rdoInstallment18.setPadding(50, rdoInstallment18.getPaddingTop(), rdoInstallment18.getPaddingRight(), rdoInstallment18.getPaddingBottom());
			rdoInstallment24.setPadding(50, rdoInstallment24.getPaddingTop(), rdoInstallment24.getPaddingRight(), rdoInstallment24.getPaddingBottom());
			rdoInstallment36.setPadding(50, rdoInstallment36.getPaddingTop(), rdoInstallment36.getPaddingRight(), rdoInstallment36.getPaddingBottom());
			rdoCash.setPadding(50, rdoCash.getPaddingTop(), rdoCash.getPaddingRight(), rdoCash.getPaddingBottom());
		}
		btnDP = (Button) view.findViewById(R.id.btnAppDetailDP);
		// The down-payment button starts visible and is hidden later by showDataToViews when the
		// loaded value is null or "0".
		btnDP.setVisibility(View.VISIBLE);
		btnMakeReal = (Button) view.findViewById(R.id.btnAppDetailsMakeReal);
		btnSaya = (Button) view.findViewById(R.id.btnAppDetailsSaya);
		
		// Only these two buttons get this fragment as their click listener; btnDP only displays
		// text.
		btnMakeReal.setOnClickListener(this);
		btnSaya.setOnClickListener(this);
		
		// All eight radios report to onCheckedChanged, which clears the others when one is
		// checked.
		rdoCash.setOnCheckedChangeListener(this);
		rdoInstallment3.setOnCheckedChangeListener(this);
		rdoInstallment6.setOnCheckedChangeListener(this);
		rdoInstallment12.setOnCheckedChangeListener(this);
		rdoInstallment15.setOnCheckedChangeListener(this);
		rdoInstallment18.setOnCheckedChangeListener(this);
		rdoInstallment24.setOnCheckedChangeListener(this);
		rdoInstallment36.setOnCheckedChangeListener(this);
	}
	
	/**
	 * Stores the loaded application and fills the views from it. The cash option is always shown.
	 * Each installment option is shown only when its value is non-null and not "0" after trimming.
	 * For example, " 0 " hides the option, while "250000" shows it as its label followed by the
	 * price that Utils.priceWithoutDecimal returns for it.
	 */
	private void showDataToViews(ApplicationModel application){
		mApplication = application;
		
		mImageLoader.displayImage(application.getImageUrl(), imgApp);
		
		tvProductName.setText(application.getProductName());
		
		String hargaText = getString(R.string.app_details_bnt_cash_text) + " " + Utils.priceWithoutDecimal(application.getPrice());
		rdoCash.setVisibility(View.VISIBLE);
		rdoCash.setText(hargaText);

		if (application.getInstallment_3() != null && !application.getInstallment_3().trim().equals("0")) {
			rdoInstallment3.setVisibility(View.VISIBLE);
			String priceCicilan = getString(R.string.app_details_rdo_install_3) + " " + Utils.priceWithoutDecimal(application.getInstallment_3());
			rdoInstallment3.setText(priceCicilan);
		}else rdoInstallment3.setVisibility(View.GONE);
		
		if (application.getInstallment_6() != null && !application.getInstallment_6().trim().equals("0")) {
			rdoInstallment6.setVisibility(View.VISIBLE);
			String priceCicilan = getString(R.string.app_details_rdo_install_6) + " " + Utils.priceWithoutDecimal(application.getInstallment_6());
			rdoInstallment6.setText(priceCicilan);
		}else rdoInstallment6.setVisibility(View.GONE);
		
		if (application.getInstallment_12() != null && !application.getInstallment_12().trim().equals("0")) {
			rdoInstallment12.setVisibility(View.VISIBLE);
			String priceCicilan = getString(R.string.app_details_rdo_install_12) + " " + Utils.priceWithoutDecimal(application.getInstallment_12());
			rdoInstallment12.setText(priceCicilan);
		}else rdoInstallment12.setVisibility(View.GONE);
		
		if (application.getInstallment_15() != null && !application.getInstallment_15().trim().equals("0")) {
			rdoInstallment15.setVisibility(View.VISIBLE);
			String priceCicilan = getString(R.string.app_details_rdo_install_15) + " " + Utils.priceWithoutDecimal(application.getInstallment_15());
			rdoInstallment15.setText(priceCicilan);
		}else rdoInstallment15.setVisibility(View.GONE);
		
		if (application.getInstallment_18() != null && !application.getInstallment_18().trim().equals("0")) {
			rdoInstallment18.setVisibility(View.VISIBLE);
			String priceCicilan = getString(R.string.app_details_rdo_install_18) + " " + Utils.priceWithoutDecimal(application.getInstallment_18());
			rdoInstallment18.setText(priceCicilan);
		}else rdoInstallment18.setVisibility(View.GONE);
		
		if (application.getInstallment_24() != null && !application.getInstallment_24().trim().equals("0")) {
			rdoInstallment24.setVisibility(View.VISIBLE);
			String priceCicilan = getString(R.string.app_details_rdo_install_24) + " " + Utils.priceWithoutDecimal(application.getInstallment_24());
			rdoInstallment24.setText(priceCicilan);
		}else rdoInstallment24.setVisibility(View.GONE);
		
		if (application.getInstallment_36() != null && !application.getInstallment_36().trim().equals("0")) {
			rdoInstallment36.setVisibility(View.VISIBLE);
			String priceCicilan = getString(R.string.app_details_rdo_install_36) + " " + Utils.priceWithoutDecimal(application.getInstallment_36());
			rdoInstallment36.setText(priceCicilan);
		}else rdoInstallment36.setVisibility(View.GONE);
		
		// The same null and "0" rule applies to the down payment, but here a missing value hides
		// the button rather than a radio.
		if (application.getDp() != null && !application.getDp().trim().equals("0")) {
			String dp = getString(R.string.app_details_btn_dp_text) + " " + Utils.priceWithoutDecimal(application.getDp());
			btnDP.setText(dp);
		}else btnDP.setVisibility(View.GONE);
		
		// After the labels are set, the term saved on the application is pre-selected.
		String intallment = application.getInstallment();
		setSelectedIntallment(intallment);
	}
	
	/**
	 * Checks the radio that matches a saved term: "cash" checks the cash option, and a numeric
	 * value of 3, 6, 12, 15, 18, 24 or 36 checks that term. Null, empty, non-numeric or other
	 * numbers leave nothing checked. Checking a radio fires onCheckedChanged, which clears the
	 * rest.
	 */
	private void setSelectedIntallment(String intallment){
		if (intallment != null && intallment.length() > 0) {
			if (intallment.equals("cash")) rdoCash.setChecked(true);
			else{
				// Utils.isNumeric is checked before parsing, so Integer.valueOf is reached only
				// for strings that pass that check.
				if (Utils.isNumeric(intallment)) {
					int nilaiCicilan = Integer.valueOf(intallment);
					switch (nilaiCicilan) {
					case 3:
						rdoInstallment3.setChecked(true);
						break;
					case 6:
						rdoInstallment6.setChecked(true);
						break;
					case 12:
						rdoInstallment12.setChecked(true);
						break;
					case 15:
						rdoInstallment15.setChecked(true);
						break;
					case 18:
						rdoInstallment18.setChecked(true);
						break;
					case 24:
						rdoInstallment24.setChecked(true);
						break;
					case 36:
						rdoInstallment36.setChecked(true);
						break;
					default:
						break;
					}
				}
			}
		}
	}
	/**
	 * Turns the checked radio into the value sent as the installment parameter. The radios are
	 * tested in a fixed order and the first checked one wins. If none is checked, the result stays
	 * "cash".
	 */
	private String getSelectedInstallment(){
		String selectedInstallment = "cash";
		if (rdoCash.isChecked()) selectedInstallment = "cash";
		else if (rdoInstallment3.isChecked()) selectedInstallment = "3";
		else if (rdoInstallment6.isChecked()) selectedInstallment = "6";
		else if (rdoInstallment12.isChecked()) selectedInstallment = "12";
		else if (rdoInstallment15.isChecked()) selectedInstallment = "15";
		else if (rdoInstallment18.isChecked()) selectedInstallment = "18";
		else if (rdoInstallment24.isChecked()) selectedInstallment = "24";
		else if (rdoInstallment36.isChecked()) selectedInstallment = "36";
		
		return selectedInstallment;
	}
	
	/**
	 * Opens a single-choice picker titled with the reason prompt and listing arrAppReasons.
	 * Picking an item sends its label, with mAppCode, to responseToAppDreamAgain. Cancelling does
	 * nothing.
	 */
	private void showAppReasonDialog(){
		ChoseDialog dialog = new ChoseDialog();
		Bundle data = new Bundle();
		data.putString(ChoseDialog.TITLE, getString(R.string.dialog_app_reason_title));
		data.putStringArray(ChoseDialog.ITEMS, arrAppReasons);
		dialog.setArguments(data);
		dialog.setListener(new ChoseDialog.ChoseDialogListener() {
			@Override
			public void onClickChoseDialogItem(int which, String item) {
				responseToAppDreamAgain(getActivity(), mAppCode, item);
			}
			
			@Override
			public void onCancelChoseDialog() {}
		});
		
		// The picker is added through the child fragment manager, so it belongs to this fragment
		// rather than to the activity.
		dialog.show(getChildFragmentManager(), ChoseDialog.APP_REASONS_PICKERS);
	}
	
	/**
	 * Unchecks the seven radios other than the one with the given id; an id outside the eight
	 * options changes nothing. Each uncheck fires onCheckedChanged with false, which returns at
	 * once, so the calls do not cascade.
	 */
	private void deselectedRadiosButton(int radioId){
		switch (radioId) {
		case R.id.rdoAppDetailCash:
			rdoInstallment3.setChecked(false); rdoInstallment15.setChecked(false);
			rdoInstallment6.setChecked(false); rdoInstallment12.setChecked(false);
			rdoInstallment18.setChecked(false); rdoInstallment24.setChecked(false);
			rdoInstallment36.setChecked(false);
			break;
		case R.id.rdoAppDetailInstallment3:
			rdoCash.setChecked(false); rdoInstallment15.setChecked(false);
			rdoInstallment6.setChecked(false); rdoInstallment12.setChecked(false);
			rdoInstallment18.setChecked(false); rdoInstallment24.setChecked(false);
			rdoInstallment36.setChecked(false);
			break;
		case R.id.rdoAppDetailInstallment6:
			rdoCash.setChecked(false); rdoInstallment3.setChecked(false);
			rdoInstallment15.setChecked(false); rdoInstallment12.setChecked(false);
			rdoInstallment18.setChecked(false); rdoInstallment24.setChecked(false);
			rdoInstallment36.setChecked(false);
			break;
		case R.id.rdoAppDetailInstallment12:
			rdoCash.setChecked(false); rdoInstallment3.setChecked(false);
			rdoInstallment15.setChecked(false); rdoInstallment6.setChecked(false);
			rdoInstallment18.setChecked(false); rdoInstallment24.setChecked(false);
			rdoInstallment36.setChecked(false);
			break;
		case R.id.rdoAppDetailInstallment15:
			rdoCash.setChecked(false); rdoInstallment3.setChecked(false);
			rdoInstallment6.setChecked(false); rdoInstallment12.setChecked(false);
			rdoInstallment18.setChecked(false); rdoInstallment24.setChecked(false);
			rdoInstallment36.setChecked(false);
			break;
		case R.id.rdoAppDetailInstallment18:
			rdoCash.setChecked(false); rdoInstallment3.setChecked(false);
			rdoInstallment15.setChecked(false); rdoInstallment6.setChecked(false);
			rdoInstallment12.setChecked(false); rdoInstallment24.setChecked(false);
			rdoInstallment36.setChecked(false);
			break;
		case R.id.rdoAppDetailInstallment24:
			rdoCash.setChecked(false); rdoInstallment3.setChecked(false);
			rdoInstallment15.setChecked(false); rdoInstallment6.setChecked(false);
			rdoInstallment12.setChecked(false); rdoInstallment18.setChecked(false);
			rdoInstallment36.setChecked(false);
			break;
		case R.id.rdoAppDetailInstallment36:
			rdoCash.setChecked(false); rdoInstallment3.setChecked(false);
			rdoInstallment15.setChecked(false); rdoInstallment6.setChecked(false);
			rdoInstallment12.setChecked(false); rdoInstallment18.setChecked(false);
			rdoInstallment24.setChecked(false);
			break;
		default:
			break;
		}
	}
	
	/**
	 * The framework recreates fragments through a public no-argument constructor, so the data
	 * comes in through setArguments rather than constructor parameters.
	 */
	public ApplicationDetailsFragment(){}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The image loader is set up in onCreate, before onCreateView, so showDataToViews can
		// display images once details arrive.
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no arguments the layout is returned unbound and no request is sent.
		super.onCreateView(inflater, container, savedInstanceState);
		
		View rootView = inflater.inflate(R.layout.detailaplikasi, container, false);
		
		Bundle data = getArguments();
		if (data != null) {
			mAppCode = data.getString("appCode");
			
			// The views are bound before the request starts, because its callbacks write into
			// them.
			prepareViews(rootView);
			
			// An empty code skips the details request, which leaves mApplication null, so the
			// make-real button only shows the load-failure alert.
			if (mAppCode.length() > 0) {
				getAppsDetails(getActivity(), mAppCode);
			}
		}
		
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The title is set again on every resume, so it is restored after returning from another
		// screen.
		MainActivity.setFragmentTitle(getActivity(), getString(R.string.menu_aplikasi));
	}

	@Override
	public void onClick(View v) {
		// Both buttons arrive here, told apart by view id.
		int id = v.getId();
		switch (id) {
		case R.id.btnAppDetailsMakeReal:
			// The answer's result page shows the loaded application, so nothing is sent until the
			// details have loaded.
			if (mApplication == null) {
				Utils.showAlertDialog(getActivity(), getString(R.string.app_details_get_data_failed));
				break;
			}
			// The chosen term is read at tap time, so it reflects the user's latest selection or
			// the pre-selected one.
			String selectedInstallment = getSelectedInstallment();
			responseToAppAPI(getActivity(), mAppCode, selectedInstallment);
			break;
		case R.id.btnAppDetailsSaya:
			// Opens the reason picker with whatever reasons are currently stored.
			showAppReasonDialog();
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only a change to checked triggers the clearing. This is what keeps at most one of the
		// eight options checked.
		if(isChecked) deselectedRadiosButton(buttonView.getId());
	}
}
