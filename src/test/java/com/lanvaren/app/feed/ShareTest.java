/*
 * Test of three share paths: a cast from its row menu, an ad from its row menu and a user from the
 * profile toolbar. Each must open the system chooser around an ACTION_SEND aimed at the one
 * messaging app registered. installMessenger() adds that app to Robolectric's package manager
 * before the app starts. sharedText() takes the next started chooser intent, checks its target
 * package and returns the text handed over. Casts and ads are shared as the API base plus a path,
 * and a user as a bnc.lt link carrying the user's id.
 */
package com.lanvaren.app.feed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.lanvaren.app.R;
import com.lanvaren.app.application.SHOApplication;
import com.lanvaren.app.model.feed.Podcast;
import com.lanvaren.app.ui.activity.main.MainActivity;
import com.lanvaren.app.ui.fragment.profile.ProfileFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest extends FeedTestCase {

    @Test
    public void aCastAnAdAndAUserAreSharedThroughTheSystemChooser() throws Exception {
        installMessenger();
        String bob = register("bob", "bob@mail.example", "secret123");
        Podcast cast = publish(bob, "Bob's cast", "");
        logIn("ann");
        // Following bob puts his cast into ann's home feed at row 1; the test uses row 0 for the
        // ad.
        api().followUser(cast.getUser().getId()).execute();
        MainActivity activity = (MainActivity) startApp();
        RecyclerView feed = openHome(activity);
        String base = System.getProperty("lanvaren.api.url");

        click(row(feed, 1).findViewById(R.id.ivMore));
        choose(activity.getString(R.string.share_cast));
        assertEquals(activity.getString(R.string.branch_podcast_title) + " " + base + "podcasts/" + cast.getId(), sharedText());

        click(row(feed, 0).findViewById(R.id.ivMore));
        choose(activity.getString(R.string.share));
        assertEquals(activity.getString(R.string.branch_ad_title) + " " + base + "ads/3", sharedText());
        // Sharing the ad also reports the share to the server, exactly once.
        waitFor(() -> answered("POST /api/v1/ads/3/share").size() == 1);

        click(row(feed, 1).findViewById(R.id.ivAvatar));
        waitForTop(activity, ProfileFragment.class);
        click(activity.findViewById(R.id.tvToolbarMore));
        choose(activity.getString(R.string.share));
        String shared = sharedText();
        String title = activity.getString(R.string.branch_user_title) + " ";
        // Only the title prefix, the host and two query parameters of the user link are compared,
        // so other parameters in it do not affect the test.
        assertEquals(title, shared.substring(0, title.length()));
        Uri link = Uri.parse(shared.substring(title.length()));
        assertEquals("bnc.lt", link.getHost());
        assertEquals(String.valueOf(cast.getUser().getId()), link.getQueryParameter("user_id"));
        assertEquals("sharing", link.getQueryParameter("~feature"));
    }

    /** A messaging app on the device that takes shared text. */
    private static void installMessenger() {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.messenger";
        app.activityInfo.name = "com.example.messenger.ShareActivity";
        // The resolve entry matches ACTION_SEND of type text/plain, and sharedText() later expects
        // the send intent to name this package.
        shadowOf(SHOApplication.getInstance().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), app);
    }

    /** The text that the chooser the app opened hands to the messaging app. */
    private static String sharedText() {
        waitFor(() -> {
            // Peeking leaves the intent queued, so the wait can poll without consuming it.
            // getNextStartedActivity() below then removes it, so each share is read once.
            Intent next = shadowOf(SHOApplication.getInstance()).peekNextStartedActivity();
            return next != null && Intent.ACTION_CHOOSER.equals(next.getAction());
        });
        Intent chooser = shadowOf(SHOApplication.getInstance()).getNextStartedActivity();
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.messenger", send.getPackage());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }
}
