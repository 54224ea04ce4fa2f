// Stand-in for Spyglass's QueryToken (com.linkedin.android.spyglass.tokenization), which is not
// served here: the word at the cursor (with its explicit character, e.g. "@jo") that a query is
// made for.
package com.linkedin.android.spyglass.tokenization;

public class QueryToken {
    private final String tokenString;
    private final char explicitChar;

    public QueryToken(String tokenString, char explicitChar) {
        this.tokenString = tokenString;
        this.explicitChar = explicitChar;
    }

    public String getTokenString() {
        return tokenString;
    }

    public char getExplicitChar() {
        return explicitChar;
    }

}
