// Stand-in for Spyglass's MentionSpanConfig (com.linkedin.android.spyglass.mentions), which is not
// served here: the colours of inserted mentions, normal and selected, as the caller sets them.
package com.linkedin.android.spyglass.mentions;

import android.graphics.Color;

/**
 * Holds the four colours that MentionSpan paints a mention with, normal and selected; the Builder
 * starts from default colours, and each setter overrides one colour before build copies them in.
 */
public class MentionSpanConfig {
    public final int normalTextColor;
    public final int normalTextBackgroundColor;
    public final int selectedTextColor;
    public final int selectedTextBackgroundColor;

    MentionSpanConfig(int normalTextColor, int normalTextBackgroundColor,
                      int selectedTextColor, int selectedTextBackgroundColor) {
        this.normalTextColor = normalTextColor;
        this.normalTextBackgroundColor = normalTextBackgroundColor;
        this.selectedTextColor = selectedTextColor;
        this.selectedTextBackgroundColor = selectedTextBackgroundColor;
    }

    public static class Builder {
        private int normalTextColor = Color.parseColor("#00a0dc");
        private int normalTextBackgroundColor = Color.TRANSPARENT;
        private int selectedTextColor = Color.WHITE;
        private int selectedTextBackgroundColor = Color.parseColor("#0077b5");

        public Builder setMentionTextColor(int color) {
            normalTextColor = color;
            return this;
        }

        public Builder setMentionTextBackgroundColor(int color) {
            normalTextBackgroundColor = color;
            return this;
        }

        public Builder setSelectedMentionTextColor(int color) {
            selectedTextColor = color;
            return this;
        }

        public Builder setSelectedMentionTextBackgroundColor(int color) {
            selectedTextBackgroundColor = color;
            return this;
        }

        public MentionSpanConfig build() {
            return new MentionSpanConfig(normalTextColor, normalTextBackgroundColor,
                    selectedTextColor, selectedTextBackgroundColor);
        }
    }
}
