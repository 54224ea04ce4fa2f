/*
 * Shows the chosen users as small chips with a picture, a first name and a remove button. Removing
 * clears the User's selected flag and hands the user to the RemoveListener. The adapter keeps the
 * entry in its own list, so taking it out and refreshing the view is up to the listener. Items are
 * set or appended without any change notification.
 */
package com.lanvaren.app.adapter.chat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.model.user.User;
import com.lanvaren.app.util.showoff.list.ItemListAdapter;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SelectedFriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemListAdapter<User> {

    private Context context;
    /**
     * Replaced by reference in setItems; addItems then appends to that same list object.
     */
    private List<User> users = new ArrayList<>();
    private RemoveListener listener;

    public SelectedFriendAdapter(final Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_friend_selected, parent, false);
        return new SelectedFriendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int i) {
        final SelectedFriendViewHolder friendViewHolder = (SelectedFriendViewHolder) holder;
        final User user = users.get(i);
        if (user.getImages() != null) {
            Picasso.with(context).load(user.getImages().getSmallUrl()).fit().centerCrop().into(friendViewHolder.profileImage);
        } else {
            // Stops a load still pending for a previous user of this recycled chip before the
            // picture is cleared.
            Picasso.with(context).cancelRequest(friendViewHolder.profileImage);
            friendViewHolder.profileImage.setImageDrawable(null);
        }
        friendViewHolder.nameView.setText(user.getFirstName());
    }


    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public RecyclerView.Adapter<RecyclerView.ViewHolder> setItems(final List<User> users) {
        this.users = users;
        return this;
    }

    @Override
    public RecyclerView.Adapter<RecyclerView.ViewHolder> addItems(final List<User> users) {
        this.users.addAll(users);
        return this;
    }

    private class SelectedFriendViewHolder extends RecyclerView.ViewHolder {

        CircleImageView profileImage;
        TextView nameView;
        CircleImageView removeButton;

        SelectedFriendViewHolder(final View view) {
            super(view);
            profileImage = (CircleImageView) view.findViewById(R.id.ivProfile);
            nameView = (TextView) view.findViewById(R.id.tvProfileName);
            removeButton = (CircleImageView) view.findViewById(R.id.ivRemove);
            removeButton.setOnClickListener((view1) -> onRemoveClicked(view1));
        }

        private void onRemoveClicked(final View view) {
            // With no listener a tap does nothing, not even clearing the flag; a position of -1
            // means the chip is no longer bound to an item.
            if (listener != null && getAdapterPosition() > -1) {
                // The flag is cleared on the User object itself, so any other list holding the
                // same instance sees it as unselected too.
                users.get(getAdapterPosition()).setSelected(false);
                listener.onUserRemoved(users.get(getAdapterPosition()));
            }
        }
    }

    public void setListener(final RemoveListener listener) {
        this.listener = listener;
    }

    public interface RemoveListener {

        void onUserRemoved(User user);
    }
}
