/*
 * Subclass that gives FriendsFragment its arguments and views. During onCreate it reads mode,
 * token, secret and uid from the arguments Bundle. It inflates R.layout.fragment_user_list when
 * the parent returns no view, then binds the four list views by id after view creation and calls
 * initView. Its FragmentBuilder_ writes the same keys, so values travel from newInstance through
 * the builder into setArguments and then injectFragmentArguments_. View binding uses the same
 * notifier swap as the edit-profile screen.
 */
package com.lanvaren.app.ui.fragment.settings;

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

public final class FriendsFragment_ extends FriendsFragment
        implements HasViews, OnViewChangedListener {
    /**
     * Keys shared by the builder setters and injectFragmentArguments_; both sides must use the
     * same string for a value to arrive.
     */
    public static final String MODE_ARG = "mode";
    public static final String TOKEN_ARG = "token";
    public static final String SECRET_ARG = "secret";
    public static final String UID_ARG = "uid";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is made current only around init_, so the listener registration
        // lands on it; the previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_user_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        swipeRefreshLayout = null;
        recyclerView = null;
        progressBarLoadMore = null;
        emptyState = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are injected in onCreate, before any view exists, so mode and credentials are
        // set when initView starts the first request.
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FriendsFragment_.FragmentBuilder_ builder() {
        return new FriendsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts match the field types declared in FriendsFragment; a view of another type
        // under these ids would throw a ClassCastException.
        swipeRefreshLayout = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout);
        recyclerView = (SHORecyclerViewWithEmptyState) hasViews.internalFindViewById(R.id.recyclerView);
        progressBarLoadMore = (ProgressBar) hasViews.internalFindViewById(R.id.progressBarLoadMore);
        emptyState = (EmptyStateView) hasViews.internalFindViewById(R.id.emptyState);
        // initView needs all four views bound, so it runs last.
        initView();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A missing Bundle or key leaves the field unchanged, which is null on a new instance.
        if (args_ != null) {
            if (args_.containsKey(MODE_ARG)) {
                // The builder stores mode with putSerializable, so it is read back the same way
                // and cast.
                mode = (FriendsFragment.Mode) args_.getSerializable(MODE_ARG);
            }
            if (args_.containsKey(TOKEN_ARG)) {
                token = args_.getString(TOKEN_ARG);
            }
            if (args_.containsKey(SECRET_ARG)) {
                secret = args_.getString(SECRET_ARG);
            }
            if (args_.containsKey(UID_ARG)) {
                uid = args_.getString(UID_ARG);
            }
        }
    }

    /**
     * Each setter writes one argument and returns the builder for chaining; build attaches the
     * collected arguments to a new FriendsFragment_.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FriendsFragment_.FragmentBuilder_, FriendsFragment> {
        @Override
        public FriendsFragment build() {
            FriendsFragment_ fragment_ = new FriendsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FriendsFragment_.FragmentBuilder_ mode(Mode mode) {
            args.putSerializable(MODE_ARG, mode);
            return this;
        }

        public FriendsFragment_.FragmentBuilder_ token(String token) {
            args.putString(TOKEN_ARG, token);
            return this;
        }

        public FriendsFragment_.FragmentBuilder_ secret(String secret) {
            args.putString(SECRET_ARG, secret);
            return this;
        }

        public FriendsFragment_.FragmentBuilder_ uid(String uid) {
            args.putString(UID_ARG, uid);
            return this;
        }
    }
}
