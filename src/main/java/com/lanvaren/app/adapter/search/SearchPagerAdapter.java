/*
 * Supplies the three search tabs in a fixed order, people, tags and places, each as a fresh
 * fragment with a matching title from string resources. As a FragmentStatePagerAdapter it creates
 * pages through getItem and can destroy off-screen fragments while keeping their saved state.
 */
package com.lanvaren.app.adapter.search;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lanvaren.app.R;
import com.lanvaren.app.ui.fragment.discover.search.SearchPeopleFragment;
import com.lanvaren.app.ui.fragment.discover.search.SearchPlacesFragment;
import com.lanvaren.app.ui.fragment.discover.search.SearchTagsFragment;

public class SearchPagerAdapter extends FragmentStatePagerAdapter {

    private Context context;

    /**
     * The activity is kept only as a Context for reading the tab titles.
     */
    public SearchPagerAdapter(FragmentActivity activity, FragmentManager fm) {
        super(fm);
        this.context = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0, 1 and 2 match the titles in getPageTitle; any other position returns null.
        switch (position) {
            case 0:
                return SearchPeopleFragment.newInstance();
            case 1:
                return SearchTagsFragment.newInstance();
            case 2:
                return SearchPlacesFragment.newInstance();
            default:
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.people);
            case 1:
                return context.getString(R.string.tags);
            case 2:
                return context.getString(R.string.places);
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // This count must equal the number of cases in getItem and getPageTitle, so adding a tab
        // means changing all three.
        return 3;
    }
}
