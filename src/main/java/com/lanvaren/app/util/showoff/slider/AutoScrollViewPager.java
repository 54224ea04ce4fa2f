/*
 * Moves the pager through its pages on a timer: a Runnable posted on the view's handler slides
 * once and posts itself again, so each run schedules the next. The timer stays idle until
 * startAutoScroll is called. Touch dispatch and detaching from the window both clear the pending
 * run. Each slide except the wrap to the first page is a fake drag over one page width, driven by
 * a ValueAnimator held in slideAnimator.
 */
package com.lanvaren.app.util.showoff.slider;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that moves on to the next page every slide interval, each move taking the slide
 * duration. After the last page it returns to the first. Touching the pager holds the timer until
 * the finger lifts.
 */
public class AutoScrollViewPager extends ViewPager {

    /**
     * Milliseconds between slides; setSlideInterval keeps it at least the slide duration.
     */
    private int slideInterval = 3000;
    private int slideDuration = 500;
    private boolean autoScroll;
    private ValueAnimator slideAnimator;

    private final Runnable slideTask = new Runnable() {
        @Override
        public void run() {
            slideToNext();
            postDelayed(this, slideInterval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlideInterval(int intervalMs) {
        // The clamp uses the duration set at the time of this call, so set the duration first. For
        // example, with a duration of 500, setSlideInterval(200) stores 500.
        this.slideInterval = Math.max(intervalMs, slideDuration);
    }

    public void setSlideDuration(int durationMs) {
        this.slideDuration = durationMs;
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing before posting leaves only one pending run, even when start is called twice.
        removeCallbacks(slideTask);
        postDelayed(slideTask, slideInterval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        removeCallbacks(slideTask);
    }

    private void slideToNext() {
        // Skips when there is nothing to slide to, or before layout, when a zero width would make
        // a zero-length drag.
        if (getAdapter() == null || getAdapter().getCount() < 2 || getWidth() == 0) return;
        // On the last page it scrolls smoothly back to page 0 instead of dragging. With 4 pages,
        // page 3 goes to 0.
        if (getCurrentItem() + 1 >= getAdapter().getCount()) {
            setCurrentItem(0, true);
            return;
        }
        // A slide still animating is not overlapped by a second fake drag.
        if (slideAnimator != null && slideAnimator.isRunning()) return;
        // A fake drag over the page width, paced by the slide duration, then settles on the next page.
        if (!beginFakeDrag()) return;
        slideAnimator = ValueAnimator.ofInt(0, getWidth());
        slideAnimator.setDuration(slideDuration);
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Holds the last animated value, so each update drags only the difference. Values 0,
            // 120 and 300 give drags of -120 and -180; the negative sign moves toward the next
            // page.
            private int dragged;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                if (isFakeDragging()) fakeDragBy(-(value - dragged));
                dragged = value;
            }
        });
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Ending the fake drag lets the pager settle on the next page, which a full-width
                // drag reaches.
                if (isFakeDragging()) endFakeDrag();
            }
        });
        slideAnimator.start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (autoScroll) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // A finger down cancels the pending slide. Lifting or cancelling restarts the full
                // interval from that moment.
                removeCallbacks(slideTask);
            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                removeCallbacks(slideTask);
                postDelayed(slideTask, slideInterval);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(slideTask);
        // Cancelling also runs onAnimationEnd, which ends a fake drag left open.
        if (slideAnimator != null) slideAnimator.cancel();
        super.onDetachedFromWindow();
    }
}
