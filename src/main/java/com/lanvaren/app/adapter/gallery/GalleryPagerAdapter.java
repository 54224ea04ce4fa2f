/*
 * Pages through a list of gallery entries, one inflated image slide per page, loading each entry's
 * medium-size image into that slide's image view. The list can be swapped later through
 * setGalleries, and because getItemPosition reports every page as gone, the pager throws away and
 * rebuilds all its pages after each swap.
 */
package com.lanvaren.app.adapter.gallery;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvaren.app.R;
import com.lanvaren.app.model.common.Gallery;
import com.lanvaren.app.util.showoff.image.ImageLoader;

import java.util.ArrayList;

public class GalleryPagerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Gallery> galleries;

    public GalleryPagerAdapter (Context context, ArrayList<Gallery> galleries){
        this.context = context;
        this.galleries = galleries;
        inflater = LayoutInflater.from(context);
    }


    /**
     * Replaces the list and notifies the pager; combined with POSITION_NONE from getItemPosition,
     * every existing page is destroyed and instantiated again from the new list.
     */
    public void setGalleries(ArrayList<Gallery> galleries) {
        this.galleries = galleries;
        notifyDataSetChanged();
    }

    @Override public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override public int getCount() {
        // A null list counts as zero pages, so the pager shows nothing instead of failing.
        return galleries != null ? galleries.size() : 0;
    }

    @Override public int getItemPosition(Object object) {
        return POSITION_NONE;
    }


    @Override public Object instantiateItem(ViewGroup view, int position) {
        View slideView = inflater.inflate(R.layout.view_image_slide, view, false);
        ImageView imageView = (ImageView) slideView.findViewById(R.id.image);
        ImageLoader.loadImage(context, null,
                galleries.get(position).getImages().getMediumUrl(), imageView);
        // The slide is inserted at child index 0 of the container and returned as the page key;
        // isViewFromObject matches a view to that key by equality, and destroyItem casts the same
        // key back to a View to remove it.
        view.addView(slideView,0);
        return slideView;
    }

    @Override public boolean isViewFromObject(View view, Object o) {
        return view.equals(o);
    }
}
