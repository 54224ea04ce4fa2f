/*
 * Shows the replies under one parent comment, identified by commentId from the arguments, and lets
 * the user post text or audio replies to it. initView sets up the CommentView input, then the
 * recycler list and a SmartListManager that pages through getNestedComments. An audio reply is
 * first uploaded through CommentApi and then posted with the returned key. A text reply is posted
 * with an empty key. After a successful post the list reloads, the input is reset and
 * "update_list" is broadcast through the application.
 */
package com.lanvaren.app.ui.fragment.details;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.lanvaren.app.R;
import com.lanvaren.app.adapter.CommentAdapter;
import com.lanvaren.app.api.SHOApiBuilder;
import com.lanvaren.app.api.SHOBaseResponse;
import com.lanvaren.app.api.SHOCallback;
import com.lanvaren.app.application.SHOApplication;
import com.lanvaren.app.model.comment.Comment;
import com.lanvaren.app.model.comment.CommentsData;
import com.lanvaren.app.ui.fragment.base.SHOBaseFragment;
import com.lanvaren.app.util.lanvaren.comments.CommentApi;
import com.lanvaren.app.util.lanvaren.comments.CommentView;
import com.lanvaren.app.util.showoff.EmailValidator;
import com.lanvaren.app.util.showoff.list.PageRequest;
import com.lanvaren.app.util.showoff.list.SmartListManager;

import java.io.File;

import retrofit2.Response;

public class CommentsFragment extends SHOBaseFragment implements CommentAdapter.CommentReplyListener {

    /**
     * This view field and the ones below are bound by the subclass from the layout and set to null
     * when the view is destroyed.
     */
    protected RecyclerView recyclerView;

    protected SwipeRefreshLayout swipeRefreshLayout;

    protected ProgressBar progressBarLoadMore;

    protected RelativeLayout rlCommentPlay;

    protected SeekBar seekBar;

    protected NestedScrollView svOverlay;

    protected RelativeLayout rlMain;

    protected CommentView commentView;

    /**
     * Triggered by a "checking_permissions" broadcast while started. The intent's contents are not
     * read; the CommentView is only told to skip its next recording.
     */
    protected void setCheckingPermissions(Intent intent) {
        commentView.ignoreNextRecord();
    }

    private LinearLayoutManager layoutManager;

    private CommentAdapter adapter;

    /**
     * Parent comment id taken from the arguments, used both to fetch replies and to post them. It
     * is a Long, so it stays null when none was passed.
     */
    protected Long commentId;

    protected String replyingTo;

    private SmartListManager shoSmartListManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without an activity there is no window to configure, so the method returns early.
        super.onCreate(savedInstanceState);

        if (getActivity() == null) {
            return;
        }

        // API 26+ resizes the window for the keyboard, older versions pan it
        if (Build.VERSION.SDK_INT >= 26) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            adapter.releasePlayer();
        }

        if (commentView != null) {
            commentView.release();
        }

        super.onDestroy();
    }

    /**
     * Stores only the id, so replyingTo is never put into the arguments.
     */
    public static CommentsFragment newInstance(Long commentId) {
        return CommentsFragment_.builder().commentId(commentId).build();
    }

    public static CommentsFragment newInstance(Long commentId, String replyingTo) {
        return CommentsFragment_.builder().commentId(commentId).replyingTo(replyingTo).build();
    }

    /**
     * Text posts go straight to postNestedComment with an empty audio key. Audio posts are
     * uploaded first.
     */
    protected void initView() {
        commentView.initialize(rlMain, getActivity(), new CommentView.CommentPostListener() {
            @Override
            public void onAudioCommentPosted(File file, String duration, Long channelId) {
                uploadAudioComment(file, duration);
            }

            @Override
            public void onCommentPosted(String text, Long channelId) {
                postNestedComment(text, "");
            }
        });

        setupRecyclerView();
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new CommentAdapter(getActivity(), false);
        adapter.setReplyListener(this);
        recyclerView.setAdapter(adapter);

        // This listener only hides the spinner. The same layout is also handed to SmartListManager
        // below.
        swipeRefreshLayout.setOnRefreshListener(() -> swipeRefreshLayout.setRefreshing(false));

        initListManager();
    }

    private void initListManager() {
        shoSmartListManager = new SmartListManager(getActivity(), adapter, swipeRefreshLayout,
                recyclerView, layoutManager,
                pageRequest -> CommentsFragment.this.getComments(pageRequest));

        shoSmartListManager.setLoadMoreProgressBar(progressBarLoadMore);

        // refresh loads the first page right away.
        shoSmartListManager.refresh();
    }

    @Override
    public void onCommentReply(Comment comment) {
        commentView.replyTo(comment);
    }

    /**
     * Shows a progress dialog while the file uploads. On success the reply is posted with the
     * duration string and the returned audio key. On failure the dialog is only dismissed. Results
     * that arrive after the fragment is no longer available are dropped.
     */
    private void uploadAudioComment(File file, String duration) {
        showProgress(getString(R.string.uploading_audio));
        CommentApi.uploadAudioComment(getActivity(), file, (success, audioKey) -> {
            if (isFragmentStillAvailable()) {
                if (success) {
                    dismissProgress();
                    postNestedComment(duration, audioKey);
                } else {
                    dismissProgress();
                }
            }
        });
    }

    /**
     * Asks for the manager's current page of replies under commentId. On success the items are
     * appended; on failure the manager shows its error state. Both are skipped once the fragment
     * is no longer available.
     */
    private void getComments(PageRequest pageRequest) {
        SHOApiBuilder.getApiBuilder(true).getNestedComments(commentId, pageRequest.getPage())
                .enqueue(new SHOCallback<CommentsData>(getActivity(), false, true) {
                    @Override
                    public void onSuccess(Response<SHOBaseResponse<CommentsData>> commentsResponse) {
                        if (isFragmentStillAvailable()) {
                            shoSmartListManager.addItems(commentsResponse.body().data.getComments());
                        }
                    }

                    @Override
                    public void onError(SHOBaseResponse error) {
                        if (isFragmentStillAvailable()) {
                            shoSmartListManager.showError();
                        }
                    }
                });
    }

    /**
     * The first argument carries the reply text for a text post and the duration string for an
     * audio post. On success the list reloads, the input resets, the keyboard hides, and
     * "update_list" goes out through the application, so any started receiver for that action,
     * such as AdDetailsFragment_'s, updates too. On error the input field is enabled again so the
     * user can retry.
     */
    private void postNestedComment(String durationString, String audioKey) {
        showProgress(getString(R.string.progress_please_wait));
        // The numeric duration comes from the CommentView's media player, or is null when there is
        // none. MediaPlayer.getDuration returns milliseconds as an int, and the cast widens it, so
        // 12500 becomes 12500L.
        CommentApi.postNestedComment(getActivity(), durationString, commentView.getMediaPlayer() == null ? null : (long) commentView.getMediaPlayer().getDuration(), audioKey, commentId, new CommentApi.CommentCallback() {
            @Override
            public void onSuccess(Comment comment) {
                if (isFragmentStillAvailable()) {
                    dismissProgress();
                    shoSmartListManager.refresh();
                    commentView.reset();
                    shoSmartListManager.refresh();
                    EmailValidator.hideKeyboard(getActivity());
                    SHOApplication.getInstance().sendBroadcast(new Intent("update_list"));
                }
            }

            @Override
            public void onError() {
                if (isFragmentStillAvailable()) {
                    dismissProgress();
                    commentView.enableInputField();
                }
            }
        });
    }
}
