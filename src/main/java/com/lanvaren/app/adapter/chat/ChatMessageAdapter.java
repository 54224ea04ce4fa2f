/*
 * Binds a chat thread's messages to RecyclerView rows and drives inline playback of audio clips.
 * Each row uses the sender-side or other-side layout, then shows a date header, the text or the
 * first attachment (image, location, video, audio, podcast or ad), and a delivery receipt or
 * sender name. All rows share one MediaPlayer, which is replaced for each new clip. Per-message
 * loaded and playing flags, together with the id of the clip in the player, decide whether a tap
 * pauses, resumes or loads audio. Failed messages offer delete or resend through a dialog, and
 * podcast and ad cards send play requests as broadcasts.
 */
package com.lanvaren.app.adapter.chat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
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
import com.lanvaren.app.model.chat.Attachment;
import com.lanvaren.app.model.chat.AudioAttachment;
import com.lanvaren.app.model.chat.Message;
import com.lanvaren.app.model.feed.Ad;
import com.lanvaren.app.model.feed.Podcast;
import com.lanvaren.app.ui.activity.main.MainActivity;
import com.lanvaren.app.ui.fragment.chat.ChatAttachmentFragment;
import com.lanvaren.app.util.lanvaren.attachments.AudioAttachmentView;
import com.lanvaren.app.util.lanvaren.attachments.PodcastAttachmentView;
import com.lanvaren.app.util.lanvaren.PodcastActions;
import com.lanvaren.app.util.showoff.AlertDialogs;
import com.lanvaren.app.util.showoff.EmailValidator;
import com.lanvaren.app.util.showoff.TimeUtils;
import com.lanvaren.app.util.showoff.image.ImageLoader;
import com.lanvaren.app.util.showoff.list.ItemListAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChatMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemListAdapter<Message> {
  /**
   * Used for resources, dialogs and navigation. It is cast to FragmentActivity for image and
   * location taps and to MainActivity for the seek-bar ticker, so it must be such an activity.
   */
  private Context context;
  /**
   * Kept newest first, because addMessage inserts at index 0. Positions here match adapter
   * positions.
   */
  private List<Message> messages = new ArrayList<>();
  /**
   * Shared by every row. It is replaced on each new clip load and is null after releasePlayer.
   */
  private MediaPlayer mediaPlayer;
  private View anchorView;
  /**
   * While null, tapping a failed message's bottom bar does nothing.
   */
  private MessageRetryListener listener;
  private MessageViewHolder playingHolder;
  /**
   * Set only in onPrepared. onAudioClick compares it with the tapped message's id to choose
   * between pausing or resuming and loading anew. Before any clip has prepared it holds 0.
   */
  private long playingMessageId;

  public ChatMessageAdapter(Context context, View anchorView) {

    this.context = context;
    this.anchorView = anchorView;
    mediaPlayer = new MediaPlayer();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view;
    // View type 0 comes from getItemViewType for the user's own messages and selects the "me"
    // layout.
    if (viewType == 0) {
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_message_me, parent, false);
      return new MessageViewHolder(view);
    } else {
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_message_other, parent, false);
      return new MessageViewHolder(view);
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    Message message = messages.get(position);
    MessageViewHolder viewHolder = (MessageViewHolder) holder;
    viewHolder.timeStamp.setText(message.getPrettyTimeStamp());
    // The last position has no earlier item to compare with, so it shows no date header (a
    // recycled row may still show one).
    if (position + 1 < messages.size()) {
      showDateHeader(viewHolder, position, message);
    } else {
      viewHolder.dateHeader.setVisibility(View.GONE);
    }

    // Only a non-empty attachment list goes to bindAttachment. Otherwise every attachment view is
    // hidden, because recycled rows may still show views from an earlier bind.
    if (message.getAttachments() != null && message.getAttachments().size() > 0) {
      bindAttachment(viewHolder, position);
    } else {
      viewHolder.audioView.setVisibility(View.GONE);
      viewHolder.podcastView.setVisibility(View.GONE);
      viewHolder.messageText.setVisibility(View.GONE);
      viewHolder.avatar.setVisibility(View.GONE);
      viewHolder.playCircle.setVisibility(View.GONE);
      if (!(message.getText() == null) && !message.getText().equals("")) {
        viewHolder.messageText.setVisibility(View.VISIBLE);
        viewHolder.messageText.setText(message.getText());
      }
    }
    // Runs for every row, so receipt, sender name and card colour are always rebound.
    bindStatus(viewHolder, message);
  }

  /**
   * Compares calendar days in the default time zone, not 24-hour spans.
   */
  private boolean isSameDay(Date date1, Date date2) {
    Calendar cal1 = Calendar.getInstance();
    Calendar cal2 = Calendar.getInstance();
    cal1.setTime(date1);
    cal2.setTime(date2);
    return TimeUtils.isSameDay(cal1, cal2);
  }

  /**
   * The list is ordered newest first (addMessage inserts at index 0) and the thread lays it out
   * from the bottom, so position + 1 is the message shown just above. A header appears when the
   * day changes between them.
   */
  private void showDateHeader(MessageViewHolder viewHolder, int position, Message message) {
    Message previous = messages.get(position + 1);
    // createdAt is in seconds and Date wants milliseconds. For example, 1,700,000,000 becomes
    // 1,700,000,000,000 ms.
    Date previousDate = new Date(previous.getCreatedAt() * 1000);
    Date messageDate = new Date(message.getCreatedAt() * 1000);
    if (!isSameDay(previousDate, messageDate)) {
      viewHolder.dateHeader.setText(TimeUtils.formatDate(message.getCreatedAt(), "MMMM dd"));
      viewHolder.dateHeader.setVisibility(View.VISIBLE);
    } else {
      viewHolder.dateHeader.setVisibility(View.GONE);
    }
  }

  /**
   * Only the first attachment decides the layout. Every attachment view is hidden first, so a type
   * missing from the switch leaves the row with no body, not even text.
   */
  private void bindAttachment(MessageViewHolder viewHolder, int position) {
    Message message = messages.get(position);
    viewHolder.playCircle.setVisibility(View.GONE);
    viewHolder.avatar.setVisibility(View.GONE);
    viewHolder.playCircle.setVisibility(View.GONE);
    viewHolder.messageText.setVisibility(View.GONE);
    viewHolder.audioView.setVisibility(View.GONE);
    viewHolder.podcastView.setVisibility(View.GONE);
    switch (message.getAttachments().get(0).getType()) {
      case "image":
      case "location":
        // a location shows in the image view too: tapping it opens the map
        viewHolder.avatar.setVisibility(View.VISIBLE);
        viewHolder.playCircle.setVisibility(View.GONE);
        bindText(message, viewHolder);
        loadImage(viewHolder, message);
        break;
      case "video":
        viewHolder.avatar.setVisibility(View.VISIBLE);
        viewHolder.playCircle.setVisibility(View.VISIBLE);
        bindText(message, viewHolder);
        loadImage(viewHolder, message);
        break;
      case "audio": {
        viewHolder.avatar.setVisibility(View.GONE);
        viewHolder.playCircle.setVisibility(View.GONE);
        viewHolder.audioView.setVisibility(View.VISIBLE);
        AudioAttachment attachment = message.getAttachments().get(0).getAttachment().getAudioAttachment();
        bindText(message, viewHolder);
        if (attachment != null && attachment.getUrl() != null) {
          viewHolder.audioView.seekBar.setProgress(0);
          // A loaded clip is the one in the player, so its duration and range come from the
          // player. Other rows show the attachment's own duration and zero progress.
          if (message.isLoaded()) {
            viewHolder.setupSeekBar();
          } else {
            viewHolder.audioView.timePassed.setText("00:00");
            viewHolder.audioView.duration.setText(TimeUtils.formatDuration(attachment.getDuration()));
            viewHolder.audioView.seekBar.setProgress(0);
            // Cancels any seek-bar ticks still queued on this holder. Without this, a recycled row
            // would keep following another clip's playback.
            viewHolder.handler.removeCallbacksAndMessages(null);
          }
          // The icon follows the message flag, which onAudioClick, onPrepared and onCompletion
          // keep up to date.
          if (message.isPlaying()) {
            viewHolder.audioView.playButton.setImageDrawable(SHOApplication.getInstance().getResources().getDrawable(R.drawable.com_pause));
          } else {
            viewHolder.audioView.playButton.setImageDrawable(SHOApplication.getInstance().getResources().getDrawable(R.drawable.com_play));
          }
        }
        break;
      }
      case "podcast":
        viewHolder.bindPodcast(message.getAttachments().get(0).getAttachment().getPodcastAttachment());
        break;
      case "ad":
        viewHolder.bindAd(message.getAttachments().get(0).getAttachment().getAdtAttachment());
        break;
    }

  }

  private void bindText(Message message, MessageViewHolder viewHolder) {
    if (!(message.getText() == null) && !message.getText().equals("")) {
      viewHolder.messageText.setVisibility(View.VISIBLE);
      viewHolder.messageText.setText(message.getText());
    } else {
      viewHolder.messageText.setVisibility(View.GONE);
    }
  }

  /**
   * Any null link in the attachment's image chain throws an NPE that is swallowed. The image view
   * then keeps whatever it showed before.
   */
  private void loadImage(MessageViewHolder viewHolder, Message message) {
    try {
      ImageLoader.loadImage(
          context,
          null,
          message.getAttachments().get(0).getAttachment().getImages().getSmallUrl(),
          viewHolder.avatar
      );
    } catch (NullPointerException ignored) {
    }
  }

  private void bindStatus(MessageViewHolder viewHolder, Message message) {
    //ME
    if (message.isMe()) {
      viewHolder.senderName.setVisibility(View.GONE);
      viewHolder.podcastView.backgroundLayout.setBackgroundColor(context.getResources().getColor(R.color.colorChatMe));
      viewHolder.readReceipt.setVisibility(View.VISIBLE);
      // Any status other than delivered or read, including failed, shows the sent icon.
      switch (message.getStatus()) {
        case "delivered":
          viewHolder.readReceipt.setImageDrawable(context.getResources().getDrawable(R.drawable.message_delivered));
          break;
        case "read":
          viewHolder.readReceipt.setImageDrawable(context.getResources().getDrawable(R.drawable.message_read));
          break;
        default:
          viewHolder.readReceipt.setImageDrawable(context.getResources().getDrawable(R.drawable.message_sent));
      }
    } else {

      viewHolder.readReceipt.setVisibility(View.GONE);
      viewHolder.senderName.setVisibility(View.VISIBLE);
      viewHolder.senderName.setText(message.getOwner().getInstance().getFullName());
      viewHolder.podcastView.backgroundLayout.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
    }
  }


  public void setListener(MessageRetryListener listener) {
    this.listener = listener;
  }

  /**
   * Collects into a new list and leaves the adapter's list unchanged.
   */
  public List<Message> getFailedMessages() {
    List<Message> failed = new ArrayList<>();
    for (Message message : messages) {
      if (message.getStatus().equals("failed")) {
        failed.add(message);
      }
    }
    return failed;
  }

  /**
   * Matches the given value against each message's createdAt. Returning right after the first
   * removal stops the for-each from advancing over a changed list, which would throw
   * ConcurrentModificationException.
   */
  public void removeMessage(long id) {
    for (Message message : messages) {
      if (message.getCreatedAt() == id) {
        messages.remove(message);
        notifyDataSetChanged();
        return;
      }
    }
  }

  @Override
  public int getItemViewType(int position) {
    Message item = messages.get(position);
    return item.isMe() ? 0 : 1;
  }

  @Override
  public int getItemCount() {
    return messages.size();
  }

  @Override
  public RecyclerView.Adapter<RecyclerView.ViewHolder> setItems(List<Message> messages) {
    this.messages = messages;
    notifyDataSetChanged();
    return this;
  }

  @Override
  public RecyclerView.Adapter<RecyclerView.ViewHolder> addItems(List<Message> messages) {
    this.messages.addAll(messages);
    notifyDataSetChanged();
    return this;
  }

  public void addMessage(Message message) {
    messages.add(0, message);
    notifyDataSetChanged();
  }

  /**
   * After release the player is null, and the rows' progress tickers stop reposting.
   */
  public void releasePlayer() {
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
   * Receives the failed message when the user picks resend. The adapter does not change the
   * message's status itself.
   */
  public interface MessageRetryListener {
    void onMessageRetry(Message message);
  }

  /**
   * One per visible row. Its handler carries this row's seek-bar ticks, failedMessage is kept for
   * the dialog buttons, and preparingMessage is kept between prepareAsync and onPrepared.
   */
  public class MessageViewHolder extends RecyclerView.ViewHolder {
    ImageView avatar;
    ImageView readReceipt;
    TextView messageText;
    TextView timeStamp;
    TextView senderName;
    TextView dateHeader;
    LinearLayout bodyLayout;
    LinearLayout bottomBar;
    ImageView playCircle;
    AudioAttachmentView audioView;
    PodcastAttachmentView podcastView;
    private Handler handler = new Handler();
    private Message failedMessage;
    private Message preparingMessage;

    MessageViewHolder(View itemView) {
      super(itemView);
      avatar = (ImageView) itemView.findViewById(R.id.ivImage);
      readReceipt = (ImageView) itemView.findViewById(R.id.ivRead);
      messageText = (TextView) itemView.findViewById(R.id.tvMessage);
      timeStamp = (TextView) itemView.findViewById(R.id.tvTimeStamp);
      senderName = (TextView) itemView.findViewById(R.id.tvMessageFrom);
      dateHeader = (TextView) itemView.findViewById(R.id.tvDate);
      bodyLayout = (LinearLayout) itemView.findViewById(R.id.layoutBody);
      bottomBar = (LinearLayout) itemView.findViewById(R.id.llBottomBar);
      playCircle = (ImageView) itemView.findViewById(R.id.ivPlayCircle);
      audioView = (AudioAttachmentView) itemView.findViewById(R.id.audioAttachment);
      podcastView = (PodcastAttachmentView) itemView.findViewById(R.id.podcastAttachment);

      bottomBar.setOnClickListener(this::showFailedOptions);
      avatar.setOnClickListener(this::onAttachmentClick);
      audioView.playButton.setOnClickListener(this::onAudioClick);
    }

    private void showFailedOptions(View view) {
      // getAdapterPosition returns -1 while the row is detached or being removed, so clicks then
      // do nothing.
      if (listener != null && getAdapterPosition() > -1) {
        if (messages.get(getAdapterPosition()).getStatus().equals("failed")) {
          // Holding the message itself lets the dialog buttons act on it even if positions shift
          // while the dialog is open.
          failedMessage = messages.get(getAdapterPosition());
          AlertDialog.Builder builder = new AlertDialog.Builder(context);
          builder.setTitle(R.string.conversation_options);
          builder.setMessage(R.string.please_select_one_of_the_following_actions);
          builder.setPositiveButton(R.string.delete, this::deleteMessage);
          builder.setNegativeButton(R.string.resend, this::resendMessage);
          builder.show();
        }
      }
    }

    /**
     * Removes the message that was shown when the dialog was opened.
     */
    private void deleteMessage(DialogInterface dialogInterface, int i) {
      messages.remove(failedMessage);
      notifyDataSetChanged();
    }

    private void resendMessage(DialogInterface dialogInterface, int i) {
      listener.onMessageRetry(failedMessage);
    }

    private void onAttachmentClick(View v) {
      if (getAdapterPosition() > -1) {
        Attachment attachment = messages.get(getAdapterPosition()).getAttachments().get(0).getAttachment();
        switch (attachment.getType()) {
          case "image":
            EmailValidator.openFragment((FragmentActivity) context, ChatAttachmentFragment.newInstance(attachment));
            break;
          case "video":
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(attachment.getVideoAttachment().getOriginalUrl()), "video/*");
            context.startActivity(intent);
            break;
          case "location":
            EmailValidator.openLocation((FragmentActivity) context, attachment.getLocation().getLatitude(), attachment.getLocation().getLongitude(), attachment.getAddress());
            break;
        }
      }
    }

    /**
     * Example: the first tap on clip A finds no loaded match, so A is loaded in the last branch. A
     * tap while A plays pauses it. The next tap finds A loaded with a matching id and resumes. A
     * tap on clip B clears every flag and loads B.
     */
    private void onAudioClick(View v) {
      if (getAdapterPosition() <= -1) {
        return;
      }
      if (mediaPlayer.isPlaying() && messages.get(getAdapterPosition()).getId() == playingMessageId) {
        mediaPlayer.pause();
        messages.get(getAdapterPosition()).setPlaying(false);
      } else if (messages.get(getAdapterPosition()).isLoaded()
          && messages.get(getAdapterPosition()).getId() == playingMessageId) {
        // Broadcasts pause_podcast before resuming, as onPrepared does before the first start.
        SHOApplication.getInstance().sendBroadcast(new Intent("pause_podcast"));
        mediaPlayer.start();
        setupSeekBar();
        messages.get(getAdapterPosition()).setPlaying(true);
      } else {
        // Clears the flags on all messages so that at most this one is marked as playing or about
        // to play.
        for (Message m : messages) {
          m.setLoaded(false);
          m.setPlaying(false);
        }
        messages.get(getAdapterPosition()).setPlaying(true);
        preparingMessage = messages.get(getAdapterPosition());
        // A fresh MediaPlayer is created for each new clip. The listeners must be attached to this
        // new instance, because the old one is released. stop() throws while the old one is idle
        // or preparing.
        try {
          mediaPlayer.stop();
        } catch (IllegalStateException ignored) {
        }
        mediaPlayer.release();
        mediaPlayer = null;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        String url = messages.get(getAdapterPosition()).getAttachments().get(0).getAttachment().getAudioAttachment().getUrl();
        try {
          mediaPlayer.setLooping(false);
          mediaPlayer.setDataSource(url);
          mediaPlayer.prepareAsync();
          attachPlayerListeners();
          mediaPlayer.setOnPreparedListener(this::onPrepared);
        } catch (Exception e) {
          e.printStackTrace();
          preparingMessage.setPlaying(false);
        }
      }
      // Reads the flag that the branch above has just set.
      updatePlayIcon();
    }


    /**
     * Skips starting if the row has lost its position while preparing. Otherwise it records this
     * clip as the one in the player, then rebinds every row so that others show play and this one
     * shows its seek bar.
     */
    private void onPrepared(MediaPlayer mediaPlayer) {
      if (getAdapterPosition() > -1) {
        SHOApplication.getInstance().sendBroadcast(new Intent("pause_podcast"));
        playingHolder = this;
        playingMessageId = preparingMessage.getId();
        preparingMessage.setLoaded(true);
        mediaPlayer.start();
        setupSeekBar();
        notifyDataSetChanged();
      }
    }

    /**
     * Listeners are set on each bind because holders are reused. With a null podcast, tapping the
     * image shows an unavailable alert and placeholder strings are shown.
     */
    private void bindPodcast(Podcast podcast) {
      avatar.setVisibility(View.GONE);
      playCircle.setVisibility(View.GONE);
      podcastView.setVisibility(View.VISIBLE);
      if (podcast == null) {
        podcastView.usernameText.setText(R.string.chat_not_available);
        podcastView.titleText.setText(R.string.podcast_not_available);
        podcastView.podcastImage.setOnClickListener(this::showPodcastUnavailable);
      } else {
        podcastView.titleText.setText(podcast.getTitle());
        podcastView.usernameText.setText(podcast.getUser().getUsername());
        ImageLoader.loadImage(context, null, podcast.getImages().getSmallUrl(), podcastView.podcastImage);
        ImageLoader.loadImage(context, null, podcast.getUser().getImages().getSmallUrl(), podcastView.avatarImage);
        podcastView.podcastImage.setOnClickListener(v -> openPodcast(podcast, v));
        podcastView.playButton.setOnClickListener(v -> playPodcast(podcast, v));
        podcastView.userLayout.setOnClickListener(v -> openPodcastUser(podcast, v));
      }
    }

    private void showPodcastUnavailable(View v) {
      AlertDialogs.showMessage(context, context.getString(R.string.alert_title_oops),
          context.getString(R.string.this_podcast_not_available), null);
    }

    private void openPodcast(Podcast podcast, View v) {
      PodcastActions.openDetails(context, podcast);
    }

    private void playPodcast(Podcast podcast, View v) {
      // The podcast is handed over as an item in the intent's "podcast" extra, for whatever
      // receiver plays it.
      SHOApplication.getInstance().sendBroadcast(new Intent("play_podcast").putExtra("podcast", PodcastActions.toPodcastItem(podcast)));
    }

    private void openPodcastUser(Podcast podcast, View v) {
      PodcastActions.openProfile(context, podcast.getUser());
    }


    /**
     * Reuses the podcast card. The image comes from the first gallery entry, so the gallery must
     * not be empty.
     */
    private void bindAd(Ad ad) {
      avatar.setVisibility(View.GONE);
      playCircle.setVisibility(View.GONE);
      podcastView.setVisibility(View.VISIBLE);
      if (ad == null) {
        podcastView.usernameText.setText(R.string.chat_not_available);
        podcastView.titleText.setText(R.string.opinion_not_available);
        podcastView.podcastImage.setOnClickListener(this::showAdUnavailable);
      } else {
        podcastView.titleText.setText(ad.getTitle());
        podcastView.usernameText.setText(ad.getUser().getUsername());
        // Takes the small image of gallery entry 0.
        ImageLoader.loadImage(context, null, ad.getGallery().get(0).getImages().getSmallUrl(), podcastView.podcastImage);
        ImageLoader.loadImage(context, null, ad.getUser().getImages().getSmallUrl(), podcastView.avatarImage);
        podcastView.podcastImage.setOnClickListener(v -> openAd(ad, v));
        podcastView.playButton.setOnClickListener(v -> playAd(ad, v));
        podcastView.userLayout.setOnClickListener(v -> openAdUser(ad, v));
      }
    }

    private void showAdUnavailable(View v) {
      AlertDialogs.showMessage(context, context.getString(R.string.alert_title_oops),
          context.getString(R.string.this_opinion_not_available), null);
    }

    private void openAd(Ad ad, View v) {
      PodcastActions.openAdDetails(context, ad);
    }

    private void playAd(Ad ad, View v) {
      SHOApplication.getInstance().sendBroadcast(new Intent("play_podcast").putExtra("podcast", PodcastActions.toAdItem(ad)));
    }

    private void openAdUser(Ad ad, View v) {
      PodcastActions.openProfile(context, ad.getUser());
    }


    /**
     * The listeners capture this holder, so completion and buffering events update this row's
     * views.
     */
    private void attachPlayerListeners() {
      mediaPlayer.setOnCompletionListener(this::onCompletion);
      mediaPlayer.setOnInfoListener(this::onInfo);
    }

    /**
     * Clearing every flag and rebinding resets all play icons and seek bars. A later tap on the
     * same clip then finds it not loaded and loads it again.
     */
    private void onCompletion(MediaPlayer mp) {
      for (Message m : messages) {
        m.setLoaded(false);
        m.setPlaying(false);
      }
      mp.stop();
      notifyDataSetChanged();
    }

    /**
     * Disables the play button while the player buffers. Returning false reports the event as not
     * handled.
     */
    private boolean onInfo(MediaPlayer mp, int what, int extra) {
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
     * The seek-bar range is set in milliseconds from the player. A 90,000 ms clip gives a range of
     * 0 to 90,000, so onStopTrackingTouch can pass progress straight to seekTo.
     */
    private void setupSeekBar() {
      if (mediaPlayer != null) {
        audioView.duration.setText(TimeUtils.formatClock(mediaPlayer.getDuration()));
        audioView.seekBar.setMax(mediaPlayer.getDuration());
      }
      audioView.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
          // While the thumb is not dragged the ticker below writes the label, so this only covers
          // dragging.
          if (audioView.isSeekBarTouched()) {
            audioView.timePassed.setText(TimeUtils.formatClock(i));
          }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
          audioView.setSeekBarTouched(true);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
          audioView.setSeekBarTouched(false);
          mediaPlayer.seekTo(seekBar.getProgress());
        }
      });

      // Reposts itself every 10 ms to keep the seek bar in step with playback.
      ((MainActivity) context).runOnUiThread(new Runnable() {

        public void run() {
          if (mediaPlayer != null && mediaPlayer.isPlaying() && !audioView.isSeekBarTouched()) {
            audioView.seekBar.setProgress(mediaPlayer.getCurrentPosition());
            audioView.timePassed.setText(TimeUtils.formatClock(mediaPlayer.getCurrentPosition()));
          }
          // Reposts go through this holder's handler, only while the player is playing.
          if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            handler.postDelayed(this, 10);
          }
        }
      });
    }

    /**
     * Relies on a valid adapter position, which onAudioClick checks before calling it.
     */
    private void updatePlayIcon() {
      if (messages.get(getAdapterPosition()).isPlaying()) {
        audioView.playButton.setImageDrawable(SHOApplication.getInstance().getResources().getDrawable(R.drawable.com_pause));
      } else {
        audioView.playButton.setImageDrawable(SHOApplication.getInstance().getResources().getDrawable(R.drawable.com_play));
      }
    }


  }
}
