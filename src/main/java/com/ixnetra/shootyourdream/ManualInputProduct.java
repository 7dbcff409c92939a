/*
 * A form for a product typed in by hand, with its name, price, store and store area, shown under
 * the category picked earlier. When the view is built, it reads the category name and image from
 * shared preferences and requests the area list from the server. Focusing the area field hides the
 * keyboard and opens a picker filled with that list. Submitting validates the fields, then hands
 * the values in a Bundle to SubmitRequest through MainActivity. Any error appears in an alert
 * dialog instead.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnetra.shootyourdream.customview.ChoseDialog;
import com.ixnetra.shootyourdream.model.parser.AppListResult;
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

public class ManualInputProduct extends Fragment implements Constant,View.OnClickListener,View.OnFocusChangeListener {
	/**
	 * Bound in onCreateView; doSubmit reads them and the area field drives the picker.
	 */
	EditText nama_product,harga,toko,areaToko;

	Button next ;
	
	Context context;
	
	private TextView lblManualInputCategoryHome;
        
    private ImageView imvManualInputCategoryImage;
    
    private String categoryUrl;
    
    private String categoryName;
	
	/**
	 * Stays null until the area request succeeds, so a picker opened earlier receives null items.
	 */
	private String[] areaList;
	
	/**
	 * Shows the logo while loading, for an empty URL and on failure, and caches images in memory
	 * and on disk.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.logo)
            .showImageForEmptyUri(R.drawable.logo).showImageOnFail(R.drawable.logo).cacheInMemory().cacheOnDisc().build();
    private ImageLoader loader = ImageLoader.getInstance();	
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept from onCreate for dialogs and shared preference access in the callbacks below.
		context=getActivity();
	}
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View layout=inflater.inflate(R.layout.manual_input_produk, container,false);
		next=(Button)layout.findViewById(R.id.next);
		nama_product=(EditText)layout.findViewById(R.id.namaproduk);
		harga=(EditText)layout.findViewById(R.id.harga);
		toko=(EditText)layout.findViewById(R.id.toko);
		areaToko = (EditText) layout.findViewById(R.id.areaToko);
		
		lblManualInputCategoryHome =(TextView) layout.findViewById(R.id.lblManualInputCategoryHome);
	    imvManualInputCategoryImage = (ImageView) layout.findViewById(R.id.imvManualInputCategoryImage);
	    // The picker opens when the field gains focus, not on a click.
	    areaToko.setOnFocusChangeListener(this);
        
        // These keys must already be written by the category screen; the values fill the header.
        categoryUrl = ActivityUtil.getSharedPreferenceString(context, "category_image");
		categoryName = ActivityUtil.getSharedPreferenceString(context, "category_name");
		
        next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doSubmit();
			}
		});
        
        lblManualInputCategoryHome.setText(categoryName);
        loader.displayImage(categoryUrl, imvManualInputCategoryImage, options);
        
        // Sent on every onCreateView, so returning to this form fetches the list again.
        getAppAreasList();
		
		return layout;

	}
	
	@Override
	public void onResume() {
		super.onResume();
		MainActivity.setFragmentTitle(getActivity(), getString(R.string.produk_pilihan));
	}
	
	/**
	 * An empty message means valid input. The blank-field message, set later, replaces any price
	 * message. Example: a price of "1000000" with a blank store shows valid_field_message. A price
	 * of "2000000" with all fields filled sends the form.
	 */
	private void doSubmit() {
		
		String message = "";
		
		String nama = nama_product.getText().toString();
		String harga_product = harga.getText().toString();
		String nama_toko = toko.getText().toString();
		String area_toko = areaToko.getText().toString();

		Log.i("INFO NAMA",nama);
		
		boolean isFieldBlank = false;
		
		// A price that is not digits only, such as "1.5jt", or is below 1,500,000 is rejected.
		// isValidHarga runs first, so parseDouble only sees digits.
		if(!harga_product.equals("")){
			
			if(!ValidationUtil.isValidHarga(harga_product)){
				message = getString(R.string.valid_price_message);
			}
			else if(Double.parseDouble(harga_product) < 1500000){
				message = getString(R.string.valid_price_message);
			}
		}else
			message = getString(R.string.valid_price_message);
		
		if(!ValidationUtil.isValidProduct(nama)){
			isFieldBlank = true;
		}
		if(!ValidationUtil.isValidToko(nama_toko)){
			isFieldBlank = true;
		}
		// The area goes through isValidName, unlike the other fields.
		if(!ValidationUtil.isValidName(area_toko)){
			isFieldBlank = true;
		}
		
		if(isFieldBlank){
			message = getString(R.string.valid_field_message);
		}
		
		
		if(message.length() == 0){
			
			String categoryId = ActivityUtil.getSharedPreferenceString(context, "category");
			// Category ids "1", "2" and "5" are stored as "6" before the request is built.
			if(categoryId.equals("1") || categoryId.equals("2") || categoryId.equals("5")) {
				ActivityUtil.setSharedPreference(context, "category", "6");
			}
			
			Bundle bunlde = new Bundle();
			// Empty product ID, image URL and installment tell SubmitRequest that the product was
			// typed in, not picked from the list; an earlier plan is cleared for SubmitResult.
			bunlde.putString("PRODUCT_ID", "");
			bunlde.putString("PRODUCT_NAME", nama);
			bunlde.putString("PRODUCT_PRICE", harga_product);
			bunlde.putString("IMAGE_URL", "");
			bunlde.putString("USER_STORE", toko.getText().toString());
			bunlde.putString("USER_AREA", areaToko.getText().toString());
			bunlde.putString("INSTALLMENT", "");
			ActivityUtil.setSharedPreference(context, "dp_key", "");
			ActivityUtil.setSharedPreference(context, "installement_key", "");
			
			SubmitRequest submitRequest = new SubmitRequest();
			submitRequest.setArguments(bunlde);
			// Pushed with page "detail" on the back stack, so back returns to this filled form.
			switchFragment(submitRequest, getString(R.string.kirim));
			
		}else{
			
			showToast(message);
		}
		
	}
	
    /**
     * Shows an alert dialog through Utils, not a toast.
     */
    private void showToast(String text) {
        Utils.showAlertDialog(context, text);
    }

	
	 private void switchFragment(Fragment fragment,String title ) {
		 MainActivity activity = (MainActivity)getActivity();
		 activity.switchContent(fragment,title,"detail");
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
		
		/*
		 * Get list of areas (ibukota provinsi)
		 */
		
		private void getAppAreasList() {
			
			RequestParams params = new RequestParams();
            params.put("apiKey", "YOUR_API_KEY");
            
            // A progress dialog that cannot be cancelled; onStart shows it, and onFinish and
            // onFailure dismiss it. The isShowing check makes a second dismiss do nothing.
            final Dialog dialog = new Dialog(context, R.style.MyDialogTheme);
			dialog.setCancelable(false);
			
            RestClient.post("app/area", params, new AsyncHttpResponseHandler() {
            	
            	
				@Override
				public void onStart() {
					Log.i("Get App Areas", "onStart");
					dialog.setContentView(R.layout.progressbar);
					dialog.setCancelable(false);
					dialog.show();
					super.onStart();	    		
				}
				
            	@Override
	    		public void onSuccess(String response) {
	    			Log.i("Get App Areas", "onSuccess");
	    			Log.i("Get App Areas", "response = " + response);
	    			
	    			Gson gson = new Gson();
	    			// Gson maps the JSON response onto AppListResult; getSuccess decides between
	    			// the list and the error path.
	    			AppListResult allAreaResult = gson.fromJson(response, AppListResult.class);
	    			Boolean isSuccess = allAreaResult.getSuccess();
        			
	    			if(isSuccess)
	    			{
	    				allAreaResult.logInfos();
	        			
	        			areaList = allAreaResult.getAreas();

	        			
	    			}
	    			else
	    			{
	    				String message = allAreaResult.getMessage();
						boolean isSessionExpired = false;
	        			// The session check runs only when the server sends a code. If it reports
	        			// an expired session, the plain alert is skipped.
	        			if (allAreaResult.getCode() != null) {
	        				isSessionExpired = Utils.isSessionExpired(context, allAreaResult.getCode(), message);
	        			}
	        			
	        			if (!isSessionExpired) {
	        				Utils.showAlertDialog(context, message);
	        			}
	    			}
	    			
	    		}
	    		
	    		@Override
	    		public void onFailure(Throwable error, String content) {
	    			Log.i("Get App Areas", "onFailure");
	    			Log.e("Get App Areas", "error = " + error.getMessage());
	    			Log.e("Get App Areas", "response = " + content);
	    			
	    			if (dialog != null && dialog.isShowing()) {
	    				dialog.dismiss();
	    			}
	    			
	    			// Network or HTTP failures always show the same internet_failed message.
	    			Utils.showAlertDialog(context, getString(R.string.internet_failed));
	    		}
	    		
	    		@Override
				public void onFinish() {
					Log.i("Get App Areas", "onFinish");
	    			super.onFinish();
	    			
	    			if (dialog != null && dialog.isShowing()) {
	    				dialog.dismiss();
	    			}
				}
				
            });
		}
		
		/**
		 * Choosing an area fills the field, and cancelling leaves it as it was. Both move focus to
		 * the product name, so focusing the area field again reopens the picker.
		 */
		private void showAreaPicker() {
			ChoseDialog choseDialog = new ChoseDialog();
			
			Bundle dialogArgs = new Bundle();
			dialogArgs.putString(ChoseDialog.TITLE, getString(R.string.dialog_area_title));
			dialogArgs.putStringArray(ChoseDialog.ITEMS, areaList);	        
			choseDialog.setArguments(dialogArgs);
			choseDialog.setListener(new ChoseDialog.ChoseDialogListener() {
				
				@Override
				public void onClickChoseDialogItem(int which, String name) {
					areaToko.setText(name);
					nama_product.requestFocus();
				}

				@Override
				public void onCancelChoseDialog() {
					nama_product.requestFocus();
				}
			});
			// Shown through the child fragment manager, so the dialog belongs to this fragment.
			choseDialog.show(getChildFragmentManager(), "title");
		}
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			
			switch(id) {
			
			}
		}
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Only the area field has this listener.
			switch (v.getId()) {
			
			case R.id.areaToko:
				if(hasFocus) {
					// The keyboard is hidden because the value comes from the picker, not from
					// typing.
					Utils.hideKeyboards(getActivity(), areaToko);
					showAreaPicker();
				}
				break;

			default:
				break;
			}
			
		}
}
