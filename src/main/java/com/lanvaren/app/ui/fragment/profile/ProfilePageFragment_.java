/*
 * Concrete ProfilePageFragment returned by newInstance. It carries user and position as arguments,
 * binds the list views to the inherited fields and reacts to list and item update broadcasts.
 * onCreate injects the arguments before super.onCreate. onViewCreated then triggers onViewChanged,
 * which binds the four views and calls initView to start loading. Both receivers are active only
 * between onStart and onStop.
 */
package com.lanvaren.app.ui.fragment.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.lanvaren.app.R;
import com.lanvaren.app.model.user.User;
import com.lanvaren.app.util.lanvaren.emptystateview.EmptyStateView;
import com.lanvaren.app.util.showoff.list.SHORecyclerViewWithEmptyState;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfilePageFragment_
    extends ProfilePageFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument keys; they match the literals used by the builder and injectFragmentArguments_.
     */
    public final static String POSITION_ARG = "position";
    public final static String USER_ARG = "user";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final IntentFilter intentFilter2_ = new IntentFilter();
    /**
     * update_list calls the inherited updateList, and update_item passes the whole intent to the
     * inherited updateItem.
     */
    private final BroadcastReceiver updateListReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            updateList();
        }

    }
    ;
    private final BroadcastReceiver updateItemReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            updateItem(intent);
        }

    }
    ;
    private View contentView_;

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View>T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    public final static ProfilePageFragment_.FragmentBuilder_ builder() {
        return new ProfilePageFragment_.FragmentBuilder_();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The same notifier swap as in ProfileFragment_: init_ registers with this fragment's own
        // notifier and injects user and position before super.onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // When the base class returns no view, this page's own layout is inflated, so contentView_
        // is set either way for later lookups.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_profile_page, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Drops the list view references; they are bound again when the view is recreated.
        super.onDestroyView();
        contentView_ = null;
        swipeRefreshLayout = null;
        recyclerView = null;
        progressBarLoadMore = null;
        emptyState = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        intentFilter1_.addAction("update_list");
        intentFilter2_.addAction("update_item");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViewBinder) {
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViewBinder.internalFindViewById(R.id.swipeRefreshLayout));
        recyclerView = ((SHORecyclerViewWithEmptyState) hasViewBinder.internalFindViewById(R.id.recyclerView));
        progressBarLoadMore = ((ProgressBar) hasViewBinder.internalFindViewById(R.id.progressBarLoadMore));
        emptyState = ((EmptyStateView) hasViewBinder.internalFindViewById(R.id.emptyState));
        // initView runs after the four views are bound, because it builds the list manager from
        // them.
        initView();
    }

    private void injectFragmentArguments_() {
        Bundle args = this.getArguments();
        if (args!= null) {
            if (args.containsKey("position")) {
                // When the key is missing, position keeps its default of 0, which selects the
                // user's own podcasts.
                this.position = ((int) args.getInt("position"));
            }
            if (args.containsKey("user")) {
                this.user = ((User) args.getParcelable("user"));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivity().registerReceiver(updateListReceiver_, intentFilter1_);
        registerAppReceiver(updateItemReceiver_, intentFilter2_);
    }

    @Override
    public void onStop() {
        // Both receivers are removed before super.onStop, mirroring their registration after
        // super.onStart.
        getActivity().unregisterReceiver(updateListReceiver_);
        getActivity().unregisterReceiver(updateItemReceiver_);
        super.onStop();
    }

    /**
     * Builder behind newInstance. Position is stored with putInt and user as a parcelable in the
     * inherited args bundle, and build attaches that bundle to a new ProfilePageFragment_.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ProfilePageFragment_.FragmentBuilder_, ProfilePageFragment>
    {


        @Override
        public ProfilePageFragment build() {
            ProfilePageFragment_ fragment_ = new ProfilePageFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ProfilePageFragment_.FragmentBuilder_ position(int position) {
            args.putInt("position", position);
            return this;
        }

        public ProfilePageFragment_.FragmentBuilder_ user(User user) {
            args.putParcelable("user", user);
            return this;
        }

    }

}
