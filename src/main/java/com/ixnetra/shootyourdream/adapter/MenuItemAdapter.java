/*
 * Renders main menu entries as an icon, a name and an optional badge, reading badge counts from
 * shared preferences each time a row is bound. The list passed to the constructor backs count,
 * lookup and rendering, while the base class receives only the layout.
 */
package com.ixnetra.shootyourdream.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnetra.shootyourdream.R;
import com.ixnetra.shootyourdream.model.MainMenuItem;

import id.flwi.util.ActivityUtil;

import java.util.List;

public class MenuItemAdapter extends ArrayAdapter<MainMenuItem> {

	private Context				context;
	private List<MainMenuItem>	lstItems;
	
	public MenuItemAdapter(Context context, List<MainMenuItem> lstItems) {
		super(context, R.layout.menu_item_layout);
		
		this.context = context;
		this.lstItems = lstItems;
	}
	
	@Override
	public int getCount() {
		return lstItems.size();
	}
	
	@Override
	public int getPosition(MainMenuItem item) {
		// Matches by reference, not equals, and returns -1 when the item is not in the list.
		int position = -1;
		for(int i = 0; i < lstItems.size(); i++){
			if(lstItems.get(i) == item){
				position = i;
				break;
			}
		}
		return position;
	}
	
	@Override
	public MainMenuItem getItem(int position) {
		return lstItems.get(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View viewRow = convertView;
		if(viewRow == null){
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			viewRow = inflater.inflate(R.layout.menu_item_layout, null);
		}
		MainMenuItem menuItem = lstItems.get(position);
		
		ImageView imgMenuIcon = (ImageView) viewRow.findViewById(R.id.imgLeftMenuIcon);
		imgMenuIcon.setBackgroundResource(menuItem.getIconId());
		
		TextView tvMenuItemName = (TextView) viewRow.findViewById(R.id.tvMenuItemName);
		tvMenuItemName.setText(menuItem.getName());
		
		View notifyLayout = viewRow.findViewById(R.id.flNotify);
		// Counts are read on every bind, so new values in preferences appear once the list
		// redraws; a missing key reads as 0.
		if(menuItem.isNotify() == true){
			notifyLayout.setVisibility(View.VISIBLE);
			
			TextView lblNotifyNumber = (TextView) viewRow.findViewById(R.id.lblNotifyNumber);
			int numberOfPromo = ActivityUtil.getSharedPreferenceInt(context, "numberOfPromo", 0);
			int numberOfApplication = ActivityUtil.getSharedPreferenceInt(context, "numberOfApplication", 0);
			
			// Only positions 2 and 3 get a number, the promo count and the application count
			// respectively; a notifying item at any other position shows the badge and leaves its
			// label text as it was.
			if(position == 2){
				lblNotifyNumber.setText(numberOfPromo + "");
			}
			else if(position == 3){
				lblNotifyNumber.setText(numberOfApplication + "");				
			}
			
			
		}
		else{
			notifyLayout.setVisibility(View.GONE);
		}
		
		return viewRow;
	}

}
