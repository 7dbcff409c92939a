// Stand-in for the SlidingMenu side-menu library's SlidingFragmentActivity, which is not served: a
// support FragmentActivity whose window content is one SlidingMenu holding the menu and the content.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * setContentView puts the content into the SlidingMenu's above frame and setBehindContentView puts the
 * menu layout into its behind frame; either call, in either order, makes the SlidingMenu the window
 * content, so the fragment manager finds the containers of both.
 */
public class SlidingFragmentActivity extends FragmentActivity {
	private SlidingMenu mSlidingMenu;
	private boolean mSlidingMenuAttached;

	public SlidingMenu getSlidingMenu() {
		if (mSlidingMenu == null) {
			mSlidingMenu = new SlidingMenu(this);
		}
		return mSlidingMenu;
	}

	private void attachSlidingMenu() {
		if (!mSlidingMenuAttached) {
			mSlidingMenuAttached = true;
			super.setContentView(getSlidingMenu());
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		getSlidingMenu().setContent(view);
		// The library throws unless both views are set; this stub never checks.
		attachSlidingMenu();
	}

	public void setBehindContentView(int layoutResID) {
		getSlidingMenu().setMenu(getLayoutInflater().inflate(layoutResID, null));
		attachSlidingMenu();
	}

	public void toggle() {
		getSlidingMenu().toggle();
	}
}
