/*
 * Hosts a ViewPager of five walkthrough pages and returns to MainActivity either through the exit
 * button or when the user drags past the last page. The page listener shares selectedIndex and
 * mPageEnd to detect that overscroll. A scroll-state change on the last page arms mPageEnd, any
 * scroll that moves the page disarms it, and reaching idle while still armed leaves the
 * walkthrough. While this fragment is shown, the sliding left menu of the host MainActivity is
 * disabled.
 */
package com.ixnetra.shootyourdream;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;

public class WalktroughtPager extends Fragment implements View.OnClickListener{
	ViewPager mPager;

	/**
	 * Armed by a scroll-state change while the last page is selected; cleared by any scroll that
	 * actually moves the page.
	 */
	private boolean mPageEnd = false;
	/**
	 * Index of the page the pager last reported as selected. It starts at 0, the first page.
	 */
	private int selectedIndex;
	Button btnExit;
	LinearLayout skipcontainer;
	WalktroughAdapter adapter;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View rootView = inflater.inflate(R.layout.walktrought, container, false);

		mPager = (ViewPager) rootView.findViewById(R.id.pager);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Set at most once, the first time a moving scroll arrives while the flag is armed on
			// the selected page. It is never cleared.
			boolean callHappened;

			@Override
			public void onPageSelected(int position) { 
				selectedIndex = position; 
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
				// mPageEnd is reset on any scroll event that moves the page, so it stays set only
				// if the user drags on the last page without the page moving.
				if (positionOffsetPixels == 0) return;
				if (mPageEnd && ((position == selectedIndex) && (callHappened == false))) {
					
						 
					mPageEnd = false;
					callHappened = true;
				} else {
					mPageEnd = false;
				}
			}

			// The first state change on the last page arms mPageEnd; a drag that ends (idle) while
			// it is still armed did not move the page, so it is an overscroll and leaves the
			// walkthrough.
			@Override
			public void onPageScrollStateChanged(int state) {
				if (!mPageEnd) {
					// With five items the last index is 4, so only a state change while page 4 is
					// selected arms the flag.
					if (selectedIndex == adapter.getCount()-1) {
						mPageEnd = true;
					}
				} else if (state == ViewPager.SCROLL_STATE_IDLE) {
					
					switchHome();
				}

			}
		});

		
		btnExit = (Button) rootView.findViewById(R.id.button_Exit);
		btnExit.setOnClickListener(this);

		// The pages are fragments nested inside this fragment, so they are managed by the child
		// fragment manager.
		adapter = new WalktroughAdapter(getChildFragmentManager());
		mPager.setAdapter(adapter);
		MainActivity.setFragmentTitle(getActivity(), getString(R.string.welcom));
		((MainActivity) getActivity()).setEnableSlidingLeftMenu(false, getActivity());
		return rootView;
	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
public void onClick(View view) {
	if (view == btnExit){
		
		switchHome();
	} 
}
	private void switchHome() {
		Intent intent = new Intent(this.getActivity(), MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}
	
	private class WalktroughAdapter extends FragmentStatePagerAdapter {
		/**
		 * The array order is the page order, and its length is the page count.
		 */
		protected final int[] items = new int[] {R.drawable.walk1,
				R.drawable.walk2,
				R.drawable.walk3, R.drawable.walk4,  R.drawable.walk5};

		public WalktroughAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Fragment getItem(int position) {
			// position stays below items.length because getCount returns that length.
			return Walktrought.newInstance(items[position], position);
		}
		
	}

}
