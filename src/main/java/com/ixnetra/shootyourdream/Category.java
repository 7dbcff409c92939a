/*
 * Shows six category tiles, fetches the category list from the server on every resume and lets the
 * user pick one tile before searching products within it. Taps on tiles only move a shared index;
 * the Next button saves the chosen category to shared preferences, checks the keyword and posts
 * the search. Both requests run asynchronously, and their handlers write the shared categories,
 * categoryIndex and categoryId fields. A successful search replaces this screen with a results or
 * empty-result fragment through MainActivity. onCreateView must run before the category response
 * is handled, because that handler fills the tiles it builds.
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
import android.widget.Button;
import android.widget.EditText;

import com.ixnetra.shootyourdream.customview.CategoryView;
import com.ixnetra.shootyourdream.model.CategoryModel;
import com.ixnetra.shootyourdream.model.ProductModel;
import com.ixnetra.shootyourdream.model.parser.AppCategoriesResult;
import com.ixnetra.shootyourdream.model.parser.SearchProductResult;
import com.ixnetra.shootyourdream.utils.Constant;
import com.ixnetra.shootyourdream.utils.RestClient;
import com.ixnetra.shootyourdream.utils.Utils;
import com.ixnetra.shootyourdream.utils.ValidationUtil;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import id.flwi.util.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

public class Category extends Fragment implements View.OnClickListener, Constant {

	/**
	 * Taken from the hosting activity in onCreate and reused for dialogs, preferences and alerts.
	 */
	Context context;
	Button next;
	
	/**
	 * One drawable per tile, in the same order as categoryViews, so the category at position i
	 * gets icons[i].
	 */
	private final int[] icons = {
			R.drawable.ic_handphone,
			R.drawable.ic_electronic,
			R.drawable.ic_furniture,
			R.drawable.ic_fashion,
			R.drawable.ic_home,
			R.drawable.ic_hobby
	};

	/**
	 * Stays null until the first successful category response, which is why every reader checks it
	 * for null first.
	 */
	private List<CategoryModel> categories;
	/**
	 * Holds the tiles in the fixed order of onCreateView; a tile's position here is the category
	 * index used everywhere else.
	 */
	private List<CategoryView> categoryViews;

	/**
	 * Position of the chosen tile, or -1 when the saved category is not in the loaded list; it can
	 * exceed the number of loaded categories if fewer than six arrive.
	 */
	int categoryIndex = 0;
	/**
	 * Starts as "0", is replaced by the saved preference once categories load and by the chosen
	 * category's id when a search is sent.
	 */
	private String categoryId = "0";
	private EditText editSearchCategory;

	// Product list to display
	private List<ProductModel> productList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = getActivity();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	CategoryView handphone, electronic, furniture, fashion, home_apliance,hobby;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.category, container, false);

		next = (Button) view.findViewById(R.id.next);

		handphone = (CategoryView) view.findViewById(R.id.handphone);
		electronic = (CategoryView) view.findViewById(R.id.electronic);
		furniture = (CategoryView) view.findViewById(R.id.furniture);
		fashion = (CategoryView) view.findViewById(R.id.fashion);
		home_apliance = (CategoryView) view.findViewById(R.id.home);
		hobby = (CategoryView) view.findViewById(R.id.hobby);

		editSearchCategory = (EditText) view.findViewById(R.id.editSearchCategory);

		handphone.setOnClickListener(this);
		electronic.setOnClickListener(this);
		furniture.setOnClickListener(this);
		fashion.setOnClickListener(this);
		home_apliance.setOnClickListener(this);
		hobby.setOnClickListener(this);

		// The order of these adds fixes the index mapping shared with icons and the server list.
		categoryViews = new ArrayList<CategoryView>();
		categoryViews.add(handphone);
		categoryViews.add(electronic);
		categoryViews.add(furniture);
		categoryViews.add(fashion);
		categoryViews.add(home_apliance);
		categoryViews.add(hobby);

		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Store the last selected category in shared preference; before the categories
				// have loaded there is none to store.
				if (categories != null && categoryIndex >= 0 && categoryIndex < categories.size()) {
					CategoryModel item = categories.get(categoryIndex);

					ActivityUtil.setSharedPreference(context, "category",
							String.valueOf(item.getId()));
					ActivityUtil.setSharedPreference(context, "category_image",
							item.getIcon());
					ActivityUtil.setSharedPreference(context, "category_name",
							item.getName());
				}

				// An invalid keyword only shows an alert; no request is sent, though the category
				// preferences above are already saved.
				boolean isValidSearchKeyword = ValidationUtil
						.isValidSearchKeyword(editSearchCategory.getText()
								.toString());
				if (isValidSearchKeyword == false) {
					String message = getString(R.string.search_keyword_wrong_message);
					Utils.showAlertDialog(context, message);
				} else {
					doSearchProducts();
				}

			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Set fragment title
		MainActivity.setFragmentTitle(getActivity(),
				getString(R.string.aplikasi));

		// Runs on every resume, so coming back to this screen reloads the list and reselects the
		// saved category.
		doGetCategories();
	}

	// Find the index of the category with the given id, or -1 if none
	private int indexWithCategoryId(String categoryId) {
		// Stays -1 when no id matches; for example, ids "4", "7", "9" with saved id "7" give 1,
		// while an unknown id gives -1 and no tile is selected.
		int result = -1;
		for (int i = 0; i < categories.size(); i++) {
			CategoryModel item = categories.get(i);
			if (item.getId().equals(categoryId)) {
				result = i;
				break;
			}
		}
		return result;
	}

	private void loadCategoryIcons() {
		// Position i pairs category i with icons[i] and tile i, so the server list may hold at
		// most six categories; fewer leave the remaining tiles unloaded.
		for (int i = 0; i < categories.size(); i++) {
			CategoryModel item = categories.get(i);
			item.setIconId(icons[i]);

			CategoryView view = categoryViews.get(i);
			view.loadCategory(item);
		}
	}

	private void switchFragment(Fragment fragment, String tag) {
		// The cast requires the host activity to be MainActivity.
		MainActivity mainActivity = (MainActivity) getActivity();
		mainActivity.switchContent(fragment, tag);
	}

	/**
	 * Selects only the tile at catIndex after clearing all; -1 leaves every tile unselected.
	 */
	private void setSelectedCategory(int catIndex) {
		// Every view is cleared, loaded or not, so a tapped tile without a category is cleared
		// too.
		for (int i = 0; i < categoryViews.size(); i++) {
			CategoryView cateView = categoryViews.get(i);
			cateView.setSelected(false);
		}
		if (catIndex >= 0 && catIndex < categoryViews.size()) {
			CategoryView cateView = categoryViews.get(catIndex);
			cateView.setSelected(true);
		}
	}

	@Override
	public void onClick(View v) {
		// Get category index
		int index = categoryViews.indexOf(v);
		// Only the six tiles register this listener, so the index is 0 to 5; with fewer loaded
		// categories it may point past the list, which Next and doSearchProducts check.
		this.categoryIndex = index;

		this.setSelectedCategory(this.categoryIndex);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so analytics sees this screen's visible period.
		EasyTracker.getInstance(getActivity()).activityStart(getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(getActivity()).activityStop(getActivity());
	}

	// Get app categories from server
	private void doGetCategories() {
		// Shown in the handler's onStart and dismissed in onFailure or onFinish, whichever runs
		// first.
		final Dialog dialog = new Dialog(context, R.style.MyDialogTheme);
		dialog.setCancelable(false);

		RequestParams params = new RequestParams();
		params.put("apiKey", "YOUR_API_KEY");
		final String requestUrl = "app/category";

		// The request is asynchronous; results arrive in the callbacks below, after this method
		// has returned.
		RestClient.post(requestUrl, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				Log.i("Get App Categories", "onStart");
				// Show the dialog
				dialog.setContentView(R.layout.progressbar);
				dialog.setCancelable(false);
				dialog.show();

				super.onStart();
			}

			@Override
			public void onSuccess(String response) {
				Log.i("Get App Categories", "onSuccess");
				Log.i("Get App Categories", "response = " + response);

				Gson gson = new Gson();
				AppCategoriesResult jsonResult = gson.fromJson(response, AppCategoriesResult.class);

				// On failure the server's message is shown, unless the code check below treats it
				// as an expired session.
				if (jsonResult.isSuccess()) {
					jsonResult.logInfos();

					// Get categories
					categories = jsonResult.getCategories();

					loadCategoryIcons();

					// The saved id decides which tile starts selected; with nothing saved the
					// default "0" is looked up.
					categoryId = ActivityUtil.getSharedPreferenceString(context, "category", "0");
					
					categoryIndex = indexWithCategoryId(categoryId);
					
					setSelectedCategory(categoryIndex);
				} else {
					String message = jsonResult.getMessage();
					boolean isSessionExpired = false;
					// A session check needs a code, so a failure without one always shows the
					// plain message.
					if (jsonResult.getCode() != null) {
						isSessionExpired = Utils.isSessionExpired(context, jsonResult.getCode(), message);
					}

					if (isSessionExpired == false) {
						Utils.showAlertDialog(context, message);
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String response) {

				Log.i("Get App Categories", "onFailure");
				Log.e("Get App Categories", "error = " + error.getMessage());
				Log.e("Get App Categories", "response = " + response);

				// dialog close
				if ((dialog != null) && dialog.isShowing()) {
					dialog.dismiss();
				}
				// getString needs an attached fragment, so the alert is skipped when the user has
				// already left.
				if (getActivity() != null) Utils.showAlertDialog(context,getString(R.string.internet_failed));
			}

			@Override
			public void onFinish() {
				Log.i("Get App Categories", "onFinish");
				super.onFinish();
				// dialog close
				if ((dialog != null) && dialog.isShowing()) {
					dialog.dismiss();
				}

			}
		});
	}

	private void doSearchProducts() {
		// Same dialog life cycle as in doGetCategories: shown on start, dismissed on failure or
		// finish.
		final Dialog dialog = new Dialog(context, R.style.MyDialogTheme);
		dialog.setCancelable(false);

		RequestParams params = new RequestParams();
		params.put("apiKey", "YOUR_API_KEY");
		// The stored auth key is sent with the search so the server can tie it to the signed-in
		// user.
		String authKey = ActivityUtil.getSharedPreferenceString(getActivity(), "authkey");
		params.put("authToken", authKey);
		// An out-of-range index, or no categories loaded, keeps the last categoryId, which is
		// either the one restored from preferences or "0", so the search still sends a category.
		if (categories != null && categoryIndex >= 0 && categoryIndex < categories.size()) {
			CategoryModel item = categories.get(categoryIndex);
			this.categoryId = item.getId();
		}
		params.put("categoryId", this.categoryId);
		// The keyword was already validated by the Next handler before this method runs.
		params.put("search", editSearchCategory.getText().toString());

		final String requestUrl = "product/search";
		RestClient.post(requestUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				Log.i("Search Product", "onStart");
				// Show the dialog
				dialog.setContentView(R.layout.progressbar);
				dialog.setCancelable(false);
				dialog.show();

				super.onStart();
			}

			@Override
			public void onSuccess(String response) {
				Log.i("Search Product", "onSuccess");
				Log.i("Search Product", "response = " + response);
				// A screen left before the answer came opens no results.
				if (getActivity() == null) return;

				Gson gson = new Gson();
				SearchProductResult jsonResult = gson.fromJson(response, SearchProductResult.class);

				jsonResult.logInfos();
				if (jsonResult.isSuccess()) {
					// A non-empty list opens the results screen; an empty one opens SearchEmpty,
					// and the saved flag records which happened.
					productList = jsonResult.getProducts();
					if (productList.size() > 0) {
						ActivityUtil.setSharedPreference(getActivity(),"is_search_empty_key", false);
						Bundle bunlde = new Bundle();
						// The products travel to SearchProduct as one JSON string under the
						// PRODUCT_LIST argument key.
						bunlde.putString("PRODUCT_LIST",new Gson().toJson(productList));
						SearchProduct searchProduct = new SearchProduct();
						searchProduct.setArguments(bunlde);
						switchFragment(searchProduct, getString(R.string.hasilpencarian));
					} else {
						ActivityUtil.setSharedPreference(getActivity(),"is_search_empty_key", true);
						switchFragment(new SearchEmpty(),
								getString(R.string.hasilpencarian));
					}

				} else {
					String message = jsonResult.getMessage();
					boolean isSessionExpired = false;
					// As with categories, an expired session suppresses the message alert.
					if (jsonResult.getCode() != null) {
						isSessionExpired = Utils.isSessionExpired(context,
								jsonResult.getCode(), message);
					}

					if (isSessionExpired == false) {
						Utils.showAlertDialog(context, message);
					}
				}

			}

			@Override
			public void onFailure(Throwable error, String response) {
				Log.i("Search Product", "onFailure");
				Log.e("Search Product", "error = " + error.getMessage());
				Log.e("Search Product", "response = " + response);

				// dialog close
				if ((dialog != null) && dialog.isShowing()) {
					dialog.dismiss();
				}
				// Guarded like the category request, since the search may fail after the user has
				// left this screen.
				if (getActivity() != null) Utils.showAlertDialog(context,getString(R.string.internet_failed));

			}

			@Override
			public void onFinish() {
				Log.i("Search Product", "onFinish");
				super.onFinish();
				// dialog close
				if ((dialog != null) && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}
}
