/*
 * Robolectric tests of the insights tab. The first test builds a cast owner with two casts and
 * three fans, who listen from London or Paris, like, comment and follow. It then opens insights
 * and walks the child pages: interactions, content with a drill-down to a cast's details, audience
 * by gender and location, and the listener heatmap. The other two tests lock the test server's
 * internal store object while the tab is opened and left. Then, only once the user is back on
 * home, they count the metric and user-info answers and idle the main looper to run whatever the
 * late callbacks posted.
 */
package com.lanvaren.app.insights;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.lanvaren.app.R;
import com.lanvaren.app.analytics.UserSession;
import com.lanvaren.app.application.SHOApplication;
import com.lanvaren.app.discover.JobTestCase;
import com.lanvaren.app.model.comment.request.CommentBody;
import com.lanvaren.app.model.comment.request.CommentRequest;
import com.lanvaren.app.model.user.update.UpdateUser;
import com.lanvaren.app.model.user.update.UpdateUserRequest;
import com.lanvaren.app.ui.activity.main.MainActivity;
import com.lanvaren.app.ui.fragment.details.DetailsFragment;
import com.lanvaren.app.ui.fragment.insights.AudienceFragment;
import com.lanvaren.app.ui.fragment.insights.ContentFragment;
import com.lanvaren.app.ui.fragment.insights.HeatmapFragment;
import com.lanvaren.app.ui.fragment.insights.InsightContentFragment;
import com.lanvaren.app.ui.fragment.insights.InsightsFragment;
import com.lanvaren.app.ui.fragment.insights.InteractionsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class InsightsTest extends JobTestCase {

    /**
     * Pairs of latitude then longitude, as place() reads index 0 as the latitude.
     */
    private static final double[] LONDON = {51.5074, -0.1278}, PARIS = {48.8566, 2.3522};

    private MainActivity activity;

    private static Location place(double[] at) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(at[0]);
        location.setLongitude(at[1]);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** A listener of the cast: registered with a gender, listening from a place. */
    private static String fan(String name, String gender, long cast, double[] at) throws Exception {
        String token = register(name, name + "@mail.example", "secret123");
        UpdateUser update = new UpdateUser();
        update.setGender(gender);
        as(token, () -> {
            api().updateUserInfo(new UpdateUserRequest(update)).execute();
            // The location is set only around the listen call, so the listen carries the place and
            // the session holds none for the next user.
            UserSession.getInstance().setLocation(place(at));
            api().podcastListened(cast).execute();
            UserSession.getInstance().setLocation(null);
            return null;
        });
        return token;
    }

    private View page(Class<? extends Fragment> type) {
        // Pages are child fragments of the top fragment. The view of the first page of the
        // requested type is returned, and the test fails if there is none.
        for (Fragment page : top(activity).getChildFragmentManager().getFragments()) {
            if (type.isInstance(page)) return page.getView();
        }
        throw new AssertionError("no page " + type);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void insightsShowInteractionsContentAudienceAndTheHeatmapOfListeners() throws Exception {
        String me = logIn("caster");
        long cast = publish(me, "Cast one", "Hello", null, null);
        publish(me, "Cast two", "Again", null, null);
        long myId = userId(me);
        // Two female fans listen from London and one male fan from Paris, giving the audience
        // split checked below.
        String ann = fan("ann", "female", cast, LONDON), bea = fan("bea", "female", cast, LONDON), cal = fan("cal", "male", cast, PARIS);
        as(ann, () -> api().likePodcast(cast).execute());
        as(bea, () -> api().postComment(new CommentRequest(new CommentBody("Nice", null, null)), cast).execute());
        as(cal, () -> api().followUser(myId).execute());
        hostPlayer();

        activity = (MainActivity) startApp();
        activity.findViewById(R.id.tvTabInsights).performClick();
        // The tab has three child pages, which are looked up by type below.
        waitFor(() -> top(activity) instanceof InsightsFragment && top(activity).getChildFragmentManager().getFragments().size() == 3);

        View interactions = page(InteractionsFragment.class);
        // Three listens, one like, one comment and one follow add up to the 6 shown.
        waitFor(() -> text(interactions, R.id.tvTotalInteractions).equals("6"));
        assertEquals("Last 7 days", text(interactions, R.id.tvDateRange));
        BarChart days = interactions.findViewById(R.id.chartInteractions);
        assertEquals(7, days.getData().getEntryCount());
        // All six land on the last of the seven daily bars, index 6.
        assertEquals(6f, days.getData().getDataSets().get(0).getValues().get(6).getY(), 0f);
        assertEquals(2, count(interactions.findViewById(R.id.rvInteractions)));

        View content = page(ContentFragment.class);
        waitFor(() -> text(content, R.id.tvTotalCasts).equals("2 casts"));
        content.findViewById(R.id.rlCasts).performClick();
        // The casts list must show both casts before its row 1 is tapped to open a
        // DetailsFragment.
        waitFor(() -> top(activity) instanceof InsightContentFragment && count(top(activity).getView().findViewById(R.id.recyclerView)) == 2);
        tapRow(top(activity).getView().findViewById(R.id.recyclerView), 1);
        waitFor(() -> top(activity) instanceof DetailsFragment);
        activity.onBackPressed();
        // Two backs leave details and then the casts list, so page() can find the audience page
        // again.
        activity.onBackPressed();

        View audience = page(AudienceFragment.class);
        waitFor(() -> text(audience, R.id.tvTopGenderName).equals("Female"));
        // Two of the three fans are female, 2 / 3 ≈ 66.7 %, shown rounded as "67%"; with only two
        // genders present, the third row stays gone.
        assertEquals("67%", text(audience, R.id.tvTopGenderAmount));
        assertEquals("Male", text(audience, R.id.tvSecondGenderName));
        assertEquals(View.GONE, audience.findViewById(R.id.llLastGender).getVisibility());
        assertEquals(2, ((PieChart) audience.findViewById(R.id.genderPieChart)).getData().getEntryCount());
        // London and Paris make the two location bars.
        assertEquals(2, ((BarChart) audience.findViewById(R.id.topLocationsChart)).getData().getEntryCount());

        // The permission, an enabled GPS provider and a London fix are all in place before the
        // audience card opens the heatmap.
        shadowOf(SHOApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(place(LONDON));
        audience.findViewById(R.id.rlAudienceInsights).performClick();
        // The heatmap must show two points, matching the two listening places.
        waitFor(() -> top(activity) instanceof HeatmapFragment && heatPoints(top(activity).getView().findViewById(R.id.mapView)) == 2);
    }

    /** Answers of the insights pages that arrive after the user left them are dropped. */
    @Test
    public void answersArrivingAfterInsightsWereLeftAreDropped() throws Exception {
        logIn("leaver");
        activity = (MainActivity) startApp();
        // The user info is fetched and cached first, so the insights tab is opened with it already
        // in the session.
        UserSession.getInstance().fetchUserInfo(false, null);
        waitFor(() -> UserSession.getInstance().getCachedUserInfo() != null);
        // The server's private "store" field is read by reflection only to lock on its object.
        Field storeField = server.getClass().getDeclaredField("store");
        storeField.setAccessible(true);
        // While this monitor is held, both metric requests must reach the server and the user must
        // return to home with the main looper run.
        synchronized (storeField.get(server)) {
            activity.findViewById(R.id.tvTabInsights).performClick();
            waitFor(() -> requests("GET", "/api/v1/metrics/interactions") == 1 && requests("GET", "/api/v1/metrics/audience") == 1);
            activity.findViewById(R.id.tvTabHome).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Once the lock is released, both requests are answered 200. The sleep and the final idle
        // give their callbacks time to reach the main looper and run after the pages were left,
        // and the test passes only if nothing throws.
        waitFor(() -> answers("200", "/api/v1/metrics/interactions") == 1 && answers("200", "/api/v1/metrics/audience") == 1);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The header's own answer, when the user's info is not in yet, is dropped too. */
    @Test
    public void theUsersInfoArrivingAfterInsightsWereLeftIsDropped() throws Exception {
        logIn("leaver");
        activity = (MainActivity) startApp();
        waitFor(() -> answers("200", "/api/v1/users/me") == 1);
        // Clearing the cached user info makes opening insights send a second GET of /users/me,
        // which the wait below counts.
        UserSession.getInstance().setUserInfo(null);
        Field storeField = server.getClass().getDeclaredField("store");
        storeField.setAccessible(true);
        synchronized (storeField.get(server)) {
            activity.findViewById(R.id.tvTabInsights).performClick();
            waitFor(() -> requests("GET", "/api/v1/users/me") == 2);
            activity.findViewById(R.id.tvTabHome).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The second user-info answer arrives after home is shown, and the last idle runs its
        // callback, which must not fail.
        waitFor(() -> answers("200", "/api/v1/users/me") == 2);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
