/*
 * Supplies one full-size image view per banner to a Gallery-style widget and loads each banner's
 * image URL through the shared image loader. The constructor builds the display options once, and
 * every getView call reuses them. The list passed in is read directly, so its size and order
 * define the items.
 */
package com.ixnetra.shootyourdream.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.ixnetra.shootyourdream.R;
import com.ixnetra.shootyourdream.model.BannerImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BannerAdapter extends BaseAdapter {
	private Context					context;
	private List<BannerImage>		lstBanner;
	private ImageLoader				mImageLoader;
	private DisplayImageOptions		mLoaderOptions;
	
	public BannerAdapter(Context context, List<BannerImage> lstBanner){
		this.context = context;
		this.lstBanner = lstBanner;
		mImageLoader = ImageLoader.getInstance();
		
		// The logo drawable is shown while an image loads, when the URI is empty and when a load
		// fails; loaded images are kept in memory and on disc.
		mLoaderOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.logo)
		.showImageForEmptyUri(R.drawable.logo)
		.showImageOnFail(R.drawable.logo)
		.cacheInMemory()
		.cacheOnDisc()
		.build();
	}
	
	@Override
	public int getCount() {
		return lstBanner.size();
	}

	@Override
	public BannerImage getItem(int position) {
		return lstBanner.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BannerImage item = lstBanner.get(position);
		
		// A new view is built on every call, and convertView is never reused.
		ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT,
                Gallery.LayoutParams.FILL_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        
        mImageLoader.displayImage(item.getImageUrl(), imageView, mLoaderOptions);
		
		return imageView;
	}

}
