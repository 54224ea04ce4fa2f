// Stand-in for Spyglass's WordTokenizerConfig (com.linkedin.android.spyglass.tokenization.impl),
// which is not served here: the explicit characters and word-break characters a WordTokenizer
// uses, as the caller sets them.
package com.linkedin.android.spyglass.tokenization.impl;

public class WordTokenizerConfig {
    public final String explicitChars;
    public final String wordBreakChars;

    private WordTokenizerConfig(String explicitChars, String wordBreakChars) {
        this.explicitChars = explicitChars;
        this.wordBreakChars = wordBreakChars;
    }

    public static class Builder {
        private String explicitChars = "@";
        private String wordBreakChars = " .";

        public Builder setExplicitChars(String explicitChars) {
            this.explicitChars = explicitChars;
            return this;
        }

        public Builder setWordBreakChars(String wordBreakChars) {
            this.wordBreakChars = wordBreakChars;
            return this;
        }

        public WordTokenizerConfig build() {
            return new WordTokenizerConfig(explicitChars, wordBreakChars);
        }
    }
}
