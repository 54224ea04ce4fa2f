/*
 * Lists users from a people search with avatar, @username, full name, a verified badge and an icon
 * for the follow state. Tapping a row hands the user to the registered UserClickListener. Tapping
 * the right icon calls PodcastActions.toggleFollow, and when its callback returns the updated
 * user, that user is swapped into the list and the list is refreshed. setItems and addItems both
 * call notifyDataSetChanged themselves.
 */
package com.lanvaren.app.adapter.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.model.user.User;
import com.lanvaren.app.util.lanvaren.PodcastActions;
import com.lanvaren.app.util.showoff.image.ImageLoader;
import com.lanvaren.app.util.showoff.list.ItemListAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class PeopleSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemListAdapter<User> {

    private Context context;
    private List<User> users = new ArrayList<>();
    private UserClickListener listener;

    public PeopleSearchAdapter (Context context){
        this.context = context;
    }

    /**
     * Optional; while no listener is set, row taps do nothing.
     */
    public void setOnItemClickListener(UserClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_search_people, parent, false);
        RecyclerView.ViewHolder vh = new PersonViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PersonViewHolder holder = (PersonViewHolder) viewHolder;
        User user = users.get(position);
        // A user with no images object passes null as the URL here instead of failing on
        // getSmallUrl.
        ImageLoader.loadImage(context, null, user.getImages() != null ? user.getImages().getSmallUrl() : null, holder.avatarImage);
        holder.usernameText.setText(user.getUsernameWithAt());
        holder.fullNameText.setText(user.getFullName());
        // Set on every bind in both directions so a recycled row never keeps another user's badge.
        holder.verifiedIcon.setVisibility(user.isVerified() ? View.VISIBLE : View.GONE);
        // Each branch sets its own drawable, so the icon always reflects the bound user: followed
        // users get the followed drawable, others the add drawable.
        if (user.isFollowed()) {
            holder.rightIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.followed));
        } else {
            holder.rightIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.add));
        }
    }


    @Override
    public int getItemCount() {
        return users != null ? users.size() : 0;
    }

    @Override
    public RecyclerView.Adapter<RecyclerView.ViewHolder> setItems(List<User> users) {
        this.users = users;
        notifyDataSetChanged();
        return this;
    }

    @Override
    public RecyclerView.Adapter<RecyclerView.ViewHolder> addItems(List<User> users) {
        this.users.addAll(users);
        notifyDataSetChanged();
        return this;
    }

    private class PersonViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarImage;
        TextView usernameText;
        TextView fullNameText;
        ImageView rightIcon;
        ImageView verifiedIcon;

        PersonViewHolder(View itemView) {
            super(itemView);
            avatarImage = (CircleImageView) itemView.findViewById(R.id.ivAvatar);
            rightIcon = (ImageView) itemView.findViewById(R.id.ivRight);
            verifiedIcon = (ImageView) itemView.findViewById(R.id.ivVerified);
            usernameText = (TextView) itemView.findViewById(R.id.tvUsername);
            fullNameText = (TextView) itemView.findViewById(R.id.tvFullName);

            itemView.setOnClickListener((View.OnClickListener) view -> onUserClick(view));
            rightIcon.setOnClickListener(view -> onRightIconClick(view));
        }

        private void onUserClick(View v) {
            // Both a listener and a bound position are required; -1 means the holder is no longer
            // tied to an item.
            if (listener != null && getAdapterPosition() > -1) {
                listener.onItemClick(users.get(getAdapterPosition()));
            }
        }

        private void onRightIconClick(View v) {
            if (getAdapterPosition() != -1) {
                // The tapped user object is captured at tap time, so the callback can find it
                // again by value even if its position has changed before the follow request
                // returns.
                User clicked = users.get(getAdapterPosition());
                PodcastActions.toggleFollow(context, clicked, user -> replaceUser(clicked, user));
            }
        }

        /**
         * Puts the updated user where the tapped user is now, and drops it if that user is gone.
         */
        private void replaceUser(User clicked, User user) {
            // indexOf finds the first element equal to the tapped user according to User's equals.
            int index = users.indexOf(clicked);
            if (index > -1) {
                // set keeps the list size unchanged, so only that row's content changes before the
                // refresh.
                users.set(index, user);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Receives the user of a tapped row.
     */
    public interface UserClickListener {
        void onItemClick(User person);
    }
}
