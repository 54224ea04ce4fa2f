/*
 * Adds a type key that SuggestionsAdapter switches on to pick a row layout.
 */
package com.lanvaren.app.util.showoff.suggestions;

import com.linkedin.android.spyglass.suggestions.interfaces.Suggestible;

public interface Suggestion extends Suggestible {

  String getType();
}
