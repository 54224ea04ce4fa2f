/*
 * Binds AudienceFragment to its fragment_audience layout through the AndroidAnnotations
 * view-change mechanism. onCreate registers this object with its own notifier. When onViewCreated
 * fires that notifier, onViewChanged looks up the text views, gender rows and both charts by id.
 * It then attaches a click listener that calls rlAudienceInsights and finally calls initView,
 * which starts the audience request. onDestroyView nulls every bound view, and
 * internalFindViewById returns null whenever there is no content view.
 */
package com.lanvaren.app.ui.fragment.insights;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.lanvaren.app.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AudienceFragment_
    extends AudienceFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes init_'s registration go to this fragment's notifier; the prior notifier
        // is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so bindings attempted outside that
        // window get nulls.
        return   contentView_ == null?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates fragment_audience only when the base class returned no view; attachToRoot is
        // false because the framework adds the returned view itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_audience, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Every field bound in onViewChanged is cleared here, and each stays null until the next
        // onViewChanged binds a new view.
        tvTotalFollowers = null;
        tvTotalIncrease = null;
        tvDateRange = null;
        tvTopGenderAmount = null;
        tvTopGenderName = null;
        tvSecondGenderAmount = null;
        tvSecondGenderName = null;
        tvThirdGenderAmount = null;
        tvThirdGenderName = null;
        llTopGender = null;
        llMiddleGender = null;
        llLastGender = null;
        topLocationsChart = null;
        genderPieChart = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewChanged fires only after the base onViewCreated has finished.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AudienceFragment_.FragmentBuilder_ builder() {
        return new AudienceFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews view) {
        tvTotalFollowers = ((TextView) view.internalFindViewById(R.id.tvTotalFollowers));
        tvTotalIncrease = ((TextView) view.internalFindViewById(R.id.tvTotalIncrease));
        tvDateRange = ((TextView) view.internalFindViewById(R.id.tvDateRange));
        tvTopGenderAmount = ((TextView) view.internalFindViewById(R.id.tvTopGenderAmount));
        tvTopGenderName = ((TextView) view.internalFindViewById(R.id.tvTopGenderName));
        tvSecondGenderAmount = ((TextView) view.internalFindViewById(R.id.tvSecondGenderAmount));
        tvSecondGenderName = ((TextView) view.internalFindViewById(R.id.tvSecondGenderName));
        tvThirdGenderAmount = ((TextView) view.internalFindViewById(R.id.tvThirdGenderAmount));
        tvThirdGenderName = ((TextView) view.internalFindViewById(R.id.tvThirdGenderName));
        llTopGender = ((LinearLayout) view.internalFindViewById(R.id.llTopGender));
        llMiddleGender = ((LinearLayout) view.internalFindViewById(R.id.llMiddleGender));
        llLastGender = ((LinearLayout) view.internalFindViewById(R.id.llLastGender));
        topLocationsChart = ((HorizontalBarChart) view.internalFindViewById(R.id.topLocationsChart));
        genderPieChart = ((PieChart) view.internalFindViewById(R.id.genderPieChart));
        {
            View view_ = view.internalFindViewById(R.id.rlAudienceInsights);
            // The listener is attached only if the layout contains rlAudienceInsights; without
            // that view, nothing triggers navigation.
            if (view_!= null) {
                view_.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AudienceFragment_.this.rlAudienceInsights();
                    }

                }
                );
            }
        }
        // Runs after all lookups and the click listener, so the data load starts only once every
        // view it fills has been bound.
        initView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<AudienceFragment_.FragmentBuilder_, AudienceFragment>
    {


        @Override
        public AudienceFragment build() {
            // build() always returns this subclass carrying the builder's arguments, which is how
            // AudienceFragment.newInstance gets a fragment that binds its views.
            AudienceFragment_ fragment_ = new AudienceFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
