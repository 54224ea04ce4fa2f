// Stand-in for Spyglass's Suggestible (com.linkedin.android.spyglass.suggestions.interfaces),
// which is not served here: anything that can appear in a suggestion list.
package com.linkedin.android.spyglass.suggestions.interfaces;

import android.os.Parcelable;

public interface Suggestible extends Parcelable {
    int getSuggestibleId();

    String getSuggestiblePrimaryText();
}
