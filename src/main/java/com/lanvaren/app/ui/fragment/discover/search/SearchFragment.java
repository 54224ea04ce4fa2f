/*
 * Hosts the search screen: a SearchView above a tabbed ViewPager of result pages. Each text change
 * and each tab switch sends a "search_broadcast" intent carrying the current term and the selected
 * page index as the category. The result pages listen for it and drop categories other than their
 * own. The last term and category are kept as fields so either trigger can resend the full query.
 */
package com.lanvaren.app.ui.fragment.discover.search;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.adapter.search.SearchPagerAdapter;
import com.lanvaren.app.ui.fragment.base.SHOBaseFragment;

public class SearchFragment extends SHOBaseFragment implements SearchView.OnQueryTextListener {

    protected SearchView searchView;

    protected ViewPager vPager;

    protected TabLayout slidingTabs;

    private SearchPagerAdapter viewPagerAdapterSearch;
    /**
     * These values are compared with ViewPager positions, so they must match the order of the
     * pages the adapter supplies.
     */
    public static final int CATEGORY_PEOPLE = 0;
    public static final int CATEGORY_TAGS = 1;
    public static final int CATEGORY_PLACES = 2;

    /**
     * Starts on the first page's category. The term starts empty, so switching tabs before typing
     * broadcasts an empty term, which the shown result pages treat as "clear the list".
     */
    private int category = CATEGORY_PEOPLE;
    private String term = "";

    public static SearchFragment newInstance() {
        // Returns the subclass so that view lookup and the initView call happen once the view
        // exists.
        return new SearchFragment_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Let the keyboard resize the window while searching
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Puts back a mode that does not resize for the keyboard, because the setting lives on the
        // host activity's window, which outlives this fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    protected void initView() {
        setupSearchView();
        setupViewPagerAndTabs();
    }
    private void setupSearchView() {
        searchView.setOnQueryTextListener(this);
        TextView textView = (TextView) searchView.findViewById(R.id.search_src_text);
        textView.setTextColor(getResources().getColor(R.color.colorBlack));
        textView.setHintTextColor(getResources().getColor(R.color.colorGreyDark));
        searchView.findViewById(R.id.search_plate).setBackgroundColor(Color.TRANSPARENT);
    }

    private void setupViewPagerAndTabs() {
        viewPagerAdapterSearch = new SearchPagerAdapter(getActivity(), getChildFragmentManager());
        // Keeps up to two pages on each side of the current one, so with pages at positions 0 to 2
        // none are destroyed and recreated when tabs change.
        vPager.setOffscreenPageLimit(2);
        vPager.setAdapter(viewPagerAdapterSearch);
        slidingTabs.setupWithViewPager(vPager);
        vPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            // The page index is the search category; re-run the current term for it
            category = position;
            getActivity().sendBroadcast(new Intent("search_broadcast").putExtra("search_term", term).putExtra("search_category", category));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
    });
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        term = newText;
        // Fires on every keystroke. For example, typing "ca" on the places tab sends term "ca"
        // with category 2, and the people page ignores it.
        getActivity().sendBroadcast(new Intent("search_broadcast").putExtra("search_term", term).putExtra("search_category", category));
        return true;
    }
}
