/*
 * Shows a single walkthrough page that displays one drawable. newInstance stores the drawable id
 * and page position in the arguments, onCreate reads them back into fields, and onCreateView puts
 * the image into the inflated layout.
 */
package com.ixnetra.shootyourdream;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.analytics.tracking.android.EasyTracker;

public class Walktrought extends Fragment {
	private static final String IMAGE_DATA_EXTRA = "extra_image_data";
	private static final String POS_DATA_EXTRA = "extra_pos_data";
	private int mImageId;
	private int pos;
	private ImageView mImageView;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The arguments are expected to come from newInstance, which always sets both keys.
		mImageId = getArguments() != null ? getArguments().getInt(IMAGE_DATA_EXTRA) : null;
		pos = getArguments() != null ? getArguments().getInt(POS_DATA_EXTRA) : null;
	}

	public static Walktrought newInstance(int imageId,int position) {
		final Walktrought f = new Walktrought();

		final Bundle args = new Bundle();
		args.putInt(IMAGE_DATA_EXTRA, imageId); 
		args.putInt(POS_DATA_EXTRA, position); 
		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// inflate and return the layout
		final View v = inflater.inflate(R.layout.walktrought_item, container, false);
		mImageView = (ImageView) v.findViewById(R.id.image);
		// mImageId was set in onCreate, which runs before onCreateView.
		mImageView.setImageResource(mImageId);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (Walktrought.class.isInstance(getActivity())) {
			mImageView.setImageResource(mImageId);
		}
	}
	@Override
	public void onStart() {
	    super.onStart();
	    // Analytics start and stop are paired with this page's start and stop.
	    EasyTracker.getInstance(getActivity()).activityStart(getActivity());
	}

	@Override
	public void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(getActivity()).activityStop(getActivity());
	}
}
