/*
 * onCreateView binds the list and starts the promo request straight away. The JSON handler decodes
 * the reply twice: first as SuccessModel to read the outcome, then its "promos" array into
 * PromoModel objects that feed a new PromoListAdapter. Server-side failures go through the session
 * check before any alert, network failures show a fixed message, and a non-cancelable progress
 * dialog covers the request.
 */
package com.ixnetra.shootyourdream;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixnetra.shootyourdream.adapter.PromoListAdapter;
import com.ixnetra.shootyourdream.model.PromoModel;
import com.ixnetra.shootyourdream.model.SuccessModel;
import com.ixnetra.shootyourdream.utils.Constant;
import com.ixnetra.shootyourdream.utils.RestClient;
import com.ixnetra.shootyourdream.utils.Utils;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import id.flwi.util.ActivityUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * Lists the promos from "promo/list", two to a row; a tap on a promo opens its product.
 */
public class PromoListFragment extends Fragment implements Constant {

	private static final String TAG = "Promo list";

	private Context context;
	private ListView lvPromoList;
	/**
	 * Holds the promos from the last successful reply; null until then.
	 */
	private List<PromoModel> promoList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.promo_list, container, false);
		lvPromoList = (ListView) view.findViewById(R.id.lvPromoList);
		doGetPromoList();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		MainActivity.setFragmentTitle(getActivity(), getString(R.string.menu_promo));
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

	private void doGetPromoList() {
		// Not cancelable, so the progress view stays until onFailure or onFinish closes it.
		final Dialog dialog = new Dialog(context, R.style.MyDialogTheme);
		dialog.setCancelable(false);

		RequestParams params = new RequestParams();
		params.put("apiKey", "YOUR_API_KEY");
		params.put("authToken", ActivityUtil.getSharedPreferenceString(context, "authkey"));

		RestClient.post("promo/list", params, new JsonHttpResponseHandler() {

			@Override
			public void onStart() {
				Log.i(TAG, "onStart");
				dialog.setContentView(R.layout.progressbar);
				dialog.show();
				super.onStart();
			}

			@Override
			public void onSuccess(JSONObject response) {
				Log.i(TAG, "onSuccess");
				Log.i(TAG, "response = " + response);
				try {
					Gson gson = new Gson();
					// Only the success flag, message and code are read in this first pass.
					SuccessModel successModel = gson.fromJson(response.toString(), SuccessModel.class);
					if (successModel.isSuccess()) {
						// The TypeToken keeps the element type so Gson builds PromoModel objects;
						// a reply without a "promos" key throws JSONException and falls to the
						// catch below.
						promoList = gson.fromJson(response.getJSONArray("promos").toString(),
								new TypeToken<List<PromoModel>>() {}.getType());
						lvPromoList.setAdapter(new PromoListAdapter(context, promoList));
					} else {
						String message = successModel.getMessage();
						boolean isSessionExpired = false;
						// With no code the session check is skipped and the message goes straight
						// to an alert.
						if (successModel.getCode() != null) {
							isSessionExpired = Utils.isSessionExpired(context, successModel.getCode(), message);
						}
						if (!isSessionExpired) {
							Utils.showAlertDialog(context, message);
						}
					}
				} catch (Exception e) {
					// Parse and JSON errors are only logged, so no adapter is set and the list
					// stays as it was.
					Utils.printStackTrace(e);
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
