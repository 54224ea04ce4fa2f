/*
 * Draws a faint track circle with an accent-coloured arc over it, whose sweep is progress as a
 * share of max; both setters store the value and redraw.
 */
package com.lanvaren.app.util.showoff.other;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.lanvaren.app.R;

/**
 * Ring that fills clockwise from the top as progress goes from 0 to max.
 */
public class SHOCircleProgress extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int max = 100;
    private int progress;

    public SHOCircleProgress(Context context) {
        this(context, null);
    }

    public SHOCircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 3 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        // ARGB with alpha 0x33, so the track is a faint translucent black.
        trackPaint.setColor(0x33000000);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the stroke is inset on each side because a stroke straddles its path and would
        // otherwise be clipped at the view edges.
        float inset = progressPaint.getStrokeWidth() / 2;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawOval(bounds, trackPaint);
        // With max at zero or below only the track is drawn, which also avoids dividing by zero.
        if (max > 0) {
            // Progress is clamped to 0..max: 25 of 100 sweeps 90 degrees, and 150 of 100 draws a
            // full ring.
            float sweep = 360f * Math.max(0, Math.min(progress, max)) / max;
            // -90 starts at twelve o'clock; a positive sweep runs clockwise.
            canvas.drawArc(bounds, -90, sweep, false, progressPaint);
        }
    }
}
