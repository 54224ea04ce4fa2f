// Stand-in for MPAndroidChart's PieChart (com.github.mikephil.charting.charts), which is not
// served here. Draws plain slices: one per entry, its share of the total, in the set's colours,
// starting at the rotation angle, with an optional hole and the values (in percent when percent
// values are used) formatted by the set's value formatter.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

/**
 * Entry labels and the translucent ring around the hole are not drawn, unlike the library, which
 * draws both by default; the rotation-enabled option is only stored, so touch never turns the
 * chart.
 */
public class PieChart extends Chart<PieData> {
    private boolean mUsePercentValues = false;
    private boolean mDrawHole = true;
    private float mHoleRadiusPercent = 50f;
    private float mRotationAngle = 270f;
    private boolean mRotationEnabled = true;
    private final RectF mCircleBox = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setRotationAngle(float angle) {
        mRotationAngle = angle % 360f;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    @Override
    protected void drawData(Canvas canvas) {
        mViewPortHandler.restrainViewPort(dp(4f), dp(4f), dp(4f), dp(4f));
        RectF content = mViewPortHandler.getContentRect();
        float radius = Math.min(content.width(), content.height()) / 2f;
        float cx = content.centerX();
        float cy = content.centerY();
        mCircleBox.set(cx - radius, cy - radius, cx + radius, cy + radius);

        PieDataSet set = mData.getDataSet();
        float total = mData.getYValueSum();
        if (total <= 0f) {
            return;
        }
        float angle = mRotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getValues().get(i);
            float sweep = e.getValue() / total * 360f;
            mRenderPaint.setColor(set.getColor(i));
            canvas.drawArc(mCircleBox, angle, sweep, true, mRenderPaint);
            if (set.isDrawValuesEnabled() && sweep > 0f) {
                float value = mUsePercentValues ? e.getValue() / total * 100f : e.getValue();
                String text = set.getValueFormatter() != null
                        ? set.getValueFormatter().getFormattedValue(value, e, 0, mViewPortHandler)
                        : String.valueOf(value);
                double mid = Math.toRadians(angle + sweep / 2f);
                float r = mDrawHole ? radius * (1f + mHoleRadiusPercent / 100f) / 2f : radius * 0.65f;
                mTextPaint.setColor(set.getValueTextColor(i));
                mTextPaint.setTextSize(dp(set.getValueTextSize()));
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text, cx + (float) (r * Math.cos(mid)),
                        cy + (float) (r * Math.sin(mid)) + mTextPaint.getTextSize() / 3f, mTextPaint);
            }
            angle += sweep;
        }
        if (mDrawHole) {
            mRenderPaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius * mHoleRadiusPercent / 100f, mRenderPaint);
        }
    }
}
