// Stand-in for Spyglass's SuggestionsVisibilityManager
// (com.linkedin.android.spyglass.suggestions.interfaces), which is not served here: what
// MentionsEditText tells to show or hide the suggestions.
package com.linkedin.android.spyglass.suggestions.interfaces;

public interface SuggestionsVisibilityManager {
    void displaySuggestions(boolean display);

    boolean isDisplayingSuggestions();
}
