// Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting.components), which is not
// served here: the chart's legend (one colour box per data set label when enabled).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
