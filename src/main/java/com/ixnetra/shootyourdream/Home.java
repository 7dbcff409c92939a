/*
 * Home screen fragment that shows a swipeable banner pager, two promo slots and shoot, search and
 * promo buttons, filled from one request to "user/home". When the view is built, onCreateView
 * clears stored search and product preferences, creates a progress dialog, initialises the image
 * loader and wires the views, and only then calls doGetHomeData, because the response callbacks
 * write into those views. A successful response is split into topBanners, which loadBanner puts in
 * the pager, and the first two bottomPromoItems, which go to the left and right promo views. The
 * progress dialog field is shared by the request callbacks and onDestroyView.
 */
package com.ixnetra.shootyourdream;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnetra.shootyourdream.adapter.BannerAdapter;
import com.ixnetra.shootyourdream.adapter.BannerFragmentAdapter;
import com.ixnetra.shootyourdream.customview.PromoView;
import com.ixnetra.shootyourdream.model.BannerImage;
import com.ixnetra.shootyourdream.model.PromoHomeModel;
import com.ixnetra.shootyourdream.model.SuccessModel;
import com.ixnetra.shootyourdream.utils.Constant;
import com.ixnetra.shootyourdream.utils.JustifiedTextView;
import com.ixnetra.shootyourdream.utils.RestClient;
import com.ixnetra.shootyourdream.utils.Utils;
import com.ixnetra.shootyourdream.utils.ValidationUtil;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.viewpagerindicator.CirclePageIndicator;

import id.flwi.util.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Home extends Fragment implements Constant, View.OnClickListener {

	/**
	 * Used only to debug-log the raw home response text.
	 */
	private Logger LOG = LoggerFactory.getLogger(getClass());
	/**
	 * Set in onCreate from the host activity; used for preference writes, the progress dialog and
	 * alert dialogs, so it must be set before onCreateView runs.
	 */
	Context context;
	private ViewPager bannerPager;
	private BannerAdapter bannerAdapter;
	private CirclePageIndicator indicator;
	/**
	 * Progress dialog shown while the home request runs; onDestroyView dismisses it and sets it to
	 * null, so request callbacks that arrive later skip showing or dismissing it.
	 */
	private Dialog dialog;
	TextView username;
	private PromoView leftPromoHome;
	private PromoView rightPromoHome;
	private Button btnPromo;
	private LinearLayout btnShoot, btnSearch;
	/**
	 * Filled from the first entry of bottomPromoItems; while it is null the left promo view is
	 * hidden.
	 */
	private PromoHomeModel leftPromo=null;
	/**
	 * Filled from the second entry of bottomPromoItems; while it is null the right promo view is
	 * hidden.
	 */
	private PromoHomeModel rightPromo=null;
	/**
	 * Rebuilt on each successful response; loadBanner feeds it to the pager and the banner click
	 * listener looks entries up by page position.
	 */
	private List<BannerImage> bannerUrlList;

	/**
	 * Shows the logo drawable while an image loads, when its URI is empty and when loading fails,
	 * and caches loaded images in memory and on disk.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showStubImage(R.drawable.logo)
	.showImageForEmptyUri(R.drawable.logo).showImageOnFail(R.drawable.logo)
	.cacheInMemory().cacheOnDisc().build();

	/**
	 * Shared image loader instance; it is initialised with a default configuration in
	 * onCreateView.
	 */
	private ImageLoader loader = ImageLoader.getInstance();
	private BannerFragmentAdapter bannerFragmentAdapter;
	JustifiedTextView limitstatus;
    private Gallery bannersGallery;
     
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dismissing here keeps the progress dialog from outliving the view it belongs to;
		// clearing the field makes the null checks in the request callbacks skip it.
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home, container, false);
		// The cast requires the host activity to be MainActivity; any other host throws
		// ClassCastException here.
		MainActivity mainActivity = (MainActivity) getActivity();
        /**
         * Keep this disabled for home page
         */
        mainActivity.setEnableSlidingLeftMenu(false,mainActivity);
		// Each time the home view is built, the stored search key, product fields, shop name,
		// image and payment keys are cleared and category is reset to "1", so later screens do not
		// see a previous selection.
		ActivityUtil.setSharedPreference(context, "search_key", "");
    	ActivityUtil.setSharedPreference(context, "category", "1");
    	ActivityUtil.setSharedPreference(context, "prod_name", "");
		ActivityUtil.setSharedPreference(context, "prod_price", "");
		ActivityUtil.setSharedPreference(context, "nama_toko", "");
		ActivityUtil.setSharedPreference(context, "image", "");
		ActivityUtil.setSharedPreference(context, "dp_key", "");
		ActivityUtil.setSharedPreference(context, "installement_key", "");
		// Not cancelable, so the user cannot close the progress dialog while the home data loads.
		dialog = new Dialog(context, R.style.MyDialogTheme);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.progressbar);
		loader.init(ImageLoaderConfiguration.createDefault(context));
		// Must run before doGetHomeData, because the response handler uses the pager, indicator
		// and promo views that are looked up here.
		initViews(view);
        doGetHomeData();
		return view;
	}

	private void initViews(View view){
		username = (TextView) view.findViewById(R.id.hargatxt);
		bannerPager = (ViewPager) view.findViewById(R.id.home_pager);
        // Asks every parent not to intercept touches that start on the pager, so horizontal swipes
        // move the banners instead of a parent container; returning false lets the pager handle
        // the event as usual.
        bannerPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
                // Repeats the request on each scroll step, because a parent can take back
                // interception during a drag.
                bannerPager.getParent().requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

		indicator = (CirclePageIndicator) view.findViewById(R.id.home_indicator);
		leftPromoHome = (PromoView) view.findViewById(R.id.leftPromoHome);
		rightPromoHome = (PromoView) view.findViewById(R.id.rightPromoHome);

		btnShoot = (LinearLayout) view.findViewById(R.id.btnShootHome);
		btnSearch = (LinearLayout) view.findViewById(R.id.btnSearchHome);
		btnPromo = (Button) view.findViewById(R.id.btnPromoHome);

        btnShoot.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		btnPromo.setOnClickListener(this);
	}


    private void switchFragment(Fragment fragment,String title) {
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.switchContent(fragment,title);
    }

	@Override
	public void onResume() {
		super.onResume();
		MainActivity.setFragmentTitle(getActivity(), this.getString(R.string.home));
	}

	private void doGetHomeData() {
		// create request params and add all fields
		RequestParams requestParams = new RequestParams();
		requestParams.put("apiKey", "YOUR_API_KEY");
		// The auth token is read from the shared preference "authkey"; the home request is sent
		// with that token and the api key.
		requestParams.put("authToken", ActivityUtil
				.getSharedPreferenceString(getActivity(),
						"authkey"));
		String url = "user/home";
		RestClient.post(url, requestParams,
				new JsonHttpResponseHandler() {

			@Override
			public void onStart() {
				// The dialog may already be null if the view was destroyed before the request
				// started.
				if (dialog != null) {
					dialog.show();
				}
				super.onStart();
			}

			@Override
			public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
				try {
					LOG.debug("Home API response:" + response.toString());

					// The same JSON is parsed twice: into SuccessModel for the success flag, code
					// and message, and through JSONObject for the arrays.
					SuccessModel successModel = gson.fromJson(response.toString(),SuccessModel.class);

                    // Both promos are hidden before parsing, so they stay hidden if any step below
                    // throws.
                    leftPromoHome.setVisibility(View.INVISIBLE);
                    rightPromoHome.setVisibility(View.INVISIBLE);

                    if(successModel.getSuccess() == true){
                        // getJSONArray throws when topBanners is missing, which drops to the catch
                        // block and shows the server-connection error.
                        JSONArray jsonBanner = response.getJSONArray("topBanners");

                        bannerUrlList = new ArrayList<BannerImage>();
                        BannerImage bannerImage = null;

                        for (int i = 0; i < jsonBanner.length(); i++) {
                            JSONObject banner = jsonBanner.getJSONObject(i);
                            bannerImage = gson.fromJson(banner.toString(), BannerImage.class);
                            bannerUrlList.add(bannerImage);
                        }

                        JSONArray jsonPromoItems = response.getJSONArray("bottomPromoItems");
                        // The length checks take at most two promos. For example, a one-item array
                        // sets only leftPromo, so rightPromo keeps its earlier value (null at
                        // first) and the right view stays hidden.
                        if (jsonPromoItems.length() > 0) {
                            JSONObject firstPromoJsonObject= jsonPromoItems.getJSONObject(0);
                            leftPromo = gson.fromJson(firstPromoJsonObject.toString(),PromoHomeModel.class);
                        }
                        if (jsonPromoItems.length() > 1) {
                            JSONObject secondPromoJsonObject= jsonPromoItems.getJSONObject(1);
                            rightPromo = gson.fromJson(secondPromoJsonObject.toString(),PromoHomeModel.class);
                        }
                        loadBanner();
                        if(leftPromo != null){
                            leftPromoHome.setVisibility(View.VISIBLE);
                            leftPromoHome.loadPromo(leftPromo);
                        }else{
                            leftPromoHome.setVisibility(View.INVISIBLE);
                        }
                        if(rightPromo != null){
                            rightPromoHome.setVisibility(View.VISIBLE);
                            rightPromoHome.loadPromo(rightPromo);
                        }else{
                            rightPromoHome.setVisibility(View.INVISIBLE);
                        }
                    }else {
                        // call error message dialog
                        boolean sessionCheckTokenExpired = false;
                        if (successModel.getCode() != null) {
                            String messageError = successModel
                                    .getMessage();
                            if (Utils.isSessionExpired(
                                    context, successModel.getCode(),
                                    messageError)) {
                                sessionCheckTokenExpired = true;
                            }
                        }
                        if (sessionCheckTokenExpired == false) {
                            // getString throws if "message" is missing, which leads to the generic
                            // connection-error alert in the catch block.
                            String message = response
                                    .getString("message");
                            Utils.showAlertDialog(
                                    context, message);
                        }
                    }
                } catch (Exception ex) {
					// getString needs an attached fragment, so the alert is skipped once the
					// fragment has left its activity.
					if (getActivity() != null) Utils.showAlertDialog(context, getString(R.string.connect_server_error));
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// The dialog is closed before the alert so the alert is not drawn under the
				// progress dialog.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// show alert dialog
				if (getActivity() != null) Utils.showAlertDialog(context, getString(R.string.internet_failed));
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after both success and failure, so this is where the dialog is closed after
				// a successful response.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}

    /**
     * Show the banners in the pager; a click opens the banner's link
     */
    private void loadBanner() {
        // With a null or empty list nothing changes and the pager keeps whatever adapter it
        // already had.
        if (bannerUrlList != null && bannerUrlList.size() > 0) {
            // The child fragment manager is used because the banner pages are fragments nested
            // inside this fragment.
            bannerFragmentAdapter = new BannerFragmentAdapter(getChildFragmentManager());
            bannerFragmentAdapter.setItems(bannerUrlList);
            bannerPager.setAdapter(bannerFragmentAdapter);
            // The indicator is bound after the adapter is set, so it reads the final page count.
            indicator.setViewPager(bannerPager);
            bannerFragmentAdapter.setOnBannerClickListener(new BannerFragment.OnBannerClickListener() {
                @Override
                public void onClick(int position) {
                    // Guards against a position that is outside the current banner list.
                    if (position < bannerUrlList.size()) {
                        BannerImage item = bannerUrlList.get(position);
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        // Only links that ValidationUtil accepts are opened with an ACTION_VIEW
                        // intent; any other link shows the wrong-URL alert.
                        if(ValidationUtil.isValidURL(item.getOnClick())) {
                            Uri uri = Uri.parse(item.getOnClick());
                            if (uri != null) {
                                i.setData(uri);
                                startActivity(i);
                            }
                        }else{
                            Utils.showAlertDialog(getActivity(), getString(R.string.url_wrong_message));
                        }
                    }

                }
            });
        }
    }

	/**
	 * Shows a non-cancelable dialog from the no_auth_dialog layout; its done button closes it,
	 * starts Wellcome with NEW_TASK and CLEAR_TOP, and finishes the host activity. The local
	 * dialog hides the progress dialog field.
	 */
	private void showAuthDialog(){
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.no_auth_dialog);
		dialog.show();
		dialog.setCancelable(false);
		Button okBtn = (Button) dialog
				.findViewById(R.id.doneBtn);
		okBtn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				Intent intent = new Intent(getActivity(),
						Wellcome.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				getActivity().finish();
			}

		});
	}

	/**
	 * Open the camera activity
	 */
	private void openCamera() {
		// Clears search mode first, then starts CameraScreen for a result with
		// MainActivity.CAMERA_CODE.
		ActivityUtil.setSharedPreference(getActivity(), "is_search_mode_key", false);
		Intent intent = new Intent(getActivity(), CameraScreen.class);
		startActivityForResult(intent, MainActivity.CAMERA_CODE);
	}

	/**
	 * Open the Category activity
	 */
	private void openCategory() {
		//set true for search mode
		ActivityUtil.setSharedPreference(getActivity(), "is_search_mode_key", true);
        // Search mode is set to true before the switch, so the category screen opens in search
        // mode.
        switchFragment(new Category(),getString(R.string.aplikasi));
	}
	
	@Override
	public void onStart() {
		super.onStart();
    	// Starts the analytics session for the host activity; onStop stops it, keeping the two
    	// calls paired with this fragment's visible lifetime.
    	EasyTracker.getInstance(getActivity()).activityStart(getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
    	EasyTracker.getInstance(getActivity()).activityStop(getActivity());
	}

    /**
     * Handle the click event of btnShoot,btnSearch,btnPromo
     */
	@Override
	public void onClick(View v) {
		// Dispatch by view id: shoot clears search mode and opens the camera through MainActivity,
		// search opens the category screen in search mode, and promo switches to the promo list.
		// Clicks with any other id do nothing.
		switch (v.getId()){
			case R.id.btnShootHome:
				ActivityUtil.setSharedPreference(getActivity(), "is_search_mode_key", false);
				MainActivity.openCamera(getActivity());
				break;
			case R.id.btnSearchHome:
				openCategory();
				break;
			case R.id.btnPromoHome:
				switchFragment(new PromoListFragment(),getString(R.string.menu_promo));
				break;
		}
	}

}
