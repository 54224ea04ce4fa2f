// Stand-in for Spyglass's MentionSpan (com.linkedin.android.spyglass.mentions), which is not
// served here: marks an inserted mention in the text and draws it in the configured colours
// (the selected colours while the cursor is inside it).
package com.linkedin.android.spyglass.mentions;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

public class MentionSpan extends CharacterStyle {
    private final Mentionable mention;
    private final MentionSpanConfig config;
    private boolean selected;

    public MentionSpan(Mentionable mention, MentionSpanConfig config) {
        this.mention = mention;
        this.config = config;
    }

    public Mentionable getMention() {
        return mention;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setColor(selected ? config.selectedTextColor : config.normalTextColor);
        tp.bgColor = selected ? config.selectedTextBackgroundColor : config.normalTextBackgroundColor;
    }
}
