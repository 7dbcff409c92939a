// Stand-in for the SlidingMenu side-menu library, which is not served: a menu frame behind the content,
// shown by moving the content to the right, with the members the app calls.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds a behind frame (the menu, hidden at start) and an above frame (the content). Showing the menu
 * moves the above frame right by the menu width; a horizontal swipe opens or closes it when sliding is
 * enabled and the touch mode allows it.
 */
public class SlidingMenu extends FrameLayout {
	private static final String TAG = "SlidingMenu";

	/** A swipe opens the menu only when it starts within the left edge margin. */
	public static final int TOUCHMODE_MARGIN = 0;
	/** A swipe opens the menu from anywhere on the content. */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** The content never opens the menu by a swipe. */
	public static final int TOUCHMODE_NONE = 2;

	private static final float MENU_SHARE = 0.8f;
	private static final int MARGIN_DP = 48;

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private final int mTouchSlop;
	private final float mMarginWidth;

	private int mTouchMode = TOUCHMODE_MARGIN;
	private boolean mSlidingEnabled = true;
	private boolean mMenuShowing;
	private boolean mTracking;
	private boolean mDragging;
	private float mDownX;
	private float mDownY;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mBehind.setVisibility(View.GONE);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMarginWidth = MARGIN_DP * getResources().getDisplayMetrics().density;
	}

	/** Puts the view into the above frame, replacing the previous content. */
	public void setContent(View view) {
		mAbove.removeAllViews();
		mAbove.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Puts the view into the behind frame, replacing the previous menu. */
	public void setMenu(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchMode = touchMode;
	}

	public void setSlidingEnabled(boolean enabled) {
		mSlidingEnabled = enabled;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu() {
		Log.i(TAG, "showMenu");
		mMenuShowing = true;
		mBehind.setVisibility(View.VISIBLE);
		applyOffset();
	}

	public void showContent() {
		Log.i(TAG, "showContent");
		mMenuShowing = false;
		mBehind.setVisibility(View.GONE);
		applyOffset();
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	private void applyOffset() {
		mAbove.setTranslationX(mMenuShowing ? getWidth() * MENU_SHARE : 0f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// the menu fills the part of the width that the content moves away from
		mBehind.getLayoutParams().width = (int) (MeasureSpec.getSize(widthMeasureSpec) * MENU_SHARE);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		applyOffset();
	}

	private boolean canStartSwipe(float x) {
		if (!mSlidingEnabled) {
			return false;
		}
		if (mMenuShowing) {
			return true;
		}
		switch (mTouchMode) {
		case TOUCHMODE_FULLSCREEN:
			return true;
		case TOUCHMODE_MARGIN:
			return x <= mMarginWidth;
		default:
			return false;
		}
	}

	/** Follows the gesture; returns true once it has been taken as a swipe that opened or closed the menu. */
	private boolean trackSwipe(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			mTracking = canStartSwipe(mDownX);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mTracking && !mDragging) {
				float dx = ev.getX() - mDownX;
				float dy = ev.getY() - mDownY;
				if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
					if (dx > 0 && !mMenuShowing) {
						mDragging = true;
						showMenu();
					} else if (dx < 0 && mMenuShowing) {
						mDragging = true;
						showContent();
					}
				} else if (Math.abs(dy) > mTouchSlop) {
					// a vertical drag belongs to the content
					mTracking = false;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean swiped = mDragging;
			mTracking = false;
			mDragging = false;
			return swiped;
		}
		return mDragging;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return trackSwipe(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean swiped = trackSwipe(ev);
		// keep getting the gesture while it can still become a swipe
		return swiped || mTracking;
	}
}
