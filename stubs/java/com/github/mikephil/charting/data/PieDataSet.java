// Stand-in for MPAndroidChart's PieDataSet (com.github.mikephil.charting.data), which is not
// served here: the slices of a pie.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {
    public PieDataSet(List<PieEntry> yVals, String label) {
        super(yVals, label);
    }
}
