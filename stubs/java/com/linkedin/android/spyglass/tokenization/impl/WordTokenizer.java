// Stand-in for Spyglass's WordTokenizer (com.linkedin.android.spyglass.tokenization.impl), which
// is not served here. A token is the run of characters around the cursor between word-break
// characters (or line breaks); it is a valid mention when it starts with an explicit character,
// has at least one character after it, and does not overlap a mention already inserted.
package com.linkedin.android.spyglass.tokenization.impl;

import android.text.Spanned;

import com.linkedin.android.spyglass.mentions.MentionSpan;
import com.linkedin.android.spyglass.tokenization.interfaces.Tokenizer;

public class WordTokenizer implements Tokenizer {
    private final WordTokenizerConfig config;

    public WordTokenizer(WordTokenizerConfig config) {
        this.config = config;
    }

    @Override
    public int findTokenStart(Spanned text, int cursor) {
        int start = Math.min(cursor, text.length());
        while (start > 0 && !isWordBreakingChar(text.charAt(start - 1))) {
            start--;
        }
        return start;
    }

    @Override
    public int findTokenEnd(Spanned text, int cursor) {
        int end = Math.max(cursor, 0);
        while (end < text.length() && !isWordBreakingChar(text.charAt(end))) {
            end++;
        }
        return end;
    }

    @Override
    public boolean isValidMention(Spanned text, int start, int end) {
        if (start < 0 || end > text.length() || end - start < 2 || !isExplicitChar(text.charAt(start))) {
            return false;
        }
        return text.getSpans(start, end, MentionSpan.class).length == 0;
    }

    @Override
    public boolean isExplicitChar(char c) {
        return config.explicitChars != null && config.explicitChars.indexOf(c) >= 0;
    }

    private boolean isWordBreakingChar(char c) {
        return c == '\n' || c == '\r' || (config.wordBreakChars != null && config.wordBreakChars.indexOf(c) >= 0);
    }
}
