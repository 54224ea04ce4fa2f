/*
 * Shows chat attachments (audio clips and links) in a RecyclerView and plays audio clips through
 * one MediaPlayer that all rows share. Binding fills each row from the attachment list. It adds a
 * day header when a row's day differs from the row above, and it picks the play or pause icon from
 * each attachment's loaded and playing flags. A tap on a row's play button pauses, resumes, or
 * discards the player and prepares the tapped clip asynchronously. onPrepared then records the
 * clip's id, marks it loaded and rebinds every row, and releasePlayer ends playback and nulls the
 * shared player.
 */
package com.lanvaren.app.adapter.chat;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.application.SHOApplication;
import com.lanvaren.app.model.chat.AttachmentWrapper;
import com.lanvaren.app.model.chat.AudioAttachment;
import com.lanvaren.app.ui.activity.main.MainActivity;
import com.lanvaren.app.util.lanvaren.attachments.AudioAttachmentView;
import com.lanvaren.app.util.showoff.TimeUtils;
import com.lanvaren.app.util.showoff.list.ItemListAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChatAttachmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemListAdapter<AttachmentWrapper> {

    /**
     * setItems replaces this list and addItems appends to it. Order matters, because each row's
     * date header is decided by comparing it with the item before it.
     */
    private List<AttachmentWrapper> attachments = new ArrayList<>();
    private Context context;
    /**
     * onItemClick swaps this for a new instance each time a different clip is chosen, so the
     * completion, info and prepared listeners are set again on every new instance.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Id of the attachment whose clip was last prepared. Together with the loaded flag, it lets a
     * later tap on that row pause or resume instead of preparing the clip again.
     */
    private long lastPlayingId;
    private AudioViewHolder currentHolder;
    private View rootView;

    public ChatAttachmentAdapter(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        // Created up front so the first tap can query isPlaying before any clip has been prepared.
        mediaPlayer = new MediaPlayer();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_group_media_chat, parent, false);
        return new AudioViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AttachmentWrapper att = attachments.get(position);
        final AudioViewHolder audioViewHolder = (AudioViewHolder) holder;
        // The time label gets the raw createdAt value. The first row has no predecessor to compare
        // with, so its date header is hidden.
        audioViewHolder.timeText.setText(TimeUtils.timeAgo(att.getCreatedAt()));

        //date
        if (position >= 1) updateDateHeader(audioViewHolder, position, att);
        else audioViewHolder.dateText.setVisibility(View.GONE);


        updateTypeViews(audioViewHolder, position);
        updateSenderInfo(audioViewHolder, att);

    }

    /**
     * Wraps both Dates in Calendars in the default time zone so TimeUtils can compare their
     * calendar days.
     */
    private boolean isSameDay(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(date1);
        cal2.setTime(date2);
        return TimeUtils.isSameDay(cal1, cal2);
    }

    private void updateDateHeader(AudioViewHolder audioViewHolder, int position, AttachmentWrapper att) {
        AttachmentWrapper prevAtt = attachments.get(position - 1);
        // createdAt is multiplied by 1000 because Date takes milliseconds, so a value of 90
        // becomes 90 000 ms.
        boolean sameDay = isSameDay(new Date((prevAtt.getCreatedAt() * 1000)), new Date((att.getCreatedAt() * 1000)));
        if (!sameDay) {
            // The header therefore appears only on the first row of each new day, formatted as the
            // month name and day.
            audioViewHolder.dateText.setText(TimeUtils.formatDate(att.getCreatedAt(), "MMMM dd"));
            audioViewHolder.dateText.setVisibility(View.VISIBLE);
        } else {
            audioViewHolder.dateText.setVisibility(View.GONE);
        }
    }

    private void updateTypeViews(AudioViewHolder audioViewHolder, int position) {
        //update view based on type
        AttachmentWrapper att = attachments.get(position);
        // Both views are hidden first because holders are recycled; otherwise a row reused from a
        // link would keep its text. Types other than audio and link end with both views hidden.
        audioViewHolder.messageText.setVisibility(View.GONE);
        audioViewHolder.audioView.setVisibility(View.GONE);
        switch (att.getType()) {
            case "audio":
                audioViewHolder.audioView.setVisibility(View.VISIBLE);
                AudioAttachment audioAttachment = att.getAttachment().getAudioAttachment();
                audioViewHolder.messageText.setVisibility(View.GONE);
                // Without an audio attachment or URL, only the audio container is made visible,
                // and the seek bar, labels and icon are not touched.
                if (audioAttachment != null && audioAttachment.getUrl() != null) {
                    audioViewHolder.audioView.seekBar.setProgress(0);
                    // Loaded marks the clip that is currently prepared in the shared player, so
                    // only that row reads its duration and maximum from the player. Other rows
                    // show the stored duration and zero progress instead.
                    if (att.getAttachment().isLoaded()) {
                        audioViewHolder.setupSeekBar();
                    } else {
                        audioViewHolder.audioView.timePassed.setText("00:00");
                        audioViewHolder.audioView.duration.setText(TimeUtils.formatDuration(audioAttachment.getDuration()));
                        audioViewHolder.audioView.seekBar.setProgress(0);
                        // A null token removes every pending runnable on this holder's handler, so
                        // a recycled row stops mirroring the player's position.
                        audioViewHolder.handler.removeCallbacksAndMessages(null);
                    }
                    // The playing flag is set as soon as a tap starts preparation, so a clip that
                    // is still preparing already shows the pause icon.
                    if (att.getAttachment().isPlaying()) {
                        audioViewHolder.audioView.playButton.setImageDrawable(SHOApplication.getInstance().getResources().getDrawable(R.drawable.com_pause));
                    } else {
                        audioViewHolder.audioView.playButton.setImageDrawable(SHOApplication.getInstance().getResources().getDrawable(R.drawable.com_play));
                    }

                }
                break;
            case "link":
                audioViewHolder.audioView.setVisibility(View.GONE);
                audioViewHolder.messageText.setVisibility(View.VISIBLE);
                audioViewHolder.messageText.setText(att.getAttachment().getLink().getLinkUrl());
                break;
            default:
                break;
        }

    }

    private void updateSenderInfo(AudioViewHolder audioViewHolder, AttachmentWrapper att) {
        // Rows the user owns hide the sender name and use colorChatMe. Everyone else's rows show
        // the sender's full name on white.
        if (att.getAttachment().isOwner()) {
            audioViewHolder.senderText.setVisibility(View.GONE);
            audioViewHolder.card.setCardBackgroundColor(context.getResources().getColor(R.color.colorChatMe));
        } else {
            audioViewHolder.senderText.setVisibility(View.VISIBLE);
            audioViewHolder.senderText.setText(att.getAttachment().getAttachmentUser().getFullName());
            audioViewHolder.card.setCardBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        }
    }

    @Override
    public int getItemCount() {
        return attachments.size();
    }

    @Override
    public RecyclerView.Adapter<RecyclerView.ViewHolder> setItems(List<AttachmentWrapper> items) {
        // The caller's list is kept as is, so a later addItems appends to that same list.
        attachments = items;
        notifyDataSetChanged();
        return this;
    }

    @Override
    public RecyclerView.Adapter<RecyclerView.ViewHolder> addItems(List<AttachmentWrapper> items) {
        // A full rebind also recomputes the date headers of existing rows against their
        // neighbours.
        attachments.addAll(items);
        notifyDataSetChanged();
        return this;
    }

    /**
     * After release the player is null, and the rows' progress tickers stop reposting.
     */
    public void releasePlayer() {
        // stop throws IllegalStateException when the player was never prepared, so the exception
        // is swallowed and release still runs.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * An inner class, so it reads and replaces the adapter's shared player, list and lastPlayingId
     * directly. Each holder has its own Handler, created on the thread that builds holders, which
     * drives its progress ticker.
     */
    public class AudioViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView, readIcon;
        TextView messageText, timeText, senderText, dateText;
        LinearLayout bottomBar;
        AudioAttachmentView audioView;
        CardView card;
        Handler handler = new Handler();
        /**
         * The attachment picked by the latest tap that needs a fresh prepare. onPrepared reads it
         * to record the id and set the loaded flag.
         */
        private AttachmentWrapper preparingAttachment;

        AudioViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ivImage);
            readIcon = itemView.findViewById(R.id.ivRead);
            messageText = itemView.findViewById(R.id.tvMessage);
            timeText = itemView.findViewById(R.id.tvTimeStamp);
            senderText = itemView.findViewById(R.id.tvMessageFrom);
            dateText = itemView.findViewById(R.id.tvDate);
            bottomBar = itemView.findViewById(R.id.llBottomBar);
            audioView = itemView.findViewById(R.id.audioAttachment);
            card = itemView.findViewById(R.id.cardView);

            audioView.playButton.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View view) {
            // getAdapterPosition returns -1 (NO_POSITION) while the holder is detached or an
            // update is pending, and taps are ignored then.
            if (getAdapterPosition() <= -1) return;
            //check if there is something already playing
            if (mediaPlayer.isPlaying() && attachments.get(getAdapterPosition()).getId() == lastPlayingId) {
                mediaPlayer.pause();
                attachments.get(getAdapterPosition()).getAttachment().setPlaying(false);
            } else if (attachments.get(getAdapterPosition()).getAttachment().isLoaded() && attachments.get(getAdapterPosition()).getId() == lastPlayingId) {
                // A broadcast with the pause_podcast action is sent before audio starts, here and
                // in onPrepared.
                SHOApplication.getInstance().sendBroadcast(new Intent("pause_podcast"));
                mediaPlayer.start();
                setupSeekBar();
                attachments.get(getAdapterPosition()).getAttachment().setPlaying(true);
            } else {
                // Flags are cleared on every attachment, so only the tapped one ends up playing.
                // The other rows switch to the play icon when onPrepared rebinds.
                for (AttachmentWrapper att : attachments) {
                    att.getAttachment().setLoaded(false);
                    att.getAttachment().setPlaying(false);
                }
                attachments.get(getAdapterPosition()).getAttachment().setPlaying(true);
                preparingAttachment = attachments.get(getAdapterPosition());
                try {
                    mediaPlayer.stop();
                } catch (IllegalStateException ignored) {
                }
                mediaPlayer.release();
                mediaPlayer = null;
                // The old instance was released above, so a new player is built for the new data
                // source.
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                String url = attachments.get(getAdapterPosition()).getAttachment().getAudioAttachment().getUrl();

                try {

                    mediaPlayer.setLooping(false);
                    mediaPlayer.setDataSource(url);
                    // prepareAsync returns at once, and playback begins later in onPrepared.
                    mediaPlayer.prepareAsync();
                    registerPlayerListeners();
                    mediaPlayer.setOnPreparedListener(this::onPrepared);
                } catch (Exception e) {
                    e.printStackTrace();
                    preparingAttachment.getAttachment().setPlaying(false);
                }
            }

            // The icon changes straight away from the flag set above, before preparation finishes.
            updatePlayIcon();

        }

        private void onPrepared(MediaPlayer mediaPlayer) {
            // The prepared clip is started only if this holder is still bound to a position.
            if (getAdapterPosition() > -1) {
                SHOApplication.getInstance().sendBroadcast(new Intent("pause_podcast"));
                currentHolder = AudioViewHolder.this;
                // Recording the id and the loaded flag is what routes the next tap on this row to
                // the pause or resume branches.
                lastPlayingId = preparingAttachment.getId();
                preparingAttachment.getAttachment().setLoaded(true);
                mediaPlayer.start();
                setupSeekBar();
                // Rebinding every row refreshes all icons, and this row's bind calls setupSeekBar
                // again because its clip is now loaded.
                notifyDataSetChanged();
            }
        }

        private void registerPlayerListeners() {
            mediaPlayer.setOnCompletionListener(this::onCompletion);
            mediaPlayer.setOnInfoListener(this::onInfo);
        }

        /**
         * Every flag is reset, so the next tap prepares the clip from scratch. Once isPlaying is
         * false, the ticker stops reposting.
         */
        private void onCompletion(MediaPlayer mediaPlayer) {
            for (AttachmentWrapper att : attachments) {
                att.getAttachment().setLoaded(false);
                att.getAttachment().setPlaying(false);
            }
            mediaPlayer.stop();
            notifyDataSetChanged();
        }

        /**
         * The play button is disabled while the player buffers and enabled when buffering ends.
         * Returning false reports the event as not handled.
         */
        private boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    audioView.playButton.setEnabled(false);
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    audioView.playButton.setEnabled(true);
                    break;
            }
            return false;
        }

        /**
         * The seek bar's max is the player's duration in milliseconds, so its progress and seekTo
         * use the same unit as getCurrentPosition.
         */
        private void setupSeekBar() {
            if (mediaPlayer != null) {
                audioView.duration.setText(TimeUtils.formatClock(mediaPlayer.getDuration()));
                audioView.seekBar.setMax(mediaPlayer.getDuration());
            }
            audioView.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                    // The label follows the thumb only while the user drags; during playback the
                    // ticker writes it instead.
                    if (audioView.isSeekBarTouched())
                        audioView.timePassed.setText(TimeUtils.formatClock(progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    audioView.setSeekBarTouched(true);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    audioView.setSeekBarTouched(false);
                    // Seeking happens once, when the thumb is released, rather than on every
                    // progress change.
                    mediaPlayer.seekTo(seekBar.getProgress());
                }
            });

            ((MainActivity) context).runOnUiThread(new Runnable() {
                // The ticker copies the player position to the bar and label, then reposts itself
                // every 10 ms while the player is playing, so it stops on pause or completion.
                // This requires the context to be a MainActivity.
                public void run() {
                    if (mediaPlayer != null && mediaPlayer.isPlaying() && !audioView.isSeekBarTouched()) {
                        audioView.seekBar.setProgress(mediaPlayer.getCurrentPosition());
                        audioView.timePassed.setText(TimeUtils.formatClock(mediaPlayer.getCurrentPosition()));
                    }
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        handler.postDelayed(this, 10);
                    }
                }
            });
        }

        /**
         * Reads the playing flag at the current position, and is called only from onItemClick
         * after its position check.
         */
        private void updatePlayIcon() {
            if (attachments.get(getAdapterPosition()).getAttachment().isPlaying())
                audioView.playButton.setImageDrawable(SHOApplication.getInstance().getResources().getDrawable(R.drawable.com_pause));
            else
                audioView.playButton.setImageDrawable(SHOApplication.getInstance().getResources().getDrawable(R.drawable.com_play));
        }
    }


}
