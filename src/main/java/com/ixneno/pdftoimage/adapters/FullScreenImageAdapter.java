/*
 * Provides ViewPager pages that each show one AllImage full screen in a zoomable
 * SubsamplingScaleImageView. instantiateItem inflates a page, loads the entry's path, adds the
 * page to the container and returns the page view as its key. isViewFromObject and destroyItem
 * cast that key to RelativeLayout. isAbove29 picks whether the path is parsed as a URI or passed
 * as a string.
 */
package com.ixneno.pdftoimage.adapters;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.ixneno.pdftoimage.R;
import com.ixneno.pdftoimage.models.AllImage;

import java.util.ArrayList;

public class FullScreenImageAdapter extends PagerAdapter {
	
	private Activity _activity;
    ArrayList<AllImage> imagelist;
    SubsamplingScaleImageView imgDisplay;
    AllImage image;
    private LayoutInflater inflater;
    boolean isAbove29;

	// constructor
	public FullScreenImageAdapter(Activity activity,
			ArrayList<AllImage> imagelist,boolean isAbove29) {
		this._activity = activity;
		this.imagelist = imagelist;
        this.isAbove29=isAbove29;
	}

	@Override
	public int getCount() {
		if(imagelist!=null) {
            return imagelist.size();

        }else{

            return 0;
        }
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key is the root view returned by instantiateItem, so layout_fullscreen_image's root
		// must be a RelativeLayout or this cast throws.
		return view == ((RelativeLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		inflater = (LayoutInflater) _activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		View viewLayout = inflater.inflate(R.layout.layout_fullscreen_image, container,
				false);

		// The field is overwritten for each page, and ViewPager also creates neighbouring pages,
		// so it ends up pointing at whichever page was built last.
		imgDisplay = viewLayout.findViewById(R.id.imgDisplay);


		try {
			image = imagelist.get(position);
			// On API 29+ the path is a content URI, otherwise a file path
			if (isAbove29) {
				imgDisplay.setImage(ImageSource.uri(Uri.parse(image.getFolder_path())));

			} else {
				imgDisplay.setImage(ImageSource.uri(image.getFolder_path()));
			}

		} catch (Exception e) {
			// On failure the page is still added below, just without an image.
			e.printStackTrace();

		}

		// ViewPager requires the page to be added here; the returned view then serves as the key
		// for isViewFromObject and destroyItem.
		container.addView(viewLayout);

		return viewLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((RelativeLayout) object);

	}
}
