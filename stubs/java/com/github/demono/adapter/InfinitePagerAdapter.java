// Stand-in for AutoScrollViewPager's InfinitePagerAdapter (com.github.demono.adapter), which is not
// served here. A PagerAdapter that repeats the subclass's items: with more than one item it
// offers LOOP_COUNT rounds of them and wraps each page position to an item position; removed page
// views are handed back to getItemView for reuse.
package com.github.demono.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;
import java.util.Deque;

public abstract class InfinitePagerAdapter extends PagerAdapter {
    private static final int LOOP_COUNT = 100;
    private final Deque<View> recycled = new ArrayDeque<>();

    public abstract int getItemCount();

    public abstract View getItemView(int position, View convertView, ViewGroup container);

    @Override
    public int getCount() {
        int count = getItemCount();
        return count > 1 ? count * LOOP_COUNT : count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getItemView(position % getItemCount(), recycled.poll(), container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        recycled.push(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
