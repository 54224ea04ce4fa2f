/*
 * Binds views into SearchFragment and builds it. During onCreate it briefly installs its own
 * notifier, so init_ registers this fragment as the view-changed listener. onViewCreated then
 * fires that notifier, which looks up the search view, pager and tabs by id and only then calls
 * initView, which dereferences all three. onDestroyView drops those references, and the next view
 * creation binds fresh ones.
 */
package com.lanvaren.app.ui.fragment.discover.search;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvaren.app.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchFragment_
    extends SearchFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public static SearchFragment_ .FragmentBuilder_ builder() {
        return new SearchFragment_ .FragmentBuilder_();
    }

    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The earlier notifier is restored so registrations made outside this onCreate are not
        // tied to this fragment.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // When the superclass supplies no view, the search layout is inflated here and kept as
            // the content view for lookups.
            contentView_ = inflater.inflate(R.layout.fragment_search, container, false);
        }
        return contentView_;
    }

    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        searchView = null;
        vPager = null;
        slidingTabs = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, so a lookup outside that span
        // leaves fields null.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    public void onViewChanged(HasViews hasViews) {
        searchView = ((SearchView) hasViews.internalFindViewById(R.id.searchView));
        vPager = ((ViewPager) hasViews.internalFindViewById(R.id.vPager));
        slidingTabs = ((TabLayout) hasViews.internalFindViewById(R.id.slidingTabs));
        initView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SearchFragment_ .FragmentBuilder_, SearchFragment>
    {


        @Override
        public SearchFragment build() {
            SearchFragment_ fragment_ = new SearchFragment_();
            // The builder's bundle becomes the fragment's arguments; this builder defines no
            // extras of its own.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
