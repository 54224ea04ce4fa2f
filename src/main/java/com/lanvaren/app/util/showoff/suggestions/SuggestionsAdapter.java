/*
 * Feeds the suggestion list into a RecyclerView, mapping each item's type string to view type 0
 * for hashtag rows or 1 for mention rows. Both kinds of row holder get a selection listener that
 * swaps in an empty list. The rows therefore vanish once a suggestion has been inserted into the
 * shared MentionsEditText.
 */
package com.lanvaren.app.util.showoff.suggestions;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvaren.app.R;
import com.linkedin.android.spyglass.ui.MentionsEditText;

import java.util.ArrayList;
import java.util.List;

public class SuggestionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private MentionsEditText editText;

    /**
     * Starts empty and can be replaced by any list, null included, through setSuggestions.
     */
    private List<? extends Suggestion> suggestions = new ArrayList<>();

    public SuggestionsAdapter(Context context, MentionsEditText editText) {
        this.context = context;
        this.editText = editText;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_hashtag, parent, false);
            return new HashtagViewHolder(context, v, editText, new HashtagViewHolder.HashtagSelectionListener() {
                @Override
                public void onItemSelected() {
                    // The list is replaced rather than cleared, so the list given to
                    // setSuggestions is never modified here.
                    suggestions = new ArrayList<>();
                    notifyDataSetChanged();
                }
            });
        } else if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_mention, parent, false);
            return new MentionViewHolder(context, v, editText, new MentionViewHolder.MentionSelectionListener() {
                @Override
                public void onItemSelected() {
                    suggestions = new ArrayList<>();
                    notifyDataSetChanged();
                }
            });
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SuggestionViewHolder s = (SuggestionViewHolder) holder;
        s.bind(suggestions.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so a result without suggestions draws nothing.
        return suggestions == null ? 0 : suggestions.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Unknown type strings fall back to 0 and get a hashtag row; HashtagViewHolder then
        // ignores any item that is not a TrendingTag.
        switch (suggestions.get(position).getType()) {
            case "autocomplete_hashtag":
                return 0;
            case "autocomplete_mention":
                return 1;
        }
        return 0;
    }

    public RecyclerView.Adapter<RecyclerView.ViewHolder> setSuggestions(List<? extends Suggestion> suggestions) {
        this.suggestions = suggestions;
        notifyDataSetChanged();
        return this;
    }
}
