/*
 * ViewPager adapter that shows one image per URL in the given list. Each page is inflated from
 * pager_item and filled asynchronously through the Universal Image Loader singleton. The loader is
 * configured only if nothing initialized it earlier, so the first configuration in the process
 * stays in effect.
 */
package com.pelvavik;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

class ImageAdapter extends PagerAdapter {
	private ArrayList<String> listData;
    Context mContext;
    LayoutInflater mLayoutInflater;

    public ImageLoader imageLoader;
    
    public ImageAdapter(Context context, ArrayList<String> imageList) {
    	this.listData = imageList;
    	
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // R.drawable.locale is shown while loading, on failure and for an empty URI. Images are
        // cached in memory and faded in over 100 ms.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
		.resetViewBeforeLoading(false)
		.showImageOnFail(R.drawable.locale)
		.showImageForEmptyUri(R.drawable.locale)
		.showImageOnLoading(R.drawable.locale)
		.displayer(new FadeInBitmapDisplayer(100)).build();
        
        
                
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
        		.defaultDisplayImageOptions(defaultOptions)
        		.build();

		imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(config);
		}
    }

    @Override
	public int getCount() {
    	return listData.size();
    }

    @Override
	public boolean isViewFromObject(View view, Object object) {
        // The root of pager_item must be a LinearLayout, because the page object is cast to one
        // here and in destroyItem.
        return view == ((LinearLayout) object);
    }

    @Override
	public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with attachToRoot false and then added explicitly, because the pager expects
        // instantiateItem to add the view and return it as the page key.
        View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);

        // Locate the ImageView in pager_item.xml
    	ImageView imageView = itemView.findViewById(R.id.Image_Vista);
        
        imageLoader.displayImage(listData.get(position), imageView);
                
        container.addView(itemView);

        return itemView;
    }

    @Override
	public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }
}
