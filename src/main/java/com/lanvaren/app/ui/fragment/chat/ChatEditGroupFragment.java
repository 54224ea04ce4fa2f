/*
 * Reuses the group-creation screen to view and edit an existing Conversation. setupFragment adds
 * populateGroupInfo, which applies admin rights, loads the name and image, binds the mute and
 * allow-all-edit switches, fetches participants, and then either streams the saved voice bio or
 * shows the recorder. Edits are gathered into a MetaData object and sent by updateConversation,
 * whose success handler replaces the local metadata and broadcasts "update_toolbar". Participant
 * removal and admin toggling re-fetch the list on success, while mute and leave broadcast
 * "update_chat_list". mediaPlayerStream and mHandler are shared by the playback helpers and are
 * released and cleared in onDestroyView.
 */
package com.lanvaren.app.ui.fragment.chat;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvaren.app.R;
import com.lanvaren.app.adapter.chat.ParticipantAdapter;
import com.lanvaren.app.api.SHOApiBuilder;
import com.lanvaren.app.api.SHOBaseResponse;
import com.lanvaren.app.api.SHOCallback;
import com.lanvaren.app.application.SHOApplication;
import com.lanvaren.app.model.base.SHOBaseData;
import com.lanvaren.app.model.chat.Conversation;
import com.lanvaren.app.model.chat.ConversationData;
import com.lanvaren.app.model.chat.MetaData;
import com.lanvaren.app.model.chat.Participant;
import com.lanvaren.app.model.chat.ParticipantsData;
import com.lanvaren.app.model.chat.UpdateConversationRequest;
import com.lanvaren.app.ui.fragment.chat.groupmedia.GroupMediaFragment;
import com.lanvaren.app.util.showoff.AlertDialogs;
import com.lanvaren.app.util.showoff.EmailValidator;
import com.lanvaren.app.util.showoff.image.ImageLoader;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Response;

public class ChatEditGroupFragment extends ChatCreateGroupFragment {
    /**
     * Copied from conversation.getAdmin() in handleIsAdmin; it decides between full edit rights
     * and rights gated by the allow-all-edit flag.
     */
    private boolean isAdmin;

    /**
     * The group being shown. populateGroupInfo and the request methods dereference it without a
     * null check, so it must be set before setupFragment runs.
     */
    protected Conversation conversation;

    protected TextView tvEdit;

    protected ImageView ivPlayStream;

    protected SwitchCompat switchMute;

    protected SwitchCompat switchEditing;

    protected Button btnLeaveConversation;

    protected SeekBar seekBarPlayer;

    public static ChatEditGroupFragment newInstance(Conversation conversation) {
        return ChatEditGroupFragment_.builder().conversation(conversation).build();
    }

    /**
     * Null when the group has no audio URL and again after onDestroyView; updatePlayPauseState and
     * the seek-bar runnable check for null before using it.
     */
    public MediaPlayer mediaPlayerStream;
    /**
     * Drives the 10 ms seek-bar refresh loop; onDestroyView removes every pending callback to end
     * that loop.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onDestroyView() {
        if (mediaPlayerStream != null) {
            // stop() throws IllegalStateException when the player has not reached a prepared or
            // started state, for example while prepareAsync is still running; catching it lets
            // release() still run.
            try {
                mediaPlayerStream.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayerStream.release();
            mediaPlayerStream = null;
        }
        // A null token removes every callback and message, which ends the self-reposting seek-bar
        // runnable; without it the runnable would keep firing after the views are gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void setupFragment() {
        super.setupFragment();
        populateGroupInfo();
    }

    @Override
    public void setupPlayerAndRecorder() {
        audioPlayer.setVisibility(View.VISIBLE);
        audioRecorder.setVisibility(View.GONE);
        rlMuteMessages.setVisibility(View.VISIBLE);
        rlGroupMedia.setVisibility(View.VISIBLE);
        rlEditing.setVisibility(View.VISIBLE);
    }

    private void populateGroupInfo() {
        // Rights are applied first, so fields are enabled or disabled before their values are
        // filled in.
        handleIsAdmin();

        btnLeaveConversation.setVisibility(View.VISIBLE);

        ImageLoader.loadImage(getActivity(), null, conversation.getMetaData().getImages().getSmallUrl(), ivGroup);
        etGroupName.setText(conversation.getMetaData().getName());
        setupSwitches();

        // Asynchronous; the list and the participant count fill in when the response arrives.
        getParticipants();

        // Stream the group's voice bio if one exists, otherwise offer the recorder
        if (conversation.getMetaData().getAudio() != null &&
                conversation.getMetaData().getAudio().getUrl() != null) {
            mediaPlayerStream = new MediaPlayer();
            mediaPlayerStream.setAudioStreamType(AudioManager.STREAM_MUSIC);
            String path = conversation.getMetaData().getAudio().getUrl();
            try {
                mediaPlayerStream.setLooping(false);
                mediaPlayerStream.setDataSource(path);
                // prepareAsync returns at once, so setupSeekBar waits for the prepared listener;
                // getDuration has no usable value before preparation.
                mediaPlayerStream.prepareAsync();
                setupMediaPlayer();
                mediaPlayerStream.setOnPreparedListener(mediaPlayer -> setupSeekBar());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            audioPlayer.setVisibility(View.GONE);
            audioRecorder.setVisibility(View.VISIBLE);
        }
    }

    public MetaData getMetaData() {
        return conversation.getMetaData();
    }

    public void updateImage(ImageView ivImage) {
        // An empty profileUrl shows the conversation's stored small image; otherwise the image at
        // profileUrl is loaded with Picasso and fitted to the view. profileUrl must be non-null
        // because equals is called on it.
        if (profileUrl.equals("")) {
            ImageLoader.loadImage(getActivity(), null, conversation.getMetaData().getImages().getSmallUrl(), ivImage);
        } else {
            Picasso.with(getActivity()).load(profileUrl).fit().into(ivImage);
        }
    }

    private void handleIsAdmin() {
        // Admins get the name, image and edit controls enabled and see the editing and add-people
        // rows; other members get the name, image, record and edit controls enabled only when the
        // group allows everyone to edit, and never see those two rows.
        isAdmin = conversation.getAdmin();
        if (isAdmin) {
            etGroupName.setEnabled(true);
            ivGroup.setEnabled(true);
            tvEdit.setEnabled(true);

            rlEditing.setVisibility(View.VISIBLE);
            rlAddPeople.setVisibility(View.VISIBLE);
        } else {
            etGroupName.setEnabled(conversation.getAllowAllEdit());
            ivGroup.setEnabled(conversation.getAllowAllEdit());
            ivRecordComment.setEnabled(conversation.getAllowAllEdit());
            tvEdit.setEnabled(conversation.getAllowAllEdit());
            rlEditing.setVisibility(View.GONE);
            rlAddPeople.setVisibility(View.GONE);
        }
    }

    private void setupSwitches() {
        // On first setup no listener is attached yet, so setChecked sends no request; a later
        // toggle calls muteConversation, which picks mute or unmute from conversation.getMuted()
        // rather than from isChecked.
        switchMute.setChecked(conversation.getMuted());
        switchMute.setOnCheckedChangeListener((buttonView, isChecked) -> muteConversation());
        // A redraw (update_edit_conversation) finds the earlier listener still attached.
        switchEditing.setOnCheckedChangeListener(null);
        switchEditing.setChecked(conversation.getAllowAllEdit());
        switchEditing.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Only allowAllEdit is set here, so it is non-null in the request and the success
            // handler in updateConversation skips the toast.
            MetaData metaData = new MetaData();
            metaData.setAllowAllEdit(isChecked);
            updateConversation(metaData);
        });
    }

    @Override
    public void setupRecyclerView() {
        // The adapter receives the conversation and reports removals and admin toggles back here;
        // refreshData and onUserPressed do nothing on this screen.
        adapter = new ParticipantAdapter(getActivity(), new ParticipantAdapter.ParticipantActionListener() {

            public void refreshData() {

            }

            public void onUserPressed(Participant item, boolean isAction) {

            }

            @Override
            public void onUserRemoved(Long userId) {
                removeParticipant(userId);
            }

            @Override
            public void onUserMadeAdmin(Participant participant) {
                makeParticipantAdmin(participant);
            }
        }, conversation);
        rvPeopleInGroup.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvPeopleInGroup.setAdapter(adapter);
        rvPeopleInGroup.setScrollContainer(false);
        rvPeopleInGroup.setEmptyStateView(emptyView);
    }

    /**
     * Toggles between play and pause, then sets the icon from the player's actual state.
     */
    protected void ivPlayStream() {
        if (mediaPlayerStream.isPlaying())
            mediaPlayerStream.pause();
        else
            mediaPlayerStream.start();
        updatePlayPauseState();
    }

    /**
     * Swaps the player for the recorder, the reverse of the arrangement set by
     * setupPlayerAndRecorder.
     */
    protected void tvEdit() {
        audioRecorder.setVisibility(View.VISIBLE);
        audioPlayer.setVisibility(View.GONE);
    }

    protected void rlGroupMedia() {
        EmailValidator.openFragment(getActivity(), GroupMediaFragment.newInstance(conversation.getId()));
    }

    protected void btnLeaveConversation() {
        // deleteConversation runs from the confirm callback, so no request is sent until the user
        // agrees.
        AlertDialogs.showYesNo(getActivity(), getString(R.string.leave_conversation_title),
                getString(R.string.leave_conversation_text), (dialog, which) -> deleteConversation());
    }

    protected void updateChatList(Intent intent) {
        // A whitespace-only name stops the save with an alert. Otherwise a picked image is
        // uploaded first, else a pending audio comment, else the metadata is sent directly; the
        // image wins when both are pending. The intent is not read.
        if (etGroupName.getText().toString().trim().isEmpty()) {
            AlertDialogs.showMessage(getActivity(), getString(R.string.alert_title_oops), getString(R.string.please_enter_group_name), null);
        } else {
            if (pickedImage) {
                uploadImageToS3();
            } else if (isAudioComment) {
                uploadAudioToS3();
            } else {
                createOrUpdate();
            }
        }
    }

    /**
     * Only redraws through initView; unlike updateConversation(MetaData), this overload sends no
     * request.
     */
    protected void updateConversation() {
        initView();
    }

    @Override
    public void createOrUpdate() {
        // Name and purpose both take the untrimmed text. With an audio comment pending, this
        // metadata is dropped and the upload runs instead; createOrUpdateAudio builds the same
        // fields again and sends them.
        MetaData metaData = new MetaData();
        metaData.setName(etGroupName.getText().toString());
        metaData.setPurpose(etGroupName.getText().toString());
        metaData.setImageUrl(profileUrl);
        metaData.setAudioUrl(mediaUrl);
        if (isAudioComment) {
            uploadAudioToS3();
        } else {
            updateConversation(metaData);
        }
    }

    @Override
    public void createOrUpdateAudio() {
        MetaData metaData = new MetaData();
        metaData.setName(etGroupName.getText().toString());
        metaData.setPurpose(etGroupName.getText().toString());
        metaData.setImageUrl(profileUrl);
        metaData.setAudioUrl(mediaUrl);
        updateConversation(metaData);
    }

    @Override
    public void rlAddPeople() {
        EmailValidator.openFragment(getActivity(), AddFriendsFragment.newInstance(conversation));
    }

    private void updatePlayPauseState() {
        // Pause icon while playing; play icon otherwise, including when no player exists.
        if (mediaPlayerStream != null && mediaPlayerStream.isPlaying()) {
            ivPlayStream.setImageDrawable(SHOApplication.getInstance().getResources().getDrawable(R.drawable.record_pause));
        } else {
            ivPlayStream.setImageDrawable(SHOApplication.getInstance().getResources().getDrawable(R.drawable.comment_play));
        }
    }

    private void setupSeekBar() {
        // Runs from the prepared listener, so getDuration gives the stream length in milliseconds
        // and positions map one-to-one onto progress: a 90 s clip gives max 90000.
        seekBarPlayer.setMax(mediaPlayerStream.getDuration());
        seekBarPlayer.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While the thumb is held, the refresh loop stops writing progress so it does not
                // fight the drag; the single seek happens on release.
                isSeekBarTouched = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeekBarTouched = false;
                mediaPlayerStream.seekTo(seekBar.getProgress());
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });

        // Keep the seek bar in sync with playback until the view is destroyed
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The first run comes through runOnUiThread and each later one through mHandler.
                // Progress is written only while playing and not being dragged, and an exception
                // from getCurrentPosition is logged rather than ending the loop.
                if (mediaPlayerStream != null && mediaPlayerStream.isPlaying()) {
                    if (!isSeekBarTouched) {
                        try {
                            seekBarPlayer.setProgress(mediaPlayerStream.getCurrentPosition());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Reposts on every run, even when paused or finished, so the loop lasts until
                // onDestroyView clears mHandler.
                mHandler.postDelayed(this, 10);
            }
        });
    }

    private void setupMediaPlayer() {
        // On completion isPlaying is false, so the icon returns to play.
        mediaPlayerStream.setOnCompletionListener(mp -> updatePlayPauseState());
        // Disable the play button while the stream is buffering
        mediaPlayerStream.setOnInfoListener((mp, what, extra) -> {
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    ivPlayStream.setEnabled(false);
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    ivPlayStream.setEnabled(true);
                    break;
            }
            // Returning false reports the info event as not handled by this listener.
            return false;
        });
    }

    protected void getParticipants() {
        SHOCallback<ParticipantsData> getParticipantsCallback = new SHOCallback<ParticipantsData>(getActivity(), false, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<ParticipantsData>> response) {
                if (!isFragmentStillAvailable()) return;
                ((ParticipantAdapter) adapter).setItems(response.body().data.getParticipants());
                // setItems may get a null list; the count label is updated only for a
                // non-null one.
                if (response.body().data.getParticipants() != null)
                    tvParticipants.setText(String.valueOf(response.body().data.getParticipants().size()));
            }

            @Override
            public void onError(SHOBaseResponse errorResponse) {
            }
        };
        // Called on open and again after each successful removal or admin toggle, so the list and
        // count are rebuilt from the server's response.
        SHOApiBuilder.getApiBuilder(true).getParticipants(conversation.getId()).enqueue(getParticipantsCallback);
    }

    private void updateConversation(MetaData metaData) {
        UpdateConversationRequest updateConversationRequest = new UpdateConversationRequest();
        // Empty URLs are sent as null
        if (metaData.getImageUrl() != null && metaData.getImageUrl().equals(""))
            metaData.setImageUrl(null);
        if (metaData.getAudioUrl() != null && metaData.getAudioUrl().equals(""))
            metaData.setAudioUrl(null);
        // metaData is modified in place before being wrapped, so the lambda below and any caller
        // holding it see the nulled fields.
        updateConversationRequest.setMetaData(metaData);

        SHOCallback<ConversationData> updateConversationCallback = new SHOCallback<ConversationData>(getActivity(), true, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<ConversationData>> response) {
                if (!isFragmentStillAvailable()) return;
                // Local metadata and allowAllEdit are replaced by the server's copy. Its small
                // image URL is then overwritten with profileUrl when that is non-empty.
                conversation.setMetaData(response.body().data.getConversations().getMetaData());
                conversation.setAllowAllEdit(response.body().data.getConversations().getAllowAllEdit());
                if (!profileUrl.equals(""))
                    conversation.getMetaData().getImages().setSmallUrl(profileUrl);
                // Saves that leave allowAllEdit null, such as name, image or audio updates, show
                // the success toast; the editing switch sets allowAllEdit and so stays silent.
                if (metaData.getAllowAllEdit() == null)
                    Toast.makeText(getActivity(), getString(R.string.success), Toast.LENGTH_SHORT).show();
                // Sent after the local copy is replaced, so receivers read the updated metadata.
                SHOApplication.getInstance().sendBroadcast(new Intent("update_toolbar"));
            }

            @Override
            public void onError(SHOBaseResponse errorResponse) {
            }
        };
        SHOApiBuilder.getApiBuilder(false).updateConversation(conversation.getId(), updateConversationRequest).enqueue(updateConversationCallback);
    }

    private void muteConversation() {
        Call<SHOBaseResponse<SHOBaseData>> muteCall;
        if (conversation.getMuted())
            muteCall = SHOApiBuilder.getApiBuilder(true).unmuteConversation(conversation.getId());
        else
            muteCall = SHOApiBuilder.getApiBuilder(true).muteConversation(conversation.getId());
        muteConversationRequest(muteCall);
    }

    private void muteConversationRequest(Call<SHOBaseResponse<SHOBaseData>> call) {
        SHOCallback<SHOBaseData> muteCallback = new SHOCallback<SHOBaseData>(getActivity(), true, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<SHOBaseData>> response) {
                if (!isFragmentStillAvailable()) return;
                SHOApplication.getInstance().sendBroadcast(new Intent("update_chat_list"));
                // Flipped only on success, so the next toggle chooses the opposite endpoint in
                // muteConversation.
                conversation.setMuted(!conversation.getMuted());
            }

            @Override
            public void onError(SHOBaseResponse errorResponse) {
            }
        };
        call.enqueue(muteCallback);
    }

    private void deleteConversation() {
        SHOCallback<SHOBaseData> deleteConversationCallBack = new SHOCallback<SHOBaseData>(getActivity(), false, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<SHOBaseData>> response) {
                if (!isFragmentStillAvailable()) return;
                SHOApplication.getInstance().sendBroadcast(new Intent("update_chat_list"));
                // Back is pressed twice, leaving both the edit screen and the screen before it,
                // once the server confirms the deletion.
                getActivity().onBackPressed();
                getActivity().onBackPressed();
            }

            @Override
            public void onError(SHOBaseResponse errorResponse) {
            }
        };
        SHOApiBuilder.getApiBuilder(true).deleteConversation(conversation.getId()).enqueue(deleteConversationCallBack);
    }

    private void removeParticipant(Long userId) {
        SHOCallback<SHOBaseData> removeParticipantsCallback = new SHOCallback<SHOBaseData>(getActivity(), false, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<SHOBaseData>> response) {
                if (!isFragmentStillAvailable()) return;
                // Re-fetches instead of editing the adapter locally, so both the list and the
                // count come from the server.
                getParticipants();
            }

            @Override
            public void onError(SHOBaseResponse errorResponse) {

            }
        };
        SHOApiBuilder.getApiBuilder(true).removeParticipant(conversation.getId(), userId).enqueue(removeParticipantsCallback);
    }

    private void makeParticipantAdmin(Participant participant) {
        Call<SHOBaseResponse<SHOBaseData>> makeAdminCall;
        // Toggles the participant's admin role
        if (participant.getAdmin())
            makeAdminCall = SHOApiBuilder.getApiBuilder(true).removeParticipantAdmin(conversation.getId(), participant.getId());
        else
            makeAdminCall = SHOApiBuilder.getApiBuilder(true).makeParticipantAdmin(conversation.getId(), participant.getId());
        SHOCallback<SHOBaseData> makeAdminCallback = new SHOCallback<SHOBaseData>(getActivity(), true, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<SHOBaseData>> response) {
                if (!isFragmentStillAvailable()) return;
                getParticipants();
            }

            @Override
            public void onError(SHOBaseResponse errorResponse) {
            }
        };
        makeAdminCall.enqueue(makeAdminCallback);
    }
}
