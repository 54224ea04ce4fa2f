/*
 * Supplies the builder that newInstance uses and the view holder used for lookups, while
 * MapFragment does all its own view setup. onCreate swaps this instance's notifier in around init_
 * and super.onCreate, and onViewCreated notifies it.
 */
package com.lanvaren.app.ui.fragment.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvaren.app.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass with no bound views: MapFragment inflates and sets up its own view, so only
 * the notifier and builder plumbing is added here.
 */
public final class MapFragment_ extends MapFragment
    implements HasViews {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when no view exists, that is before onCreateView or after onDestroyView.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // MapFragment.onCreateView returns the layout it inflated, so that layout is what gets
        // kept. The inflate below runs only if that call returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_heatmap, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that lookups after the view is gone return null rather than searching a
        // destroyed layout.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, MapFragment> {

        @Override
        public MapFragment build() {
            MapFragment_ fragment_ = new MapFragment_();
            // args is the library builder's bundle, and this builder puts nothing in it.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
