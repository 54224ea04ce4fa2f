/*
 * Binds the views of SearchLocationFragment and starts it. onCreate registers this fragment with
 * its own notifier. onCreateView inflates fragment_search_location unless the superclass supplies
 * a view, and onViewCreated fills the four view fields and calls initView. onDestroyView clears
 * them again. The builder only sets arguments, so a fragment made through builder() has no
 * Listener, unlike one from newInstance.
 */
package com.lanvaren.app.ui.fragment.record;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvaren.app.R;
import com.lanvaren.app.util.lanvaren.emptystateview.EmptyStateView;
import com.lanvaren.app.util.showoff.list.SHORecyclerViewWithEmptyState;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchLocationFragment_
    extends SearchLocationFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Installed as the current notifier during onCreate so init_ registers this instance, then
     * fired from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restoring the previous notifier afterwards leaves the static slot as it was for other
        // components.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before the view exists and after onDestroyView.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment system attaches the returned view.
            contentView_ = inflater.inflate(R.layout.fragment_search_location, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the root and all view fields; onViewChanged rebinds them for the next view.
        contentView_ = null;
        searchView = null;
        recyclerView = null;
        swipeRefreshLayout = null;
        emptyState = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Needs the notifier swap in onCreate to be in place, or this registers with another
        // notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated; view fields are null until here.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        searchView = ((SearchView) hasViews.internalFindViewById(R.id.searchView));
        recyclerView = ((SHORecyclerViewWithEmptyState) hasViews.internalFindViewById(R.id.recyclerView));
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout));
        emptyState = ((EmptyStateView) hasViews.internalFindViewById(R.id.emptyState));
        // Runs after all four lookups, so setupSearchView and setupRecyclerView see the bound
        // views.
        initView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SearchLocationFragment>
    {


        @Override
        public SearchLocationFragment build() {
            SearchLocationFragment_ fragment_ = new SearchLocationFragment_();
            // Attaches the builder's bundle; SearchLocationFragment reads no arguments from it.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
