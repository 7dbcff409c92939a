package com.ixnetra.shootyourdream.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnetra.shootyourdream.R;
import com.ixnetra.shootyourdream.model.CategoryModel;

/**
 * Category tile with an icon and a name; its state-list background shows when it is selected.
 */
public class CategoryView extends LinearLayout {

	private ImageView imgIcon;
	private TextView tvName;

	/**
	 * The only constructor takes an AttributeSet, the one layout inflation calls.
	 */
	public CategoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setBackgroundResource(R.drawable.category_background);
		// Passing this as the root attaches the inflated children to the tile, so the findViewById
		// calls below find them.
		LayoutInflater.from(context).inflate(R.layout.category_item, this);
		imgIcon = (ImageView) findViewById(R.id.imgCategoryIcon);
		tvName = (TextView) findViewById(R.id.tvCategoryName);
	}

	/**
	 * The icon comes from the model's iconId, which Category sets before calling this.
	 */
	public void loadCategory(CategoryModel category) {
		imgIcon.setImageResource(category.getIconId());
		tvName.setText(category.getName());
	}
}
