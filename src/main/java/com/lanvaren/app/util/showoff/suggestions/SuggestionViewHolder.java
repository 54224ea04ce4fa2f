/*
 * Common row type, so SuggestionsAdapter can bind any suggestion through bind without knowing
 * whether the row shows a hashtag or a user.
 */
package com.lanvaren.app.util.showoff.suggestions;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.linkedin.android.spyglass.suggestions.interfaces.Suggestible;

public abstract class SuggestionViewHolder extends RecyclerView.ViewHolder {

    public SuggestionViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(Suggestible suggestion);
}
