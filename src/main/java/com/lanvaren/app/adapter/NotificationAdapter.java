/*
 * Lists notifications in a RecyclerView and leaves all row rendering to AnalyticsHelper.bind. Taps
 * become actions chosen by the notification's type string. A tap on the inner area opens the
 * target: toggling follow on the owner, podcast or ad details, the chat list, or a bookmark share.
 * A tap elsewhere on the row acts only for bookmark shares. Both handlers look up the notification
 * in the shared list by current adapter position. Conversation types cast the context, so the
 * adapter must be built with a FragmentActivity.
 */
package com.lanvaren.app.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.analytics.AnalyticsHelper;
import com.lanvaren.app.model.notification.Notification;
import com.lanvaren.app.model.user.User;
import com.lanvaren.app.ui.fragment.chat.ChatListFragment;
import com.lanvaren.app.util.lanvaren.PodcastActions;
import com.lanvaren.app.util.showoff.EmailValidator;
import com.lanvaren.app.util.showoff.list.ItemListAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemListAdapter<Notification> {
    private Context context;
    /**
     * Starts empty; setItems replaces this reference and addItems appends to whichever list is
     * current.
     */
    private List<Notification> notifications = new ArrayList<>();

    public NotificationAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_notification, parent, false);
        return new NotificationViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NotificationViewHolder viewHolder = (NotificationViewHolder) holder;
        // bind receives the notification and all five child views and decides what each shows.
        AnalyticsHelper.bind(notifications.get(position), viewHolder.avatarView, viewHolder.iconView, viewHolder.messageView, viewHolder.timeView, viewHolder.areaLayout);
    }

    @Override
    public int getItemCount() {
        return notifications != null ? notifications.size() : 0;
    }

    @Override
    public RecyclerView.Adapter<RecyclerView.ViewHolder> setItems(List<Notification> items) {
        this.notifications = items;
        return this;
    }

    @Override
    public RecyclerView.Adapter<RecyclerView.ViewHolder> addItems(List<Notification> items) {
        this.notifications.addAll(items);
        return this;
    }

    private class NotificationViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarView;
        ImageView iconView;
        TextView messageView, timeView;
        RelativeLayout areaLayout;

        NotificationViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.ivAvatar);
            iconView = itemView.findViewById(R.id.ivNotification);
            messageView = itemView.findViewById(R.id.tvMessage);
            timeView = itemView.findViewById(R.id.tvTime);
            areaLayout = itemView.findViewById(R.id.rlAllArea);
            // A tap on areaLayout goes to its own listener, so onShareClick runs only for taps on
            // the row outside that area.
            areaLayout.setOnClickListener(view -> openNotificationTarget(view));
            itemView.setOnClickListener(view -> onShareClick(view));
        }

        private void openNotificationTarget(View view) {
            // -1 means the holder has no position, so this returns before any list access.
            if(getAdapterPosition() < 0) return;

            switch (notifications.get(getAdapterPosition()).getNotificationType()) {
                case "follow" :
                    // Toggles follow on the owner of the notification's resources; the callback
                    // then rebinds the list so follow state is redrawn.
                    PodcastActions.toggleFollow(context, notifications.get(getAdapterPosition()).getResources().getOwner(), user -> onOwnerChanged(user));
                    break;
                case "mention" :
                    // Mentions open the podcast if there is one, otherwise the ad; with neither,
                    // nothing happens.
                    if (notifications.get(getAdapterPosition()).getResources().getPodcast() != null)
                        PodcastActions.openDetails(context, notifications.get(getAdapterPosition()).getResources().getPodcast());
                    else if (notifications.get(getAdapterPosition()).getResources().getAd() != null)
                        PodcastActions.openAdDetails(context, notifications.get(getAdapterPosition()).getResources().getAd());
                    break;
                // The three conversation types fall through to one action; the FragmentActivity
                // cast throws ClassCastException if the context is any other kind.
                case "conversation_request":
                case "conversation_participant":
                case "message_sent":
                    EmailValidator.openFragment((FragmentActivity) context, ChatListFragment.newInstance());
                    break;
                case "ad_comment" :
                    PodcastActions.openAdDetails(context, notifications.get(getAdapterPosition()).getResources().getAd());
                    break;
                case "podcast_bookmark_share" :
                    // Shares using the podcast and bookmark taken from the same resources object.
                    AnalyticsHelper.shareBookmark(context, notifications.get(getAdapterPosition()).getResources().getPodcast(), notifications.get(getAdapterPosition()).getResources().getPodcastBookmark());
                    break;
                default :
                    // Any other type tries the podcast, then the ad; an exception anywhere in the
                    // lookup chain, such as from null resources, is caught.
                    try {
                        if (notifications.get(getAdapterPosition()).getResources().getPodcast() != null)
                            PodcastActions.openDetails(context, notifications.get(getAdapterPosition()).getResources().getPodcast());
                        else
                            PodcastActions.openAdDetails(context, notifications.get(getAdapterPosition()).getResources().getAd());
                    } catch (Exception e) {
                        // notifications whose target cannot be opened are ignored
                    }
                    break;
            }
        }

        private void onOwnerChanged(User user) {
            // Rebinds every row so follow indicators re-render after the toggle.
            notifyDataSetChanged();
        }

        private void onShareClick(View view) {
            if(getAdapterPosition() < 0) return;

            // Only bookmark-share notifications react to a whole-row tap; every other type does
            // nothing here.
            switch (notifications.get(getAdapterPosition()).getNotificationType()) {
                case "podcast_bookmark_share" :
                    AnalyticsHelper.shareBookmark(context, notifications.get(getAdapterPosition()).getResources().getPodcast(), notifications.get(getAdapterPosition()).getResources().getPodcastBookmark());
                    break;
            }
        }
    }
}
