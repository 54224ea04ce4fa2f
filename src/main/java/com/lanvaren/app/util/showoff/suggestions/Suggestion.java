package com.lanvaren.app.util.showoff.suggestions;

import com.linkedin.android.spyglass.b.b.b_2;

/**
 * The string from getType picks the cell: "autocomplete_hashtag" or "autocomplete_mention".
 */
public interface Suggestion extends b_2 {

  String getType();
}
