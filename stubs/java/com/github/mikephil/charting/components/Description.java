// Stand-in for MPAndroidChart's Description (com.github.mikephil.charting.components), which is
// not served here: the chart's description label (drawn in the bottom right corner when enabled).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    private String text = "Description Label";

    public String getText() {
        return text;
    }
}
