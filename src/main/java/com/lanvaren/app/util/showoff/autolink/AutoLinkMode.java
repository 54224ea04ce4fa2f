package com.lanvaren.app.util.showoff.autolink;

/**
 * Kinds of text that AutoLinkTextView turns into links.
 */
public enum AutoLinkMode {
    MODE_MENTION,
    MODE_HASHTAG,
    MODE_URL
}
