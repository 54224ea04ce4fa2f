/*
 * Shows one user suggestion with avatar, username and full name. Tapping the row inserts the user
 * into the MentionsEditText as an '@'-prefixed mention and then calls MentionSelectionListener,
 * which the adapter uses to empty the list. Last, it hands focus back to the edit text.
 */
package com.lanvaren.app.util.showoff.suggestions;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.model.user.User;
import com.lanvaren.app.util.showoff.image.ImageLoader;
import com.linkedin.android.spyglass.suggestions.interfaces.Suggestible;
import com.linkedin.android.spyglass.ui.MentionsEditText;

import de.hdodenhof.circleimageview.CircleImageView;

public class MentionViewHolder extends SuggestionViewHolder {

    private CircleImageView avatar;

    private TextView usernameView;

    private TextView nameView;

    private final String prefix = "@";

    private Context context;

    private MentionsEditText editText;

    private MentionSelectionListener listener;

    MentionViewHolder(Context c, View itemView, MentionsEditText editText, MentionSelectionListener listener) {
        super(itemView);
        this.context = c;
        this.listener = listener;
        this.editText = editText;
        avatar = itemView.findViewById(R.id.ivMention);
        usernameView = itemView.findViewById(R.id.tvMention);
        nameView = itemView.findViewById(R.id.tvName);
    }

    @Override
    public void bind(Suggestible suggestion) {
        // A suggestion that is not a User leaves every view, and the click listener from the
        // previous bind, as they were.
        if (!(suggestion instanceof User)) return;
        final User user = (User) suggestion;
        // getImages() may be null for a user without images; the avatar is then cleared.
        if (user.getImages() != null) {
            ImageLoader.loadImage(context, null, user.getImages().getSmallUrl(), avatar);
        } else {
            ImageLoader.loadImage(context, null, null, avatar);
        }
        usernameView.setText(user.getUsername());
        nameView.setText(user.getFullName());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prefix is written onto the User object itself, so insertMention receives and
                // shows '@name' while the row keeps the unprefixed username it was bound with.
                user.setUsername(prefix + user.getUsername());
                editText.insertMention(user);
                // The listener is optional; without one the list is not emptied on selection.
                if (listener != null) {
                    listener.onItemSelected();
                }
                editText.requestFocus();
            }
        });
    }

    public interface MentionSelectionListener {
        void onItemSelected();
    }
}
