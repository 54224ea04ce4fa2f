/*
 * Connects a MentionsEditText to the suggestion list. It installs a tokenizer that starts queries
 * at the explicit characters, passes the tokens to the given query receiver, and serves as
 * Spyglass's visibility manager. Results come back through showSuggestions, which fills the shared
 * adapter and calls displaySuggestions. That method shows the list either in a popup anchored to
 * the edit text or, when usePopup is off, as an inline list already attached to a container. While
 * suggestions show, the keyboard's own suggestions are turned off, and the earlier input type
 * comes back on hide.
 */
package com.lanvaren.app.util.showoff.suggestions;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.lanvaren.app.R;
import com.lanvaren.app.util.showoff.EmailValidator;
import com.linkedin.android.spyglass.mentions.MentionSpanConfig;
import com.linkedin.android.spyglass.suggestions.SuggestionsResult;
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsVisibilityManager;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizer;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig;
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver;
import com.linkedin.android.spyglass.ui.MentionsEditText;

import java.util.List;

public class SuggestionsManager implements SuggestionsVisibilityManager {

    private MentionsEditText editText;
    private boolean usePopup;
    private Context context;

    private SuggestionsPopup popup;
    private SuggestionsList suggestionsList;
    private SuggestionsAdapter adapter;

    // Input type of the edit text, saved while suggestions are shown and restored when they hide.
    private int savedInputType = InputType.TYPE_CLASS_TEXT;

    private SuggestionsManager(final Builder builder) {
        this.context = builder.context;
        this.editText = builder.editText;
        this.usePopup = builder.usePopup;

        // One list and one adapter serve every show; in popup mode the list is set as the popup's
        // content each time.
        this.suggestionsList = new SuggestionsList(context);
        this.adapter = new SuggestionsAdapter(context, editText);
        suggestionsList.setAdapter(adapter);

        editText.setQueryTokenReceiver(builder.queryTokenReceiver);
        // Only a space breaks words, so a query runs from the explicit char to the next space: in
        // '@ann smith' the token is '@ann'.
        editText.setTokenizer(new WordTokenizer(new WordTokenizerConfig.Builder().setWordBreakChars(" ")
                .setExplicitChars(builder.explicitChars)
                .build()));

        editText.setSuggestionsVisibilityManager(this);
        setupMentionSpan();

        // Additional handling when editText loses focus
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides the suggestions and restores the input type; both row holders
                // request focus back after a tap.
                if (!hasFocus) {
                    SuggestionsManager.this.displaySuggestions(false);
                }
            }
        });

        if (usePopup) {
            setupPopup();
        } else {
            // Inline mode adds the list to builder.container, so a container must have been set
            // for this branch.
            suggestionsList.attachTo(builder.showAbove, editText, builder.container);
        }
    }

    private void setupPopup() {
        popup = new SuggestionsPopup(context);
        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popup.setAnchor(editText);
        popup.setGravity(Gravity.START);
        popup.setFocusable(false);
        popup.setBackground(new ColorDrawable(Color.WHITE));
        popup.setElevation(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics()));
        // Width is fixed at 300 dp, and the height wraps the content up to 300 dp. setMaxWidth(-1)
        // is ignored because SuggestionsPopup stores only positive limits, so the width cap comes
        // from the screen alone.
        final int width = EmailValidator.dpToPx(context, 300);
        popup.setWidth(width);
        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setMaxWidth(-1);
        popup.setMaxHeight(EmailValidator.dpToPx(context, 300));
    }

    public void showSuggestions(SuggestionsResult result) {
        List suggestions = result.getSuggestions();
        adapter.setSuggestions(suggestions);
        // A null or empty result hides the list instead of showing an empty box; the adapter has
        // already received that same list.
        displaySuggestions(suggestions != null && suggestions.size() > 0);
    }

    @Override
    public void displaySuggestions(boolean display) {
        if (display) {
            toggleRawInputType(true);
            if (usePopup) {
                // Content is set again on every show because SuggestionsPopup.dismiss clears it,
                // and show measures that content.
                popup.setContentView(suggestionsList);
                popup.show();
            } else {
                suggestionsList.setVisibility(View.VISIBLE);
            }
        } else {
            if (usePopup) {
                toggleRawInputType(false);
                popup.dismiss();
            } else {
                toggleRawInputType(false);
                suggestionsList.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean isDisplayingSuggestions() {
        if (usePopup) {
            return popup.isShowing();
        } else {
            return suggestionsList.getVisibility() == View.VISIBLE;
        }
    }

    /**
     * Bucket name that SuggestionSearch returns as the only bucket.
     */
    public String getName() {
        return "suggestions";
    }

    public static final class Builder {

        /**
         * No setter exists for usePopup, showAbove or explicitChars, so every built manager uses
         * these defaults.
         */
        private boolean usePopup = true;
        private boolean showAbove = true;
        private String explicitChars = "@#";
        private Context context;
        private MentionsEditText editText;
        private QueryTokenReceiver queryTokenReceiver;
        private ViewGroup container;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setEditText(MentionsEditText editText) {
            this.editText = editText;
            return this;
        }

        public Builder setQueryTokenReceiver(QueryTokenReceiver queryTokenReceiver) {
            this.queryTokenReceiver = queryTokenReceiver;
            return this;
        }

        public Builder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        /**
         * The edit text and the query token receiver are required, and a missing one throws
         * RuntimeException; the container is not checked.
         */
        public SuggestionsManager build() {
            if (this.editText == null) {
                throw new RuntimeException("SuggestionsManager needs a editText!");
            } else if (this.queryTokenReceiver == null) {
                throw new RuntimeException("SuggestionsManager needs a queryTokenReceiver!");
            } else if (this.explicitChars == null) {
                throw new RuntimeException("SuggestionsManager needs explicitChars!");
            } else {
                return new SuggestionsManager(this);
            }
        }
    }

    private void setupMentionSpan() {
        MentionSpanConfig.Builder config = new MentionSpanConfig.Builder();

        int spanBackgroundColor = context.getResources().getColor(R.color.colorAccent);
        int spanFontColor = context.getResources().getColor(R.color.colorTransparent);
        int spanBackgroundPressedColor = context.getResources().getColor(R.color.colorAccent);
        int spanFontPressedColor = context.getResources().getColor(R.color.colorRandomOrange);

        config.setMentionTextColor(spanBackgroundColor);
        config.setMentionTextBackgroundColor(spanFontColor);
        config.setSelectedMentionTextColor(spanBackgroundPressedColor);
        config.setSelectedMentionTextBackgroundColor(spanFontPressedColor);

        editText.setMentionSpanConfig(config.build());
    }

    /**
     * Switches to the raw no-suggestions flag while suggestions show, and back to savedInputType
     * afterwards. It acts only when both selection ends are known (not -1) and the requested state
     * differs from the current one. A second show therefore finds the flag already set and does
     * not overwrite savedInputType with it. The selection is read first and set again afterwards,
     * so the caret stays where it was.
     */
    public void toggleRawInputType(boolean isSuggestionsShowStatus) {
        int selectionStart = editText.getSelectionStart();
        int selectionEnd = editText.getSelectionEnd();
        boolean isRawType = editText.getInputType() == InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        if (selectionStart != -1 && selectionEnd != -1 && isSuggestionsShowStatus != isRawType) {
            if (isSuggestionsShowStatus) savedInputType = editText.getInputType();
            editText.setRawInputType(isSuggestionsShowStatus ? InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS : savedInputType);
            editText.setSelection(selectionStart, selectionEnd);
        }
    }
}
