/*
 * Shows a summary of interactions. When the view is ready, initView asks the API for the data. On
 * success the result is kept in the interactions field, and loadData fills a total, a period text,
 * a bar chart of counts per day and a list of breakdown items. Every drawing step reads that
 * shared field, so loadData and its helpers must run only after a successful response has set it.
 * An error response changes nothing on screen.
 */
package com.lanvaren.app.ui.fragment.insights;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.lanvaren.app.R;
import com.lanvaren.app.adapter.insight.InteractionAdapter;
import com.lanvaren.app.api.SHOApiBuilder;
import com.lanvaren.app.api.SHOBaseResponse;
import com.lanvaren.app.api.SHOCallback;
import com.lanvaren.app.model.insights.interactions.Interactions;
import com.lanvaren.app.model.insights.interactions.InteractionsData;
import com.lanvaren.app.ui.fragment.base.SHOBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class InteractionsFragment extends SHOBaseFragment {

    /**
     * Only InteractionsFragment_ assigns these, in onViewChanged, and it clears them in
     * onDestroyView, so they are null outside the view's lifetime.
     */
    protected TextView tvTotalInteractions;
    protected TextView tvDateRange;
    protected BarChart chartInteractions;
    protected RecyclerView rvInteractions;

    private InteractionAdapter adapter;

    /**
     * Null until a successful response sets it; every loading step and the x-axis label formatter
     * read it.
     */
    private Interactions interactions;


    /**
     * Builds the InteractionsFragment_ subclass, because only that subclass binds the view fields;
     * a plain InteractionsFragment would leave them null.
     */
    public static InteractionsFragment newInstance() {
        return InteractionsFragment_.builder().build();
    }

    protected void initView() {
        getInteractions();
    }

    private void loadData() {
        tvTotalInteractions.setText(String.valueOf(interactions.getTotal()));
        tvDateRange.setText(interactions.getPeriod());

        loadBarChart();
        setupRecyclerView();
    }

    private void loadBarChart() {
        chartInteractions.setDrawValueAboveBar(false);
        chartInteractions.setDrawBorders(false);
        chartInteractions.setAutoScaleMinMaxEnabled(false);
        chartInteractions.setTouchEnabled(false);
        chartInteractions.getDescription().setEnabled(false);
        chartInteractions.getLegend().setEnabled(false);
        chartInteractions.setDrawGridBackground(false);
        chartInteractions.setPinchZoom(false);

        // The data is attached before the axes are set up, and the formatter below reads
        // interactions again whenever labels are drawn.
        chartInteractions.setData(generateBarData());

        //ASIX
        XAxis xAxis = chartInteractions.getXAxis();
        xAxis.setLabelCount(7, true);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setCenterAxisLabels(false);
        xAxis.setTextColor(getActivity().getResources().getColor(R.color.colorGreyDark));

        // Each label is the first letter of the day's name
        xAxis.setValueFormatter((value, axis) -> {
            // The axis value is the bar index from generateBarData, so casting it to int picks
            // that day; for example, value 2.0 with a third day named Wednesday gives the label W.
            return Character.toString(interactions.getDayCounts().get((int) value).getDay().charAt(0));
        });
        // This later call replaces the count of 7 set above with the number of days, so a list of
        // 5 days gives 5 labels.
        xAxis.setLabelCount(interactions.getDayCounts().size());

        //Left asix
        YAxis leftAxis = chartInteractions.getAxis(YAxis.AxisDependency.LEFT);
        leftAxis.setDrawLabels(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(false);

        //Right asix
        YAxis rightAxis = chartInteractions.getAxis(YAxis.AxisDependency.RIGHT);
        rightAxis.setDrawLabels(false);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawGridLines(false);

        chartInteractions.animate();
        // invalidate makes the chart redraw with the new data and settings.
        chartInteractions.invalidate();


    }

    /**
     * Makes one bar per day, where x is the day's position in getDayCounts and y is its count; for
     * example, counts [3, 0, 5] give bars at (0,3), (1,0) and (2,5). An empty list gives a data
     * set with no bars.
     */
    protected BarData generateBarData() {

        List<BarEntry> entries = new ArrayList<>();

        for(int i = 0; i <= interactions.getDayCounts().size() - 1; i++) {
            float value = interactions.getDayCounts().get(i).getCount();
            entries.add(new BarEntry(i, value));
        }
        // The empty label never shows, because loadBarChart turns the legend off.
        BarDataSet dataset = new BarDataSet(entries, "");

        dataset.setHighlightEnabled(false);
        dataset.setColor(getActivity().getResources().getColor(R.color.colorAccent));

        BarData data = new BarData(dataset);
        // Bars sit one x unit apart, so a width of 0.35 leaves about two thirds of each slot as a
        // gap.
        data.setBarWidth(0.35f);


        return data;
    }

    /**
     * Runs on every successful load, and each time it makes a new adapter filled with the
     * breakdown items.
     */
    private void setupRecyclerView() {
        rvInteractions.setHasFixedSize(true);
        rvInteractions.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new InteractionAdapter(getActivity());
        adapter.setItems(interactions.getBreakDownData());
        rvInteractions.setAdapter(adapter);

    }

    private void getInteractions() {
        SHOApiBuilder.getApiBuilder(true)
                .getInteractions()
                .enqueue(new SHOCallback<InteractionsData>(getActivity(), true, true) {
                    @Override
                    public void onSuccess(retrofit2.Response<SHOBaseResponse<InteractionsData>> response) {
                        // An answer that arrives after the view is gone is dropped.
                        if (!isFragmentStillAvailable()) {
                            return;
                        }
                        // Stored in the shared field first, because loadData, its helpers and the
                        // axis formatter all read it from there.
                        interactions = response.body().data.getInteractions();
                        loadData();
                    }

                    // Nothing happens on error, so the views keep whatever they showed before.
                    @Override
                    public void onError(SHOBaseResponse response) {

                    }
                });
    }


}
