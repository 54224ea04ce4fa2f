/*
 * Inflates the audio attachment layout into this RelativeLayout and keeps its play button, seek
 * bar and two time labels in public fields for callers to bind. All three constructors run the
 * same setup after calling the matching superclass constructor.
 */
package com.lanvaren.app.util.lanvaren.attachments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvaren.app.R;

public class AudioAttachmentView extends RelativeLayout {

    public ImageView playButton;
    public SeekBar seekBar;
    public TextView timePassed;
    public TextView duration;
    /**
     * Set and read only through the accessors below; this class never reads it itself, so callers
     * decide what it means.
     */
    boolean seekBarTouched;

    public AudioAttachmentView(Context context) {
        super(context);
        setupView(context);
    }

    public AudioAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public AudioAttachmentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
    }

    private void setupView(Context context) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this view as root, the inflated views become its children, so the findViewById
        // calls below search that tree.
        mInflater.inflate(R.layout.view_attachment_audio, this);

        playButton = findViewById(R.id.ivPlay);
        seekBar = findViewById(R.id.seekBar);
        timePassed = findViewById(R.id.tvTimePass);
        duration = findViewById(R.id.tvDuration);
    }

    public boolean isSeekBarTouched() {
        return seekBarTouched;
    }

    public void setSeekBarTouched(boolean seekBarTouched) {
        this.seekBarTouched = seekBarTouched;
    }
}
