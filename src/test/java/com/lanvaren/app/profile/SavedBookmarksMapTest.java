/*
 * Checks the lists reached from one's own profile: saved casts paged from 10 to 11, one bookmarked
 * cast, and a map whose heat points count only the casts that carry coordinates. All data are made
 * through the API before startApp. openFromProfile and waitForList then poll the fragment on top
 * of the activity, so each list is looked up fresh from the current screen.
 */
package com.lanvaren.app.profile;

import android.support.v7.widget.RecyclerView;

import com.lanvaren.app.R;
import com.lanvaren.app.discover.JobTestCase;
import com.lanvaren.app.model.bookmark.add.AddBookmarkRequest;
import com.lanvaren.app.ui.activity.main.MainActivity;
import com.lanvaren.app.ui.fragment.profile.BookmarksFragment;
import com.lanvaren.app.ui.fragment.profile.MapFragment;
import com.lanvaren.app.ui.fragment.profile.ProfileFragment;
import com.lanvaren.app.ui.fragment.profile.SavedCastsFragment;
import com.lanvaren.app.ui.fragment.profile.UserListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class SavedBookmarksMapTest extends JobTestCase {

    private MainActivity activity;

    /**
     * Waits for the profile before the click, since the button is looked up in the top fragment,
     * and then waits until the given screen is on top.
     */
    private void openFromProfile(int button, Class<?> screen) {
        waitFor(() -> top(activity) instanceof ProfileFragment);
        top(activity).getView().findViewById(button).performClick();
        waitFor(() -> screen.isInstance(top(activity)));
    }

    private void waitForList(Predicate<RecyclerView> condition) {
        // The recycler view is looked up again on every poll, so the condition always sees the
        // list of the fragment now on top.
        waitFor(() -> condition.test(top(activity).getView().findViewById(R.id.recyclerView)));
    }

    @Test
    public void ownProfileOpensSavedCastsPagedBookmarkedCastsAndTheMapOfAllOwnCasts() throws Exception {
        String host = register("hostess", "hostess@mail.example", "secret123");
        // The viewer saves eleven casts, one more than the first page of 10.
        long[] casts = new long[11];
        for (int i = 0; i < casts.length; i++) {
            casts[i] = publish(host, "Cast " + i, "Morning news", null, null);
        }
        String viewer = logIn("viewer");
        as(viewer, () -> {
            for (long cast : casts) api().savePodcast(cast).execute();
            // Only casts[3] is bookmarked, so the bookmarks list shows 1 row.
            return api().addBookmark(new AddBookmarkRequest(44100), casts[3]).execute();
        });
        // Of the viewer's 12 casts only Here and There have coordinates, so the map shows 2
        // points, and the 10 walks between them add none.
        publish(viewer, "Here", "By the river", 51.50, -0.12);
        for (int i = 0; i < 10; i++) {
            publish(viewer, "Walk " + i, "Nowhere in particular", null, null);
        }
        publish(viewer, "There", "By the Seine", 48.85, 2.35);

        activity = (MainActivity) startApp();
        activity.findViewById(R.id.tvTabProfile).performClick();
        openFromProfile(R.id.tvSavedCasts, SavedCastsFragment.class);
        waitForList(list -> count(list) == 10);
        scrollToEnd(top(activity).getView().findViewById(R.id.recyclerView));
        waitForList(list -> count(list) == 11);
        // Each back returns to the profile for the next openFromProfile.
        activity.onBackPressed();

        openFromProfile(R.id.tvBookmarks, BookmarksFragment.class);
        waitForList(list -> count(list) == 1);
        activity.onBackPressed();

        openFromProfile(R.id.tvLocations, MapFragment.class);
        waitFor(() -> heatPoints(top(activity).getView().findViewById(R.id.mapView)) == 2);
    }

    @Test
    public void theMapOfAProfileShowsItsUserAfterAnotherProfileOpenedFromItCloses() throws Exception {
        String host = register("guest", "guest@mail.example", "secret123");
        String viewer = logIn("mapper");
        publish(viewer, "Here", "By the river", 51.50, -0.12);
        long viewerId = userId(viewer);
        // The guest follows the mapper, so the mapper's own follower list holds the guest.
        as(host, () -> api().followUser(viewerId).execute());

        activity = (MainActivity) startApp();
        activity.findViewById(R.id.tvTabProfile).performClick();
        openFromProfile(R.id.llFollowers, UserListFragment.class);
        waitForList(list -> count(list) == 1);
        row(top(activity).getView().findViewById(R.id.recyclerView), 0).findViewById(R.id.ivAvatar).performClick();
        waitFor(() -> top(activity) instanceof ProfileFragment);
        // Two backs close the guest's profile and the follower list and return to the mapper's
        // profile, whose map must show the mapper's single located cast.
        activity.onBackPressed();
        activity.onBackPressed();

        openFromProfile(R.id.tvLocations, MapFragment.class);
        waitFor(() -> heatPoints(top(activity).getView().findViewById(R.id.mapView)) == 1);
    }
}
