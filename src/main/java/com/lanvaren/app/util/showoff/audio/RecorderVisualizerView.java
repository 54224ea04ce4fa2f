package com.lanvaren.app.util.showoff.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.lanvaren.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Live level meter for a recording: each amplitude (MediaRecorder.getMaxAmplitude, 0..32767) is a
 * vertical bar centred on the middle line; new bars enter at the right and old ones scroll off to
 * the left.
 */
public class RecorderVisualizerView extends View {

    private static final float MAX_AMPLITUDE = 32767f;

    private final List<Integer> amplitudes = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float barSpacing;

    public RecorderVisualizerView(Context context) {
        this(context, null);
    }

    public RecorderVisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        barSpacing = 3 * density;
        linePaint.setStrokeWidth(density);
        linePaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    /**
     * Adds one level reading; the caller redraws with invalidate().
     */
    public void addAmplitude(int amplitude) {
        amplitudes.add(amplitude);
        int fits = getWidth() > 0 ? (int) (getWidth() / barSpacing) : Integer.MAX_VALUE;
        while (amplitudes.size() > fits) amplitudes.remove(0);
    }

    public void clear() {
        amplitudes.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float middle = getHeight() / 2f;
        float x = getWidth() - amplitudes.size() * barSpacing;
        for (int amplitude : amplitudes) {
            float half = Math.min(1f, amplitude / MAX_AMPLITUDE) * middle;
            canvas.drawLine(x, middle - half, x, middle + half, linePaint);
            x += barSpacing;
        }
    }
}
