/*
 * Each banner page is built through newInstance, which packs the image URL, a click string and the
 * page position into the fragment's arguments so they survive re-creation by the system.
 * onCreateView reads the URL and position back, has the shared ImageLoader fill the image, and
 * wires a tap to the listener. The listener is not kept in the arguments and is set separately
 * through setOnBannerClickListener, so it has to be given to each instance before a tap arrives.
 */
package com.ixnetra.shootyourdream;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One page of the home banner pager: shows the banner image and reports a tap on it, with the
 * page position, to the listener.
 */
public class BannerFragment extends Fragment {

	private static final String TAG = "BannerFragment";
	private static final String ARG_IMAGE_URL = "imageUrl";
	private static final String ARG_ON_CLICK = "onClick";
	private static final String ARG_POSITION = "position";

	/**
	 * Receives the position of the banner that was tapped.
	 */
	public interface OnBannerClickListener {
		void onClick(int position);
	}

	private OnBannerClickListener onBannerClickListener;

	/**
	 * The logo stands in while loading, for an empty URL and after a failed load; loaded images
	 * are cached in memory and on disk.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.logo)
			.showImageForEmptyUri(R.drawable.logo).showImageOnFail(R.drawable.logo)
			.cacheInMemory().cacheOnDisc().build();

	public static BannerFragment newInstance(String imageUrl, String onClick, int position) {
		BannerFragment fragment = new BannerFragment();
		Bundle args = new Bundle();
		args.putString(ARG_IMAGE_URL, imageUrl);
		args.putString(ARG_ON_CLICK, onClick);
		args.putInt(ARG_POSITION, position);
		fragment.setArguments(args);
		return fragment;
	}

	public void setOnBannerClickListener(OnBannerClickListener listener) {
		this.onBannerClickListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.banner_item, container, false);
		ImageView imgBanner = (ImageView) view.findViewById(R.id.imgBanner);

		// Final so the anonymous click handler can capture it; it is the value passed to
		// newInstance, or 0 if the argument is absent.
		final int position = getArguments().getInt(ARG_POSITION);
		String imageUrl = getArguments().getString(ARG_IMAGE_URL);
		Log.i(TAG, "position = " + position + ", image = " + imageUrl);

		ImageLoader.getInstance().displayImage(imageUrl, imgBanner, options);

		imgBanner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBannerClickListener.onClick(position);
			}
		});
		return view;
	}
}
