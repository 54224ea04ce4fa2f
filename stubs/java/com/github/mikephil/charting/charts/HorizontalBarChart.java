// Stand-in for MPAndroidChart's HorizontalBarChart (com.github.mikephil.charting.charts), which is
// not served here. Draws plain horizontal bars: entry x positions run bottom to top, values grow
// to the right; x labels sit left of the bars (position BOTTOM) or right of them (TOP), values
// (formatted by the set's value formatter) at the bar end or inside it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/**
 * Neither value axis is drawn here, so no value labels, grid lines or value axis lines appear,
 * unlike the library, which draws the left and right axes along the top and bottom of the bars.
 */
public class HorizontalBarChart extends BarChart {

    public HorizontalBarChart(Context context) {
        super(context);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private float labelWidth() {
        mTextPaint.setTextSize(dp(10f));
        float width = 0f;
        for (BarDataSet set : mData.getDataSets()) {
            for (BarEntry e : set.getValues()) {
                width = Math.max(width, mTextPaint.measureText(mXAxis.getFormattedLabel(e.getX())));
            }
        }
        return width + dp(4f);
    }

    @Override
    protected void drawData(Canvas canvas) {
        boolean xLabels = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled();
        float labels = xLabels ? labelWidth() : 0f;
        float left = dp(4f) + (xLabels && mXAxis.getPosition() != XAxis.XAxisPosition.TOP ? labels : 0f);
        float right = dp(4f) + (xLabels && mXAxis.getPosition() != XAxis.XAxisPosition.BOTTOM ? labels : 0f);
        float valueRoom = dp(30f);
        mViewPortHandler.restrainViewPort(left, dp(4f), right + valueRoom, dp(4f));
        RectF content = mViewPortHandler.getContentRect();
        float[] range = valueRange();
        float xMin = mData.getXMin() - 0.5f;
        float xMax = mData.getXMax() + 0.5f;

        for (int setIndex = 0; setIndex < mData.getDataSets().size(); setIndex++) {
            BarDataSet set = mData.getDataSets().get(setIndex);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getValues().get(i);
                float cy = content.bottom - (e.getX() - xMin) / (xMax - xMin) * content.height();
                float half = mData.getBarWidth() / 2f / (xMax - xMin) * content.height();
                float xEnd = content.left + (Math.max(e.getY(), range[0]) - range[0]) / (range[1] - range[0]) * content.width();
                float xBase = content.left + (Math.max(0f, range[0]) - range[0]) / (range[1] - range[0]) * content.width();
                if (mDrawBarShadow) {
                    mRenderPaint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(content.left, cy - half, content.right, cy + half, mRenderPaint);
                }
                mRenderPaint.setColor(set.getColor(i));
                canvas.drawRect(Math.min(xBase, xEnd), cy - half, Math.max(xBase, xEnd), cy + half, mRenderPaint);
                if (set.isDrawValuesEnabled()) {
                    String text = set.getValueFormatter() != null
                            ? set.getValueFormatter().getFormattedValue(e.getY(), e, setIndex, mViewPortHandler)
                            : String.valueOf(e.getY());
                    mTextPaint.setColor(set.getValueTextColor(i));
                    mTextPaint.setTextSize(dp(set.getValueTextSize()));
                    mTextPaint.setTextAlign(mDrawValueAboveBar ? Paint.Align.LEFT : Paint.Align.RIGHT);
                    float tx = mDrawValueAboveBar ? xEnd + dp(4f) : xEnd - dp(4f);
                    canvas.drawText(text, tx, cy + mTextPaint.getTextSize() / 3f, mTextPaint);
                }
                // As in BarChart here, one label is drawn per entry whatever the label count or
                // granularity, unlike the library, which spaces x labels by those settings.
                if (xLabels) {
                    mTextPaint.setColor(mXAxis.getTextColor());
                    mTextPaint.setTextSize(dp(10f));
                    String label = mXAxis.getFormattedLabel(e.getX());
                    if (mXAxis.getPosition() != XAxis.XAxisPosition.TOP) {
                        mTextPaint.setTextAlign(Paint.Align.RIGHT);
                        canvas.drawText(label, content.left - dp(4f), cy + mTextPaint.getTextSize() / 3f, mTextPaint);
                    }
                    if (mXAxis.getPosition() != XAxis.XAxisPosition.BOTTOM) {
                        mTextPaint.setTextAlign(Paint.Align.LEFT);
                        canvas.drawText(label, content.right + valueRoom + dp(4f), cy + mTextPaint.getTextSize() / 3f, mTextPaint);
                    }
                }
            }
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            mLinePaint.setColor(Color.GRAY);
            canvas.drawLine(content.left, content.top, content.left, content.bottom, mLinePaint);
        }
    }
}
