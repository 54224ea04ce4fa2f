/*
 * Lists users as rows with picture, username, full name and a tick icon, and lets taps toggle each
 * user's selected flag. The tick shown at bind time comes from the user's own flag or, once
 * setSelectedUsers has supplied a preselection list, from the entry in that list with the same id.
 * A tap flips the icon, writes the new state back onto the User and reports the user to the
 * listener. getSelectedUsers later collects the flagged users from the displayed list, and
 * setReadOnly turns taps into no-ops without changing what is shown.
 */
package com.lanvaren.app.adapter.chat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.model.user.User;
import com.lanvaren.app.util.showoff.list.ItemListAdapter;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class FriendSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemListAdapter<User> {

    private Context context;
    /**
     * Replaced by reference in setItems, so a later addItems appends to the caller's own list.
     */
    private List<User> users = new ArrayList<>();
    /**
     * Read only when selectable is true; the flags of its own entries decide the tick, not the
     * flags of the displayed users.
     */
    private List<User> selectedUsers = new ArrayList<>();
    private FriendSelectListener listener;
    private boolean readOnly;
    /**
     * Becomes true on the first setSelectedUsers call and is not reset anywhere here.
     */
    private boolean selectable;

    public FriendSelectAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_friend, parent, false);
        return new FriendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int i) {
        final FriendViewHolder friendViewHolder = (FriendViewHolder) holder;
        final User user = users.get(i);
        if(user.getImages() != null){
            Picasso.with(context).load(user.getImages().getSmallUrl()).fit().centerCrop().into(friendViewHolder.profileImage);
        } else {
            // A recycled row may still have a load pending for its previous user; cancelling it
            // keeps that image from landing after the view is cleared.
            Picasso.with(context).cancelRequest(friendViewHolder.profileImage);
            friendViewHolder.profileImage.setImageDrawable(null);
        }
        friendViewHolder.usernameView.setText(user.getUsername());
        friendViewHolder.nameView.setText(user.getFullName());
        // with a given preselection the selected state comes from that list
        boolean isSelected = selectable ? findSelection(user) : user.getSelected();
        friendViewHolder.selectedIcon.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        friendViewHolder.bindClickListener();
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public RecyclerView.Adapter<RecyclerView.ViewHolder> setItems(final List<User> users) {
        // No change notification is sent here or in addItems, so refreshing the list view is left
        // to the caller.
        this.users = users;
        return this;
    }

    @Override
    public RecyclerView.Adapter<RecyclerView.ViewHolder> addItems(final List<User> users) {
        this.users.addAll(users);
        return this;
    }

    public void setReadOnly(final boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Returns the flag of the first preselected entry whose id matches. For example, user 7
     * checked against a list holding user 7 with flag false yields false, not true, and no match
     * also yields false.
     */
    private boolean findSelection(final User user) {
        for (final User selectedUser : selectedUsers) {
            if (user.getId().longValue() == selectedUser.getId().longValue()){
                return selectedUser.getSelected();
            }
        }
        return false;
    }

    private class FriendViewHolder extends RecyclerView.ViewHolder{

        TextView nameView;
        TextView usernameView;
        TextView adminView;
        ImageView selectedIcon;
        CircleImageView profileImage;

        FriendViewHolder(final View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tvName);
            usernameView = (TextView) view.findViewById(R.id.tvUsername);
            adminView = (TextView) view.findViewById(R.id.tvAdmin);
            selectedIcon = (ImageView) view.findViewById(R.id.ivSelected);
            profileImage = (CircleImageView) view.findViewById(R.id.ivProfile);
            bindClickListener();
        }

        public void bindClickListener() {
            itemView.setOnClickListener((view) -> {
                onItemClick(view);
            });
        }

        private void onItemClick(final View view){
            // In read-only mode a tap neither changes the tick nor reaches the listener.
            if(readOnly){
                return;
            }
            final int position = getAdapterPosition();
            // The row can receive a tap after removal or before layout, when it has no adapter
            // position.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The icon's visibility after the flip becomes the new state, so the tick and the User
            // flag stay in step.
            selectedIcon.setVisibility(selectedIcon.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            final User user = users.get(position);
            user.setSelected(selectedIcon.getVisibility() == View.VISIBLE);
            if (listener != null) {
                listener.onPersonTapped(user);
            }
        }
    }

    /**
     * Builds a new list from the displayed users' own flags, so tapped selections count while
     * preselection entries that are not displayed do not.
     */
    public List<User> getSelectedUsers() {
        List<User> users = new ArrayList<>();
        for (final User user : this.users) {
            if (user.getSelected()) {
                users.add(user);
            }
        }
        return users;
    }

    public void setSelectedUsers(final List<User> selectedUsers) {
        this.selectedUsers = selectedUsers;
        selectable = true;
    }

    public void setListener(final FriendSelectListener listener) {
        this.listener = listener;
    }

    public interface FriendSelectListener {
        void onPersonTapped(User user);
    }
}
