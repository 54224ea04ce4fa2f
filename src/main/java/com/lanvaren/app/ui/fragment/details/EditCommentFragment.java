/*
 * Lets the user rewrite a comment's text. initView fills a mentions-aware text field with the
 * comment's current content and attaches a suggestions manager for mention lookups. The update
 * button sends the new text to the API. On success the local Comment is changed, an
 * update_comments broadcast tells listeners such as DetailsFragment_ to refresh, and the screen
 * closes.
 */
package com.lanvaren.app.ui.fragment.details;

import android.content.Intent;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanvaren.app.R;
import com.lanvaren.app.api.SHOApiBuilder;
import com.lanvaren.app.api.SHOBaseResponse;
import com.lanvaren.app.api.SHOCallback;
import com.lanvaren.app.application.SHOApplication;
import com.lanvaren.app.model.comment.Comment;
import com.lanvaren.app.model.comment.CommentData;
import com.lanvaren.app.model.comment.request.CommentBody;
import com.lanvaren.app.model.comment.request.CommentRequest;
import com.lanvaren.app.ui.fragment.base.SHOBaseFragment;
import com.lanvaren.app.util.showoff.AlertDialogs;
import com.lanvaren.app.util.showoff.suggestions.SuggestionSearch;
import com.lanvaren.app.util.showoff.suggestions.SuggestionsManager;
import com.linkedin.android.spyglass.ui.MentionsEditText;

import retrofit2.Response;

public class EditCommentFragment extends SHOBaseFragment {

    /**
     * Injected from the comment argument by EditCommentFragment_; initView reads its content, so
     * it must not be null by then.
     */
    protected Comment comment;

    protected Long parentCommentId;

    protected MentionsEditText etComment;

    protected Button btnUpdate;

    protected RelativeLayout rlMain;

    private SuggestionsManager suggestionsManager;

    public EditCommentFragment() {
    }

    /**
     * Goes through the EditCommentFragment_ builder, so the returned instance gets argument
     * injection and view binding.
     */
    public static EditCommentFragment newInstance(Comment comment, Long parentCommentId) {
        return EditCommentFragment_.builder().comment(comment).parentCommentId(parentCommentId).build();
    }

    protected void initView() {
        populatePodcastInfo();
        // The lambda reads the suggestionsManager field when a query arrives, by which time build
        // has assigned it.
        suggestionsManager = new SuggestionsManager.Builder(getActivity())
                .setEditText(etComment)
                .setQueryTokenReceiver(queryToken -> SuggestionSearch.search(getActivity(), queryToken, suggestionsManager))
                .setContainer(rlMain)
                .build();
    }

    private void populatePodcastInfo() {
        etComment.setText(comment.getContent());
    }

    protected void btnUpdate() {
        // Only an empty string is rejected; text made only of spaces passes and is sent.
        if (etComment.getText().toString().length() > 0) {
            updateComment();
        } else {
            AlertDialogs.showMessage(getActivity(), getString(R.string.alert_title_oops), getString(R.string.empty_fields_prompt), null);
        }
    }

    private void updateComment() {
        // Only the text is set; the other two CommentBody arguments are null.
        CommentBody commentBody = new CommentBody(etComment.getText().toString(), null, null);
        SHOApiBuilder.getApiBuilder(true).updateComment(new CommentRequest(commentBody), comment.getId()).enqueue(new SHOCallback<CommentData>(getActivity(), true, true) {
            @Override
            public void onError(SHOBaseResponse baseResponse) {

            }

            @Override
            public void onSuccess(Response<SHOBaseResponse<CommentData>> response) {
                // The update is skipped when isFragmentStillAvailable is false, for example if the
                // user left during the request.
                if (isFragmentStillAvailable()) {
                    comment.setContent(etComment.getText().toString());
                    // Sent through the application instance; while started, DetailsFragment_
                    // receives update_comments and passes the intent to updateComments.
                    SHOApplication.getInstance().sendBroadcast(new Intent("update_comments"));
                    getActivity().onBackPressed();
                    Toast.makeText(getActivity(), getString(R.string.success), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
