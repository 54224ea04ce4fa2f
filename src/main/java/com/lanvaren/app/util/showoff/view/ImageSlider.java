/*
 * Shows an ad's gallery images in a pager. A gesture detector watches every touch before the pager
 * handles it, so swipes still page while a single tap opens the ad's details. setAd must be called
 * for taps to do anything.
 */
package com.lanvaren.app.util.showoff.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.lanvaren.app.adapter.gallery.GalleryPagerAdapter;
import com.lanvaren.app.model.common.Gallery;
import com.lanvaren.app.model.feed.Ad;
import com.lanvaren.app.util.lanvaren.PodcastActions;
import com.lanvaren.app.util.showoff.ClickThrottle;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipeable pager of an ad's gallery images. A tap on an image opens the ad's details.
 */
public class ImageSlider extends ViewPager {

    private final GalleryPagerAdapter galleryAdapter;
    private final GestureDetector tapDetector;
    private Ad ad;

    public ImageSlider(Context context) {
        this(context, null);
    }

    public ImageSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        galleryAdapter = new GalleryPagerAdapter(context, new ArrayList<>());
        setAdapter(galleryAdapter);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Taps before setAd are ignored, and ClickThrottle limits repeated opens.
                if (ad != null && ClickThrottle.allowClick()) {
                    PodcastActions.openAdDetails(getContext(), ad);
                }
                return false;
            }
        });
    }

    public void setGallery(List<Gallery> gallery) {
        // The list is copied, and null gives an empty gallery.
        galleryAdapter.setGalleries(gallery != null ? new ArrayList<>(gallery) : new ArrayList<>());
        // A new gallery always starts at its first image, without animation.
        setCurrentItem(0, false);
    }

    public void setAd(Ad ad) {
        this.ad = ad;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        tapDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
