package com.lanvaren.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lanvaren.app.analytics.UserSession;
import com.lanvaren.app.api.SHOApiBuilder;
import com.lanvaren.app.api.SHOApiList;
import com.lanvaren.app.application.SHOApplication;
import com.lanvaren.app.model.authentication.login.TokenRequest;
import com.lanvaren.app.ui.activity.auth.AuthenticationActivity;
import com.lanvaren.app.ui.activity.main.MainActivity;
import com.lanvaren.app.model.authentication.register.RegisterUserRequest;
import com.lanvaren.app.util.showoff.ClickThrottle;
import com.lanvaren.app.util.showoff.session.SessionManager;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * Starts the API server stand-in on a loopback port for each test class and points the app at
 * it; resets the app's session singleton before each test.
 */
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class ServerTestCase {
    protected static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = ApiServer.start(0, "stubs/server/data.json");
        System.setProperty("lanvaren.api.url", "http://127.0.0.1:" + server.getPort() + "/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void resetSession() throws Exception {
        Field field = UserSession.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        // A process starts with no click taken (the device clock starts again in each test)
        Field lastClick = ClickThrottle.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, null);
    }

    /**
     * The host starts a new SHOApplication for each test in the same class loader; a process
     * starts it once. Picasso's singleton is dropped so the next start can install its own.
     * First the answers to the app's last requests are taken in this test, once the server has
     * had none for a while: run later, they would reach the next test's start.
     */
    @After
    public void dropPicassoSingleton() throws Exception {
        int seen = -1;
        for (int i = 0; i < 10 && server.answered().size() != seen; i++) {
            seen = server.answered().size();
            Thread.sleep(150);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Field field = Picasso.class.getDeclaredField("singleton");
        field.setAccessible(true);
        field.set(null, null);
    }

    protected static SHOApiList api() {
        return SHOApiBuilder.getApiBuilder(false);
    }

    /** Registers a user on the server and answers its access token (the session is not touched). */
    protected static String register(String username, String email, String password) throws Exception {
        api().registerUser(new RegisterUserRequest(username, "Tester", username, email, password)).execute();
        return api().requestToken(new TokenRequest(email, password)).execute().body().data.getToken().getAccessToken();
    }

    /** Registers a user and stores its token as the app does after a login. */
    protected static String logIn(String username) throws Exception {
        String token = register(username, username + "@mail.example", "secret123");
        SessionManager.getInstance().saveToken(SHOApplication.getInstance(), token);
        return token;
    }

    /**
     * Starts the app as the host does: the launcher activity (AuthenticationActivity), then each
     * activity it starts in turn (MainActivity_ when a token is stored). Answers the activity on top.
     */
    protected static Activity startApp() throws Exception {
        Activity activity = launch(Robolectric.buildActivity(AuthenticationActivity.class));
        Intent next;
        while ((next = shadowOf(SHOApplication.getInstance()).getNextStartedActivity()) != null
                && next.getComponent() != null) {
            activity = launch(Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next));
        }
        return activity;
    }

    /** As the host: an activity that finishes in onCreate is destroyed without being started. */
    private static Activity launch(ActivityController<? extends Activity> controller) {
        controller.create();
        if (controller.get().isFinishing()) {
            controller.destroy();
        } else {
            controller.start().postCreate(null).resume().visible();
        }
        return controller.get();
    }

    /** Logs NAME in (registered on the server, token stored) and starts the app: the main screen. */
    protected static MainActivity startLoggedIn(String username) throws Exception {
        logIn(username);
        return (MainActivity) startApp();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("condition not reached in 10 s");
    }
}
