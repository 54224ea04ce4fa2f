/*
 * Publishes a fresh recording through the publish screen and then checks the server's side: the
 * cast, its caption, place, photo and audio, and its entry in a follower's feed. The api() calls
 * here act for whichever token UserSession holds, so the token is swapped to act as fred, the
 * follower, and then set back to pia. suggestions finds the mention popup, and get reads a cast's
 * raw JSON.
 */
package com.lanvaren.app.record;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvaren.app.R;
import com.lanvaren.app.analytics.UserSession;
import com.lanvaren.app.application.SHOApplication;
import com.lanvaren.app.model.feed.FeedItem;
import com.lanvaren.app.model.feed.Podcast;
import com.lanvaren.app.ui.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class PublishJobTest extends RecordFlowCase {

    @Test
    public void aRecordingIsPublishedWithPhotoAndPlaceAndReachesTheAuthorsCastsAndFollowers() throws Exception {
        String fredToken = register("fred", "fred@mail.example", "secret123");
        MainActivity activity = startLoggedIn("pia");
        String piaToken = UserSession.getInstance().getAuthToken();
        // Pia's id is read while her own token is set.
        long piaId = api().getUserInfo().execute().body().data.getUser().getId();
        UserSession.getInstance().setAuthToken(fredToken);
        api().followUser(piaId).execute();
        UserSession.getInstance().setAuthToken(piaToken);

        openRecorder(activity);
        recordAndStop(activity, false);
        // The recorded bytes are kept to compare with what the server serves back.
        byte[] original = Files.readAllBytes(Paths.get(drafts().get(0).getOriginalAudioPath()));
        click(activity, R.id.btnPublishNow);
        // Publishing with empty fields only shows a prompt.
        assertEquals(activity.getString(R.string.empty_fields_prompt), dialogMessage());
        answer(DialogInterface.BUTTON_POSITIVE);

        EditText title = view(activity, R.id.etTitle);
        type(title, "Morning with @fr");
        // Typing @fr brings up one suggestion, fred.
        waitFor(() -> suggestions() != null && suggestions().getAdapter().getItemCount() == 1);
        RecyclerView list = suggestions();
        // The popup's list is given a size by hand so that it lays out its rows and has a child to
        // click.
        list.measure(0, 0);
        list.layout(0, 0, 300, 300);
        list.getChildAt(0).performClick();
        // Choosing the suggestion completes the mention.
        assertEquals("Morning with @fred", title.getText().toString().trim());
        type(view(activity, R.id.etCaption), "First light #walk");
        pickPhoto(activity);
        pickPlace(activity, "Lond");
        assertEquals("London, United Kingdom", text(activity, R.id.tvLocation));

        click(activity, R.id.btnPublishNow);
        waitFor(() -> top(activity) == null && drafts().isEmpty());

        List<Podcast> casts = api().getPodcastsForUserId(piaId, new HashMap<>()).execute().body().data.getPodcasts();
        assertEquals(1, casts.size());
        Podcast cast = casts.get(0);
        assertEquals("First light #walk", cast.getCaption());
        assertEquals("London", cast.getAddress()); // the place nearest the chosen coordinates
        assertNotNull(cast.getImages().getLargeUrl());
        JsonObject json = get("api/v1/podcasts/" + cast.getId(), piaToken).getAsJsonObject("data").getAsJsonObject("podcast");
        // The original audio and the cast's audio URL must both serve the recorded bytes
        // unchanged.
        assertArrayEquals(original, bytes(json.get("original_audio_url").getAsString()));
        assertArrayEquals(original, bytes(cast.getAudio().getAudioUrl()));
        UserSession.getInstance().setAuthToken(fredToken);
        // Fred's feed, read with his token, must hold the new cast.
        List<FeedItem> feed = api().getFeed(new HashMap<>()).execute().body().data.getFeedItems();
        assertTrue(feed.stream().anyMatch(item -> item.getPodcast() != null && item.getPodcast().getId().equals(cast.getId())));
    }

    private static RecyclerView suggestions() {
        // Takes the application's latest popup only while it is showing, and treats its content
        // view as the suggestion list.
        PopupWindow popup = shadowOf(SHOApplication.getInstance()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? (RecyclerView) popup.getContentView() : null;
    }

    private static JsonObject get(String path, String token) throws Exception {
        // A plain authorized GET against the base URL from the lanvaren.api.url property, used for
        // fields read directly from the JSON.
        Request request = new Request.Builder().url(System.getProperty("lanvaren.api.url") + path)
                .header("Authorization", "Bearer " + token).build();
        return new JsonParser().parse(new OkHttpClient().newCall(request).execute().body().string()).getAsJsonObject();
    }
}
