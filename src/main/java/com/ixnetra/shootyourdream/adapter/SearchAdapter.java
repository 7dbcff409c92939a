/*
 * Lays out search results two products per row. The constructor pairs the list into row items
 * once, and getView binds each half of a row to a ProductItemView, hiding a half that has no
 * product. Rows are fixed at construction, so items added to the list later get no row.
 */
package com.ixnetra.shootyourdream.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixnetra.shootyourdream.R;
import com.ixnetra.shootyourdream.customview.ProductItemView;
import com.ixnetra.shootyourdream.model.ProductModel;
import com.ixnetra.shootyourdream.model.ProductRowItem;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseAdapter {

	List<ProductRowItem> 	rowItems;
	Context 				context;
	private final int MAX_ITEM = 2;
	
	public SearchAdapter(Context context, List<ProductModel> items) {
		this.rowItems 	= new ArrayList<ProductRowItem>();
		this.context 	= context;
		
		// One row for every two items; with an odd count the last row holds only a left item.
		for (int row = 0; row < Math.ceil(items.size() / (double) MAX_ITEM); row++) {
			
			ProductRowItem rowItem = new ProductRowItem();
			// With 3 items there are ceil(1.5) = 2 rows: row 0 gets indices 0 and 1, and row 1
			// gets index 2 on the left with a null right, since 3 is not below the size.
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
	public ProductRowItem getItem(int position) {
		return rowItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row has id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v 	= convertView;
		
		if(v == null){
			LayoutInflater	inflater 	= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.product_row_item, null);
		}
		
		ProductItemView leftProductView = (ProductItemView) v.findViewById(R.id.leftProduct);
		ProductItemView rightProductView = (ProductItemView) v.findViewById(R.id.rightProduct);
		
		ProductRowItem productRow = rowItems.get(position);
		
		// A null half is made INVISIBLE rather than GONE, so it still takes its space; a recycled
		// view is reset either way, so no stale product shows.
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
		
		return v;
	}

	
}
