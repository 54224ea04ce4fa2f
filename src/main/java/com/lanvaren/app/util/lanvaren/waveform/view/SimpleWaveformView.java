package com.lanvaren.app.util.lanvaren.waveform.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lanvaren.app.util.lanvaren.waveform.soundfile.SoundFile;

/**
 * Draws a SoundFile's frame gains as bars across the view's width, centred on the middle line.
 * With playback shown, the part before the playback position is drawn in the colour and the rest
 * faded; otherwise all of it is in the colour.
 */
public class SimpleWaveformView extends View {

    private final Paint playedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint restPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float barWidth;
    private SoundFile soundFile;
    private boolean showPlayback;
    private int playbackPositionMs;

    public SimpleWaveformView(Context context) {
        this(context, null);
    }

    public SimpleWaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barWidth = 2 * getResources().getDisplayMetrics().density;
        playedPaint.setStrokeWidth(barWidth / 2);
        restPaint.setStrokeWidth(barWidth / 2);
    }

    /**
     * May be called off the main thread. A null sound file clears the view.
     */
    public void setSoundFile(SoundFile soundFile, int color, boolean showPlayback) {
        this.soundFile = soundFile;
        this.showPlayback = showPlayback;
        this.playbackPositionMs = 0;
        playedPaint.setColor(color);
        restPaint.setColor(showPlayback ? Color.argb(0x55, Color.red(color), Color.green(color), Color.blue(color)) : color);
        postInvalidate();
    }

    public void setPlaybackPosition(int positionMs) {
        playbackPositionMs = positionMs;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        SoundFile file = soundFile;
        if (file == null || file.getNumFrames() == 0 || getWidth() == 0) return;
        int[] gains = file.getFrameGains();
        int bars = Math.max(1, (int) (getWidth() / barWidth));
        float[] levels = new float[bars];
        float max = 0;
        for (int b = 0; b < bars; b++) {
            int from = (int) ((long) b * gains.length / bars);
            int to = Math.max(from + 1, (int) ((long) (b + 1) * gains.length / bars));
            float sum = 0;
            for (int i = from; i < to && i < gains.length; i++) sum += gains[i];
            levels[b] = sum / (to - from);
            max = Math.max(max, levels[b]);
        }
        float played = showPlayback && file.getDurationMs() > 0 ? (float) playbackPositionMs / file.getDurationMs() : 0;
        float middle = getHeight() / 2f;
        for (int b = 0; b < bars; b++) {
            float half = max > 0 ? Math.max(1f, levels[b] / max * middle) : 1f;
            float x = b * barWidth + barWidth / 2;
            canvas.drawLine(x, middle - half, x, middle + half, (float) b / bars < played ? playedPaint : restPaint);
        }
    }
}
