/*
 * Concrete SHOBaseViewPagerPageFragment that joins the androidannotations view-binding flow and
 * adds no views of its own. The root view returned by the superclass is kept for
 * internalFindViewById and cleared in onDestroyView. This instance's OnViewChangedNotifier is
 * current only during onCreate and is notified after onViewCreated. builder() creates this class
 * with the builder's arguments.
 */
package com.lanvaren.app.ui.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SHOBaseViewPagerPageFragment_ extends SHOBaseViewPagerPageFragment
        implements HasViews {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier for the span of onCreate, then restores the previous
        // one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null whenever no view exists.
        return (T) (contentView_ == null ? null : contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Keeps whatever the superclass returns, which may be null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after super so view lookups stop once the view is destroyed.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies after the base onViewCreated has set isFragmentActive.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, SHOBaseViewPagerPageFragment> {

        @Override
        public SHOBaseViewPagerPageFragment build() {
            // The builder's arguments are set on the new page before it is returned.
            SHOBaseViewPagerPageFragment_ fragment_ = new SHOBaseViewPagerPageFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
