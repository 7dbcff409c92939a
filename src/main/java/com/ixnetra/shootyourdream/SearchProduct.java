/*
 * The product list arrives as a JSON string in the arguments, and onCreateView decodes it with
 * Gson each time the view is built, then hands the list straight to SearchAdapter. No network call
 * is made here; the title and analytics hooks match the other search screen.
 */
package com.ixnetra.shootyourdream;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixnetra.shootyourdream.adapter.SearchAdapter;
import com.ixnetra.shootyourdream.model.ProductModel;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Search results: the products that Category found, passed as JSON in the "PRODUCT_LIST"
 * argument, two to a row.
 */
public class SearchProduct extends Fragment {

	private static final String TAG = "SearchProduct";

	private ListView lvSearchProduct;
	private List<ProductModel> productList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_product, container, false);
		lvSearchProduct = (ListView) view.findViewById(R.id.lvSearchProduct);

		String json = getArguments().getString("PRODUCT_LIST");
		Log.i(TAG, "products = " + json);
		// The anonymous TypeToken subclass keeps the List<ProductModel> element type, which
		// erasure would lose, so Gson builds ProductModel objects rather than maps.
		Type listType = new TypeToken<List<ProductModel>>() {}.getType();
		// Gson returns null for a null JSON string, so a missing argument leaves productList null.
		productList = new Gson().fromJson(json, listType);

		lvSearchProduct.setAdapter(new SearchAdapter(getActivity(), productList));
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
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
}
