/*
 * Tests of following from the profile screens. Following back from the user's own followers list
 * must update the row's icon, the server's following count and the profile header. A follow the
 * server refuses must leave the header and button as they were. Both tests register the other user
 * through the API, start the app as the viewer and read views of whichever fragment is on top.
 */
package com.lanvaren.app.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.discover.JobTestCase;
import com.lanvaren.app.model.user.BlockUserRequest;
import com.lanvaren.app.ui.activity.main.MainActivity;
import com.lanvaren.app.ui.fragment.profile.ProfileFragment;
import com.lanvaren.app.ui.fragment.profile.UserListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FollowCountsTest extends JobTestCase {

    private MainActivity activity;

    private String text(int id) {
        return ((TextView) top(activity).getView().findViewById(id)).getText().toString();
    }

    private int followIcon(RecyclerView list) {
        // The icon is identified by the drawable resource it was created from, as recorded by
        // Robolectric's shadow.
        return shadowOf(((ImageView) row(list, 0).findViewById(R.id.ivRight)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void followingBackFromTheFollowersListShowsOnTheRowAndInTheOwnFollowingCount() throws Exception {
        String host = register("hostess", "hostess@mail.example", "secret123");
        String viewer = logIn("viewer");
        long viewerId = userId(viewer);
        as(host, () -> api().followUser(viewerId).execute());
        activity = (MainActivity) startApp();
        activity.findViewById(R.id.tvTabProfile).performClick();
        // The viewer starts following no one, and the host followed the viewer before the app
        // started, so the followers list has one row.
        waitFor(() -> top(activity) instanceof ProfileFragment && text(R.id.tvFollowing).equals("0"));

        top(activity).getView().findViewById(R.id.llFollowers).performClick();
        waitFor(() -> top(activity) instanceof UserListFragment && count(top(activity).getView().findViewById(R.id.recyclerView)) == 1);
        RecyclerView followers = top(activity).getView().findViewById(R.id.recyclerView);
        assertEquals(R.drawable.add, followIcon(followers));
        row(followers, 0).findViewById(R.id.ivRight).performClick();
        // Both the row icon and the server's count must change before going back, where the header
        // must then show 1.
        waitFor(() -> followIcon(followers) == R.drawable.followed && me(viewer).getFollowingCount() == 1);
        activity.onBackPressed();
        waitFor(() -> top(activity) instanceof ProfileFragment && text(R.id.tvFollowing).equals("1"));
    }

    @Test
    public void aFollowTheServerRefusesLeavesTheCountAndTheButton() throws Exception {
        String host = register("keeper", "keeper@mail.example", "secret123");
        long hostId = userId(host);
        long viewerId = userId(logIn("knocker"));
        // link(hostId, null, null) starts the app on the host's profile, as the wait for a
        // ProfileFragment with a "Follow" button checks.
        activity = startApp(link(hostId, null, null));
        waitFor(() -> top(activity) instanceof ProfileFragment && text(R.id.tvFollowingButton).equals("Follow"));

        // Once the host blocks the viewer, the follow request is answered 403, and the app must
        // not treat that as a success.
        as(host, () -> api().blockUser(new BlockUserRequest(viewerId)).execute());
        top(activity).getView().findViewById(R.id.rlFollowingButton).performClick();
        waitFor(() -> answers("403", "/friends") == 1);
        // Idling the main looper runs the failure handling before the header and button are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("0", text(R.id.tvFollowers));
        assertEquals("Follow", text(R.id.tvFollowingButton));
    }
}
