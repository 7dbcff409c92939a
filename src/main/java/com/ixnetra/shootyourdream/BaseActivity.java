package com.ixnetra.shootyourdream;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * Parent of the screens that carry the side menu: shows the title given to the constructor and
 * lets the action bar's home button open and close the menu.
 */
public class BaseActivity extends SlidingFragmentActivity {

	private static final String TAG = "BaseActivity";
	private int mTitleRes;

	/**
	 * Subclasses pass the title resource here; it is applied in onCreate, after super.onCreate.
	 */
	public BaseActivity(int titleRes) {
		mTitleRes = titleRes;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(mTitleRes);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The action bar's home button toggles the side menu instead of navigating up; other
			// items go to the parent class.
			case android.R.id.home:
				Log.i(TAG, "Toggle side menu");
				toggle();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Sets the title shown in the action bar, e.g. the name of the fragment on screen.
	 */
	public void setCustomTitle(String title) {
		setTitle(title);
	}
}
