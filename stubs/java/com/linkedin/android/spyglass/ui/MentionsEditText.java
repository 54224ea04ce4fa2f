// Stand-in for Spyglass's MentionsEditText (com.linkedin.android.spyglass.ui), which is not served
// here. A working EditText: after each text change it asks the tokenizer for the token at the
// cursor; a valid @/# token is handed as a QueryToken to the query token receiver (which shows its
// suggestions through the visibility manager), anything else hides the suggestions.
// insertMention replaces the current token with the mention's text, marked by a MentionSpan.
package com.linkedin.android.spyglass.ui;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.linkedin.android.spyglass.mentions.MentionSpan;
import com.linkedin.android.spyglass.mentions.MentionSpanConfig;
import com.linkedin.android.spyglass.mentions.Mentionable;
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsVisibilityManager;
import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver;
import com.linkedin.android.spyglass.tokenization.interfaces.Tokenizer;

public class MentionsEditText extends EditText {
    private Tokenizer tokenizer;
    private QueryTokenReceiver queryTokenReceiver;
    private SuggestionsVisibilityManager suggestionsVisibilityManager;
    private MentionSpanConfig mentionSpanConfig = new MentionSpanConfig.Builder().build();
    private boolean blockCompletion;

    public MentionsEditText(Context context) {
        super(context);
        init();
    }

    public MentionsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MentionsEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!blockCompletion) {
                    onCursorTokenChanged();
                }
            }
        });
    }

    public void setTokenizer(Tokenizer tokenizer) {
        this.tokenizer = tokenizer;
    }

    public void setQueryTokenReceiver(QueryTokenReceiver queryTokenReceiver) {
        this.queryTokenReceiver = queryTokenReceiver;
    }

    public void setSuggestionsVisibilityManager(SuggestionsVisibilityManager suggestionsVisibilityManager) {
        this.suggestionsVisibilityManager = suggestionsVisibilityManager;
    }

    public void setMentionSpanConfig(MentionSpanConfig config) {
        this.mentionSpanConfig = config;
    }

    /** The token at the cursor, or null when there is none or it is not a valid mention. */
    private QueryToken currentToken() {
        Editable text = getText();
        int cursor = getSelectionStart();
        if (tokenizer == null || text == null || cursor < 0 || cursor != getSelectionEnd()) {
            return null;
        }
        int start = tokenizer.findTokenStart(text, cursor);
        int end = tokenizer.findTokenEnd(text, cursor);
        if (!tokenizer.isValidMention(text, start, end)) {
            return null;
        }
        String token = text.subSequence(start, end).toString();
        char first = token.charAt(0);
        return new QueryToken(token, tokenizer.isExplicitChar(first) ? first : (char) 0);
    }

    private void onCursorTokenChanged() {
        QueryToken token = currentToken();
        if (token != null && queryTokenReceiver != null) {
            queryTokenReceiver.onQueryReceived(token);
        } else if (suggestionsVisibilityManager != null) {
            suggestionsVisibilityManager.displaySuggestions(false);
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        Editable text = getText();
        if (text == null) {
            return;
        }
        boolean changed = false;
        for (MentionSpan span : text.getSpans(0, text.length(), MentionSpan.class)) {
            boolean inside = selStart > text.getSpanStart(span) && selStart < text.getSpanEnd(span);
            span.setSelected(inside);
            changed = true;
        }
        if (changed) {
            invalidate();
        }
    }

    /**
     * Replaces the token at the cursor (or inserts at the cursor when there is none) with the
     * mention's full text followed by a space, and hides the suggestions.
     */
    public void insertMention(Mentionable mention) {
        Editable text = getText();
        if (text == null || mention == null) {
            return;
        }
        int cursor = Math.max(getSelectionStart(), 0);
        int start = cursor;
        int end = cursor;
        if (tokenizer != null) {
            start = tokenizer.findTokenStart(text, cursor);
            end = tokenizer.findTokenEnd(text, cursor);
        }
        String display = mention.getTextForDisplayMode(Mentionable.MentionDisplayMode.FULL);
        if (display == null) {
            display = "";
        }
        blockCompletion = true;
        try {
            text.replace(start, end, display);
            text.setSpan(new MentionSpan(mention, mentionSpanConfig), start, start + display.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            int after = start + display.length();
            if (after >= text.length() || text.charAt(after) != ' ') {
                text.insert(after, " ");
            }
            setSelection(Math.min(after + 1, text.length()));
        } finally {
            blockCompletion = false;
        }
        if (suggestionsVisibilityManager != null) {
            suggestionsVisibilityManager.displaySuggestions(false);
        }
    }
}
