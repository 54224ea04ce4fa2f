/*
 * Static helpers that wrap the comment endpoints and the audio upload, and turn each asynchronous
 * Retrofit response into a small callback. Each network method builds its call from
 * SHOApiBuilder.getApiBuilder(true) and enqueues it with an SHOCallback. On success it hands the
 * caller the server's comment, the caller's own Comment, or null. The like and listen paths also
 * change the passed Comment in place and touch the given view, so counts update without a reload.
 * Every method is void, so results only arrive later through the callbacks.
 */
package com.lanvaren.app.util.lanvaren.comments;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lanvaren.app.R;
import com.lanvaren.app.analytics.AnalyticsTracker;
import com.lanvaren.app.api.SHOApiBuilder;
import com.lanvaren.app.api.SHOBaseResponse;
import com.lanvaren.app.api.SHOCallback;
import com.lanvaren.app.model.base.SHOBaseData;
import com.lanvaren.app.model.comment.Comment;
import com.lanvaren.app.model.comment.CommentData;
import com.lanvaren.app.model.comment.request.CommentBody;
import com.lanvaren.app.model.comment.request.CommentRequest;
import com.lanvaren.app.util.showoff.upload.S3Uploader;

import java.io.File;

import retrofit2.Call;
import retrofit2.Response;

public class CommentApi {

    /**
     * Sends a new comment built from the content, type and podcast id, with parentId passed as a
     * separate argument. On success the caller gets the Comment from the response data. On error
     * only onError() is called, and the error details are not passed on.
     */
    public static void postComment(Context context,
                                    String content,
                                    Long podcastId,
                                    String commentType,
                                    boolean isAd,
                                    Long parentId,
                                    CommentCallback callback){
        // isAd selects the ad comment endpoint instead of the regular one. The request body is the
        // same in both branches.
        Call<SHOBaseResponse<CommentData>> call =  isAd
                ? SHOApiBuilder.getApiBuilder(true).postAdComment(new CommentRequest(new CommentBody(content, commentType, podcastId)), parentId)
                : SHOApiBuilder.getApiBuilder(true).postComment(new CommentRequest(new CommentBody(content, commentType, podcastId)), parentId);

        call.enqueue(new SHOCallback<CommentData>(context, false, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<CommentData>> response) {
                callback.onSuccess(response.body().data.getComment());
            }

            @Override
            public void onError(SHOBaseResponse shoBaseResponse) {
                callback.onError();
            }
        });
    }

    /**
     * Posts a reply under commentId. commentType must be non-null because isEmpty() is called on
     * it, and an empty type is sent as null. On success the callback receives null rather than a
     * Comment.
     */
    public static void postNestedComment(Context context,
                                    String content,
                                    Long podcastId,
                                    String commentType,
                                    Long commentId,
                                    CommentCallback callback){
        Call<SHOBaseResponse<SHOBaseResponse>> call = SHOApiBuilder.getApiBuilder(true).postNestedComment(new CommentRequest(new CommentBody(content, commentType.isEmpty() ? null : commentType, podcastId)), commentId);
        call.enqueue(new SHOCallback<SHOBaseResponse>(context, false, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<SHOBaseResponse>> response) {
                callback.onSuccess(null);
            }

            @Override
            public void onError(SHOBaseResponse shoBaseResponse) {
                callback.onError();
            }
        });
    }

    /**
     * Uploads the file through the shared S3Uploader and reduces the result to a flag plus a link.
     * Success gives true with the S3 link. Failure gives false with an empty string, and the error
     * message is dropped.
     */
    public static void uploadAudioComment(Context context, File file, AudioUploadCallback callback){
        S3Uploader.getInstance().uploadAudio(context, file, 3, new S3Uploader.AudioUploadCallback() {
            @Override
            public void onSuccess(String s3Link) {
                callback.onAudioCommentUploaded(true, s3Link);
            }

            @Override
            public void onError(String errorMessage) {
                callback.onAudioCommentUploaded(false, "");
            }
        });
    }

    /**
     * Plays a 500 ms rubber-band animation and disables the icon so further taps are ignored while
     * a request is pending; the handlers enable it again. The comment's current liked flag chooses
     * the direction: a liked comment is unliked, anything else is liked.
     */
    public static void toggleLike(Context context, Comment comment, ImageView favIcon, CommentLikeCallback callback){
        YoYo.with(Techniques.RubberBand).duration(500).playOn(favIcon);
        favIcon.setEnabled(false);

        if (comment.isLiked()){
            unlikeComment(context, comment, favIcon, callback);
        }
        else {
            likeComment(context, comment, favIcon, callback);
        }
    }

    /**
     * Changes the comment only after the server confirms: it sets liked and adds one to the count
     * (for example, 4 becomes 5), then returns the same object. This is the only path that logs
     * analytics. On error the comment is left alone and the callback is not called.
     */
    private static void likeComment(Context context, final Comment comment, ImageView favIcon, CommentLikeCallback callback) {
        SHOApiBuilder.getApiBuilder(true).likeComment(comment.getId()).enqueue(new SHOCallback<SHOBaseData>(context, false, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<SHOBaseData>> response) {
                comment.setLiked(true);
                comment.setNumberOfLikes(comment.getNumberOfLikes() + 1);
                callback.onSuccess(comment);
                if (favIcon != null){
                    favIcon.setEnabled(true);
                }

                AnalyticsTracker.getInstance().trackCommentAction(AnalyticsTracker.CommentEvent.COMMENT_LIKE, comment);
            }

            @Override
            public void onError(SHOBaseResponse shoBaseResponse) {
                favIcon.setEnabled(true);
            }
        });
    }

    /**
     * Mirrors likeComment. On success it clears liked and lowers the count by one (5 becomes 4),
     * and it sends no analytics event.
     */
    private static void unlikeComment(Context context, final Comment comment, ImageView favIcon, CommentLikeCallback callback) {
        SHOApiBuilder.getApiBuilder(true).unlikeComment(comment.getId()).enqueue(new SHOCallback<SHOBaseData>(context, false, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<SHOBaseData>> response) {
                comment.setLiked(false);
                comment.setNumberOfLikes(comment.getNumberOfLikes() - 1);
                callback.onSuccess(comment);
                if (favIcon != null){
                    favIcon.setEnabled(true);
                }
            }

            @Override
            public void onError(SHOBaseResponse shoBaseResponse) {
                favIcon.setEnabled(true);
            }
        });
    }

    public static void reportComment(Context context, final Comment comment, CommentCallback callback) {
        SHOApiBuilder.getApiBuilder(true).reportComment(comment.getId()).enqueue(new SHOCallback<SHOBaseData>(context, false, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<SHOBaseData>> response) {
                callback.onSuccess(comment);
            }

            @Override
            public void onError(SHOBaseResponse shoBaseResponse) {
                callback.onError();
            }
        });
    }

    /**
     * Report and delete both pass back the unchanged input Comment on success, so removing it from
     * any list is left to the caller.
     */
    public static void deleteComment(Context context, final Comment comment, CommentCallback callback) {
        SHOApiBuilder.getApiBuilder(true).deleteComment(comment.getId()).enqueue(new SHOCallback<SHOBaseData>(context, false, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<SHOBaseData>> response) {
                callback.onSuccess(comment);
            }

            @Override
            public void onError(SHOBaseResponse shoBaseResponse) {
                callback.onError();
            }
        });
    }

    /**
     * Records a listen and, on success, adds one to the comment's listen count and rewrites the
     * label. The request is keyed by podcastId, not by the comment id. Errors are ignored, so the
     * count and label stay as they were.
     */
    public static void recordListen(Context context, final Long podcastId, final Comment comment, final TextView textView){
        SHOApiBuilder.getApiBuilder(true).commentListened(podcastId).enqueue(new SHOCallback<SHOBaseData>(context, false, false) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<SHOBaseData>> response) {
                comment.setNumberOfListens(comment.getNumberOfListens() + 1);
                // The singular form is used only when the new count is exactly 1. For example, 0
                // becoming 1 uses listen_format, while 1 becoming 2 uses listens_format.
                textView.setText(context.getString(comment.getNumberOfListens() == 1 ? R.string.listen_format : R.string.listens_format, String.valueOf(comment.getNumberOfListens())));
            }

            @Override
            public void onError(SHOBaseResponse shoBaseResponse) {
            }
        });
    }

    public interface CommentCallback{
        void onSuccess(Comment comment);
        void onError();
    }

    /**
     * Like toggles only report success; a failure just re-enables the icon, so there is no error
     * method.
     */
    public interface CommentLikeCallback {
        void onSuccess(Comment comment);
    }

    public interface AudioUploadCallback{
        void onAudioCommentUploaded(boolean success, String audioLink);
    }
}
