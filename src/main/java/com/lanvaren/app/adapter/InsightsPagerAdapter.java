/*
 * Supplies three insight pages to a ViewPager, creating a fresh fragment for each position, with a
 * matching localized tab title. FragmentStatePagerAdapter calls getItem only when it has to build
 * a page, and it keeps the saved state of pages it removes.
 */
package com.lanvaren.app.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lanvaren.app.R;
import com.lanvaren.app.ui.fragment.insights.AudienceFragment;
import com.lanvaren.app.ui.fragment.insights.ContentFragment;
import com.lanvaren.app.ui.fragment.insights.InteractionsFragment;

public class InsightsPagerAdapter extends FragmentStatePagerAdapter {
    private Context context;

    public InsightsPagerAdapter(FragmentActivity parentActivity, FragmentManager supportFragmentManager) {
        super(supportFragmentManager);
        // The activity is kept only as a Context for resolving title strings.
        context = parentActivity;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0: return InteractionsFragment.newInstance();
            case 1: return ContentFragment.newInstance();
            case 2: return AudienceFragment.newInstance();
            // Positions outside 0 to 2 fall back to the interactions page; getCount limits the
            // pager to those three.
            default: return InteractionsFragment.newInstance();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.interactions);
            case 1:
                return context.getString(R.string.content);
            case 2:
                return context.getString(R.string.audience);
            default:
                // Positions without a page get no title.
                return null;
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
