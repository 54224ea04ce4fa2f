/*
 * Drives the profile screens of MainActivity under Robolectric. Users, casts, likes and follows
 * are first made through the API, and then the app is started and tapped through its fragments,
 * with each step waiting on both the screen and the server. The helpers text, tap and tab all read
 * the fragment that is on top of the activity, so each is used only after a waitFor has seen the
 * expected fragment there. menu counts the shown dialogs to check that the toolbar's more button
 * opens exactly one menu. blocked asks the server, with a given user's token, whether that user
 * blocks another.
 */
package com.lanvaren.app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.application.SHOApplication;
import com.lanvaren.app.discover.JobTestCase;
import com.lanvaren.app.ui.activity.main.MainActivity;
import com.lanvaren.app.ui.fragment.profile.ProfileFragment;
import com.lanvaren.app.ui.fragment.profile.UserListFragment;
import com.lanvaren.app.ui.fragment.settings.EditProfileFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends JobTestCase {

    /**
     * Set by each test from startApp; every helper below reads through it.
     */
    private MainActivity activity;

    /**
     * Reads the text of the TextView with this id inside the top fragment's view, and fails with
     * an exception if that view is not there.
     */
    private String text(int id) {
        return ((TextView) top(activity).getView().findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        top(activity).getView().findViewById(id).performClick();
    }

    /** The list of the profile's tab (0 casts, 1 likes). */
    private RecyclerView tab(int position) {
        // The pages are the top fragment's child fragments, in the order its child fragment
        // manager lists them.
        Fragment page = top(activity).getChildFragmentManager().getFragments().get(position);
        return page.getView().findViewById(R.id.recyclerView);
    }

    @Test
    public void ownProfileLeadsToAFollowerWhoseProfileIsFollowedPagedAndListed() throws Exception {
        // The host makes 13 casts, 12 plain ones and one she likes, so her casts tab pages from 10
        // to 13 and her likes tab holds 1.
        String host = register("hostess", "hostess@mail.example", "secret123");
        for (int i = 0; i < 12; i++) {
            publish(host, "Cast " + i, "Evening talk", null, null);
        }
        long liked = publish(host, "Liked", "Best one", null, null);
        as(host, () -> api().likePodcast(liked).execute());
        // The host follows the viewer, so the viewer's own profile first shows 1 follower.
        long viewerId = userId(logIn("viewer"));
        as(host, () -> api().followUser(viewerId).execute());

        activity = (MainActivity) startApp();
        activity.findViewById(R.id.tvTabProfile).performClick();
        // The header is checked only once the follower count reads 1, the value the server holds.
        waitFor(() -> top(activity) instanceof ProfileFragment && text(R.id.tvFollowers).equals("1"));
        assertEquals("viewer", text(R.id.tvFullName));
        // On one's own profile the following button reads edit_profile, and the end of the test
        // taps it.
        assertEquals(activity.getString(R.string.edit_profile), text(R.id.tvFollowingButton));
        tap(R.id.llFollowers);
        waitFor(() -> top(activity) instanceof UserListFragment && count(top(activity).getView().findViewById(R.id.recyclerView)) == 1);
        RecyclerView followers = top(activity).getView().findViewById(R.id.recyclerView);
        // Tapping the only follower's avatar opens the host's profile over the list.
        row(followers, 0).findViewById(R.id.ivAvatar).performClick();

        waitFor(() -> top(activity) instanceof ProfileFragment && text(R.id.tvFullName).equals("hostess"));
        // A first page holds 10 casts, and scrolling to the end loads the other 3 for 13.
        waitFor(() -> count(tab(0)) == 10 && count(tab(1)) == 1);
        scrollToEnd(tab(0));
        waitFor(() -> count(tab(0)) == 13);
        // Nobody follows the host yet, so her count is 0 and the shown button offers Follow.
        assertEquals("0", text(R.id.tvFollowers));
        assertTrue(top(activity).getView().findViewById(R.id.rlFollowingButton).isShown());
        assertEquals("Follow", text(R.id.tvFollowingButton));
        tap(R.id.rlFollowingButton);
        // Both the label and the server's count for the host, read through me(host), must reach 1.
        waitFor(() -> text(R.id.tvFollowers).equals("1") && me(host).getFollowersCount() == 1);
        tap(R.id.llFollowers);
        waitFor(() -> top(activity) instanceof UserListFragment && count(top(activity).getView().findViewById(R.id.recyclerView)) == 1);
        // Back from the list returns to the host's profile, where a second tap unfollows and
        // brings both counts back to 0.
        activity.onBackPressed();
        waitFor(() -> top(activity) instanceof ProfileFragment);
        tap(R.id.rlFollowingButton);
        waitFor(() -> text(R.id.tvFollowers).equals("0") && me(host).getFollowersCount() == 0);

        // Two backs close the host's profile and then the follower list, returning to the viewer's
        // own profile.
        activity.onBackPressed();
        activity.onBackPressed();
        waitFor(() -> top(activity) instanceof ProfileFragment && text(R.id.tvFullName).equals("viewer"));
        tap(R.id.rlFollowingButton);
        waitFor(() -> top(activity) instanceof EditProfileFragment);
    }

    /** Opens the profile menu from the toolbar, once, and picks ITEM, which shows LABEL. */
    private void menu(int item, String label) {
        // Idling the main looper lets the dialog show, and counting dialogs before and after
        // proves the tap opened one menu and not one per stacked profile.
        int shown = ShadowDialog.getShownDialogs().size();
        activity.findViewById(R.id.tvToolbarMore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Each item is checked by its label: 0 toggles between Block and Unblock, 1 is Report and
        // 2 is Share.
        assertEquals(label, dialog.getListView().getAdapter().getItem(item).toString());
        // The position is also passed as the item id.
        dialog.getListView().performItemClick(null, item, item);
    }

    @Test
    public void theProfileMenuBlocksAndUnblocksReportsAndSharesTheUser() throws Exception {
        long hostId = userId(register("menuhost", "menuhost@mail.example", "secret123"));
        String viewer = logIn("menuviewer");
        // A messenger activity is registered for plain-text sends so the share action has an
        // activity that resolves it.
        Intent sendText = new Intent(Intent.ACTION_SEND).setType("text/plain");
        ResolveInfo messenger = new ResolveInfo();
        messenger.activityInfo = new ActivityInfo();
        messenger.activityInfo.packageName = "org.example.messenger";
        messenger.activityInfo.name = "org.example.messenger.Share";
        shadowOf(SHOApplication.getInstance().getPackageManager()).addResolveInfoForIntent(sendText, messenger);
        // startApp with a link to the host opens straight on the host's profile.
        activity = startApp(link(hostId, null, null));
        waitFor(() -> top(activity) instanceof ProfileFragment);

        menu(0, "Block");
        waitFor(() -> blocked(viewer, hostId));
        // The same item 0 now reads Unblock, and tapping it clears the block on the server.
        menu(0, "Unblock");
        waitFor(() -> !blocked(viewer, hostId));
        menu(1, "Report");
        waitFor(() -> "Success".equals(ShadowToast.getTextOfLatestToast()));
        menu(2, "Share");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The started intent carries the share intent in EXTRA_INTENT, as a chooser does, and the
        // shared text must hold the host's user_id.
        Intent shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("user_id=" + hostId));
    }

    @Test
    public void theMenuOfAProfileOpenedFromAnotherOpensOnceAndActsForTheProfileOnScreen() throws Exception {
        String host = register("relay", "relay@mail.example", "secret123");
        long hostId = userId(host);
        String follower = register("follower", "follower@mail.example", "secret123");
        long followerId = userId(follower);
        // The follower follows the relay host, so the host's follower list holds just that one
        // user.
        as(follower, () -> api().followUser(hostId).execute());
        String viewer = logIn("menuviewer");
        activity = startApp(link(hostId, null, null));
        waitFor(() -> top(activity) instanceof ProfileFragment && text(R.id.tvFullName).equals("relay"));
        tap(R.id.llFollowers);
        waitFor(() -> top(activity) instanceof UserListFragment && count(top(activity).getView().findViewById(R.id.recyclerView)) == 1);
        row(top(activity).getView().findViewById(R.id.recyclerView), 0).findViewById(R.id.ivAvatar).performClick();
        waitFor(() -> top(activity) instanceof ProfileFragment && text(R.id.tvFullName).equals("follower"));

        // With two profiles stacked, the menu must act for the one on screen: the follower is
        // blocked and the relay host is not.
        menu(0, "Block");
        waitFor(() -> blocked(viewer, followerId));
        assertTrue(!blocked(viewer, hostId));
    }

    /**
     * Asks the server, as the token's user, whether userId is blocked; any exception thrown out of
     * the call is rethrown wrapped in an IllegalStateException.
     */
    private static boolean blocked(String token, long userId) {
        try {
            return as(token, () -> api().getUserInfoForId(userId).execute().body().data.getUser().isBlocked());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
