// Stand-in for Spyglass's Tokenizer (com.linkedin.android.spyglass.tokenization.interfaces),
// which is not served here: finds the bounds of the token around the cursor.
package com.linkedin.android.spyglass.tokenization.interfaces;

import android.text.Spanned;

public interface Tokenizer {
    int findTokenStart(Spanned text, int cursor);

    int findTokenEnd(Spanned text, int cursor);

    boolean isValidMention(Spanned text, int start, int end);

    boolean isExplicitChar(char c);
}
