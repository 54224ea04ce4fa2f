/*
 * Binds a list of Conversation objects to RecyclerView rows, each showing an avatar, a name, the
 * relative update time, the first message's text and an unread background, and lets a tap on a
 * row's avatar stream that conversation's audio through one MediaPlayer shared by all rows. The
 * requestMode flag given to the constructor decides whether a long press offers mute and delete,
 * reported to ChatListener, or accept and reject of the pending request, reported to
 * ChatRequestListener. A plain tap goes to whichever listeners are set. Playback state is shared
 * between the adapter fields and each Conversation's loaded and playing flags, which
 * onBindViewHolder reads to redraw icons and restart the progress loop.
 */
package com.lanvaren.app.adapter.chat;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.application.SHOApplication;
import com.lanvaren.app.model.chat.Conversation;
import com.lanvaren.app.model.chat.Message;
import com.lanvaren.app.ui.activity.main.MainActivity;
import com.lanvaren.app.util.showoff.TimeUtils;
import com.lanvaren.app.util.showoff.list.ItemListAdapter;
import com.lanvaren.app.util.showoff.other.SHOCircleProgress;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists chat conversations or chat requests and plays a conversation's audio preview.
 */

public class ChatRequestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemListAdapter<Conversation> {
    /**
     * Row positions index straight into this list. setItems replaces it and addItems appends to
     * it.
     */
    private List<Conversation> conversations;
    private ChatListener chatListener;
    private ChatRequestListener requestListener;
    private Context context;
    /**
     * Read in each ChatViewHolder constructor, so it fixes the context menu for every holder the
     * adapter creates.
     */
    private boolean requestMode;
    /**
     * One player is shared by all rows. onAvatarClicked replaces it whenever a new source is
     * chosen, and releasePlayer leaves it null.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Id of the conversation whose audio was last prepared. Only onPrepared sets it, and avatar
     * taps compare it to decide between pause, resume and reload.
     */
    private long playingId;
    private ChatViewHolder playingHolder;
    /**
     * The conversation handed to the player, kept so onPrepared records the tapped conversation
     * rather than whatever row the holder shows by then.
     */
    private Conversation preparingConversation;

    public ChatRequestAdapter(Context context, boolean requestMode) {
        conversations = new ArrayList<>();
        this.context = context;
        this.requestMode = requestMode;
        // Created up front so the first avatar tap has an instance to query with isPlaying and
        // then release.
        mediaPlayer = new MediaPlayer();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_chat_list, parent, false);

        RecyclerView.ViewHolder vh = new ChatRequestAdapter.ChatViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatViewHolder chatHolder = (ChatViewHolder) holder;
        Conversation conversation = conversations.get(position);
        Picasso.with(context)
                .load(conversation.getMetaData().getImages().getSmallUrl())
                .fit()
                .centerCrop()
                .into(chatHolder.avatar);

        chatHolder.title.setText(conversation.getMetaData().getName());
        chatHolder.timeAgo.setText(TimeUtils.getRelativeTime(conversation.getUpdatedAt()));
        // The message at index 0 is shown as the last comment. An empty list clears the text so a
        // recycled row does not keep another conversation's text.
        if (conversation.getMessages().size() > 0) {
            Message message = conversation.getMessages().get(0);
            chatHolder.lastComment.setText(message.getText());
        } else {
            chatHolder.lastComment.setText("");
        }


        // Audio controls appear only when an audio object exists and its url is non-null and
        // non-empty. For example, a url of "" hides all three views.
        if (conversation.getMetaData().getAudio() != null && conversation.getMetaData().getAudio().getUrl() != null && !conversation.getMetaData().getAudio().getUrl().equals("")) {
            chatHolder.progress.setVisibility(View.VISIBLE);
            chatHolder.audioIcon.setVisibility(View.VISIBLE);
            chatHolder.playIcon.setVisibility(conversation.isPlaying() ? View.GONE : View.VISIBLE);
            chatHolder.progress.setProgress(0);
            // Only onPrepared sets loaded, and only for the prepared conversation. Other rows drop
            // pending handler callbacks so a recycled holder stops drawing the shared player's
            // position.
            if (conversation.isLoaded()) {
                chatHolder.startProgressUpdates();
            } else {
                chatHolder.progress.setProgress(0);
                chatHolder.handler.removeCallbacksAndMessages(null);
            }
        } else {
            chatHolder.playIcon.setVisibility(View.GONE);
            chatHolder.progress.setVisibility(View.GONE);
            chatHolder.audioIcon.setVisibility(View.GONE);
        }

        chatHolder.background.setBackgroundColor(context.getResources().getColor(conversation.getUnread()?R.color.colorUnread:R.color.colorWhite));
    }


    @Override
    public int getItemCount() {
        // Guards against setItems having been passed null.
        return conversations == null ? 0 : conversations.size();
    }

    @Override
    public RecyclerView.Adapter<RecyclerView.ViewHolder> setItems(List<Conversation> conversations) {
        // The list is kept by reference. addItems later appends to this same list object.
        this.conversations = conversations;
        this.notifyDataSetChanged();
        return this;
    }

    @Override
    public RecyclerView.Adapter<RecyclerView.ViewHolder> addItems(List<Conversation> conversations) {
        // Appends into the current list object, which after setItems is the caller's own list.
        this.conversations.addAll(conversations);
        return this;
    }

    public void setChatListener(ChatListener chatListener) {
        this.chatListener = chatListener;
    }

    public void setRequestListener(ChatRequestListener chatRequestListener) {
        this.requestListener = chatRequestListener;
    }

    private class ChatViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView title;
        TextView timeAgo;
        TextView lastComment;
        SHOCircleProgress progress;
        ImageView audioIcon;
        ImageView playIcon;
        RelativeLayout avatarLayout;
        private Handler handler;
        RelativeLayout background;

        ChatViewHolder(View chatView) {
            super(chatView);
            // Created while the holder is built, so it posts to that thread's looper. It drives
            // the progress loop.
            handler = new Handler();
            avatar = chatView.findViewById(R.id.ivChatGroup);
            title = chatView.findViewById(R.id.tvTitle);
            timeAgo = chatView.findViewById(R.id.tvTimeAgo);
            lastComment = chatView.findViewById(R.id.tvLastComment);
            progress = chatView.findViewById(R.id.circleProgress);
            audioIcon = chatView.findViewById(R.id.ivAudioAvailable);
            playIcon = chatView.findViewById(R.id.ivPlay);
            avatarLayout = chatView.findViewById(R.id.rlAvatar);
            background = chatView.findViewById(R.id.background);

            chatView.setOnClickListener(this::onItemClick);

            if (!requestMode) {
                chatView.setOnCreateContextMenuListener(this::onCreateMenu);
            } else {
                chatView.setOnCreateContextMenuListener(this::onCreateRequestMenu);
            }
            avatarLayout.setOnClickListener(this::onAvatarClicked);
        }

        private void onItemClick(View v) {
            // getAdapterPosition returns -1 when the holder is not bound to a current item, for
            // example during removal. This check prevents get(-1).
            if (getAdapterPosition() > -1) {
                if(chatListener != null) {
                    // Both listeners are notified when both are set.
                    chatListener.onConversationSelected(conversations.get(getAdapterPosition()));
                }
                if(requestListener != null) {
                    requestListener.onConversationSelected(conversations.get(getAdapterPosition()));
                }
            }
        }

        private void onCreateMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            if(getAdapterPosition() < 0) return;
            // The label flips with the muted flag: a muted conversation offers unmute.
            String muteText = conversations.get(getAdapterPosition()).getMuted()?context.getString(R.string.unmute):context.getString(R.string.mute);
            menu.add(muteText).setOnMenuItemClickListener(this::onMuteClicked);
            // Delete is offered only when the conversation allows it.
            if(conversations.get(getAdapterPosition()).getCanDelete()) {
                menu.add(R.string.delete).setOnMenuItemClickListener(this::onDeleteClicked);
            }
        }

        private boolean onMuteClicked(MenuItem item) {
            if(chatListener != null && getAdapterPosition() > -1) {
                chatListener.onChatMute(conversations.get(getAdapterPosition()));
            }
            // Returning true consumes the menu click.
            return true;
        }

        private boolean onDeleteClicked(MenuItem item) {
            if(chatListener != null && getAdapterPosition() > -1) {
                chatListener.onChatDelete(conversations.get(getAdapterPosition()).getId());
            }
            return true;
        }

        /**
         * No position check here; the accept and reject handlers check the position when clicked.
         */
        private void onCreateRequestMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            menu.add(context.getString(R.string.request_accept)).setOnMenuItemClickListener(this::onAcceptClicked);
            menu.add(R.string.request_reject).setOnMenuItemClickListener(this::onRejectClicked);
        }

        private boolean onAcceptClicked(MenuItem item) {
            if(requestListener != null && getAdapterPosition() > -1) {
                // Passes the pending request's id, not the conversation id.
                requestListener.onChatAccept(conversations.get(getAdapterPosition()).getPendingRequest().getId());
            }
            return true;
        }

        private boolean onRejectClicked(MenuItem item) {
            if(requestListener != null && getAdapterPosition() > -1) {
                requestListener.onChatReject(conversations.get(getAdapterPosition()).getPendingRequest().getId());
            }
            return true;
        }

        private void onAvatarClicked(View v) {
            if (getAdapterPosition() > -1) {
                // A conversation without an audio object ignores avatar taps.
                if(conversations.get(getAdapterPosition()).getMetaData().getAudio() == null) {
                    return;
                }

                // There are three cases. Say A (id 5) was prepared, so playingId is 5. Tapping A
                // while it plays pauses it. Tapping A again finds it loaded with a matching id and
                // resumes. Tapping B (id 9) falls to the last branch and loads B.
                if (mediaPlayer.isPlaying() && conversations.get(getAdapterPosition()).getId() == playingId) {
                    mediaPlayer.pause();
                    playIcon.setVisibility(View.VISIBLE);
                    conversations.get(getAdapterPosition()).setPlaying(false);

                } else if (conversations.get(getAdapterPosition()).isLoaded() && conversations.get(getAdapterPosition()).getId() == playingId) {
                    // Broadcasts the "pause_podcast" action app-wide before sound resumes, for any
                    // receiver registered for it.
                    SHOApplication.getInstance().sendBroadcast(new Intent("pause_podcast"));
                    mediaPlayer.start();
                    startProgressUpdates();
                    playIcon.setVisibility(View.GONE);
                    conversations.get(getAdapterPosition()).setPlaying(true);
                } else {
                    // Clears the flags on every conversation so at most the tapped row ends up
                    // marked as playing.
                    for(Conversation conversation: conversations) {
                        conversation.setLoaded(false);
                        conversation.setPlaying(false);
                    }

                    // Marked as playing before preparation finishes, so a rebind hides its play
                    // icon while it loads.
                    conversations.get(getAdapterPosition()).setPlaying(true);
                    preparingConversation = conversations.get(getAdapterPosition());
                    // Each new source gets a fresh player rather than a reused one. The old one is
                    // stopped (unless still idle or preparing, where stop() throws) and released
                    // first so its native resources are freed.
                    try {
                        mediaPlayer.stop();
                    } catch (IllegalStateException ignored) {
                    }
                    mediaPlayer.release();
                    mediaPlayer = null;
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    String url = conversations.get(getAdapterPosition()).getMetaData().getAudio().getUrl();

                    try {
                        mediaPlayer.setLooping(false);
                        mediaPlayer.setDataSource(url);
                        // prepareAsync returns at once. onPrepared runs later, once the source is
                        // ready.
                        mediaPlayer.prepareAsync();
                        attachPlayerListeners();
                        mediaPlayer.setOnPreparedListener(this::onPrepared);
                    } catch (Exception e) {
                        e.printStackTrace();
                        preparingConversation.setPlaying(false);
                        playIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        private void onPrepared(MediaPlayer mp) {
            // If the holder is no longer bound, the prepared audio is not started.
            if(getAdapterPosition() > -1) {
                SHOApplication.getInstance().sendBroadcast(new Intent("pause_podcast"));

                playingHolder = this;
                // playingId and the loaded flag are what later taps and onBindViewHolder compare
                // against.
                playingId = preparingConversation.getId();
                preparingConversation.setLoaded(true);
                mp.start();
                startProgressUpdates();
                playIcon.setVisibility(View.GONE);
                // Rebinding every row lets the loaded row start its progress loop through
                // onBindViewHolder and lets the other rows redraw their icons.
                notifyDataSetChanged();
            }
        }

        private void attachPlayerListeners() {
            mediaPlayer.setOnCompletionListener(this::onPlaybackCompleted);
            mediaPlayer.setOnInfoListener(this::onPlayerInfo);
        }

        private void onPlaybackCompleted(MediaPlayer mp) {
            // Clears all flags and stops the player. A later tap on the same row finds loaded
            // false and builds a fresh player through the last branch.
            for(Conversation conversation: conversations) {
                conversation.setLoaded(false);
                conversation.setPlaying(false);
            }
            mp.stop();
            playIcon.setVisibility(View.GONE);
            notifyDataSetChanged();
        }

        /**
         * Disables the avatar while the stream stalls and re-enables it when buffering ends.
         * Returning false reports the info as unhandled.
         */
        private boolean onPlayerInfo(MediaPlayer mp, int what, int extra) {
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START: {
                    avatar.setEnabled(false);
                    break;
                }
                case MediaPlayer.MEDIA_INFO_BUFFERING_END: {
                    avatar.setEnabled(true);
                    break;
                }
            }
            return false;
        }

        private void startProgressUpdates() {
            if(mediaPlayer != null) {
                // Duration and current position are both in milliseconds, so the circle fills as
                // playback advances. The Runnable is posted through runOnUiThread, which requires
                // the adapter's context to be a MainActivity, or the cast throws
                // ClassCastException.
                progress.setMax(mediaPlayer.getDuration());
            }
            ((MainActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // On the UI thread the first run happens at once, so progress jumps to the
                    // current position before the loop starts.
                    if(mediaPlayer != null && mediaPlayer.isPlaying()) {
                        progress.setProgress(mediaPlayer.getCurrentPosition());
                    }
                    // The loop reposts itself every 10 ms only while the player is playing.
                    // removeCallbacksAndMessages in onBindViewHolder also stops it.
                    if(mediaPlayer != null && mediaPlayer.isPlaying()) {
                        handler.postDelayed(this, 10);
                    }
                }
            });
        }
    }

    /**
     * stop() throws IllegalStateException on an idle or preparing player, so that case is ignored
     * before release frees the native resources. Setting the field to null makes the progress loop
     * skip the player afterwards.
     */
    public void releasePlayer() {
        if(mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Ids passed to accept and reject are pending request ids, taken from the conversation's
     * pending request.
     */
    public interface ChatRequestListener {
        void onChatAccept(long requestId);
        void onChatReject(long requestId);
        void onConversationSelected(Conversation conversation);
    }

    /**
     * onChatDelete receives the conversation's own id, while mute receives the whole conversation.
     */
    public interface ChatListener {
        void onChatDelete(long chatId);
        void onChatMute(Conversation conversation);
        void onConversationSelected(Conversation conversation);
    }
}
