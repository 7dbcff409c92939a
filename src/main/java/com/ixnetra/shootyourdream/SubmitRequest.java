/*
 * onCreate copies seven strings from the arguments into fields, and both the view and the request
 * read those fields, so the arguments must be set before the fragment is created. The preview and
 * the upload follow one rule: if preferences hold a photo path under "image", that photo is shown
 * and attached; otherwise the product's image URL is shown and no file is sent. On success the
 * name, image URL and price go on to SubmitResult, and a decoded bitmap is recycled when the view
 * is destroyed.
 */
package com.ixnetra.shootyourdream;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnetra.shootyourdream.model.parser.GeneralResult;
import com.ixnetra.shootyourdream.utils.BitmapScaler;
import com.ixnetra.shootyourdream.utils.Constant;
import com.ixnetra.shootyourdream.utils.RestClient;
import com.ixnetra.shootyourdream.utils.Utils;
import com.ixnetra.shootyourdream.utils.ValidationUtil;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import id.flwi.util.ActivityUtil;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Last step before an application is sent: shows the chosen product, store, area and installment,
 * and posts them to "app/submit" (with the photo when there is one). On success it opens
 * SubmitResult.
 */
public class SubmitRequest extends Fragment implements Constant, View.OnClickListener {

	private static final String TAG = "Submit request";

	private Context context;
	private ImageView imvSubmitImage;
	/**
	 * Set only when a local photo was decoded; released in onDestroyView.
	 */
	private Bitmap bitmap;
	/**
	 * All read from the arguments in onCreate and sent unchanged in doSubmit.
	 */
	private String productId, productName, productPrice, imageUrl, userStore, userArea, installment;

	private ImageLoader loader = ImageLoader.getInstance();
	private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.logo)
			.showImageForEmptyUri(R.drawable.logo)
			.showImageOnFail(R.drawable.logo).cacheInMemory().cacheOnDisc()
			.build();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();

		Bundle bundle = getArguments();
		productId = bundle.getString("PRODUCT_ID");
		productName = bundle.getString("PRODUCT_NAME");
		productPrice = bundle.getString("PRODUCT_PRICE");
		imageUrl = bundle.getString("IMAGE_URL");
		userStore = bundle.getString("USER_STORE");
		userArea = bundle.getString("USER_AREA");
		installment = bundle.getString("INSTALLMENT");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.submit_request, container, false);
		imvSubmitImage = (ImageView) view.findViewById(R.id.imvSubmitImage);
		TextView tvName = (TextView) view.findViewById(R.id.tvSubmitName);
		TextView tvPrice = (TextView) view.findViewById(R.id.tvSubmitPrice);
		TextView tvStore = (TextView) view.findViewById(R.id.tvSubmitStore);
		TextView tvArea = (TextView) view.findViewById(R.id.tvSubmitArea);
		TextView tvInstallment = (TextView) view.findViewById(R.id.tvSubmitInstallment);
		Button btnSend = (Button) view.findViewById(R.id.btnSubmitSend);

		tvName.setText(productName);
		// The price must parse as a number, e.g. "1500000" becomes 1500000.0 before formatting; a
		// null or non-numeric value throws here.
		tvPrice.setText("Rp." + Utils.priceWithoutDecimal(Double.parseDouble(productPrice)));
		tvStore.setText(getString(R.string.submit_store) + ": " + userStore);
		tvArea.setText(getString(R.string.submit_area) + ": " + userArea);

		// A typed-in product has no installment yet, so its row is hidden.
		if (ValidationUtil.isValidText(installment)) {
			// The literal "cash" shows the localized cash text; any other value is read as a count
			// of months, e.g. "12" shows as "12 bulan".
			String value = "cash".equals(installment) ? getString(R.string.cash) : installment + " bulan";
			tvInstallment.setText(getString(R.string.submit_installment) + ": " + value);
			tvInstallment.setVisibility(View.VISIBLE);
		} else {
			tvInstallment.setVisibility(View.GONE);
		}

		loadImage();
		btnSend.setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		MainActivity.setFragmentTitle(getActivity(), getString(R.string.kirim));
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(getActivity()).activityStart(getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(getActivity()).activityStop(getActivity());
	}

	@Override
	public void onDestroyView() {
		// Frees the decoded pixels once the ImageView is gone; clearing the field lets the next
		// view decode again.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		super.onDestroyView();
	}

	/**
	 * The photo taken for this application comes first; without one the product's image URL is
	 * loaded.
	 */
	private void loadImage() {
		String filepath = ActivityUtil.getSharedPreferenceString(context, "image");
		if (ValidationUtil.isValidText(filepath)) {
			// Index 0 of getScreenSize is passed as the target width, with 244 as the target
			// height, to size the decoded photo.
			int screenWidth = Utils.getScreenSize(getActivity())[0];
			bitmap = BitmapScaler.decodeBitmapFromPath(filepath, screenWidth, 244);
			imvSubmitImage.setImageBitmap(bitmap);
		} else {
			loader.displayImage(imageUrl, imvSubmitImage, displayImageOptions);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSubmitSend:
			doSubmit();
			break;
		}
	}

	private void doSubmit() {
		final Dialog dialog = new Dialog(context, R.style.MyDialogTheme);
		dialog.setCancelable(false);

		RequestParams params = new RequestParams();
		params.put("apiKey", "YOUR_API_KEY");
		params.put("authToken", ActivityUtil.getSharedPreferenceString(context, "authkey"));
		params.put("productId", productId);
		params.put("productName", productName);
		params.put("price", productPrice);
		params.put("store", userStore);
		params.put("area", userArea);
		params.put("installment", installment);
		// Category comes from preferences rather than the arguments, so the value last stored
		// there is sent.
		params.put("categoryId", ActivityUtil.getSharedPreferenceString(context, "category"));

		String filepath = ActivityUtil.getSharedPreferenceString(context, "image");
		// The same preference check as loadImage decides whether a photo is uploaded; if the file
		// is missing from disk the error is only logged and the request goes out without it.
		if (ValidationUtil.isValidText(filepath)) {
			try {
				params.put("image", new File(filepath));
			} catch (FileNotFoundException e) {
				Utils.printStackTrace(e);
			}
		}

		RestClient.post("app/submit", params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				Log.i(TAG, "onStart");
				dialog.setContentView(R.layout.progressbar);
				dialog.show();
				super.onStart();
			}

			@Override
			public void onSuccess(String response) {
				Log.i(TAG, "onSuccess");
				Log.i(TAG, "response = " + response);

				// logInfos runs for failed results as well as successful ones.
				GeneralResult result = new Gson().fromJson(response, GeneralResult.class);
				result.logInfos();
				if (result.isSuccess()) {
					// Only name, image URL and price are passed on to the result screen.
					Bundle bundle = new Bundle();
					bundle.putString("PRODUCT_NAME", productName);
					bundle.putString("IMAGE_URL", imageUrl);
					bundle.putString("PRODUCT_PRICE", productPrice);
					// The screen is swapped through MainActivity.switchContent, so the host
					// activity must be MainActivity.
					SubmitResult submitResult = new SubmitResult();
					submitResult.setArguments(bundle);
					((MainActivity) context).switchContent(submitResult,
							context.getString(R.string.menu_aplikasi));
				} else {
					String message = result.getMessage();
					boolean isSessionExpired = false;
					// With no code the session check is skipped and the message is shown as an
					// alert.
					if (result.getCode() != null) {
						isSessionExpired = Utils.isSessionExpired(context, result.getCode(), message);
					}
					if (!isSessionExpired) {
						Utils.showAlertDialog(context, message);
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.i(TAG, "onFailure");
				Log.e(TAG, "error = " + error.getMessage());
				Log.e(TAG, "response = " + content);
				// Checked first because onFinish also runs after a failure and dismisses too.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				Utils.showAlertDialog(context, context.getString(R.string.internet_failed));
			}

			@Override
			public void onFinish() {
				Log.i(TAG, "onFinish");
				super.onFinish();
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}
}
