/*
 * Lists user search results with avatar, @username, full name, a verified badge and a follow
 * button. The button shows a followed or add icon, and it is hidden on the signed-in user's own
 * row. Each bind asks UserSession.fetchUserInfo for the signed-in user and sets the button inside
 * that callback. Tapping the button toggles follow through PodcastActions, then rebinds all rows
 * and sends an "update_screen" broadcast. Tapping the avatar opens that user's profile.
 */
package com.lanvaren.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.analytics.UserSession;
import com.lanvaren.app.application.SHOApplication;
import com.lanvaren.app.model.user.User;
import com.lanvaren.app.model.user.UserInfoData;
import com.lanvaren.app.util.lanvaren.PodcastActions;
import com.lanvaren.app.util.showoff.image.ImageLoader;
import com.lanvaren.app.util.showoff.list.ItemListAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class UserSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemListAdapter<User> {
    private Context context;
    /**
     * Starts empty; setItems replaces this reference with the caller's list and addItems appends
     * to it.
     */
    private List<User> users = new ArrayList<>();

    public UserSearchAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_search_people, parent, false);
        return new UserViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserViewHolder viewHolder = (UserViewHolder) holder;
        final User user = users.get(position);
        // A null entry returns before any view is touched.
        if (user == null) return;
        // A user without images passes a null URL to the loader.
        ImageLoader.loadImage(context, null, user.getImages() != null ? user.getImages().getSmallUrl() : null, viewHolder.avatarView);
        // The follow button is updated only in onSuccess; on error it keeps the visibility and
        // icon set by its previous bind.
        UserSession.getInstance().fetchUserInfo(false, new UserSession.UserInfoCallback() {
            @Override
            public void onSuccess(UserInfoData userInfoData) {
                // Compares the two ids as primitive longs: when the signed-in id and the row id
                // are both 42, the button is GONE; otherwise it is VISIBLE.
                viewHolder.followButton.setVisibility(userInfoData.getUser().getId().longValue() == user.getId().longValue() ? View.GONE : View.VISIBLE);
                // The icon depends only on the row user's followed flag, not on the session data.
                if (user.isFollowed())
                    viewHolder.followButton.setImageDrawable(SHOApplication.getInstance().getResources().getDrawable(R.drawable.followed));
                else
                    viewHolder.followButton.setImageDrawable(SHOApplication.getInstance().getResources().getDrawable(R.drawable.add));
            }

            @Override
            public void onError() {
            }
        });

        // Visibility is set in both branches because recycled holders keep whatever state they had
        // before.
        if (user.isVerified())
            viewHolder.verifiedBadge.setVisibility(View.VISIBLE);
        else
            viewHolder.verifiedBadge.setVisibility(View.GONE);
        viewHolder.usernameView.setText(user.getUsernameWithAt());
        viewHolder.fullNameView.setText(user.getFullName());
    }

    @Override
    public int getItemCount() {
        return users != null ? users.size() : 0;
    }

    @Override
    public RecyclerView.Adapter<RecyclerView.ViewHolder> setItems(List<User> items) {
        this.users = items;
        return this;
    }

    @Override
    public RecyclerView.Adapter<RecyclerView.ViewHolder> addItems(List<User> items) {
        this.users.addAll(items);
        return this;
    }

    private class UserViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarView;
        TextView usernameView, fullNameView;
        ImageView followButton, verifiedBadge;

        UserViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.ivAvatar);
            followButton = itemView.findViewById(R.id.ivRight);
            verifiedBadge = itemView.findViewById(R.id.ivVerified);
            usernameView = itemView.findViewById(R.id.tvUsername);
            fullNameView = itemView.findViewById(R.id.tvFullName);
            // Only the follow button and the avatar respond to taps; the rest of the row has no
            // listener.
            followButton.setOnClickListener(view -> onFollowClick(view));
            avatarView.setOnClickListener(view -> onAvatarClick(view));
        }

        private void onFollowClick(View view) {
            // Toggles follow for the user at the current position, if the holder has one.
            if (getAdapterPosition() > -1)
                PodcastActions.toggleFollow(context, users.get(getAdapterPosition()), user -> onFollowChanged(user));
        }

        private void onFollowChanged(User user) {
            // Rebinds every row and then sends an intent with action "update_screen" to any
            // receiver registered for it.
            notifyDataSetChanged();
            context.sendBroadcast(new Intent("update_screen"));
        }

        private void onAvatarClick(View view) {
            // Opens the profile of the user at the current position, if the holder has one.
            if (getAdapterPosition() > -1)
                PodcastActions.openProfile(context, users.get(getAdapterPosition()));
        }
    }
}
