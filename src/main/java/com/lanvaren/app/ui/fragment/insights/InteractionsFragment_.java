/*
 * Supplies InteractionsFragment with its layout and view fields. onCreate registers the fragment
 * with its own view-change notifier. onCreateView inflates fragment_interactions unless the
 * superclass already returned a view. onViewCreated then fires the notifier, so onViewChanged
 * looks up the four views and calls initView. onDestroyView clears the same fields, and the nested
 * builder creates instances carrying any arguments set on it.
 */
package com.lanvaren.app.ui.fragment.insights;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.lanvaren.app.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InteractionsFragment_
        extends InteractionsFragment
        implements HasViews, OnViewChangedListener {


    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle) {
        // The static notifier is swapped in around init_ and super.onCreate so that the
        // registration in init_ lands on this fragment's own notifier; restoring the previous
        // notifier afterwards keeps later registrations from reaching it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so a lookup at those times
        // gives null fields.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass takes priority; the layout resource is inflated only
        // when the superclass returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_interactions, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        tvTotalInteractions = null;
        tvDateRange = null;
        chartInteractions = null;
        rvInteractions = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass handler, so onViewChanged, and through it initView, finds the
        // content view already in place.
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvTotalInteractions = (TextView) hasViews.internalFindViewById(R.id.tvTotalInteractions);
        tvDateRange = (TextView) hasViews.internalFindViewById(R.id.tvDateRange);
        chartInteractions = (BarChart) hasViews.internalFindViewById(R.id.chartInteractions);
        rvInteractions = (RecyclerView) hasViews.internalFindViewById(R.id.rvInteractions);
        // initView is called only after all four fields are assigned, because the request it
        // starts leads to loadData, which writes into them.
        initView();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, InteractionsFragment> {

        @Override
        public InteractionsFragment build() {
            InteractionsFragment_ fragment_ = new InteractionsFragment_();
            // args holds the arguments gathered on the builder before build was called.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
