/*
 * Shows a fixed list of four menu labels, one text row each, and inflates the row layout only when
 * no recycled view is given.
 */
package com.ixnetra.shootyourdream.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnetra.shootyourdream.R;

public class MenuAdapter extends BaseAdapter {

	
	/**
	 * The array order sets the row positions 0 to 3; getItem returns the label string itself.
	 */
	String[]	menus 	= new String[]{"About","Terms and conditions","Tutorial","Logout"};
	Context		context;

	public MenuAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		return menus.length;
	}

	@Override
	public Object getItem(int position) {
		return menus[position];
	}

	@Override
	public long getItemId(int position) {
		// All rows share id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v 	= convertView;
		
		if(v == null){
			LayoutInflater	inflater 	= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.menu_item, null);
		}
		
		TextView text	= (TextView) v.findViewById(R.id.description);		
		text.setText(menus[position]);
		
		return v;
	}
	
}
