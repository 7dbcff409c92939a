/*
 * onCreateView binds the views and starts the detail request at once, so each new view fetches
 * again and the response handler fills the bound views when it returns. A non-cancelable progress
 * dialog covers the request and is taken down in onFailure or onFinish. A server-side failure goes
 * through Utils.isSessionExpired first and shows the server's message only when that returns
 * false; a network failure shows a fixed message.
 */
package com.ixnetra.shootyourdream;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnetra.shootyourdream.model.ApplicationModel;
import com.ixnetra.shootyourdream.model.parser.AppDetailsResult;
import com.ixnetra.shootyourdream.utils.Constant;
import com.ixnetra.shootyourdream.utils.RestClient;
import com.ixnetra.shootyourdream.utils.Utils;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import id.flwi.util.ActivityUtil;

/**
 * A cancelled application (status 9): loads it from "app/detail" by its "appCode" argument and
 * shows its image, product name and status, with a button back home.
 */
public class CancelApplicationFragment extends Fragment implements Constant, View.OnClickListener {

	private static final String TAG = "Cancel application";

	/**
	 * Captured in onCreate and used by the response callbacks for dialogs and strings.
	 */
	private Context context;
	private ImageView imgCancelApp;
	private TextView tvCancelAppName, tvCancelAppStatus;

	/**
	 * Shared ImageLoader instance; the options show the logo while loading, for an empty URL or on
	 * failure, and cache in memory and on disk.
	 */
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
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cancel_application, container, false);
		imgCancelApp = (ImageView) view.findViewById(R.id.imgCancelApp);
		tvCancelAppName = (TextView) view.findViewById(R.id.tvCancelAppName);
		tvCancelAppStatus = (TextView) view.findViewById(R.id.tvCancelAppStatus);
		Button btnHome = (Button) view.findViewById(R.id.btnCancelAppHome);
		btnHome.setOnClickListener(this);

		// The fragment must be created with arguments holding "appCode" before its view is built.
		getAppDetails(getArguments().getString("appCode"));
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set on every resume so the title is right again after coming back from another screen.
		MainActivity.setFragmentTitle(getActivity(), getString(R.string.menu_aplikasi));
	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics tracking spans the visible time: started here, stopped in onStop.
		EasyTracker.getInstance(getActivity()).activityStart(getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(getActivity()).activityStop(getActivity());
	}

	private void getAppDetails(String appCode) {
		final Dialog dialog = new Dialog(context, R.style.MyDialogTheme);
		// Not cancelable, so the progress view stays up until the request ends.
		dialog.setCancelable(false);

		RequestParams params = new RequestParams();
		params.put("apiKey", "YOUR_API_KEY");
		// The token saved at login under "authkey" identifies the user to the server.
		params.put("authToken", ActivityUtil.getSharedPreferenceString(context, "authkey"));
		params.put("appCode", appCode);

		RestClient.post("app/detail", params, new AsyncHttpResponseHandler() {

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

				// The whole body is parsed by Gson; isSuccess decides whether the application or
				// the message is used.
				AppDetailsResult result = new Gson().fromJson(response, AppDetailsResult.class);
				if (result.isSuccess()) {
					result.logInfos();
					ApplicationModel application = result.getApplication();
					loader.displayImage(application.getImageUrl(), imgCancelApp, displayImageOptions);
					tvCancelAppName.setText(application.getProductName());
					tvCancelAppStatus.setText(application.getStatusMessage());
				} else {
					String message = result.getMessage();
					boolean isSessionExpired = false;
					// With no code the session check is skipped, so the message is shown as an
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
				// Checked first because onFinish runs after a failure too and also dismisses.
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

	private void switchHome() {
		Intent intent = new Intent(getActivity(), MainActivity.class);
		// CLEAR_TOP finishes any activities above an existing MainActivity so the user lands back
		// on it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancelAppHome:
			switchHome();
			break;
		}
	}
}
