package com.ixnetra.shootyourdream;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.analytics.tracking.android.EasyTracker;

import id.flwi.util.ActivityUtil;

/**
 * Shown when a product search finds nothing: offers to photograph the product instead. The
 * camera opens in search mode, so the photo goes on to ManualInputProduct.
 */
public class SearchEmpty extends Fragment implements View.OnClickListener {

	private static final String TAG = "SearchEmpty";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_empty, container, false);
		Button btnCamera = (Button) view.findViewById(R.id.btnSearchEmptyCamera);
		btnCamera.setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Uses the same title as the search results screen.
		MainActivity.setFragmentTitle(getActivity(), getString(R.string.hasilpencarian));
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSearchEmptyCamera:
			Log.i(TAG, "open camera");
			// Search mode, so that PhotoPreview goes on to ManualInputProduct on the shoot path too.
			ActivityUtil.setSharedPreference(getActivity(), "is_search_mode_key", true);
			// Comes after the flag is set, so the flow started here already sees search mode.
			MainActivity.openCamera(getActivity());
			break;
		}
	}
}
