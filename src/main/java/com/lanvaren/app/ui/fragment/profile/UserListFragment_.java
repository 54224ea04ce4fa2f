/*
 * Generated subclass that adds argument handling and view binding to the user-list fragment. The
 * builder puts mode, user, podcast and ad into the argument bundle, and onCreate copies each key
 * that is present back into its field. After onViewCreated, the notifier calls onViewChanged,
 * which finds the four views by id and then runs initView. On onDestroyView the content view and
 * the bound views are cleared.
 */
package com.lanvaren.app.ui.fragment.profile;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.lanvaren.app.R;
import com.lanvaren.app.model.feed.Ad;
import com.lanvaren.app.model.feed.Podcast;
import com.lanvaren.app.model.user.User;
import com.lanvaren.app.util.lanvaren.emptystateview.EmptyStateView;
import com.lanvaren.app.util.showoff.list.SHORecyclerViewWithEmptyState;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserListFragment_
    extends UserListFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument keys; their values match the string literals used by the builder and by
     * injectFragmentArguments_.
     */
    public static final String AD_ARG = "ad";
    public static final String MODE_ARG = "mode";
    public static final String PODCAST_ARG = "podcast";
    public static final String USER_ARG = "user";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered during init_ go to this fragment's own notifier
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier so that later registrations from other components do not
        // go to this fragment.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // With no content view yet, or after onDestroyView, every lookup returns null.
        if (contentView_ == null) {
            return null;
        }
        return (contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // If the superclass supplies no view, the fixed user-list layout is inflated.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_user_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clears the references to the views that were just destroyed; onViewChanged binds them
        // again for the next view.
        swipeRefreshLayout = null;
        recyclerView = null;
        progressBarLoadMore = null;
        emptyState = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read here, in onCreate, so mode and the keys are set before any view or
        // list setup uses them.
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs onViewChanged, which binds the views and then runs initView and the first list
        // load.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static UserListFragment_.FragmentBuilder_ builder() {
        return new UserListFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout));
        recyclerView = ((SHORecyclerViewWithEmptyState) hasViews.internalFindViewById(R.id.recyclerView));
        progressBarLoadMore = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBarLoadMore));
        emptyState = ((EmptyStateView) hasViews.internalFindViewById(R.id.emptyState));
        // Has to follow the lookups, because setupRecyclerView uses recyclerView and emptyState.
        initView();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Each field is only set if its key is present; a missing key leaves that field null.
        if (args_!= null) {
            if (args_.containsKey("mode")) {
                // Mode is an enum and so is stored as a Serializable, while the model objects are
                // stored as Parcelables.
                mode = ((UserListFragment.Mode) args_.getSerializable("mode"));
            }
            if (args_.containsKey("user")) {
                user = ((User) args_.getParcelable("user"));
            }
            if (args_.containsKey("podcast")) {
                podcast = ((Podcast) args_.getParcelable("podcast"));
            }
            if (args_.containsKey("ad")) {
                ad = ((Ad) args_.getParcelable("ad"));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<UserListFragment_.FragmentBuilder_, UserListFragment>
    {

        @Override
        public UserListFragment build() {
            UserListFragment_ fragment_ = new UserListFragment_();
            // args holds whatever the chained setters put in; any setter that was not called
            // leaves its key out.
            fragment_.setArguments(args);
            return fragment_;
        }

        public UserListFragment_.FragmentBuilder_ mode(UserListFragment.Mode mode) {
            args.putSerializable("mode", mode);
            return this;
        }

        public UserListFragment_.FragmentBuilder_ user(User user) {
            args.putParcelable("user", user);
            return this;
        }

        public UserListFragment_.FragmentBuilder_ podcast(Podcast podcast) {
            args.putParcelable("podcast", podcast);
            return this;
        }

        public UserListFragment_.FragmentBuilder_ ad(Ad ad) {
            args.putParcelable("ad", ad);
            return this;
        }
    }

}
