package com.lanvaren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.lanvaren.app.analytics.UserSession;
import com.lanvaren.app.ui.activity.auth.AuthenticationActivity;
import com.lanvaren.app.ui.activity.main.MainActivity;
import com.lanvaren.app.util.showoff.session.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerTestCase {

    @Test
    public void withoutTokenTheLauncherShowsTheLoginScreen() throws Exception {
        Activity activity = startApp();
        assertTrue(activity instanceof AuthenticationActivity);
        assertNotNull(activity.findViewById(R.id.etEmail));
    }

    @Test
    public void withStoredTokenTheMainScreenOpensWithItsFirstTabFromTheServer() throws Exception {
        MainActivity activity = startLoggedIn("starter");
        // Discover, the first tab, shows the promoted tags that the server holds
        ViewPager slider = activity.findViewById(R.id.slider);
        // Waits because the promoted tags arrive from the server after the screen shows.
        waitFor(() -> slider.getAdapter() != null && slider.getAdapter().getCount() > 0);
        // the configuration is fetched at start and kept (the server's listen percentage is 30)
        waitFor(() -> UserSession.getInstance().getListenPercentage() == 30);
        // The value must also be kept by SessionManager, not only held in UserSession.
        assertEquals(30, SessionManager.getInstance().getConfiguration(activity).getConfiguration().getListenPercentage());
    }
}
