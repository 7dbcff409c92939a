/*
 * Lays out promos two per row. The constructor groups the list into row items once, and getView
 * shows each half of a row in its own PromoItemView, hiding a half that has no promo. Rows are
 * fixed at construction, so items added to the list later get no row.
 */
package com.ixnetra.shootyourdream.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixnetra.shootyourdream.R;
import com.ixnetra.shootyourdream.customview.PromoItemView;
import com.ixnetra.shootyourdream.model.PromoModel;
import com.ixnetra.shootyourdream.model.PromoRowItem;
import com.ixnetra.shootyourdream.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PromoListAdapter extends BaseAdapter {

	List<PromoRowItem> rowItems;
	Context context;
	private final int MAX_ITEM = 2;
	
	public PromoListAdapter(Context context, List<PromoModel> items) {
		this.rowItems = new ArrayList<PromoRowItem>();
		this.context = context;
		
		// One row for every two items; with an odd count the last row holds only a left item.
		for (int row = 0; row < Math.ceil(items.size() / (double) MAX_ITEM); row++) {
			
			PromoRowItem rowItem = new PromoRowItem();
			// For 5 items, ceil(5/2.0) = 3 rows; row 2 takes index 4 on the left, and index 5
			// fails the right-hand check, so its right stays null. An empty list gives no rows.
			if(row * MAX_ITEM < items.size()){
				rowItem.setLeftModel(items.get(row * MAX_ITEM));
			}
			
			if( row * MAX_ITEM + 1 < items.size()){
				rowItem.setRightModel(items.get(row * MAX_ITEM + 1));
			}
			rowItems.add(rowItem);
		}
	}

	@Override
	public int getCount() {
		return rowItems.size();
	}

	@Override
	public PromoRowItem getItem(int position) {
		return rowItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v 	= convertView;
		// Any exception while inflating or binding is logged, and the view is returned as it
		// stands, which is null if inflation itself failed.
		try {
			if(v == null){
				LayoutInflater	inflater 	= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.promo_row_item, null);
			}
			
			PromoItemView leftProductView = (PromoItemView) v.findViewById(R.id.leftProduct);
			PromoItemView rightProductView = (PromoItemView) v.findViewById(R.id.rightProduct);
			
			PromoRowItem productRow = rowItems.get(position);
			
			// A missing half is made INVISIBLE rather than GONE, so it still takes its space in
			// the row.
			if(productRow.getLeftModel() != null){
				leftProductView.setVisibility(View.VISIBLE);
				leftProductView.loadProduct(productRow.getLeftModel());
			}else{
				leftProductView.setVisibility(View.INVISIBLE);
			}
			
			if(productRow.getRightModel()!= null){
				rightProductView.setVisibility(View.VISIBLE);
				rightProductView.loadProduct(productRow.getRightModel());
			}else{
				rightProductView.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			Utils.printStackTrace(e);
		}
		
		return v;
	}

	
}
