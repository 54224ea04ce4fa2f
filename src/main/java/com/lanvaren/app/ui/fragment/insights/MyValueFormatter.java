package com.lanvaren.app.ui.fragment.insights;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

/**
 * Maps an axis position to the label at that index. The truncated position must fall within 0 to
 * size-1; for example 2.7 gives index 2.
 */
public class MyValueFormatter implements IAxisValueFormatter {

    private List<String> mValues;

    public MyValueFormatter(List<String> mValues) {
        this.mValues = mValues;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // "value" represents the position of the label on the axis (x or y)

        return mValues.get((int) value);
    }
}
