/*
 * Extends GroupMediaFragment with AndroidAnnotations wiring. During onCreate it reads
 * conversationId from the arguments. Once the view exists, it binds the pager and the tab layout
 * and calls initView, which needs both. A nested builder creates instances with conversationId
 * stored as a Serializable argument.
 */
package com.lanvaren.app.ui.fragment.chat.groupmedia;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvaren.app.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupMediaFragment_
        extends GroupMediaFragment
        implements HasViews, OnViewChangedListener
{

    /**
     * Key shared by the builder setter and injectFragmentArguments_.
     */
    public static final String CONVERSATION_ID_ARG = "conversationId";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap is limited to init_'s registration; the previous notifier is restored
        // before onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null outside the window from onCreateView to onDestroyView.
        return ((contentView_ == null)?(null):((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflates the group media layout only if the base class returned no view.
            contentView_ = inflater.inflate(R.layout.fragment_group_media, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clears the pager and tab fields after the base onDestroyView, so they stay null until
        // the next onViewChanged.
        super.onDestroyView();
        contentView_ = null;
        vPager = null;
        slidingTabs = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged only after the base onViewCreated is done.
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews view) {
        // Both views are bound before initView, since setupViewPagerAndTabs dereferences vPager
        // and slidingTabs directly.
        vPager = ((ViewPager) view.internalFindViewById(R.id.vPager));
        slidingTabs = ((TabLayout) view.internalFindViewById(R.id.slidingTabs));
        initView();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            // Read back as a boxed Long; if the key is absent, the field stays null and that is
            // what the pager adapter receives.
            if (args.containsKey(CONVERSATION_ID_ARG)) {
                conversationId = ((Long) args.getSerializable(CONVERSATION_ID_ARG));
            }
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_ , GroupMediaFragment>
    {


        @Override
        public GroupMediaFragment build() {
            // Sets the builder's bundle as the arguments, so conversationId is there when onCreate
            // injects it.
            GroupMediaFragment_ fragment_ = new GroupMediaFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ conversationId(Long conversationId) {
            args.putSerializable(CONVERSATION_ID_ARG, conversationId);
            return this;
        }

    }

}
