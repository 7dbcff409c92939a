/*
 * Shows the result screen after an application is submitted, filling a title, an HTML description,
 * a status line and an image in one of two ways. When the arguments carry a non-empty appCode,
 * getAppsDetails posts to the server and, on success, passes the returned ApplicationModel to
 * loadDetails and the image loader. Otherwise the product name, image URL and price from the
 * arguments go to loadDetail and loadImage. Down payment and installment for that local path come
 * from shared preferences read in onCreate. Decoded bitmaps are kept in fields so that loadImage
 * and onDestroyView can recycle them, and the home button returns to MainActivity.
 */
package com.ixnetra.shootyourdream;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnetra.shootyourdream.model.ApplicationModel;
import com.ixnetra.shootyourdream.model.parser.AppDetailsResult;
import com.ixnetra.shootyourdream.utils.BitmapScaler;
import com.ixnetra.shootyourdream.utils.Constant;
import com.ixnetra.shootyourdream.utils.JustifiedTextView;
import com.ixnetra.shootyourdream.utils.RestClient;
import com.ixnetra.shootyourdream.utils.Utils;
import com.ixnetra.shootyourdream.utils.ValidationUtil;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import id.flwi.util.ActivityUtil;

public class SubmitResult extends Fragment implements Constant, View.OnClickListener {

	/**
	 * The host activity, captured in onCreate and used for preferences, image loader setup and the
	 * screen size lookup.
	 */
	private FragmentActivity context;
	private ImageView image;
	private Button home;
	private JustifiedTextView textView;
	/**
	 * Bitmaps owned by this fragment; each one is recycled and set to null before it is replaced
	 * and when the view is destroyed.
	 */
	private Bitmap rotatedBitmap, bitmap;
	/**
	 * dpValue and installment are read with an empty default, so they are never null. harga is the
	 * price string that loadDetail parses as a double.
	 */
	private String filepath, prod_name = "", harga, dpValue, installment;
	private TextView lblAppInfoTitle, lblAppInfoDes, tvAppStatus;
	/**
	 * Remote image that loadImage uses when no local file path is stored.
	 */
	private String imageUrl = "";
	ImageLoader loader = ImageLoader.getInstance();
	/**
	 * Shows the logo while loading, for an empty URL and on failure, and caches loaded images in
	 * memory and on disk.
	 */
	private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.logo)
			.showImageForEmptyUri(R.drawable.logo)
			.showImageOnFail(R.drawable.logo).cacheInMemory().cacheOnDisc()
			.build();

	private LinearLayout layoutSubmitResultImage;

	/**
	 * Get Apps details
	 * 
	 * @param context
	 * @param appCode
	 */
	private void getAppsDetails(final Context context, String appCode) {
		// Fetches one application from the "app/detail" endpoint using the token stored under
		// "authkey". Without a connection it only shows an alert and sends no request.
		final String authToken = ActivityUtil.getSharedPreferenceString(
				context, "authkey");
		if (!Utils.determineInternetConnection(context)) {
			Utils.showAlertDialog(context, getString(R.string.internet_failed));
		} else {
			// The progress dialog cannot be cancelled by the user. It is shown in onStart and
			// dismissed in onFailure or onFinish, so it blocks the screen for the whole request.
			final Dialog dialog = new Dialog(context, R.style.MyDialogTheme);
			dialog.setContentView(R.layout.progressbar);
			dialog.setCancelable(false);

			RequestParams params = new RequestParams();
			params.put("apiKey", "YOUR_API_KEY");
			params.put("authToken", authToken);
			params.put("appCode", appCode);

			RestClient.post("app/detail", params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							final String TAG = "Get apps details";
							Log.i(TAG, "onStart");
							super.onStart();

							// show progress bar
							dialog.setCancelable(false);
							dialog.show();
						}

						@Override
						public void onSuccess(String response) {
							final String TAG = "Get apps details";
							try {
								Log.i(TAG, "onSuccess");
								Log.i(TAG, "response = " + response);

								Gson gson = new Gson();
								// Any parse error, null result or display error in this block
								// falls into the catch below and shows the generic data-failed
								// alert.
								AppDetailsResult result = gson.fromJson(
										response, AppDetailsResult.class);

								if (!result.isSuccess()) {
									String message = result.getMessage();
									boolean isSessionExpired = false;
									// Only a response that carries an error code can count as an
									// expired session. When Utils.isSessionExpired reports one,
									// the plain message alert is skipped.
									if (result.getCode() != null) {
										isSessionExpired = Utils
												.isSessionExpired(context,
														result.getCode(),
														message);
									}
									if (!isSessionExpired) {
										Utils.showAlertDialog(context, message);
									}
								} else {

									result.logInfos();
									// The image is displayed without displayImageOptions, so the
									// logo placeholders defined in the field do not apply on this
									// path.
									ApplicationModel application = result
											.getApplication();

									// load image
									loader.displayImage(
											application.getImageUrl(), image);

									// load other info
									loadDetails(application);
								}
							} catch (Exception e) {
								Utils.showAlertDialog(context,
										getString(R.string.app_details_get_data_failed));
								Utils.printStackTrace(e);
							}
						}

						@Override
						public void onFailure(final Throwable error,
								String content) {
							final String TAG = "Get apps details";
							Log.i(TAG, "onFailure");
							Log.e(TAG, "error = " + error.getMessage());
							Log.e(TAG, "response = " + content);

							// hide progress bar
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}

							Utils.showAlertDialog(context,
									getString(R.string.connect_server_error));
						}

						@Override
						public void onFinish() {
							final String TAG = "Get apps details";
							Log.i(TAG, "onFinish");
							super.onFinish();

							// hide progress bar
							if (dialog != null && dialog.isShowing()) {
								// onFinish runs after both success and failure, so this is the
								// only dismissal on success. The isShowing check makes it do
								// nothing when onFailure has already closed the dialog.
								dialog.dismiss();
							}
						}
					});
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this.getActivity();

		// The empty default keeps the length() checks in loadDetail from ever meeting null.
		dpValue = ActivityUtil.getSharedPreferenceString(context, "dp_key", "");
		installment = ActivityUtil.getSharedPreferenceString(context,
				"installement_key", "");

		// init image loader
		loader.init(ImageLoaderConfiguration.createDefault(context));

	}

	public void onResume() {

		super.onResume();
		// The title is set on every resume, so it is restored when the user returns to this
		// fragment.
		MainActivity.setFragmentTitle(getActivity(),
				getString(R.string.menu_aplikasi));

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// textView is the JustifiedTextView built in onCreateView, which always runs before this
		// callback.
		textView.setText(getResources().getString(R.string.submitmessage));
		textView.setTextSize(14);
	}

	/**
	 * Earlier bitmaps are recycled first so repeated calls do not keep old pixel memory. A
	 * non-empty "image" preference is decoded from disk; otherwise imageUrl is loaded through the
	 * image loader with the logo fallbacks.
	 */
	private void loadImage() {
		// load image
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}

		if (rotatedBitmap != null) {
			rotatedBitmap.recycle();
			rotatedBitmap = null;
		}
		filepath = ActivityUtil.getSharedPreferenceString(context, "image");

		if (ValidationUtil.isValidText(filepath)) {
			// Decoding is bounded to the screen width and a fixed height of 244. For example, on a
			// 720-pixel-wide screen BitmapScaler is asked for 720 by 244.
			int screenWidth = Utils.getScreenSize(getActivity())[0];
			int screenHeight = 244;
			bitmap = BitmapScaler.decodeBitmapFromPath(filepath, screenWidth,
					screenHeight);
			image.setImageBitmap(bitmap);
		} else {
			loader.displayImage(imageUrl, image, displayImageOptions);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.submitresult, container, false);
		textView = new JustifiedTextView(getActivity());
		image = (ImageView) view.findViewById(R.id.imageView1);
		home = (Button) view.findViewById(R.id.home);
		lblAppInfoTitle = (TextView) view.findViewById(R.id.lblAppInfoTitle);
		lblAppInfoDes = (TextView) view.findViewById(R.id.lblAppInfoDes);
		tvAppStatus = (TextView) view.findViewById(R.id.tvAppInfoStatus);
		this.layoutSubmitResultImage = (LinearLayout) view.findViewById(R.id.layoutSubmitResultImage);

		home.setOnClickListener(this);

		Bundle bundle = this.getArguments();
		if (bundle != null) {

			boolean isPostProduct = true;
			if (bundle != null) {
				String appCode = bundle.getString("appCode");
				// A null or empty appCode leaves isPostProduct true, so the product fields below
				// are used. A non-empty code starts the server fetch and skips them.
				if (appCode != null && appCode.length() > 0) {
					isPostProduct = false;

					getAppsDetails(getActivity(), appCode);
				}
			}

			if (isPostProduct) {
				prod_name = bundle.getString("PRODUCT_NAME");
				imageUrl = bundle.getString("IMAGE_URL");
				harga = bundle.getString("PRODUCT_PRICE");

				// All three values must be present. If any one is missing, the title, description
				// and image stay as inflated.
				if (prod_name != null && imageUrl != null && harga != null) {
					loadDetail();

					// load image
					loadImage();

				}
			}
		}
		return view;

	}

	/**
	 * Load detail
	 */
	private void loadDetail() {

		// The description puts labels in black and values in a highlight colour, and is rendered
		// through Html.fromHtml. harga goes through Double.parseDouble, so a non-numeric price
		// throws NumberFormatException out of onCreateView.
		lblAppInfoTitle.setText(prod_name);

		// product name, price
		String detail = "<font color=#000000>Anda telah memilih</font> "
				+ "<font color=#f04e29>" + prod_name
				+ "</font> "
				+ "<font color=#000000>Dengan harga</font> "
				+ "<font color=#f04e29>Rp."
				+ Utils.priceWithoutDecimal(Double.parseDouble(harga))
				+ ".</p></font>";

		// add DP and cicilan
		if (dpValue.length() > 0 && installment.length() > 0
				&& !installment.equals("cash")) {
			// This text is appended only when both preferences are non-empty and installment is
			// not "cash". For example, dp "5000000" with installment "12" adds the down-payment
			// and 12-month sentence, while installment "cash" leaves only product and price.
			detail += " "
					+ "<br/><br/><font color=#000000>Anda memilih untuk uang muka </font>"
					+ "<font color=#f04e29>"
					+ Utils.priceWithoutDecimal(Double.parseDouble(dpValue))
					+ "</font>" + "<font color=#000000> dan cicilan </font>"
					+ "<font color=#f04e29>"
					+ Utils.priceWithoutDecimal(Double.parseDouble(installment))
					+ " bullan</font>";
		}
		lblAppInfoDes.setText(Html.fromHtml(detail));
	}

	/**
	 * Load detail
	 * 
	 * @param application
	 */
	private void loadDetails(ApplicationModel application) {
		// Uses the same layout as loadDetail but takes its data from the server model. The price
		// goes to priceWithoutDecimal directly, and the down payment is inserted exactly as
		// returned, without formatting.
		lblAppInfoTitle.setText(application.getProductName());

		// product name, price
		String detail = "<font color=#000000><p>Anda telah memilih</font> "
				+ "<font color=#f04e29>"
				+ application.getProductName()
				+ "</font> "
				+ "<font color=#000000>Dengan harga</font> "
				+ "<font color=#f04e29>Rp. "
				+ Utils.priceWithoutDecimal(application
						.getPrice()) + ".</p></font>";

		// add DP and cicilan
		if (application.getDp() != null && application.getDp().length() > 0) {
			detail += "<font color=#000000><p>Anda memilih untuk uang muka </font>"
					+ "<font color=#f04e29>"
					+ application.getDp()
					+ "</font>"
					+ "<font color=#000000> dan cicilan </font>";
		}

		// Installment is shown as "cash" or as a number of months; any other non-numeric value
		// adds nothing after the installment label.
		if (application.getInstallment() != null) {
			if (application.getInstallment().equals("cash")) {
				detail += ""
						+ "<font color=#f04e29>" + "cash" + "</font>";
			} else if (Utils.isNumeric(application.getInstallment())) {
				detail += ""
						+ "<font color=#f04e29>"
						+ application.getInstallment()
						+ " bullan</font>";
			}
		}

		// add application status
		detail += "<p><font color=#000000>Status saat ini adalah</font></p>";
		// The status is shown in its own view and set to GONE when it is null or empty, so it
		// takes no space. The status label above is appended in both cases.
		if (application.getStatusMessage() != null
				&& application.getStatusMessage().length() > 0) {
			this.tvAppStatus.setVisibility(View.VISIBLE);

			this.tvAppStatus.setText(application.getStatusMessage());
		} else {
			this.tvAppStatus.setVisibility(View.GONE);
		}

		lblAppInfoDes.setText(Html.fromHtml(detail));
	}

	private void switchHome() {
		// Starts MainActivity with the clear-top and clear-task flags, so the result screen is not
		// left on the back stack beneath it.
		Intent intent = new Intent(getActivity(), MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics start and stop are paired with this fragment's start and stop.
		EasyTracker.getInstance(getActivity()).activityStart(getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(getActivity()).activityStop(getActivity());
	}

	@Override
	public void onDestroyView() {
		// Recycling here frees the decoded pixels along with the view. Setting the fields to null
		// keeps a later loadImage from recycling the same bitmaps again.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}

		if (rotatedBitmap != null) {
			rotatedBitmap.recycle();
			rotatedBitmap = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		// Only the home button is registered with this listener.
		int id = v.getId();
		switch (id) {
		case R.id.home:
			switchHome();
			break;
		}
	}

}
