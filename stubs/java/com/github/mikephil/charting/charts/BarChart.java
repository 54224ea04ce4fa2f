// Stand-in for MPAndroidChart's BarChart (com.github.mikephil.charting.charts), which is not
// served here. Draws plain vertical bars: one per entry at its x position, with the bar width of
// the data, each set's colours, the axes' labels, grid and lines as configured, and the values
// (formatted by the set's value formatter) above or inside the bars.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/**
 * Bars are drawn straight from the data with no animation or highlighting, and only the first
 * value axis sets the range, unlike the library, which can animate and highlight bars and scales
 * each axis for its own data sets.
 */
public class BarChart extends BarLineChartBase<BarData> {
    protected boolean mDrawValueAboveBar = true;
    protected boolean mDrawBarShadow = false;
    protected final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    /** Lowest and highest value on the value axis: 0 is included unless the axis minimum is set. */
    protected float[] valueRange() {
        YAxis axis = mAxisLeft.isEnabled() || !mAxisRight.isEnabled() ? mAxisLeft : mAxisRight;
        float min = axis.isAxisMinCustom() ? axis.getAxisMinimum() : Math.min(0f, mData.getYMin());
        float max = Math.max(mData.getYMax(), min);
        if (max == min) {
            max = min + 1f;
        }
        return new float[]{min, max};
    }

    protected boolean showsLabels(YAxis axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled()
                && axis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float label = dp(10f) + dp(4f);
        boolean xLabels = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled();
        float top = dp(4f) + (xLabels && mXAxis.getPosition() != XAxis.XAxisPosition.BOTTOM ? label : 0f);
        float bottom = dp(4f) + (xLabels && mXAxis.getPosition() != XAxis.XAxisPosition.TOP ? label : 0f);
        float left = dp(4f) + (showsLabels(mAxisLeft) ? dp(30f) : 0f);
        float right = dp(4f) + (showsLabels(mAxisRight) ? dp(30f) : 0f);
        mViewPortHandler.restrainViewPort(left, top, right, bottom);
        RectF content = mViewPortHandler.getContentRect();
        float[] range = valueRange();
        float xMin = mData.getXMin() - 0.5f;
        float xMax = mData.getXMax() + 0.5f;

        drawValueAxis(canvas, mAxisLeft, content, range, true);
        drawValueAxis(canvas, mAxisRight, content, range, false);

        for (int setIndex = 0; setIndex < mData.getDataSets().size(); setIndex++) {
            BarDataSet set = mData.getDataSets().get(setIndex);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getValues().get(i);
                float cx = content.left + (e.getX() - xMin) / (xMax - xMin) * content.width();
                float half = mData.getBarWidth() / 2f / (xMax - xMin) * content.width();
                float yTop = content.bottom - (Math.max(e.getY(), range[0]) - range[0]) / (range[1] - range[0]) * content.height();
                float yBase = content.bottom - (Math.max(0f, range[0]) - range[0]) / (range[1] - range[0]) * content.height();
                if (mDrawBarShadow) {
                    mRenderPaint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(cx - half, content.top, cx + half, content.bottom, mRenderPaint);
                }
                mRenderPaint.setColor(set.getColor(i));
                canvas.drawRect(cx - half, Math.min(yTop, yBase), cx + half, Math.max(yTop, yBase), mRenderPaint);
                if (set.isDrawValuesEnabled()) {
                    String text = set.getValueFormatter() != null
                            ? set.getValueFormatter().getFormattedValue(e.getY(), e, setIndex, mViewPortHandler)
                            : String.valueOf(e.getY());
                    mTextPaint.setColor(set.getValueTextColor(i));
                    mTextPaint.setTextSize(dp(set.getValueTextSize()));
                    mTextPaint.setTextAlign(Paint.Align.CENTER);
                    float ty = mDrawValueAboveBar ? yTop - dp(4f) : yTop + mTextPaint.getTextSize() + dp(2f);
                    canvas.drawText(text, cx, ty, mTextPaint);
                }
                // One x label is drawn at each entry, whatever the label count or granularity,
                // unlike the library, which spaces x labels by those settings.
                if (xLabels) {
                    drawXLabel(canvas, e.getX(), cx, content);
                }
            }
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            mLinePaint.setColor(Color.GRAY);
            float y = mXAxis.getPosition() == XAxis.XAxisPosition.TOP ? content.top : content.bottom;
            canvas.drawLine(content.left, y, content.right, y, mLinePaint);
        }
    }

    private void drawXLabel(Canvas canvas, float x, float cx, RectF content) {
        mTextPaint.setColor(mXAxis.getTextColor());
        mTextPaint.setTextSize(dp(10f));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        String text = mXAxis.getFormattedLabel(x);
        if (mXAxis.getPosition() != XAxis.XAxisPosition.BOTTOM) {
            canvas.drawText(text, cx, content.top - dp(4f), mTextPaint);
        }
        if (mXAxis.getPosition() != XAxis.XAxisPosition.TOP) {
            canvas.drawText(text, cx, content.bottom + mTextPaint.getTextSize() + dp(2f), mTextPaint);
        }
    }

    private void drawValueAxis(Canvas canvas, YAxis axis, RectF content, float[] range, boolean leftSide) {
        if (!axis.isEnabled()) {
            return;
        }
        mLinePaint.setColor(Color.LTGRAY);
        mTextPaint.setColor(axis.getTextColor());
        mTextPaint.setTextSize(dp(10f));
        // Labels split the range into equal steps from the label count, unlike the library, which
        // rounds the step to a neat interval unless the count is forced.
        int steps = Math.max(1, axis.getLabelCount() - 1);
        for (int i = 0; i <= steps; i++) {
            float value = range[0] + (range[1] - range[0]) * i / steps;
            float y = content.bottom - content.height() * i / steps;
            if (axis.isDrawGridLinesEnabled()) {
                canvas.drawLine(content.left, y, content.right, y, mLinePaint);
            }
            if (axis.isDrawLabelsEnabled()) {
                boolean inside = axis.getLabelPosition() == YAxis.YAxisLabelPosition.INSIDE_CHART;
                mTextPaint.setTextAlign(leftSide == inside ? Paint.Align.LEFT : Paint.Align.RIGHT);
                float x = leftSide ? (inside ? content.left + dp(2f) : content.left - dp(2f))
                        : (inside ? content.right - dp(2f) : content.right + dp(2f));
                canvas.drawText(axis.getFormattedLabel(value), x, y, mTextPaint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            mLinePaint.setColor(Color.GRAY);
            float x = leftSide ? content.left : content.right;
            canvas.drawLine(x, content.top, x, content.bottom, mLinePaint);
        }
    }
}
