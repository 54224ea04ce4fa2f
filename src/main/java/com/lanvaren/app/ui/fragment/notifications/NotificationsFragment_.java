/*
 * Supplies NotificationsFragment with its layout and view fields. onCreate registers the fragment
 * with its own view-change notifier, and onCreateView inflates fragment_notifications unless the
 * superclass already returned a view. onViewCreated fires the notifier, so onViewChanged binds the
 * swipe layout, list, progress bar and empty-state view and then calls initView. onDestroyView
 * nulls them again. The nested builder creates instances with its arguments, though
 * NotificationsFragment.newInstance calls the constructor directly.
 */
package com.lanvaren.app.ui.fragment.notifications;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.lanvaren.app.R;
import com.lanvaren.app.util.lanvaren.emptystateview.EmptyStateView;
import com.lanvaren.app.util.showoff.list.SHORecyclerViewWithEmptyState;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NotificationsFragment_
        extends NotificationsFragment
        implements HasViews, OnViewChangedListener {


    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle) {
        // Swapping in this fragment's notifier around init_ and super.onCreate makes the
        // registration in init_ land on it; putting the previous notifier back stops later
        // registrations from reaching this one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so lookups at those times bind null
        // fields.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass takes priority; the layout resource is inflated only
        // when the superclass returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_notifications, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Cleared so that nothing touches a destroyed view; late request callbacks check
        // isFragmentStillAvailable before using the manager.
        swipeRefreshLayout = null;
        recyclerView = null;
        progressBarLoadMore = null;
        emptyState = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the superclass handler, when the content view exists, so every lookup in
        // onViewChanged can find its view.
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        swipeRefreshLayout = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout);
        recyclerView = (SHORecyclerViewWithEmptyState) hasViews.internalFindViewById(R.id.recyclerView);
        progressBarLoadMore = (ProgressBar) hasViews.internalFindViewById(R.id.progressBarLoadMore);
        emptyState = (EmptyStateView) hasViews.internalFindViewById(R.id.emptyState);
        // initView comes last because setupRecyclerView and the list manager use all four bound
        // views.
        initView();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, NotificationsFragment> {

        @Override
        public NotificationsFragment build() {
            NotificationsFragment_ fragment_ = new NotificationsFragment_();
            // args holds whatever arguments were put on the builder before build was called.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
