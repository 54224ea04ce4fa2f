/*
 * Tests how the app keeps, loses and reads its session. It checks logout when the server no longer
 * knows the token, and how SHOCallback sorts replies into success or error by body code, HTTP
 * status and whether the login screen is active. It also checks that the token is stored
 * encrypted, that alert helpers accept a missing context, and that parallel requests succeed.
 * deliver() feeds hand-made responses straight into SHOCallback, and assertLoggedOut() expects the
 * authentication screen to start with no stored token.
 */
package com.lanvaren.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.lanvaren.app.R;
import com.lanvaren.app.analytics.UserSession;
import com.lanvaren.app.api.SHOBaseResponse;
import com.lanvaren.app.api.SHOCallback;
import com.lanvaren.app.application.SHOApplication;
import com.lanvaren.app.model.authentication.login.RevokeTokenRequest;
import com.lanvaren.app.ui.activity.auth.AuthenticationActivity;
import com.lanvaren.app.ui.activity.main.MainActivity;
import com.lanvaren.app.util.showoff.AlertDialogs;
import com.lanvaren.app.util.showoff.session.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class SessionTest extends AccountTestCase {

    @Test
    public void aTokenTheServerNoLongerKnowsLogsTheUserOut() throws Exception {
        MainActivity main = startLoggedIn("ann");
        // Revoking the token on the server while the app keeps its copy makes the next
        // authenticated request fail.
        api().revokeToken(new RevokeTokenRequest(UserSession.getInstance().getAuthToken())).execute();

        // Opening the notifications tab makes a request with the revoked token.
        main.findViewById(R.id.tvTabNotifications).performClick();
        assertEquals("You need to log in to continue.", ok());

        assertLoggedOut();
    }

    @Test
    public void bodyCodesZeroAnd1337SucceedAnyOtherIsAnErrorWithTheBodysMessage() throws Exception {
        MainActivity main = startLoggedIn("bea");
        // Codes 0 and 1337 both reach onSuccess, with no alert to dismiss.
        assertEquals("success", deliver(main, Response.success(body(0, "OK"))));
        assertEquals("success", deliver(main, Response.success(body(1337, "merge"))));

        // a 2xx reply with code 10 is an error too, and logs out once its alert is answered
        assertEquals("error 10 Session over", deliver(main, Response.success(body(10, "Session over"))));
        // The alert shows the body's message, and the logout checked next follows once it is
        // answered.
        assertEquals("Session over", ok());
        assertLoggedOut();
    }

    @Test
    public void errorBodiesGiveTheServersMessageAndOnlyCodes10And100LogOutOutsideTheLoginScreen() throws Exception {
        MainActivity main = startLoggedIn("cleo");
        // A 500 with a non-JSON body can't be parsed, so onError gets code -1 and the generic
        // something-went-wrong string.
        assertEquals("error -1 " + main.getString(R.string.error_something_went_wrong), deliver(main, error(500, "<html>")));
        ok();

        // A parseable error body supplies both code and message; 422 triggers no logout, since the
        // token is still present at the later check.
        assertEquals("error 422 Taken", deliver(main, error(422, "{\"code\":422,\"message\":\"Taken\"}")));
        ok();
        // The static isActive flag marks the login screen as showing, so code 100 here counts as a
        // failed login and keeps the token.
        AuthenticationActivity.isActive = true;
        assertEquals("error 100 Wrong", deliver(main, error(401, "{\"code\":100,\"message\":\"Wrong\"}")));
        ok();
        assertNull(shadowOf(SHOApplication.getInstance()).getNextStartedActivity());
        assertNotNull(SessionManager.getInstance().getToken(main));

        // With the flag cleared, the same code-100 reply counts as an expired session and logs
        // out.
        AuthenticationActivity.isActive = false;
        deliver(main, error(401, "{\"code\":100,\"message\":\"Wrong\"}"));
        ok();
        assertLoggedOut();
    }

    @Test
    public void theTokenIsStoredEncryptedAndIsReadBackByANewSession() throws Exception {
        Context app = SHOApplication.getInstance();
        SessionManager.getInstance().saveToken(app, "token-123");
        // The raw preference entry is read directly to prove the plain token is not saved as-is.
        String stored = app.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE).getString("TokenKey", null);
        assertFalse(stored.contains("token-123"));

        // After resetSession(), UserSession must read the token back decoded from storage.
        resetSession();
        assertEquals("token-123", UserSession.getInstance().getAuthToken());
        // Saving null clears the entry, so the next fresh session finds no token.
        SessionManager.getInstance().saveToken(app, null);
        resetSession();
        assertNull(UserSession.getInstance().getAuthToken());
    }

    @Test
    public void alertsWithoutAScreenShowNothing() {
        // Every alert helper gets a null context, and none may show a dialog or throw.
        AlertDialogs.showMessage(null, "title", "message", null);
        AlertDialogs.showMessage(null, R.string.alert_title_oops, R.string.error_something_went_wrong, null);
        AlertDialogs.showYesNo(null, "title", "message", null);
        AlertDialogs.showOkCancel(null, "title", "message", null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void requestsRunningTogetherAllSucceedThoughEachBuildsItsOwnClient() throws Exception {
        logIn("dora");
        ExecutorService pool = Executors.newFixedThreadPool(8);
        List<Future<Integer>> codes = new ArrayList<>();
        // Forty requests on eight threads overlap in time, and every one must answer code 0.
        for (int i = 0; i < 40; i++) {
            codes.add(pool.submit(() -> api().getConfiguration().execute().body().code));
        }
        for (Future<Integer> code : codes) {
            assertEquals(0, (int) code.get());
        }
        pool.shutdown();
    }

    private static void assertLoggedOut() {
        // A one-element array lets the lambda keep the intent it polled, because a lambda may only
        // capture effectively final locals.
        Intent[] started = new Intent[1];
        // Polls until some activity start is recorded; that start must be the authentication
        // screen.
        waitFor(() -> (started[0] = shadowOf(SHOApplication.getInstance()).getNextStartedActivity()) != null);
        assertEquals(AuthenticationActivity.class.getName(), started[0].getComponent().getClassName());
        assertNull(SessionManager.getInstance().getToken(SHOApplication.getInstance()));
    }

    /** Hands RESPONSE to an SHOCallback (with alerts) and answers which of its ends was reached. */
    private static String deliver(Context context, Response<SHOBaseResponse<Object>> response) {
        // The same array trick records which callback ran; "neither" remains if neither does.
        String[] reached = {"neither"};
        new SHOCallback<Object>(context, false, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<Object>> r) {
                reached[0] = "success";
            }

            @Override
            public void onError(SHOBaseResponse baseResponse) {
                reached[0] = "error " + baseResponse.code + " " + baseResponse.message;
            }
        }.onResponse(null, response);
        return reached[0];
    }

    /**
     * Builds a success body with a chosen code and message, so body codes can be tested inside a
     * 2xx reply.
     */
    private static SHOBaseResponse<Object> body(int code, String message) {
        SHOBaseResponse<Object> body = new SHOBaseResponse<>();
        body.code = code;
        body.message = message;
        return body;
    }

    /**
     * Wraps raw JSON in an error Response with the given HTTP status, so SHOCallback has to read
     * code and message from the error body itself.
     */
    private static Response<SHOBaseResponse<Object>> error(int status, String json) {
        return Response.error(status, ResponseBody.create(MediaType.parse("application/json"), json));
    }
}
