/*
 * Extends GroupMediaContentFragment with AndroidAnnotations wiring. During onCreate it reads mode
 * and conversationId from the arguments, then inflates the group media content layout and binds
 * its four views once the view exists. After binding, it calls initView, which starts the grid or
 * list setup. A nested builder stores both arguments as Serializable values under the keys defined
 * here.
 */
package com.lanvaren.app.ui.fragment.chat.groupmedia;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.lanvaren.app.R;
import com.lanvaren.app.util.showoff.SHOEmptyView;
import com.lanvaren.app.util.showoff.list.SHORecyclerViewWithEmptyState;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupMediaContentFragment_
        extends GroupMediaContentFragment
        implements HasViews, OnViewChangedListener
{

    /**
     * Keys written by the builder and read back by injectFragmentArguments_; they must match on
     * both sides.
     */
    public static final String MODE_ARG = "mode";
    public static final String CONVERSATION_ID_ARG = "conversationId";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current only while init_ registers the listener; the
        // previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null when there is no content view; the cast to T is unchecked.
        return ((contentView_ == null)?(null):((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated only when the base onCreateView returns null, and not attached, since the
            // fragment manager adds it.
            contentView_ = inflater.inflate(R.layout.fragment_group_media_content, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The base onDestroyView runs first so it can release the audio player before the view
        // fields are cleared.
        super.onDestroyView();
        contentView_ = null;
        swipeRefreshLayout = null;
        recyclerView = null;
        progressBarLoadMore = null;
        emptyView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on this fragment after the base onViewCreated finishes.
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews view) {
        // All four fields are bound before initView runs, because its setup methods use
        // recyclerView, swipeRefreshLayout, emptyView and progressBarLoadMore.
        swipeRefreshLayout = ((SwipeRefreshLayout) view.internalFindViewById(R.id.swipeRefreshLayout));
        recyclerView = ((SHORecyclerViewWithEmptyState) view.internalFindViewById(R.id.recyclerView));
        progressBarLoadMore = ((ProgressBar) view.internalFindViewById(R.id.progressBarLoadMore));
        emptyView = ((SHOEmptyView) view.internalFindViewById(R.id.emptyView));
        initView();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey(MODE_ARG)) {
                // Enums are Serializable, so the builder's putSerializable value comes back here
                // as the same Mode constant.
                mode = ((GroupMediaContentFragment.Mode) args.getSerializable(MODE_ARG));
            }
            if (args.containsKey(CONVERSATION_ID_ARG)) {
                // A missing key leaves conversationId null, and that value goes to every
                // attachment request.
                conversationId = ((Long) args.getSerializable(CONVERSATION_ID_ARG));
            }
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_ , GroupMediaContentFragment>
    {


        @Override
        public GroupMediaContentFragment build() {
            // Building this subclass is what makes the argument injection and view binding above
            // run.
            GroupMediaContentFragment_ fragment_ = new GroupMediaContentFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ mode(GroupMediaContentFragment.Mode mode) {
            args.putSerializable(MODE_ARG, mode);
            return this;
        }

        public FragmentBuilder_ conversationId(Long conversationId) {
            args.putSerializable(CONVERSATION_ID_ARG, conversationId);
            return this;
        }

    }

}
