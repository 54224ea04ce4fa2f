/*
 * Each setText call rebuilds the text as a SpannableString. It scans for URLs, then mentions, then
 * hashtags, and gives each accepted match a coloured ClickableSpan unless an earlier link already
 * covers part of it. The setters for modes, colours and link data relink the shown text at once,
 * while the click listener and link data are read from the fields only when a link is tapped.
 * expand and collapse animate the layout height between the line-limited and the full text, then
 * hand the height back to WRAP_CONTENT.
 */
package com.lanvaren.app.util.showoff.autolink;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvaren.app.model.common.links.Links;
import com.lanvaren.app.model.hashtag.ContentTag;
import com.lanvaren.app.model.mention.ContentMention;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * TextView whose @mentions, #hashtags and URLs are clickable. Mentions and hashtags become links
 * only when the content's link data (setAutoLinks) names them; URLs always do. A click hands the
 * mode, the matched text and the link data to the listener. The view also expands from its
 * android:maxLines to the full text and collapses back, animated with the given interpolator.
 */
public class AutoLinkTextView extends AppCompatTextView {

    public interface AutoLinkOnClickListener {
        void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText, List<ContentMention> mentions,
                                 List<ContentTag> tags, Links links);
    }

    public interface AutoLinkListener {
        void onExpand(AutoLinkTextView autoLinkTextView);

        void onCollapse(AutoLinkTextView autoLinkTextView);
    }

    private static final Pattern MENTION = Pattern.compile("(?<![\\w@])@(\\w+(?:\\.\\w+)*)");
    /**
     * A # right after a word character, & or # starts no match, so a#b and ##x give nothing, while
     * "#tag-x" yields group 1 "tag".
     */
    private static final Pattern HASHTAG = Pattern.compile("(?<![\\w&#])#(\\w+)");
    private static final long ANIMATION_DURATION = 300;

    // Assigned lazily: the TextView constructor calls setText before field initialisers run.
    private Set<AutoLinkMode> modes;
    private int mentionColor = Color.BLUE;
    private int hashtagColor = Color.BLUE;
    private int urlColor = Color.BLUE;
    private AutoLinkOnClickListener onClickListener;
    private List<ContentMention> mentions;
    private List<ContentTag> tags;
    private Links links;

    private List<AutoLinkListener> listeners;
    private TimeInterpolator interpolator;
    /**
     * The line limit that collapse returns to, read from getMaxLines after the superclass
     * constructor has applied the attributes.
     */
    private int collapsedMaxLines;
    private boolean expanded;
    private boolean animating;

    public AutoLinkTextView(Context context) {
        super(context);
        collapsedMaxLines = getMaxLines();
    }

    public AutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        collapsedMaxLines = getMaxLines();
    }

    public AutoLinkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        collapsedMaxLines = getMaxLines();
    }

    public void addAutoLinkMode(AutoLinkMode... autoLinkModes) {
        if (modes == null) modes = EnumSet.noneOf(AutoLinkMode.class);
        for (AutoLinkMode mode : autoLinkModes) modes.add(mode);
        linkify();
    }

    public void setMentionModeColor(int color) {
        mentionColor = color;
        linkify();
    }

    public void setHashtagModeColor(int color) {
        hashtagColor = color;
        linkify();
    }

    public void setUrlModeColor(int color) {
        urlColor = color;
        linkify();
    }

    public void setAutoLinkOnClickListener(AutoLinkOnClickListener listener) {
        onClickListener = listener;
    }

    /**
     * The content's link data; any argument may be null. The current text is linked again.
     */
    public void setAutoLinks(List<ContentMention> mentions, List<ContentTag> tags, Links links) {
        // Spans built earlier read these fields at click time, but whether a match gets a link at
        // all is decided only when linkify rebuilds the spans.
        this.mentions = mentions;
        this.tags = tags;
        this.links = links;
        linkify();
    }

    /**
     * Links the current text again with the current modes, colours and link data.
     */
    public void linkify() {
        // toString drops the old spans, so every link is rebuilt by the setText override from
        // scratch.
        CharSequence text = getText();
        if (text != null) setText(text.toString(), BufferType.SPANNABLE);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Until a mode is added, text passes through unchanged, along with any spans the caller
        // supplied.
        if (text == null || modes == null || modes.isEmpty()) {
            super.setText(text, type);
            return;
        }
        SpannableString spannable = new SpannableString(text.toString());
        String plain = spannable.toString();
        // URLs are scanned first, so their spans claim the range; a mention or hashtag inside a
        // URL is then turned away by addLink and stays part of the URL link.
        if (modes.contains(AutoLinkMode.MODE_URL)) {
            Matcher m = Patterns.WEB_URL.matcher(plain);
            while (m.find()) addLink(spannable, AutoLinkMode.MODE_URL, m.start(), m.end(), urlColor);
        }
        // With mentions null no mention is linked; with an empty list isMentioned rejects every
        // match.
        if (modes.contains(AutoLinkMode.MODE_MENTION) && mentions != null) {
            Matcher m = MENTION.matcher(plain);
            while (m.find()) {
                if (isMentioned(m.group(1))) addLink(spannable, AutoLinkMode.MODE_MENTION, m.start(), m.end(), mentionColor);
            }
        }
        if (modes.contains(AutoLinkMode.MODE_HASHTAG) && tags != null) {
            Matcher m = HASHTAG.matcher(plain);
            while (m.find()) {
                if (isTagged(m.group(1))) addLink(spannable, AutoLinkMode.MODE_HASHTAG, m.start(), m.end(), hashtagColor);
            }
        }
        super.setText(spannable, BufferType.SPANNABLE);
    }

    private boolean isMentioned(String username) {
        for (ContentMention mention : mentions) {
            if (username.equals(mention.getUsername())) return true;
        }
        return false;
    }

    private boolean isTagged(String tagName) {
        for (ContentTag tag : tags) {
            if (tagName.equals(tag.getTag())) return true;
        }
        return false;
    }

    private void addLink(SpannableString spannable, AutoLinkMode mode, int start, int end, int color) {
        // An earlier link sharing characters with this range wins, so two ClickableSpans never
        // stack.
        if (spannable.getSpans(start, end, ClickableSpan.class).length > 0) return;
        // The mode, matched text and colour are fixed now; the listener and link data are read
        // from the fields when the link is clicked.
        String matched = spannable.subSequence(start, end).toString();
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (onClickListener != null) onClickListener.onAutoLinkTextClick(mode, matched, mentions, tags, links);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * A touch on a link is handled here; any other touch goes to the view as usual, so a row
     * around the text still gets its clicks.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Layout layout = getLayout();
        if (getText() instanceof Spanned && layout != null) {
            int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
            int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
            int line = layout.getLineForVertical(y);
            // The bounds check stops a touch in the blank space after a short line from resolving
            // to that line's last character and its link.
            if (x >= layout.getLineLeft(line) && x <= layout.getLineRight(line)) {
                int offset = layout.getOffsetForHorizontal(line, x);
                ClickableSpan[] spans = ((Spanned) getText()).getSpans(offset, offset, ClickableSpan.class);
                if (spans.length > 0) {
                    // Every event over a link is consumed so the view keeps getting the gesture,
                    // but the click fires only on ACTION_UP.
                    if (event.getAction() == MotionEvent.ACTION_UP) spans[0].onClick(this);
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void addListener(AutoLinkListener listener) {
        if (listeners == null) listeners = new ArrayList<>();
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(AutoLinkListener listener) {
        if (listeners != null) listeners.remove(listener);
    }

    public void toggleExpanded() {
        if (expanded) collapse();
        else expand();
    }

    /**
     * Grows from the collapsed lines to the whole text.
     */
    public void expand() {
        // Without a layout there are no line positions to measure, and a second animation would
        // fight the running one over the height, so both cases are ignored.
        if (expanded || animating || getLayout() == null) return;
        int from = getHeight();
        setMaxLines(Integer.MAX_VALUE);
        expanded = true;
        if (listeners != null) for (AutoLinkListener l : new ArrayList<>(listeners)) l.onExpand(this);
        animateHeight(from, heightForLines(getLineCount()), null);
    }

    private void collapse() {
        if (animating || getLayout() == null) return;
        // The line limit stays lifted until the animation ends, so every line is still drawn while
        // the height shrinks; onEnd restores it.
        expanded = false;
        if (listeners != null) for (AutoLinkListener l : new ArrayList<>(listeners)) l.onCollapse(this);
        // The target never exceeds the real line count: with a limit of 3 and a two-line text, the
        // view shrinks to the height of two lines.
        animateHeight(getHeight(), heightForLines(Math.min(collapsedMaxLines, getLineCount())),
                () -> setMaxLines(collapsedMaxLines));
    }

    private int heightForLines(int lines) {
        return getLayout().getLineTop(lines) + getCompoundPaddingTop() + getCompoundPaddingBottom();
    }

    private void animateHeight(int from, int to, Runnable onEnd) {
        animating = true;
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setInterpolator(interpolator);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(a -> {
            // The height is driven through the layout params, so the view must already have them.
            getLayoutParams().height = (int) a.getAnimatedValue();
            requestLayout();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onEnd runs first so a restored line limit is in place before the height returns
                // to WRAP_CONTENT and the view measures again.
                if (onEnd != null) onEnd.run();
                getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                requestLayout();
                animating = false;
            }
        });
        animator.start();
    }
}
