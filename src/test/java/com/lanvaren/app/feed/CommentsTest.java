/*
 * Tests comments on a cast's details screen against the server. It covers paging and inline
 * replies, posting text and replies, editing and deleting one's own comments, liking and reporting
 * others', and audio comments that are recorded, uploaded, posted and played. Each test first
 * posts comments and replies through the API as other users and then opens the details through
 * openComments. It checks the screen together with the requests the app logs. recordClip writes a
 * bundled clip into the path the comment view chose and registers its 1500 ms length with the
 * media shadows, so the later upload and playback find the file.
 */
package com.lanvaren.app.feed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.lanvaren.app.R;
import com.lanvaren.app.application.SHOApplication;
import com.lanvaren.app.model.comment.Comment;
import com.lanvaren.app.model.comment.request.CommentBody;
import com.lanvaren.app.model.comment.request.CommentRequest;
import com.lanvaren.app.model.feed.Podcast;
import com.lanvaren.app.ui.activity.main.MainActivity;
import com.lanvaren.app.ui.fragment.details.CommentsFragment;
import com.lanvaren.app.ui.fragment.details.DetailsFragment;
import com.lanvaren.app.ui.fragment.details.EditCommentFragment;
import com.lanvaren.app.util.lanvaren.comments.CommentView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** On a phone's screen, where the details leave room for the comments below them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CommentsTest extends FeedTestCase {

    @Test
    public void commentsPageShowTheirRepliesAndTakeTextAndRepliesFromTheInput() throws Exception {
        String bob = register("bob", "bob@mail.example", "secret123");
        logIn("ann");
        Podcast cast = publish(null, "Talk", "");
        Comment first = comment(bob, cast, "comment 1");
        // The first comment gets three replies, then ten more comments follow. That makes eleven
        // top-level comments, so the oldest falls on a second page of ten.
        for (int i = 1; i <= 3; i++) reply(bob, first, "reply " + i);
        for (int i = 2; i <= 11; i++) comment(bob, cast, "comment " + i);
        MainActivity activity = (MainActivity) startApp();
        RecyclerView comments = openComments(activity);

        // Newest first, ten a page; the last one shows its replies and offers them all
        assertEquals(10, comments.getAdapter().getItemCount());
        // Laying the list out up to row 9, the last of the first page, makes the list request the
        // next page.
        row(comments, 9);
        waitFor(() -> comments.getAdapter().getItemCount() == 11);
        View details = top(activity).getView();
        // Row 10 is "comment 1", the oldest. Its replies are shown inline beneath it, in order.
        View oldest = row(comments, 10);
        assertEquals(List.of("comment 1", "reply 1", "reply 2", "reply 3"), texts(oldest, R.id.tvComment));
        click(oldest.findViewById(R.id.rlViewAllReplies));
        RecyclerView replies = waitForTop(activity, CommentsFragment.class).getView().findViewById(R.id.recyclerView);
        // The replies screen lists all three replies, not only those shown inline.
        waitFor(() -> texts(replies, R.id.tvComment).size() == 3);
        activity.onBackPressed();

        // A comment, then a reply to bob's first comment
        EditText input = details.findViewById(R.id.etComment);
        type(input, "Thanks all");
        pass(Duration.ofSeconds(1));
        click(details.findViewById(R.id.tvPost));
        // The new text comment becomes row 0, since the list is newest first, and keeps its audio
        // part hidden.
        waitFor(() -> texts(row(comments, 0), R.id.tvComment).equals(List.of("Thanks all")));
        assertEquals(View.GONE, row(comments, 0).findViewById(R.id.rlAudioComment).getVisibility());
        // Reaching row 9 again reloads the next page. The count grows to 12 because the viewer's
        // comment was added.
        row(comments, 9);
        waitFor(() -> comments.getAdapter().getItemCount() == 12);
        // Row 11 is now the first comment. Its Reply pre-fills "@", the author's handle and a
        // space, so the text sent is that prefix followed by what is typed.
        click(row(comments, 11).findViewById(R.id.tvCommentReply));
        assertEquals("@bob ", input.getText().toString());
        type(input, "you're welcome");
        pass(Duration.ofSeconds(1));
        click(details.findViewById(R.id.tvPost));
        // The reply goes to the first comment's nested-comments endpoint, with the handle prefix
        // kept in the content.
        waitFor(() -> answered("POST /api/v1/comments/" + first.getId() + "/comments {\"comment\":{\"content\":\"@bob you're welcome\"}}").size() == 1);
    }

    @Test
    public void ownCommentsAreEditedAndDeletedAndOthersLikedAndReported() throws Exception {
        String bob = register("bob", "bob@mail.example", "secret123");
        logIn("ann");
        Podcast cast = publish(null, "Talk", "");
        Comment bobs = comment(bob, cast, "bob was here");
        comment(null, cast, "first try");
        MainActivity activity = (MainActivity) startApp();
        RecyclerView comments = openComments(activity);

        // Row 1 is the other user's older comment, with the viewer's newer one at row 0. Liking it
        // must show "1" plus the like string.
        click(row(comments, 1).findViewById(R.id.ivCommentLike));
        waitFor(() -> text(row(comments, 1), R.id.tvCommentLikes).equals("1 " + activity.getString(R.string.like)));
        // A long press on someone else's comment offers Report, which logs one report POST for
        // that comment.
        row(comments, 1).performLongClick();
        choose(activity.getString(R.string.report));
        waitFor(() -> answered("POST /api/v1/comments/" + bobs.getId() + "/reports").size() == 1);

        // The viewer's own comment offers Edit. The field is cleared before typing, so only the
        // new text is sent.
        row(comments, 0).performLongClick();
        choose(activity.getString(R.string.edit));
        EditText edit = waitForTop(activity, EditCommentFragment.class).getView().findViewById(R.id.etComment);
        edit.setText("");
        type(edit, "second try");
        click(top(activity).getView().findViewById(R.id.btnUpdate));
        waitFor(() -> top(activity) instanceof DetailsFragment);
        assertEquals("second try", text(row(comments, 0), R.id.tvComment));

        // After the own comment is deleted, the server holds only the other user's comment, still
        // carrying the like given above.
        row(comments, 0).performLongClick();
        choose(activity.getString(R.string.delete));
        confirm();
        waitFor(() -> comments.getAdapter().getItemCount() == 1);
        List<Comment> held = api().getComments(cast.getId(), new HashMap<>()).execute().body().data.getComments();
        assertEquals(1, held.size());
        assertEquals(1, held.get(0).getNumberOfLikes());
    }

    @Test
    public void anAudioCommentIsRecordedUploadedPostedAndPlayed() throws Exception {
        // Recording needs the RECORD_AUDIO permission granted before the comment view is used.
        shadowOf(SHOApplication.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        logIn("ann");
        Podcast cast = publish(null, "Talk", "");
        MainActivity activity = (MainActivity) startApp();
        RecyclerView comments = openComments(activity);
        View details = top(activity).getView();
        // The cast is started first, so playing the audio comment can be shown to pause it.
        click(details.findViewById(R.id.ivPlay));
        hostStartsServices();

        byte[] sound = recordClip(activity, details);
        type(details.findViewById(R.id.etComment), "Hear this");
        click(details.findViewById(R.id.tvPost));

        // Uploaded through the storage stand-in, posted with its key and length, listed with audio
        waitFor(() -> comments.getAdapter().getItemCount() == 1);
        View row = row(comments, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.rlAudioComment).getVisibility());
        String posted = answered("POST /api/v1/podcasts/").stream().filter(r -> r.contains("/comments")).findFirst().get();
        // The posted body must carry the uploaded file's key, with two numeric parts in its name,
        // and the 1500 ms length registered in recordClip.
        assertTrue(posted, posted.matches(".*\"audio_key\":\"https://app-media-store.example/podcast_comment_audio_direct_upload/audioFile_\\d+_\\d+\\.m4a\",\"duration\":1500.*"));
        String url = api().getComments(cast.getId(), new HashMap<>()).execute().body().data.getComments().get(0).getAudio().getUrl();
        // Downloading the comment's audio URL must yield the recorded bytes exactly, so the upload
        // stored the file unchanged.
        assertArrayEquals(sound, new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes());
        // The media shadow is given the 1500 ms length for the remote URL too, since playback
        // reads that URL rather than the local file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1500, 0));

        // Playing it pauses the cast, and a listen is reported at the configured percentage
        click(row.findViewById(R.id.ivPlay));
        assertFalse(player().getMediaPlayer().isPlaying());
        assertEquals(R.drawable.audio_pause, drawable(row(comments, 0).findViewById(R.id.ivPlay)));
        // 600 ms of the 1500 ms clip, 40%, pass before the test waits for a listen POST under
        // /api/v1/comments/.
        pass(Duration.ofMillis(600));
        waitFor(() -> answered("POST /api/v1/comments/").stream().anyMatch(r -> r.contains("/listens")));
    }

    @Test
    public void aClipRecordedOnTheCastIsPostedAfterATextReplyOnTheRepliesScreen() throws Exception {
        shadowOf(SHOApplication.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        String bob = register("bob", "bob@mail.example", "secret123");
        logIn("ann");
        Podcast cast = publish(null, "Talk", "");
        Comment first = comment(bob, cast, "comment 1");
        for (int i = 1; i <= 3; i++) reply(bob, first, "reply " + i);
        MainActivity activity = (MainActivity) startApp();
        RecyclerView comments = openComments(activity);
        View details = top(activity).getView();
        // The clip is recorded on the cast's own input before the replies screen opens.
        recordClip(activity, details);

        click(row(comments, 0).findViewById(R.id.rlViewAllReplies));
        View replies = waitForTop(activity, CommentsFragment.class).getView();
        type(replies.findViewById(R.id.etComment), "ok");
        pass(Duration.ofSeconds(1));
        click(replies.findViewById(R.id.tvPost));
        // The text reply goes to the first comment's nested endpoint, with content "ok" only and
        // no audio.
        waitFor(() -> answered("POST /api/v1/comments/" + first.getId() + "/comments {\"comment\":{\"content\":\"ok\"}}").size() == 1);
        activity.onBackPressed();
        pass(Duration.ofSeconds(1));
        // Back on the details screen, posting sends the clip recorded earlier as an audio comment
        // on the cast. The recording is still there after the reply on the other screen.
        click(details.findViewById(R.id.tvPost));
        waitFor(() -> answered("POST /api/v1/podcasts/" + cast.getId() + "/comments").stream().anyMatch(r -> r.contains("\"audio_key\"")));
    }

    // ------------------------------------------------------------------

    /** The microphone records 1.5 s into the file that the screen's comment input chose; returns the sound. */
    private byte[] recordClip(MainActivity activity, View details) throws Exception {
        // Tapping record makes the comment view choose a file path. That path is held in the
        // private recordingPath field, so it is read by reflection.
        click(details.findViewById(R.id.ivRecordComment));
        Field path = CommentView.class.getDeclaredField("recordingPath");
        path.setAccessible(true);
        String file = (String) path.get(details.findViewById(R.id.commentView));
        // The bundled clip is copied into that path, so the file exists with known bytes, which
        // the caller later compares with the upload.
        byte[] sound = Files.readAllBytes(Paths.get(getClass().getResource("/feed/comment.m4a").toURI()));
        Files.write(Paths.get(file), sound);
        // Both the metadata retriever and the player shadows report 1500 ms for the file, the
        // length the posted body must carry.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(activity, Uri.parse(file)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "1500");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(1500, 0));
        // 1.5 s of clock pass between record and stop.
        pass(Duration.ofMillis(1500));
        click(details.findViewById(R.id.ivStopRecordComment));
        return sound;
    }


    /**
     * Posts a top-level comment as the token's user and returns the comment the server answered.
     * With a null token, as leaves the session's stored token in use.
     */
    private static Comment comment(String token, Podcast cast, String text) throws Exception {
        return as(token, () -> api().postComment(new CommentRequest(new CommentBody(text, null, null)), cast.getId()).execute()
                .body().data.getComment());
    }

    private static void reply(String token, Comment comment, String text) throws Exception {
        // Posts a reply under the comment. The response is discarded, so a failed reply shows up
        // only in later assertions.
        as(token, () -> api().postNestedComment(new CommentRequest(new CommentBody(text, null, null)), comment.getId()).execute());
    }

    /** Home, the first cast's details: its comment list once the first page is in. */
    private static RecyclerView openComments(MainActivity activity) {
        RecyclerView feed = openHome(activity);
        // Opening feed row 1 shows the cast's details, whose comment list is returned.
        click(row(feed, 1));
        RecyclerView comments = waitForTop(activity, DetailsFragment.class).getView().findViewById(R.id.recyclerView);
        // Waits until a GET for the cast's comments is logged, then lets 50 ms of clock pass
        // before the list is returned.
        waitFor(() -> answered("GET /api/v1/podcasts/").stream().anyMatch(r -> r.contains("/comments")));
        pass(Duration.ofMillis(50));
        return comments;
    }
}
