/*
 * Hosts the app's screens as fragments in one content frame, with a menu fragment in a sliding
 * panel behind it. onCreate restores or creates the current fragment and installs it and the menu.
 * It also registers a back-stack listener that keeps mContent equal to the fragment in the frame
 * and turns swiping off on the root screens. switchContent pushes each new screen on the back
 * stack. onBackPressed intercepts back for the photo preview and for profile edit mode.
 */
package com.ixnetra.shootyourdream;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.ixnetra.shootyourdream.utils.Constant;
import com.google.analytics.tracking.android.EasyTracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class MainActivity extends BaseActivity implements Constant {
	/**
	 * Fragment treated as current. It is set by the switch methods and the back-stack listener,
	 * and saved and restored under the key "mContent".
	 */
	private Fragment mContent;
	/**
	 * Request code for the camera screen. onActivityResult goes by the result code and the "page"
	 * extra, not by this code.
	 */
	public static int CAMERA_CODE = 111;
	private String page="";
	public MainActivity() {
		super(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras=this.getIntent().getExtras();

		if (savedInstanceState != null){
			Log.i("INFO STATE", "savedInstanceState not null");
			// Null when no fragment was stored, which falls through to a new Home below.
			mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
			
		}
		if (mContent == null){
			Log.i("INFO STATE", "savedInstanceState null");
			mContent = new Home();
		}
		setContentView(R.layout.content_frame);
		
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Runs after every push or pop, including back presses, so mContent follows the
                // fragment actually shown.
                mContent = getSupportFragmentManager().findFragmentById(R.id.content_frame);

                // no swipe on the root screens, full-screen swipe everywhere else
                if(mContent instanceof Home || mContent instanceof WalktroughtPager || mContent instanceof PromoListFragment) {
                    getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

                } else {
                   getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
                }
            }
        });
		
		// Not added to the back stack, so this fragment is the base that back presses return to.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.content_frame, mContent)
				.commit();
		
		// set the Behind View
		setBehindContentView(R.layout.menu_frame);
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MenuFragment()).commit();
		
		// customize the SlidingMenu
		getSlidingMenu().setSlidingEnabled(true);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		
		if(extras!=null){
			// An Intent extra "screen" equal to "tour" pushes the walkthrough above the root
			// screen.
			if("tour".equals(extras.getString("screen"))){
				switchContent(new WalktroughtPager(),getString(R.string.welcom));
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			// Any exception from putFragment is printed and dropped, so saving the state still
			// completes.
			getSupportFragmentManager().putFragment(outState, "mContent", mContent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	
	@Override
	public void onResume() {
		super.onResume();
		Log.i("INFO","Resume Main Activity");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode == RESULT_OK){
			// Example: an OK result whose "page" extra is "camera" pushes PhotoPreview; any other
			// value changes nothing.
			if(data.getStringExtra("page") != null && data.getStringExtra("page").length() > 0 ){
				if(data.getStringExtra("page").equals("camera")){
					switchContent(new PhotoPreview(), getString(R.string.preview_foto));
				}
			}
		}
	}
	public void setEnableSlidingLeftMenu(Boolean isEnable,Context ct){
	}

	public void switchRootContent(Fragment fragment, String titleText){
		// Pops every back-stack entry, returning the frame to its base fragment.
		getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		// switch fragment
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.commit();
		getSlidingMenu().showContent();
		mContent = fragment;
		
	}
	
	public void switchNearHomeContent(Fragment fragment, String titleText){
		// Clears the stack first, so back from the new fragment returns to the base screen.
		switchRootContent(new Home(), getString(R.string.home));
		switchContent(fragment, titleText);

		
	}
	public void switchContent(Fragment fragment, String titleText) {

		// switch fragment
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content_frame, fragment);
		transaction.addToBackStack(null);
		// Back undoes this replace; showContent closes the menu if it is open.
		transaction.commit();
		getSlidingMenu().showContent();
		mContent = fragment;
		
		
	}
	
	public void switchContent(Fragment fragment, String titleText,String page) {

		// switch fragment
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content_frame, fragment);
		transaction.addToBackStack(null);
		transaction.commit();
		getSlidingMenu().showContent();
		mContent = fragment;
		this.page=page;
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop to report this activity to Google Analytics.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	@Override
	public void onBackPressed() {
	    Log.d("debug", "tab back pressed :: ");
	    
	    boolean isBackSuper = true; 
	    
	    if (mContent != null && mContent instanceof PhotoPreview) {
            	
            	// Back from the photo preview drops it and reopens the camera instead of leaving.
            	isBackSuper = false;
                FragmentManager fm = getSupportFragmentManager();
                fm.popBackStack();
                
                openCamera(this);
                
            }
	    
	    if (mContent != null && mContent instanceof ProfileFragment) {
            
            ProfileFragment profileFragment = (ProfileFragment) mContent;
            
            // In edit mode, back returns the profile to view style and calls getProfileAPI instead
            // of leaving.
            if(profileFragment.isInEditMode()) {
                
                isBackSuper = false;
                
                profileFragment.setViewStyle(false);
                profileFragment.getProfileAPI();
                
                
            }
        }

	    
	    if (isBackSuper) {
	    	
	        super.onBackPressed();
	        
	    }
	    
    }

	
	/**
	 * The Context must be a FragmentActivity; the result arrives in that activity's
	 * onActivityResult.
	 */
	public static void openCamera(Context aContext) {
		Intent intent = new Intent(aContext, CameraScreen.class);
		((FragmentActivity) aContext).startActivityForResult(intent,
				MainActivity.CAMERA_CODE);
	}
	
	public static void popBackStack(Context aContext) {
		// Throws ClassCastException unless the Context is a MainActivity; the same holds for
		// setFragmentTitle.
		MainActivity activity = (MainActivity) aContext;
		activity.getSupportFragmentManager().popBackStack();
	}
	
	public static void setFragmentTitle(Context context, String title) {
		MainActivity mainActivity = (MainActivity) context;
		mainActivity.setCustomTitle(title);
	}
}
