/*
 * Shows a product tile with the product's name, price and image, and opens the product detail
 * screen when tapped. The constructors inflate the promo_item layout and wire the click handler.
 * loadProduct then fills the views and keeps the model, which the click handler reads, so
 * loadProduct has to run before the tile is tapped. The hosting context must be a MainActivity,
 * whose switchContent brings in the detail fragment.
 */
package com.ixnetra.shootyourdream.customview;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnetra.shootyourdream.DetailProduk;
import com.ixnetra.shootyourdream.MainActivity;
import com.ixnetra.shootyourdream.R;
import com.ixnetra.shootyourdream.model.ProductModel;
import com.ixnetra.shootyourdream.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import id.flwi.util.ActivityUtil;

public class ProductItemView extends FrameLayout {
    /**
     * The logo drawable stands in while the image loads, when the URL is empty and when loading
     * fails. Loaded images are cached in memory and on disc.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.logo)
            .showImageForEmptyUri(R.drawable.logo)
            .showImageOnFail(R.drawable.logo)
            .cacheInMemory()
            .cacheOnDisc()
            .build();
    private ImageLoader loader = ImageLoader.getInstance();
    private ImageView imageView;
    private TextView lbTitle;
    private TextView lbPrice;
    private ProductModel product;

    public ProductItemView(Context context) {
        super(context);
        initViews(context);
    }

    public ProductItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);

    }

    public ProductItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.promo_item, this);
        imageView = (ImageView) findViewById(R.id.imvPromo);
        lbTitle = (TextView) findViewById(R.id.lbTitle);
        lbTitle.setEllipsize(TextUtils.TruncateAt.END);
        lbPrice = (TextView) findViewById(R.id.lbPrice);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The product id is stored under the "prod_id" preference before the DetailProduk
                // fragment is created and switched in.
                ActivityUtil.setSharedPreference(context, "prod_id", product.getProdId());
                switchFragment(context, new DetailProduk(), getResources().getString(R.string.produk_pilihan));
                Log.i("", "Click Product View");
            }
        });
    }

    public void loadProduct(ProductModel product) {
        this.product = product;
        lbTitle.setText(product.getProdName());
        // The price string is parsed as a double, so a non-numeric price throws
        // NumberFormatException and a null one throws NullPointerException. The formatted value is
        // prefixed with "Rp ".
        lbPrice.setText("Rp "+ Utils.priceWithoutDecimal(Double.parseDouble(product.getPrice())));
        loader.displayImage(product.getProdImg(), imageView, options);
    }

    private void switchFragment(Context context, Fragment fragment, String title) {
        ((MainActivity) context).switchContent(fragment, title, "");
    }
}
