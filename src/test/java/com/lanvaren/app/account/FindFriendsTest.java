/*
 * Covers the settings screen's two friend finders. One test seeds Facebook users on the server and
 * expects them in the FriendsFragment list, loaded in pages, with a row button that follows that
 * user. The other expects the friend found for the active Twitter session. Server state is
 * prepared through api() before the UI starts, and results are read from the fragment's
 * RecyclerView.
 */
package com.lanvaren.app.account;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.lanvaren.app.R;
import com.lanvaren.app.analytics.UserSession;
import com.lanvaren.app.model.authentication.facebook.TokenFBRequest;
import com.lanvaren.app.model.user.friends.TwitterFriendsRequest;
import com.lanvaren.app.ui.activity.main.MainActivity;
import com.lanvaren.app.ui.fragment.settings.FriendsFragment;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class FindFriendsTest extends AccountTestCase {

    @Test
    public void facebookFriendsAreListedPagedAndCanBeFollowed() throws Exception {
        // Eleven Facebook users is one more than the first page holds, so the last one only
        // appears after a second page is fetched.
        for (int i = 1; i <= 11; i++) {
            api().requestTokenFacebook(new TokenFBRequest("fb-friend-" + i)).execute();
        }
        AccessToken.setCurrentAccessToken(new AccessToken("fb-ann", null));
        MainActivity main = startLoggedIn("ann");
        openSettings(main).getView().findViewById(R.id.tvFindFacebookFriends).performClick();

        RecyclerView list = waitForTop(main, FriendsFragment.class).getView().findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // Scrolling far past the end triggers the next-page load; the count moving from 10 to 11
        // confirms it.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 11);

        RecyclerView.ViewHolder row = row(list, 0);
        // Rows show the name with a leading "@" (the Twitter test reads "@tom"), so substring(1)
        // gives the bare username that follows() expects.
        String username = ((TextView) row.itemView.findViewById(R.id.tvUsername)).getText().toString().substring(1);
        row.itemView.findViewById(R.id.ivRight).performClick();
        long me = idOf(UserSession.getInstance().getAuthToken());
        waitFor(() -> follows(me, username));
    }

    @Test
    public void twitterFriendsOfTheSignedInTwitterUserAreListed() throws Exception {
        as(register("tom", "tom@mail.example", "secret123"));
        // Made while api() acts as tom; the test then expects tom to be the single friend found
        // for the later Twitter session.
        api().getTwitterFriends(new TwitterFriendsRequest("777", "tw-token", "tw-secret"), new HashMap<>()).execute();
        TwitterCore.getInstance().getSessionManager().setActiveSession(new TwitterSession(new TwitterAuthToken("tw-ann", "secret"), 42L));
        MainActivity main = startLoggedIn("bea");
        openSettings(main).getView().findViewById(R.id.tvFindTwitterFriends).performClick();

        RecyclerView list = waitForTop(main, FriendsFragment.class).getView().findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Exactly one row, shown as "@tom", is the expected result for bea's lookup.
        assertEquals("@tom", ((TextView) row(list, 0).itemView.findViewById(R.id.tvUsername)).getText().toString());
    }
}
