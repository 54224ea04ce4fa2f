/*
 * Extends InsightsFragment to bind its views through the AndroidAnnotations notifier. onCreate
 * registers with the fragment's own notifier and onViewCreated fires it. onViewChanged then looks
 * up the avatar, badge, name, pager and tabs in the inflated layout before calling initView, and
 * onDestroyView clears them again. The builder takes no options and only sets arguments on a new
 * instance.
 */
package com.lanvaren.app.ui.fragment.insights;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvaren.app.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InsightsFragment_ extends InsightsFragment
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public InsightsFragment_() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener adds to whichever notifier is current. The fragment's own
        // notifier is swapped in while init_ runs, then the previous one is put back.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups return null while no root view is held.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflates fragment_insights when the parent returns no view.
            contentView_ = inflater.inflate(R.layout.fragment_insights, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next view is bound again by onViewChanged, which reruns initView and so refetches
        // the user info.
        contentView_ = null;
        ivAvatar = null;
        ivVerified = null;
        tvUsername = null;
        vPager = null;
        slidingTabs = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is bound from the kept root; an id missing from the layout leaves that field
        // null.
        ivAvatar = (ImageView) hasViews.internalFindViewById(R.id.ivAvatar);
        ivVerified = (ImageView) hasViews.internalFindViewById(R.id.ivVerified);
        tvUsername = (TextView) hasViews.internalFindViewById(R.id.tvUsername);
        vPager = (ViewPager) hasViews.internalFindViewById(R.id.vPager);
        slidingTabs = (TabLayout) hasViews.internalFindViewById(R.id.slidingTabs);
        // Called only after all five views are bound, since initView's callback writes into them.
        initView();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, InsightsFragment> {

        @Override
        public InsightsFragment build() {
            InsightsFragment_ fragment_ = new InsightsFragment_();
            // Arguments are always set, even though the builder adds none of its own.
            fragment_.setArguments(args);
            return fragment_;
        }

    }
}
