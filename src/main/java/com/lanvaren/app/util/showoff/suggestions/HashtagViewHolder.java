/*
 * Shows one trending hashtag in a suggestion row. Tapping the row inserts the tag into the
 * MentionsEditText as a '#'-prefixed mention, then calls HashtagSelectionListener, which the
 * adapter uses to empty the list.
 */
package com.lanvaren.app.util.showoff.suggestions;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.model.tag.trending.TrendingTag;
import com.linkedin.android.spyglass.suggestions.interfaces.Suggestible;
import com.linkedin.android.spyglass.ui.MentionsEditText;

public class HashtagViewHolder extends SuggestionViewHolder {

    private TextView tagView;

    private final String prefix = "#";

    private Context context;

    private MentionsEditText editText;

    private HashtagSelectionListener listener;

    HashtagViewHolder(Context c, View itemView, MentionsEditText editText, HashtagSelectionListener listener) {
        super(itemView);
        this.context = c;
        this.listener = listener;
        this.editText = editText;
        tagView = itemView.findViewById(R.id.tvHashtag);
    }

    @Override
    public void bind(Suggestible suggestion) {
        // Any other Suggestible leaves the row's text and the click listener from an earlier bind
        // in place.
        if (!(suggestion instanceof TrendingTag)) return;
        final TrendingTag tag = (TrendingTag) suggestion;
        tagView.setText(tag.getText());

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The '#' is added to the model's own text just before insertion, so the inserted
                // span reads '#tag' while the row showed 'tag'.
                tag.setText(prefix + tag.getText());
                editText.insertMention(tag);
                if (listener != null) {
                    listener.onItemSelected();
                }
                // Focus goes back to the edit text after the tap, so typing continues after the
                // inserted mention.
                editText.requestFocus();
            }
        });
    }

    public interface HashtagSelectionListener {
        void onItemSelected();
    }
}
