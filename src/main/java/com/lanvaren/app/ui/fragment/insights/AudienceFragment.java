/*
 * Loads audience insights from the server and renders them as text, a horizontal bar chart of top
 * locations, a pie chart of genders and up to three labelled gender rows. The text covers the
 * follower total, its change and the date range. initView starts the request; on success the
 * Audience is stored in a field and loadData draws everything from it, so every chart and text
 * method needs that field set first. Gender entries are sorted the same way for the rows and for
 * the pie, so row order and slice colours line up. rlAudienceInsights opens the heatmap screen.
 */
package com.lanvaren.app.ui.fragment.insights;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.lanvaren.app.R;
import com.lanvaren.app.api.SHOApiBuilder;
import com.lanvaren.app.api.SHOBaseResponse;
import com.lanvaren.app.api.SHOCallback;
import com.lanvaren.app.model.insights.audience.Audience;
import com.lanvaren.app.model.insights.audience.AudienceData;
import com.lanvaren.app.model.insights.audience.MetricData;
import com.lanvaren.app.ui.fragment.base.SHOBaseFragment;
import com.lanvaren.app.util.lanvaren.InsightsUtils;
import com.lanvaren.app.util.showoff.navigation.FragmentNavigator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class AudienceFragment extends SHOBaseFragment {

    protected TextView tvTotalFollowers;

    protected TextView tvTotalIncrease;

    protected TextView tvDateRange;

    protected TextView tvTopGenderAmount;

    protected TextView tvTopGenderName;

    protected TextView tvSecondGenderAmount;

    protected TextView tvSecondGenderName;

    protected TextView tvThirdGenderAmount;

    protected TextView tvThirdGenderName;

    protected LinearLayout llTopGender;

    protected LinearLayout llMiddleGender;

    protected LinearLayout llLastGender;

    protected HorizontalBarChart topLocationsChart;

    protected PieChart genderPieChart;

    /**
     * Null until the first successful response; loadData and the chart builders read it without
     * checking.
     */
    private Audience audience;

    public static AudienceFragment newInstance() {
        return AudienceFragment_.builder().build();
    }

    /**
     * Only starts the fetch; the bound views stay unfilled until the response arrives.
     */
    protected void initView() {
        getContent();
    }

    private void loadData() {
        setupBarChart();
        setupPieChart();

        // The number is turned into text and placed into the followers_format string resource,
        // e.g. a total of 1200 fills the pattern with "1200"; the difference is handled the same
        // way with difference_format.
        tvTotalFollowers.setText(String.format(getActivity().getString(R.string.followers_format), String.valueOf(audience.getTotal())));
        tvTotalIncrease.setText(String.format(getActivity().getString(R.string.difference_format), String.valueOf(audience.getDifference())));
        tvDateRange.setText(audience.getRange());

        // Rows are filled by position after sorting: index 0 fills the top row and index 1 the
        // middle one. Any index from 2 up writes the last row, so with four entries the fourth
        // overwrites the third. Rows with no entry keep the visibility they already had.
        List<MetricData> metricDataList = InsightsUtils.instance.sortByPercent(audience.getGenders().getData());
        for (int i = 0; i < metricDataList.size(); i++) {
            if (i == 0) {
                setText(tvTopGenderAmount, tvTopGenderName, metricDataList.get(i));
                llTopGender.setVisibility(View.VISIBLE);
            } else if (i == 1) {
                setText(tvSecondGenderAmount, tvSecondGenderName, metricDataList.get(i));
                llMiddleGender.setVisibility(View.VISIBLE);
            } else {
                setText(tvThirdGenderAmount, tvThirdGenderName, metricDataList.get(i));
                llLastGender.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setupBarChart() {
        topLocationsChart.setPinchZoom(false);
        topLocationsChart.setDrawBarShadow(false);
        topLocationsChart.setDrawValueAboveBar(true);
        topLocationsChart.setDrawGridBackground(false);
        topLocationsChart.getLegend().setEnabled(false);
        topLocationsChart.getDescription().setEnabled(false);
        topLocationsChart.setTouchEnabled(false);
        topLocationsChart.getAxisLeft().setEnabled(false);
        topLocationsChart.getAxisRight().setEnabled(false);

        // This text is drawn when the chart has no data, which is the state clear() below leaves
        // it in.
        topLocationsChart.setNoDataText(getActivity().getResources().getString(R.string.no_location_information_available));

        XAxis xAxis = topLocationsChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        // Granularity 1 keeps axis labels on whole numbers, matching the bar x positions 0, 1, 2
        // and so on, so the formatter can map each position to a location title.
        xAxis.setGranularity(1f);
        xAxis.setTextColor(getActivity().getResources().getColor(R.color.colorGreyDark));
        // One label per location; false lets the library space them instead of forcing exactly
        // that count.
        xAxis.setLabelCount(audience.getLocationData().getLocations().size(), false);
        xAxis.setValueFormatter(new MyValueFormatter(InsightsUtils.instance.listTitles(audience.getLocationData().getLocations())));

        YAxis leftAxis = topLocationsChart.getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        leftAxis.setDrawGridLines(false);
        leftAxis.setEnabled(false);
        // Both axes start at 0, so bar lengths stay proportional to the percentages even when
        // every value is large.
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = topLocationsChart.getAxisRight();
        rightAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        rightAxis.setDrawGridLines(false);
        rightAxis.setAxisMinimum(0f);

        // Data is set before the size check, so with no locations clear() removes it again and the
        // no-data text shows; otherwise invalidate() redraws with the new data.
        topLocationsChart.setData(generateBarData());

        if (audience.getLocationData().getLocations().size() <= 0) {
            topLocationsChart.clear();
        } else {
            topLocationsChart.invalidate();
        }
    }

    private void setupPieChart() {
        // Percent mode shows each slice as its share of the sum of all entries; with entries 55
        // and 45 the labels read 55% and 45%.
        genderPieChart.setUsePercentValues(true);
        genderPieChart.getDescription().setEnabled(false);
        genderPieChart.setDrawHoleEnabled(false);
        genderPieChart.getLegend().setEnabled(false);

        genderPieChart.setNoDataText(getActivity().getResources().getString(R.string.no_gender_information_available));
        genderPieChart.setRotationAngle(0);
        genderPieChart.setRotationEnabled(false);
        genderPieChart.setTouchEnabled(false);

        genderPieChart.setData(generatePieData());

        // Same pattern as the bar chart: an empty gender list clears the chart so its no-data text
        // shows.
        if (audience.getGenders().getData().size() <= 0) {
            genderPieChart.clear();
        } else {
            genderPieChart.invalidate();
        }
    }

    protected BarData generateBarData() {
        List<BarEntry> yVals1 = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();

        // Colour depends only on position: the first bar gets colorAccent, the second
        // colorAccent60 and every later one colorAccent40.
        for (int i = 0; i < audience.getLocationData().getLocations().size(); i++) {
            if (i == 0) {
                colors.add(getActivity().getResources().getColor(R.color.colorAccent));
            } else if (i == 1) {
                colors.add(getActivity().getResources().getColor(R.color.colorAccent60));
            } else {
                colors.add(getActivity().getResources().getColor(R.color.colorAccent40));
            }
            // The x value is the list index, which the x-axis formatter turns back into a title;
            // the y value is that location's percent.
            yVals1.add(new BarEntry(i, audience.getLocationData().getLocations().get(i).getPercent().floatValue()));
        }

        if (yVals1.size() > 0) {
            // Height grows by 100 pixels per location, e.g. three locations give a minimum of 300;
            // with no locations the height is left as it was.
            topLocationsChart.setMinimumHeight(audience.getLocationData().getLocations().size() * 100);
        }

        BarDataSet set1 = new BarDataSet(yVals1, "");
        set1.setValueFormatter(new PercentFormatter());
        // The single text colour is replaced by the per-bar list on the next line, so each value
        // label takes its bar's colour.
        set1.setValueTextColor(getActivity().getResources().getColor(R.color.colorAccent));
        set1.setValueTextColors(colors);
        set1.setColors(colors);

        BarData data = new BarData(set1);
        data.setValueTextSize(11f);
        // Bars are 0.9 wide on a 1-unit x spacing, leaving a 0.1 gap between neighbours.
        data.setBarWidth(0.9f);

        return data;
    }

    protected PieData generatePieData() {
        List<PieEntry> entries = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();

        // Sorted the same way as in loadData, so slice i and gender row i show the same entry and
        // share a colour rank.
        List<MetricData> metricDataList = InsightsUtils.instance.sortByPercent(audience.getGenders().getData());

        for (int i = 0; i < metricDataList.size(); i++) {
            if (i == 0) {
                colors.add(getActivity().getResources().getColor(R.color.colorAccent));
            } else if (i == 1) {
                colors.add(getActivity().getResources().getColor(R.color.colorAccent60));
            } else {
                colors.add(getActivity().getResources().getColor(R.color.colorAccent40));
            }
            entries.add(new PieEntry(metricDataList.get(i).getPercent().floatValue()));
        }

        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setColors(colors);

        PieData d = new PieData(dataSet);
        d.setHighlightEnabled(false);
        // Highlighting is off to match the disabled touch, and slice values go through
        // PercentFormatter, which prints whole numbers.
        d.setValueFormatter(new PercentFormatter());

        return d;
    }

    private void setText(TextView tvAmount, TextView tvName, MetricData metricData) {
        // Math.round on the float rounds halves up, so 33.5 shows as "34%" and 33.4 as "33%".
        tvAmount.setText(String.valueOf(Math.round(metricData.getPercent().floatValue())) + "%");
        tvName.setText(metricData.getTitle());
    }

    protected void rlAudienceInsights() {
        FragmentNavigator.showFragmentAnimated(getActivity(), R.id.mainContainer, HeatmapFragment.newInstance(), true);
    }

    private void getContent() {
        SHOApiBuilder.getApiBuilder(true).getAudience().enqueue(new SHOCallback<AudienceData>(getActivity(), true, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<AudienceData>> response) {
                // An answer that arrives after the view is gone is dropped.
                if (!isFragmentStillAvailable()) {
                    return;
                }
                // The field must be assigned before loadData, which takes all its values from it.
                audience = response.body().data.getAudience();
                loadData();
            }

            @Override
            public void onError(SHOBaseResponse response) {

            }
        });
    }

    /**
     * Value formatter used by both charts; as an inner class with a private constructor, it can
     * only be created inside AudienceFragment.
     */
    public class PercentFormatter implements IValueFormatter {

        private DecimalFormat mFormat;

        private PercentFormatter() {
            // The pattern has no fraction digits, so values are rounded with DecimalFormat's
            // default half-even rounding and grouped with the locale's separator, e.g. 42.6 gives
            // "43" and 1234 gives "1,234" in a comma locale.
            mFormat = new DecimalFormat("###,###,###");
        }

        @Override
        public String getFormattedValue(float value, Entry axis, int digits, ViewPortHandler viewPortHandler) {
            // Only the value is used; the entry, digit count and viewport are ignored.
            return mFormat.format(value) + "%";
        }
    }
}
