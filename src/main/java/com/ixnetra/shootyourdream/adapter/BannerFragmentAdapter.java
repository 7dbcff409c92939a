package com.ixnetra.shootyourdream.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixnetra.shootyourdream.BannerFragment;
import com.ixnetra.shootyourdream.BannerFragment.OnBannerClickListener;
import com.ixnetra.shootyourdream.model.BannerImage;

import java.util.List;

/**
 * Pager adapter with one BannerFragment per BannerImage; setItems must be called before the pager
 * asks for a count or page, since items starts null.
 */
public class BannerFragmentAdapter extends FragmentPagerAdapter
{
    private List<BannerImage> items;
    private OnBannerClickListener onBannerClickListener;
    
    /**
     * @return the items
     */
    public List<BannerImage> getItems() {
		return items;
	}

	/**
	 * @param items the items to set
	 */
	public void setItems(final List<BannerImage> items) {
		this.items = items;
	}

	/**
     * Constructor of <code>BannerFragmentAdapter</code>
     */
    public BannerFragmentAdapter(final FragmentManager fm) {
        super(fm);
    }

    /**
     * Return the <code>BannerFragment</code> for the page number
     * specified by <code>position</code>.

     * @param position The page number to select.
     *
     * @return The selected page.
     */
    @Override
    public Fragment getItem(final int position) {
        // Page indexes match indexes in items, and the page index is passed on to the fragment as
        // its position.
        BannerImage item = items.get(position);
        
        BannerFragment fragment = BannerFragment.newInstance(item.getImageUrl(), item.getOnClick(), position);
        // The listener that is current when a page is created is the one that page keeps; setting
        // a new listener later does not reach pages that already exist.
        fragment.setOnBannerClickListener(onBannerClickListener);
        
        return fragment;
    }

    /**
     * Return the number of page available.

     * @return The number of page.
     */
    @Override
    public int getCount() {
        // Throws if setItems was never called, because items is null.
        return items.size();
    }

    /**
     * Refresh the pager when the given number of items is positive.
     *
     * @param count The number of item to display on the ViewPager.
     */
    public void setCount(final int count) {
        // Only when there are items
        if (count > 0) {
            // Notify the pager adapter
            this.notifyDataSetChanged();
        }
    }

	/**
	 * @return the onBannerClickListener
	 */
	public OnBannerClickListener getOnBannerClickListener() {
		return onBannerClickListener;
	}

	/**
	 * @param onBannerClickListener the onBannerClickListener to set
	 */
	public void setOnBannerClickListener(OnBannerClickListener onBannerClickListener) {
		this.onBannerClickListener = onBannerClickListener;
	}
}
