/*
 * Shows one product's details fetched from the server and lets the user pick a payment option
 * before moving on to a submission screen. onCreateView reads the product id from shared
 * preferences, binds the views and posts a request. On success the parsed model is kept in
 * productDetail and drawn by loadProductDetail, which fills the labels, loads the image and shows
 * only the options that have a value. radioButtonList, installmentIdList and installmentList are
 * parallel by index, so a button's position gives both its option id and its amount. The chosen id
 * lives in selectedInstallment, and the next button passes it with the product fields to
 * SubmitRequest.
 */
package com.ixnetra.shootyourdream;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixnetra.shootyourdream.model.ProductDetailsModel;
import com.ixnetra.shootyourdream.model.parser.ProductDetailsResult;
import com.ixnetra.shootyourdream.utils.BitmapScaler;
import com.ixnetra.shootyourdream.utils.Constant;
import com.ixnetra.shootyourdream.utils.RestClient;
import com.ixnetra.shootyourdream.utils.Utils;
import com.ixnetra.shootyourdream.utils.ValidationUtil;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import id.flwi.util.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for all eight option buttons and the next button, so onClick tells
 * them apart by view type.
 */
public class DetailProduk extends Fragment implements Constant, CompoundButton.OnCheckedChangeListener, android.view.View.OnClickListener{

	private LinearLayout layoutDetailProduk;
	private LinearLayout layoutDetailProductImage;
	private TextView lblProductTitle ;
	private TextView lblProductPrice ;
	private TextView lblProductDescription ;
	private TextView lblProductDp ;
	private ImageView imvProductImage ;
	/**
	 * userStore and userArea are passed on to SubmitRequest in the bundle that onClick builds.
	 */
	String userStore = "",userPhone="0811-1111-11111", userArea = "";

	private DisplayImageOptions displayImageOptions ;
	private ImageLoader loader;
	Context context ;
	private String productId ;
	/**
	 * Both bitmaps are owned here and recycled in onDestroyView and again at the start of each
	 * loadImage, so an earlier decode does not keep holding pixel memory.
	 */
	private Bitmap bitmap;
	private Bitmap rotatedBitmap;

	private RadioButton radioInstallment3,radioInstallment6,radioInstallment12,radioInstallment15,radioInstallment18,radioInstallment24,radioInstallment36,radioCash ;
	/**
	 * Holds an option id such as "12" or "cash". It is null until details load, then set to the
	 * first visible option, and changed by each tap in onClick.
	 */
	private String selectedInstallment ;
	List<RadioButton> radioButtonList = new ArrayList<RadioButton>();
	/**
	 * Filled in loadProductDetail with the amount for each option in the same order as
	 * radioButtonList, so the last entry (the price) pairs with the cash button.
	 */
	List<String> installmentList = new ArrayList<String>();
	List<String> installmentIdList = new ArrayList<String>();
	/**
	 * Null until a successful response arrives; the next button and loadImage's URL fallback both
	 * read it.
	 */
	ProductDetailsModel productDetail ;
	private Button btnProductDetailNext ;
	Button next;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = getActivity();
		
		// The logo is shown while loading, for an empty URI and on failure; loaded images are
		// cached in memory and on disc.
		displayImageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.logo)
				.showImageForEmptyUri(R.drawable.logo)
				.showImageOnFail(R.drawable.logo).cacheInMemory()
				.cacheOnDisc().build();

		loader = ImageLoader.getInstance();


	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.detailproduk, container, false);
		// The product id comes from shared preferences under "prod_id", not from fragment
		// arguments, so whatever opens this fragment must store it first.
		productId  = ActivityUtil.getSharedPreferenceString(context, "prod_id");
		
		// Views must be bound before the request starts, because the response handlers write into
		// them.
		initViews(view);
		getProductDetails(getActivity(), ActivityUtil.getSharedPreferenceString(getActivity(), "authkey"), productId);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Set on every resume so the title comes back after returning from another fragment.
		MainActivity.setFragmentTitle(getActivity(), getString(R.string.produk_pilihan));
	}
	
	@Override
	public void onDestroyView() {
		// Recycling releases the decoded pixels now that the ImageView showing them is being torn
		// down.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		
		if (rotatedBitmap != null) {
			rotatedBitmap.recycle();
			rotatedBitmap = null;
		}
		super.onDestroyView();
		
	}

	private void initViews(View view) {

		layoutDetailProduk = (LinearLayout) view
				.findViewById(R.id.layoutDetailProduk);
		// Content stays hidden until loadProductDetail shows it, so empty labels never appear
		// while the request runs.
		layoutDetailProduk.setVisibility(View.GONE);

		layoutDetailProductImage = (LinearLayout) view
				.findViewById(R.id.layoutDetailProductImage);


		lblProductTitle = (TextView) view
				.findViewById(R.id.lblProductTitle);
		lblProductPrice = (TextView) view
				.findViewById(R.id.lblProductPrice);
		lblProductDescription = (TextView) view
				.findViewById(R.id.lblProductDescription);
		lblProductDp = (TextView) view
				.findViewById(R.id.lblProductDp);

		imvProductImage = (ImageView) view
				.findViewById(R.id.imvProductImage);
		radioInstallment3 = (RadioButton) view.findViewById(R.id.radioInstallment3);
		radioInstallment6 = (RadioButton) view.findViewById(R.id.radioInstallment6);
		radioInstallment12 = (RadioButton) view.findViewById(R.id.radioInstallment12);
		radioInstallment15 = (RadioButton) view.findViewById(R.id.radioInstallment15);
		radioInstallment18 = (RadioButton) view.findViewById(R.id.radioInstallment18);
		radioInstallment24 = (RadioButton) view.findViewById(R.id.radioInstallment24);
		radioInstallment36 = (RadioButton) view.findViewById(R.id.radioInstallment36);
		radioCash = (RadioButton) view.findViewById(R.id.radioCash);
		// Older platforms need extra left padding for the radio button text
		if(Integer.valueOf(Build.VERSION.SDK)<=Build.VERSION_CODES.JELLY_BEAN){

			radioInstallment3.setPadding(50,radioInstallment3.getPaddingTop(),radioInstallment3.getPaddingRight(),radioInstallment3.getPaddingBottom());
			radioInstallment6.setPadding(50,radioInstallment6.getPaddingTop(),radioInstallment6.getPaddingRight(),radioInstallment6.getPaddingBottom());
			radioInstallment12.setPadding(50,radioInstallment12.getPaddingTop(),radioInstallment12.getPaddingRight(),radioInstallment12.getPaddingBottom());
			radioInstallment15.setPadding(50,radioInstallment15.getPaddingTop(),radioInstallment15.getPaddingRight(),radioInstallment15.getPaddingBottom());
			radioInstallment18.setPadding(50,radioInstallment18.getPaddingTop(),radioInstallment18.getPaddingRight(),radioInstallment18.getPaddingBottom());
			radioInstallment24.setPadding(50,radioInstallment24.getPaddingTop(),radioInstallment24.getPaddingRight(),radioInstallment24.getPaddingBottom());
			radioInstallment36.setPadding(50,radioInstallment36.getPaddingTop(),radioInstallment36.getPaddingRight(),radioInstallment36.getPaddingBottom());
			radioCash.setPadding(50,radioCash.getPaddingTop(),radioCash.getPaddingRight(),radioCash.getPaddingBottom());

		}
		// A view made again (back from SubmitRequest) starts the lists afresh.
		radioButtonList.clear();
		// The order here must match installmentIdList below and installmentList in
		// loadProductDetail: index 0 is the 3-month option and index 7 is cash.
		radioButtonList.add(radioInstallment3);
		radioButtonList.add(radioInstallment6);
		radioButtonList.add(radioInstallment12);
		radioButtonList.add(radioInstallment15);
		radioButtonList.add(radioInstallment18);
		radioButtonList.add(radioInstallment24);
		radioButtonList.add(radioInstallment36);
		radioButtonList.add(radioCash);
		btnProductDetailNext = (Button) view
				.findViewById(R.id.btnProductDetailNext);
		// Kept disabled until details arrive, because the click handler for this button reads
		// productDetail.
		btnProductDetailNext.setEnabled(false);
		// These are plain click listeners, so onClick enforces a single checked button itself by
		// resetting the group before checking the tapped one.
		radioInstallment3.setOnClickListener(this);
		radioInstallment6.setOnClickListener(this);
		radioInstallment12.setOnClickListener(this);
		radioInstallment15.setOnClickListener(this);
		radioInstallment18.setOnClickListener(this);
		radioInstallment24.setOnClickListener(this);
		radioInstallment36.setOnClickListener(this);
		radioCash.setOnClickListener(this);
		btnProductDetailNext.setOnClickListener(this);
		// Cleared for the same reason as radioButtonList, keeping it eight entries long and
		// aligned by index.
		installmentIdList.clear();
		installmentIdList.add("3");
		installmentIdList.add("6");
		installmentIdList.add("12");
		installmentIdList.add("15");
		installmentIdList.add("18");
		installmentIdList.add("24");
		installmentIdList.add("36");
		installmentIdList.add("cash");
		
	}
	
	

	/**
	 * Casts the host to MainActivity, so hosting this fragment in any other activity throws
	 * ClassCastException.
	 */
	private void switchFragment(Fragment fragment, String title) {
		((MainActivity) getActivity()).switchContent(fragment, title,"detail");
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Get an Analytics tracker to report app starts and uncaught exceptions etc.
		EasyTracker.getInstance(getActivity()).activityStart(getActivity());
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Stop the analytics tracking
		
		EasyTracker.getInstance(getActivity()).activityStop(getActivity());
	}


	

	// Get Product details
		private void getProductDetails(Context context, String authToken,
				String productId) {
			// Posts to product/detail. The progress dialog is shown in onStart and dismissed in
			// onFinish and onFailure, while onSuccess either draws the product or reports the
			// server's message.
			final String tag = "Product details";

			RequestParams params = new RequestParams();
			params.put("apiKey", "YOUR_API_KEY");
			params.put("authToken", authToken);
			params.put("productId", productId);


			// Not cancelable, so the user cannot dismiss the spinner and act on the empty screen
			// before the response.
			final Dialog dialog = new Dialog(context, R.style.MyDialogTheme);
			dialog.setCancelable(false);
			RestClient.post("product/detail", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							Log.i(tag, "onStart");
						
							dialog.setContentView(R.layout.progressbar);
							dialog.setCancelable(false);
							dialog.show();
							
							
							super.onStart();
						}

						@Override
						public void onSuccess(String response) {
							Log.i(tag, "onSuccess");
							
							Log.i(tag, "response = " + response);

							Gson gson = new Gson();
							ProductDetailsResult productDetailsResult = gson
									.fromJson(response, ProductDetailsResult.class);
							// productDetail is assigned before loadProductDetail runs because
							// loadImage reads the image URL from that field.
							if (productDetailsResult.isSuccess()) {
								
								productDetail = productDetailsResult.getProduct();
								loadProductDetail(productDetailsResult.getProduct());

							} else {
								String message = productDetailsResult.getMessage();
								boolean isSessionExpired = false;
								// The server's code is checked for session expiry only when one is
								// present; an expired session skips the generic alert.
								if (productDetailsResult.getCode() != null) {
									isSessionExpired = Utils
											.isSessionExpired(
													context,
													productDetailsResult.getCode(),
													message);
								}
								if (!isSessionExpired) {
									Utils.showAlertDialog(context, message);
								}
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							Log.i(tag, "onFailure");
							Log.e(tag, "error = " + error.getMessage());
							Log.e(tag, "response = " + content);

							// The isShowing guard matters because onFinish dismisses the same
							// dialog again afterwards.
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							// getString needs an attached fragment, so if the response arrives
							// after detach the alert is skipped rather than throwing
							// IllegalStateException.
							if (getActivity() != null) Utils.showAlertDialog(context,
									getString(R.string.internet_failed));
						}

						@Override
						public void onFinish() {
							Log.i(tag, "onFinish");
							super.onFinish();
							// Runs after both success and failure; when onFailure has already
							// dismissed, the isShowing check turns this into a no-op.
							if(dialog != null && dialog.isShowing() ){
								dialog.dismiss();
							}
						}
					});
		}


		/**
		 * onClick and loadProductDetail call setChecked directly and rely on this to leave exactly
		 * one button checked.
		 */
		private void resetRadiGroup(){
			for(int i =0;i<radioButtonList.size();i++){
				radioButtonList.get(i).setChecked(false);
			}
		}
		
		
		private void loadProductDetail(ProductDetailsModel productDetailModel) {
			

			
			// Safe to enable now that productDetail has been set by the caller.
			btnProductDetailNext.setEnabled(true);
			loadImage() ;
			
			layoutDetailProduk.setVisibility(View.VISIBLE);

			lblProductTitle.setText(productDetailModel.getName());
			// Price and down payment are parsed as doubles, so a non-numeric string from the
			// server throws NumberFormatException here.
			lblProductPrice
					.setText("Rp."
							+ Utils.priceWithoutDecimal(Double.parseDouble(productDetailModel
									.getPrice())));

			lblProductDp.setVisibility(View.VISIBLE);
			lblProductDp
					.setText("DP Rp."
							+ Utils.priceWithoutDecimal(Double.parseDouble(productDetailModel
									.getDp())));

			lblProductDescription.setText(productDetailModel.getDescription());
			
			installmentList.clear();
			installmentList.add(productDetailModel.getInstallment_3());
			installmentList.add(productDetailModel.getInstallment_6());
			installmentList.add(productDetailModel.getInstallment_12());
			installmentList.add(productDetailModel.getInstallment_15());
			installmentList.add(productDetailModel.getInstallment_18());
			installmentList.add(productDetailModel.getInstallment_24());
			installmentList.add(productDetailModel.getInstallment_36());
			// The full price fills the eighth slot, which pairs with the cash button.
			installmentList.add(productDetailModel.getPrice());
			RadioButton radioButton;
			boolean isFirstItem = false;
			// A view made again comes back with its earlier choice checked, so that is cleared
			// first. Show only the options that have a value and select the first one shown
			resetRadiGroup();
			for(int i =0;i<installmentList.size();i++){
				radioButton =radioButtonList.get(i);
				String value = installmentList.get(i);
				String id = installmentIdList.get(i);
				// An option is shown only when its amount has more than one character, so "" or
				// "0" hides it. For example, with installment_3 empty and installment_6 "450000",
				// the 3-month button is hidden, the 6-month one is checked and selectedInstallment
				// becomes "6".
				if(value.length()>1){
					if(!isFirstItem){
						radioButton.setChecked(true);
						// index equals i at this point, so this reads the id for the current
						// position.
						int index = radioButtonList.indexOf(radioButton);
						selectedInstallment =installmentIdList.get(index);
						isFirstItem = true;
					}
					radioButton.setVisibility(View.VISIBLE);
					if(id.equals("cash")){
						radioButton.setText(String.format("Cash - Rp.%s",Utils.priceWithoutDecimal(Double.parseDouble(value))));
					}else{
					// For example, id "12" with value "250000" gives "12 bln - Rp." followed by
					// the amount as formatted by Utils.priceWithoutDecimal.
					radioButton.setText(String.format("%s bln - Rp.%s", id,Utils.priceWithoutDecimal(Double.parseDouble(value))));
					}
				}else{
					radioButton.setVisibility(View.GONE);
				}
			}
		
		}


		@Override
		public void onCheckedChanged(CompoundButton checkbox, boolean arg1) {
			resetRadiGroup();
			int id = checkbox.getId();
			switch (id) {
			case R.id.radioInstallment3:
				selectedInstallment = "3" ;
				break;
			case R.id.radioInstallment12:
				selectedInstallment = "12" ;
				break;
			case R.id.radioInstallment18:
				selectedInstallment = "18" ;
				break;
			case R.id.radioInstallment36:
				selectedInstallment = "36" ;
				break;
			case R.id.radioInstallment6:
				selectedInstallment = "6" ;
				break;
			case R.id.radioInstallment15:
				selectedInstallment = "15" ;
				break;
			case R.id.radioInstallment24:
				selectedInstallment = "24" ;
				break;
			case R.id.radioCash:
				selectedInstallment = "cash" ;
				break;
			}
		}


		@Override
		public void onClick(View view) {
			// A radio tap resets the group, checks the tapped button and maps its list index to an
			// option id. Any other view is the next button.
			if (view instanceof RadioButton)
			{
				resetRadiGroup();
				RadioButton radiButton = (RadioButton)view;
				radiButton.setChecked(true);
				
				int index = radioButtonList.indexOf(radiButton);
				selectedInstallment =installmentIdList.get(index);
			}
			else
			{
				// The down payment and chosen option are written to shared preferences as well as
				// sent in the bundle to SubmitRequest.
				ActivityUtil.setSharedPreference(context, "dp_key", productDetail.getDp());
				ActivityUtil.setSharedPreference(context, "installement_key", selectedInstallment);
				Bundle bunlde= new Bundle();
				bunlde.putString("PRODUCT_ID",productDetail.getId());
				bunlde.putString("PRODUCT_NAME",productDetail.getName());
				bunlde.putString("PRODUCT_PRICE",productDetail.getPrice());
				bunlde.putString("IMAGE_URL",productDetail.getImage_url());
				bunlde.putString("USER_STORE",userStore);
				bunlde.putString("USER_AREA",userArea);
				bunlde.putString("INSTALLMENT",selectedInstallment);
				
				SubmitRequest submitReq = new SubmitRequest();
				submitReq.setArguments(bunlde);
				switchFragment(submitReq, getString(R.string.kirim));
			}
			
			
			
		}

		
		 /**
		  * When the "image" preference holds a path that passes isValidText, the file is decoded
		  * to fit the screen width and a height of 244. Otherwise the product's URL is loaded
		  * through the image loader with the logo fallbacks. Earlier bitmaps are recycled first so
		  * repeated loads do not pile up decoded images.
		  */
		 private void loadImage() { 
			 
			 if (bitmap != null) { 	 
				 bitmap.recycle(); 
				 bitmap = null;
				 } 
			
			 if (rotatedBitmap != null) { 
					rotatedBitmap.recycle(); 
					rotatedBitmap = null;
					 } 
			 
			 String filepath = ActivityUtil.getSharedPreferenceString(context, "image");
		
			 if(ValidationUtil.isValidText(filepath)){
	
				int width = Utils.getScreenSize(getActivity())[0];
				int height = 244;

					bitmap = BitmapScaler.decodeBitmapFromPath(filepath, width, height);
					
					imvProductImage.setImageBitmap(bitmap);
				
			}else{
				loader.displayImage(productDetail.getImage_url(),imvProductImage, displayImageOptions);
			}
			
				  }
			
		
		
}
