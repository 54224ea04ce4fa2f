/*
 * Base for the detail screen of a podcast or an ad, holding a comment list and a comment input.
 * The podcast, ad and adapter fields are read here but not assigned, and exactly one of podcast or
 * ad must be set; podcast wins if both are. After initView stores the views, the CommentView
 * listener sends each text post to postComment or postNestedComment, and sends audio posts to
 * uploadAudioComment, which uploads the file and then posts with the returned id. getComments
 * passes pages of comments to the SmartListManager, and each successful post refreshes it. Async
 * callbacks check isFragmentStillAvailable before touching views.
 */
package com.lanvaren.app.ui.fragment.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.adapter.CommentAdapter;
import com.lanvaren.app.analytics.AnalyticsTracker;
import com.lanvaren.app.api.SHOApiBuilder;
import com.lanvaren.app.api.SHOBaseResponse;
import com.lanvaren.app.api.SHOCallback;
import com.lanvaren.app.model.comment.Comment;
import com.lanvaren.app.model.comment.CommentsData;
import com.lanvaren.app.model.feed.Ad;
import com.lanvaren.app.model.feed.Podcast;
import com.lanvaren.app.util.lanvaren.comments.CommentApi;
import com.lanvaren.app.util.lanvaren.comments.CommentView;
import com.lanvaren.app.util.showoff.EmailValidator;
import com.lanvaren.app.util.showoff.list.PageRequest;
import com.lanvaren.app.util.showoff.list.SmartListManager;

import java.io.File;

import retrofit2.Call;
import retrofit2.Response;

public abstract class BaseDetailsFragment extends SHOBaseFragment implements CommentAdapter.CommentReplyListener {

    protected CommentAdapter adapter;
    private CommentView commentView;
    /**
     * When non-null, this item takes precedence over ad for ids, endpoints and analytics.
     */
    protected Podcast podcast;
    protected Ad ad;
    private RelativeLayout rlReply;
    private SmartListManager shoSmartListManager;

    protected Boolean shouldAutoPlay;
    private TextView tvReplyingTo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() == null) return;

        // ADJUST_RESIZE from Android O on, ADJUST_PAN before, so the comment input stays in view
        // when the keyboard opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    @Override
    public void onDestroy() {
        try {
            adapter.releasePlayer();
        } catch (Exception ignored) {
        }
        // The soft input mode belongs to the activity window rather than this fragment, so it is
        // set back here to keep it from carrying over to whatever the activity shows next.
        if (getActivity() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Released before super so the comment view's resources go with the view; the null check
        // covers a view that was never passed to initView.
        if (commentView != null) {
            commentView.release();
        }
        super.onDestroyView();
    }

    /**
     * Must run before ivCloseComment, onCommentReply, updateList or any post, because they all
     * dereference the fields stored here. In the listener a null parent means a top-level comment
     * and any other value means a reply to that comment id. Text-only posts are sent with an empty
     * audio id.
     */
    protected void initView(CommentView commentView, RelativeLayout rlInputContainer, RelativeLayout rlReply, TextView tvReplyingTo,
                            SmartListManager shoSmartListManager) {
        this.commentView = commentView;
        this.rlReply = rlReply;
        this.tvReplyingTo = tvReplyingTo;
        this.shoSmartListManager = shoSmartListManager;
        commentView.initialize(rlInputContainer, getActivity(), new CommentView.CommentPostListener() {
            @Override
            public void onCommentPosted(String comment, Long parent) {
                if (parent == null) {
                    postComment(comment, "");
                } else {
                    postNestedComment(comment, "", parent);
                }
            }

            @Override
            public void onAudioCommentPosted(File audioComment, String comment, Long parent) {
                uploadAudioComment(audioComment, comment, parent);
            }
        });
    }

    /**
     * Leaves reply mode: the parent comment is cleared in CommentView, so the next post is
     * top-level, and the reply banner is hidden.
     */
    protected void ivCloseComment() {
        commentView.clearParentComment();
        rlReply.setVisibility(View.GONE);
    }

    //listener for comment reply
    @Override
    public void onCommentReply(Comment comment) {
        // Storing the parent in CommentView makes the next onCommentPosted call carry its id; the
        // banner then shows the author's username filled into the replying_to string.
        commentView.replyTo(comment);
        rlReply.setVisibility(View.VISIBLE);
        tvReplyingTo.setText(getActivity().getResources().getString(R.string.replying_to, comment.getUser().getUsername()));
    }

    /**
     * The intent is ignored; the method only pauses whatever audio the comment adapter is playing.
     */
    protected void playAudio(Intent intent) {
        adapter.pauseCurrentAudio();
    }

    /**
     * Hook called after a top-level or nested post succeeds, before reply mode is closed and the
     * list refreshed.
     */
    protected abstract void onCommentPosted();

    protected void updateList() {
        shoSmartListManager.refresh();
    }

    /**
     * The intent is ignored and every row is rebound.
     */
    protected void updateComments(Intent intent) {
        adapter.notifyDataSetChanged();
    }

    /**
     * Uses the same podcast-first rule as getComments, e.g. podcast id 42 with ad id 9 set as well
     * still returns 42.
     */
    private long getItemId() {
        if (podcast != null) {
            return podcast.getId();
        } else {
            return ad.getId();
        }
    }

    /**
     * Fetches one page, using the podcast endpoint when podcast is set and the ad endpoint
     * otherwise, e.g. page 2 for podcast 42 calls getComments(42, 2).
     */
    protected void getComments(PageRequest pageRequest) {
        Call<SHOBaseResponse<CommentsData>> call = podcast != null ?
                SHOApiBuilder.getApiBuilder(true).getComments(podcast.getId(), pageRequest.getPage()) :
                SHOApiBuilder.getApiBuilder(true).getAdComments(ad.getId(), pageRequest.getPage());
        call.enqueue(new SHOCallback<CommentsData>(getActivity(), false, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<CommentsData>> response) {
                // The response can arrive after the view is destroyed; returning then keeps the
                // list untouched.
                if (!isFragmentStillAvailable()) {
                    return;
                }
                shoSmartListManager.addItems(response.body().data.getComments());
            }

            // A failed page leaves the list as it is.
            @Override
            public void onError(SHOBaseResponse shoBaseResponse) {

            }
        });
    }

    /**
     * The upload dialog is shown first. Dialogs queue FIFO, so on success it is dismissed before
     * postComment shows its own: dialog A shown, A dismissed, dialog B shown, and the post
     * callback then dismisses B.
     */
    private void uploadAudioComment(File audioComment, String comment, Long parent) {
        //show progress dialog
        showProgress(getString(R.string.uploading_audio));
        CommentApi.uploadAudioComment(getActivity(), audioComment, (success, id) -> {
            // Nothing runs once the fragment has lost its activity or its view.
            if (!isFragmentStillAvailable()) {
                return;
            }
            //dismiss progress
            if (success) {
                //post comment
                dismissProgress();
                if (parent == null) {
                    postComment(comment, id);
                } else {
                    postNestedComment(comment, id, parent);
                }
            } else {
                // A failed upload only closes the dialog; no comment is posted.
                dismissProgress();
            }
        });
    }

    /**
     * The duration comes from CommentView's media player and is null when there is none. The ad !=
     * null flag tells CommentApi whether the id from getItemId belongs to an ad or a podcast.
     */
    private void postComment(String comment, String audioId) {
        showProgress(getString(R.string.progress_please_wait));
        CommentApi.postComment(getActivity(),
                comment,
                commentView.getMediaPlayer() == null ? null : Long.valueOf(commentView.getMediaPlayer().getDuration()),
                audioId,
                ad != null, getItemId(),
                new CommentApi.CommentCallback() {
                    @Override
                    public void onSuccess(Comment comment) {
                        if (isFragmentStillAvailable()) {
                            dismissProgress();
                            // Every new comment is tracked as COMMENT_CREATE, then per item type:
                            // a podcast comment when no ad is set, otherwise an opinion comment on
                            // the ad.
                            AnalyticsTracker.getInstance().trackCommentAction(AnalyticsTracker.CommentEvent.COMMENT_CREATE, comment);
                            if (ad == null) {
                                AnalyticsTracker.getInstance().trackPodcastComment(podcast, comment.getId());
                            } else {
                                AnalyticsTracker.getInstance().trackOpinionComment(ad, comment.getId());
                            }

                            // Success sequence: subclass hook, leave reply mode, reset the input,
                            // hide the keyboard, then refresh the comment list.
                            onCommentPosted();
                            ivCloseComment();
                            commentView.reset();
                            EmailValidator.hideKeyboard(getActivity());
                            shoSmartListManager.refresh();
                        }

                    }

                    @Override
                    public void onError() {
                        if (isFragmentStillAvailable()) {
                            // On failure the input field is enabled again and the dialog closed;
                            // commentView.reset is not called on this path, unlike on success.
                            commentView.enableInputField();
                            dismissProgress();
                        }
                    }
                });
    }

    /**
     * Reply variant: it sends the parent id instead of the item id and ad flag. Success is tracked
     * as both COMMENT_CREATE and COMMENT_COMMENT, without the per-podcast or per-ad events, and
     * then runs the same cleanup as postComment.
     */
    private void postNestedComment(String comment, String audioId, Long parentId) {
        showProgress(getString(R.string.progress_please_wait));
        CommentApi.postNestedComment(getActivity(),
                comment,
                commentView.getMediaPlayer() == null ? null : Long.valueOf(commentView.getMediaPlayer().getDuration()),
                audioId,
                parentId, new CommentApi.CommentCallback() {
                    @Override
                    public void onSuccess(Comment comment) {
                        if (isFragmentStillAvailable()) {
                            dismissProgress();
                            AnalyticsTracker.getInstance().trackCommentAction(AnalyticsTracker.CommentEvent.COMMENT_CREATE,
                                    comment);
                            AnalyticsTracker.getInstance().trackCommentAction(AnalyticsTracker.CommentEvent.COMMENT_COMMENT,
                                    comment);
                            onCommentPosted();
                            ivCloseComment();
                            commentView.reset();
                            EmailValidator.hideKeyboard(getActivity());
                            shoSmartListManager.refresh();
                        }
                    }

                    @Override
                    public void onError() {
                        if (isFragmentStillAvailable()) {
                            commentView.enableInputField();
                            dismissProgress();
                        }
                    }
                });
    }

}
