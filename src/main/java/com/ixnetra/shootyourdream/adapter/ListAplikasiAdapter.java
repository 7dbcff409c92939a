/*
 * Binds application records to rows that show product name, application code, an image and a
 * status button, and sends a tap on a row or its button to a screen chosen by the record's status.
 * getView stores each row's record as the tag of both clickable views. onClick reads that tag back
 * into the shared applicationModel field before navigating, so the screen opened matches the
 * tapped row rather than the row bound last. The status string is parsed as an integer twice: once
 * to label the button and once to pick the screen.
 */
package com.ixnetra.shootyourdream.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnetra.shootyourdream.ApplicationDetailsFragment;
import com.ixnetra.shootyourdream.CancelApplicationFragment;
import com.ixnetra.shootyourdream.MainActivity;
import com.ixnetra.shootyourdream.R;
import com.ixnetra.shootyourdream.SubmitResult;
import com.ixnetra.shootyourdream.model.ApplicationModel;
import com.ixnetra.shootyourdream.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class ListAplikasiAdapter extends ArrayAdapter<ApplicationModel> implements View.OnClickListener{

	private List<ApplicationModel> 	list;
	private FragmentActivity		context;
	/**
	 * Holds the current record, which every getView and every onClick overwrites; navigation reads
	 * it, so it must first be set from the clicked view's tag.
	 */
	private ApplicationModel 		applicationModel;
	
	public static final int APP_STATUS_SEDANG_1 	= 1;
	public static final int APP_STATUS_SEDANG_2 	= 2;
	public static final int APP_STATUS_BUTUH_3 		= 3;
	public static final int APP_STATUS_SEDANG_4 	= 4;
	public static final int APP_STATUS_SEDANG_5 	= 5;
	public static final int APP_STATUS_APPROVED_6 	= 6;
	public static final int APP_STATUS_REJECTED_7 	= 7;
	public static final int APP_STATUS_COMPETED_8 	= 8;
	public static final int APP_STATUS_CANCEL_9 	= 9;
	
	private ImageLoader 			loader 			= ImageLoader.getInstance();

	public ListAplikasiAdapter(FragmentActivity context, List<ApplicationModel> list) {
		// The base class receives only the layout, not the list, so count and items come from the
		// overrides below.
		super(context, R.layout.application_list_item);
		try{
			this.context 	= context;
			this.list 		= list;

			// Any exception from setting up the image loader is logged here and not rethrown.
			loader.init(ImageLoaderConfiguration.createDefault(context));
		}
		catch (Exception e) {
			Utils.printStackTrace(e);
		}
	}

	/**
	 * Codes 1, 2, 4 and 5 share one label. Any unlisted code, 9 included, shows the cancel label.
	 */
	private void setAppButtonStatus(Button btnStatus, int appStatus){
		switch (appStatus) {
		case APP_STATUS_SEDANG_1:
		case APP_STATUS_SEDANG_2:
		case APP_STATUS_SEDANG_4:
		case  APP_STATUS_SEDANG_5:
			btnStatus.setText(this.context.getString(R.string.app_list_sedang_diproses));
			btnStatus.setBackgroundResource(R.drawable.grey_button_small);
			break;
		// Code 3 is the only status drawn on the orange background; every other code uses grey.
		case APP_STATUS_BUTUH_3:
			btnStatus.setText(this.context.getString(R.string.app_list_butuh_respon));
			btnStatus.setBackgroundResource(R.drawable.orange_button_small);
			break;
		case APP_STATUS_APPROVED_6:
			btnStatus.setText(this.context.getString(R.string.app_list_approved));
			btnStatus.setBackgroundResource(R.drawable.grey_button_small);
			break;
		case APP_STATUS_REJECTED_7:
			btnStatus.setText(this.context.getString(R.string.app_list_rejected));
			btnStatus.setBackgroundResource(R.drawable.grey_button_small);
			break;
		case APP_STATUS_COMPETED_8:
			btnStatus.setText(this.context.getString(R.string.app_list_completed));
			btnStatus.setBackgroundResource(R.drawable.grey_button_small);
			break;
		default:
			btnStatus.setText(this.context.getString(R.string.app_list_cancel));
			btnStatus.setBackgroundResource(R.drawable.grey_button_small);		
			break;
		}
	}	
	
	/**
	 * Show Application status Info
	 * If status is 3, show Application Detail Fragment.
	 * If status is 9, show Cancel Application Fragment.
	 * Otherwise show Submission Result Fragment.
	 */
	private void turnToSuitableAppStatusPage(){				
		// The adapter's activity must be a MainActivity, or this cast fails.
		MainActivity mainActivity = (MainActivity) context;
		Bundle argument = new Bundle();
		// Every target screen gets the same two arguments: the application code, and the raw
		// status id string under the key statusAdmin.
		argument.putString("appCode", applicationModel.getAppCode());			
		argument.putString("statusAdmin", applicationModel.getStatusId());	
		
        // A status id that is not a decimal integer throws NumberFormatException here, and nothing
        // in this method catches it.
        int appStatusId = Integer.valueOf(applicationModel.getStatusId());
		switch (appStatusId) {
		case APP_STATUS_BUTUH_3:
		{
			ApplicationDetailsFragment appDetails = new ApplicationDetailsFragment();
			appDetails.setArguments(argument);
			mainActivity.switchContent(appDetails, context.getString(R.string.menu_aplikasi));
		}
			break;
		case APP_STATUS_CANCEL_9:
		{
			CancelApplicationFragment cancelApp = new CancelApplicationFragment();
			cancelApp.setArguments(argument);
			mainActivity.switchContent(cancelApp, context.getString(R.string.menu_aplikasi));
		}
			break;
		default:
		{
			SubmitResult appInfos = new SubmitResult();
			appInfos.setArguments(argument);
			mainActivity.switchContent(appInfos, context.getString(R.string.menu_aplikasi));
		}
			break;
		}
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ApplicationModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}	
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is fully rebound below, so only a missing view needs inflating.
		if(convertView == null){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.application_list_item, null);
		}
		applicationModel = list.get(position);
		
		LinearLayout llAppItem 	= (LinearLayout) convertView.findViewById(R.id.llAppItem); 
		TextView tvName 		= (TextView) convertView.findViewById(R.id.tvAppListTitle);
		TextView tvCode 		= (TextView) convertView.findViewById(R.id.tvAppListCode);
		Button btnStatus 		= (Button) convertView.findViewById(R.id.btnAppListStatus);
		ImageView img 			= (ImageView) convertView.findViewById(R.id.imgAppItem);

		tvName.setText(applicationModel.getProductName());
		tvCode.setText(applicationModel.getAppCode());
		
		loader.displayImage(applicationModel.getImageUrl(), img);
		
		// For example, status "3" parses to 3: the button gets the orange label, and a tap on this
		// row opens ApplicationDetailsFragment.
		int appStatus = Integer.valueOf(applicationModel.getStatusId());
		setAppButtonStatus(btnStatus, appStatus);

		// The button and the whole row both carry the record and use this adapter as listener, so
		// a tap on either opens the same screen.
		btnStatus.setTag(applicationModel);
		btnStatus.setOnClickListener(this);

		llAppItem.setTag(applicationModel);
		llAppItem.setOnClickListener(this);
		
		return convertView;
	}

	@Override
	public void onClick(View v) {
		applicationModel = (ApplicationModel) v.getTag();

		turnToSuitableAppStatusPage();
	}
}
