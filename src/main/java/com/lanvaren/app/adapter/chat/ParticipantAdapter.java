/*
 * Lists a conversation's participants with avatar, full name, username and an admin label. When
 * the conversation's admin flag is set, tapping a row opens a context menu for removing the
 * participant or changing their admin role. The menu items are added only after the signed-in
 * user's info has been fetched, and they are left out on that user's own row. Chosen actions are
 * passed to the ParticipantActionListener.
 */
package com.lanvaren.app.adapter.chat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.analytics.UserSession;
import com.lanvaren.app.model.chat.Conversation;
import com.lanvaren.app.model.chat.Participant;
import com.lanvaren.app.model.user.UserInfoData;
import com.lanvaren.app.util.showoff.image.ImageLoader;
import com.lanvaren.app.util.showoff.list.ItemListAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ParticipantAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemListAdapter<Participant> {

    private Context context;
    private List<Participant> participants = new ArrayList<>();
    private ParticipantActionListener listener;
    /**
     * Read when each holder is created. Its admin flag decides whether that holder gets a context
     * menu at all.
     */
    private Conversation conversation;

    public ParticipantAdapter(Context context, ParticipantActionListener listener, Conversation conversation) {
        this.context = context;
        this.listener = listener;
        this.conversation = conversation;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_friend, parent, false);
        return new ParticipantViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ParticipantViewHolder participantViewHolder = (ParticipantViewHolder) holder;
        Participant participant = participants.get(position);
        // Participants without images get a load call with a null URL.
        if (participant.getUser().getImages() != null)
            ImageLoader.loadImage(context, null, participant.getUser().getImages().getSmallUrl(), participantViewHolder.profileImage);
        else
            ImageLoader.loadImage(context, null, null, participantViewHolder.profileImage);
        // The admin label is shown only for participants marked as admin.
        participantViewHolder.adminText.setVisibility(participant.getAdmin() ? View.VISIBLE : View.GONE);
        participantViewHolder.usernameText.setText(participant.getUser().getUsername());
        participantViewHolder.nameText.setText(participant.getUser().getFullName());
    }

    @Override
    public int getItemCount() {
        // With a null list the adapter shows zero rows.
        return participants == null ? 0 : participants.size();
    }

    @Override
    public RecyclerView.Adapter<RecyclerView.ViewHolder> setItems(List<Participant> items) {
        // The caller's list is kept, so addItems appends to that same list.
        this.participants = items;
        notifyDataSetChanged();
        return this;
    }

    @Override
    public RecyclerView.Adapter<RecyclerView.ViewHolder> addItems(List<Participant> items) {
        this.participants.addAll(items);
        notifyDataSetChanged();
        return this;
    }

    private class ParticipantViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, adminText, usernameText;
        ImageView selectedIcon;
        CircleImageView profileImage;


        ParticipantViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvName);
            selectedIcon = itemView.findViewById(R.id.ivSelected);
            adminText = itemView.findViewById(R.id.tvAdmin);
            profileImage = itemView.findViewById(R.id.ivProfile);
            usernameText = itemView.findViewById(R.id.tvUsername);

            itemView.setOnClickListener(v -> this.onItemClick(itemView, v));

            // the context menu is only available in conversations where the user is admin
            if (conversation.getAdmin()) {
                itemView.setOnCreateContextMenuListener((menu, v, menuInfo) -> this.onCreateContextMenu(menu, v, menuInfo));
            }
        }

        private void onItemClick(View view, View v) {
            // The context menu is opened only when a listener is set and the holder is bound to a
            // position.
            if (listener != null && getAdapterPosition() > -1) {
                view.showContextMenu();
            }
        }

        private void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // Menu items are added inside the callback, so on error the menu receives no items.
            UserSession.getInstance().fetchUserInfo(false, new UserSession.UserInfoCallback() {
                @Override
                public void onSuccess(UserInfoData object) {
                    // Ids are compared with longValue because == on two Long objects compares
                    // references, not values.
                    if (object.getUser().getId().longValue() != participants.get(getAdapterPosition()).getId().longValue()) {
                        menu.add(R.string.remove_user).setOnMenuItemClickListener(this::removeUser);
                        // The label follows the participant's current admin flag, but both labels
                        // call makeAdmin, and the listener decides what to do.
                        menu.add(participants.get(getAdapterPosition()).getAdmin() ? context.getString(R.string.dismiss_as_admin) : context.getString(R.string.make_group_admin)).setOnMenuItemClickListener(this::makeAdmin);
                    }
                }

                @Override
                public void onError() {

                }

                // The position is read again at click time. Returning true consumes the click.
                private boolean removeUser(MenuItem item) {
                    if (listener != null && getAdapterPosition() > -1) {
                        listener.onUserRemoved(participants.get(getAdapterPosition()).getId());
                    }
                    return true;
                }

                private boolean makeAdmin(MenuItem item) {
                    if (listener != null && getAdapterPosition() > -1) {
                        listener.onUserMadeAdmin(participants.get(getAdapterPosition()));
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Implemented by the host. Removal passes only the participant's id, while the admin action
     * passes the whole participant.
     */
    public interface ParticipantActionListener {
        void onUserRemoved(Long userId);

        void onUserMadeAdmin(Participant participant);
    }
}
