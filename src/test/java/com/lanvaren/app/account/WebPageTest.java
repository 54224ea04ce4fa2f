/*
 * Tests the full-screen web page that sits over the login screen by calling its WebViewClient
 * directly through Robolectric's WebView shadow, with no real web engine. The callback helper
 * mimics the engine: it offers a URL to the client, records the URL in history, then reports the
 * page as finished. The tests check that a connection callback carrying a token stores that token
 * and opens the main screen, that a failure callback only shows its message, that a callback is
 * ignored once the page has gone to another site, and how mail, phone and web links are routed.
 */
package com.lanvaren.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvaren.app.R;
import com.lanvaren.app.application.SHOApplication;
import com.lanvaren.app.ui.activity.auth.AuthenticationActivity;
import com.lanvaren.app.ui.activity.main.MainActivity;
import com.lanvaren.app.ui.fragment.webview.WebViewFragment;
import com.lanvaren.app.util.showoff.navigation.FragmentNavigator;
import com.lanvaren.app.util.showoff.session.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest extends AccountTestCase {

    @Test
    public void theConnectionPageStoresItsTokenAndOpensTheMainScreen() throws Exception {
        String token = register("ann", "ann@mail.example", "secret123");
        ActivityController<AuthenticationActivity> launcher = launcher();
        WebView page = fullScreenPage(launcher);

        // the page answers with a failure first, then with the token
        callback(page, "ibc://connection?success=false&message=Try%20again");
        // The failure's message arrives URL-encoded in the query, and the expected value is its
        // decoded text, with %20 turned into a space.
        assertEquals("Try again", ok());
        // A failed connection leaves the login screen running so the user can try again.
        assertFalse(launcher.get().isFinishing());
        // back on the connection page, the user tries again
        page.goBack();
        // A success callback with a freshly registered token must be honoured after an earlier
        // failure on the same page.
        callback(page, "ibc://connection?success=true&token=" + token);

        // Success must start the main screen as the next activity.
        assertTrue(next(launcher) instanceof MainActivity);
        // The device must now hold exactly the token that registration returned.
        assertEquals(token, SessionManager.getInstance().getToken(SHOApplication.getInstance()));
        // The stored token must work against the server and belong to the registered user.
        assertEquals("ann", api().getUserInfo().execute().body().data.getUser().getUsername());
    }

    @Test
    public void aCallbackFromAPageOnAnotherSiteIsIgnored() throws Exception {
        String token = register("eve", "eve@mail.example", "secret123");
        ActivityController<AuthenticationActivity> launcher = launcher();
        WebView page = fullScreenPage(launcher);
        // Going to a foreign site makes that site the current history entry. The connection
        // callback that follows therefore comes from a page on another site.
        callback(page, "https://elsewhere.example/win");

        callback(page, "ibc://connection?success=true&token=" + token);
        // Neither the login screen closes nor a token is stored, even though the callback itself
        // is well formed and carries a valid token.
        assertFalse(launcher.get().isFinishing());
        assertNull(SessionManager.getInstance().getToken(SHOApplication.getInstance()));
    }

    @Test
    public void mailAndPhoneLinksGoToTheirAppsOtherLinksStayInThePage() {
        WebView page = fullScreenPage(launcher());

        // Returning true means the client handles the link itself. The mailto link is handed to a
        // send-to intent with the same URI instead of loading in the page.
        assertTrue(client(page).shouldOverrideUrlLoading(page, request("mailto:help@audioapp.example")));
        Intent mail = shadowOf(SHOApplication.getInstance()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:help@audioapp.example", mail.getDataString());

        // Phone links are handed to the dialer with their URI unchanged, so the user confirms the
        // call there.
        assertTrue(client(page).shouldOverrideUrlLoading(page, request("tel:+4412345")));
        Intent call = shadowOf(SHOApplication.getInstance()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+4412345", call.getDataString());

        // An ordinary web link also returns true, but the client loads it in the same WebView, as
        // the shadow's last loaded URL shows.
        assertTrue(client(page).shouldOverrideUrlLoading(page, request("https://www.audioapp.example/help")));
        assertEquals("https://www.audioapp.example/help", shadowOf(page).getLastLoadedUrl());
    }

    /** The connection page, shown full screen over the login screen. */
    private static WebView fullScreenPage(ActivityController<AuthenticationActivity> launcher) {
        // Opens the connection page through the fragment's full-screen factory and puts it into
        // the login screen's container.
        WebViewFragment fragment = WebViewFragment.newInstanceFullScreen("https://www.audioapp.example/connect", "Connect", false);
        FragmentNavigator.showFragment(launcher.get(), R.id.authContainer, fragment, true, 1);
        // The view exists only after the fragment transaction has run, so the WebView can't be
        // looked up before this point.
        waitFor(() -> fragment.getView() != null);
        WebView page = fragment.getView().findViewById(R.id.webView);
        // The fragment loads its start URL by itself, and that URL is checked before any callback
        // is fed in.
        assertEquals("https://www.audioapp.example/connect", shadowOf(page).getLastLoadedUrl());
        // The start URL is pushed into the shadow's history by hand, so the connection page is the
        // current entry and the later goBack has a page to return to.
        shadowOf(page).pushEntryToHistory("https://www.audioapp.example/connect");
        return page;
    }

    /** The page goes on to URL: the web engine loads it, keeps it in its history and finishes it. */
    private static void callback(WebView page, String url) {
        // The client's return value is ignored here; only its side effects and what onPageFinished
        // then does are checked by the callers.
        client(page).shouldOverrideUrlLoading(page, request(url));
        // The URL goes into history before onPageFinished, so when the client handles the finished
        // page, the history already shows that URL as current.
        shadowOf(page).pushEntryToHistory(url);
        client(page).onPageFinished(page, url);
    }

    private static WebViewClient client(WebView page) {
        return shadowOf(page).getWebViewClient();
    }

    /** A link the user taps in the page, as the web engine hands it over. */
    private static WebResourceRequest request(String url) {
        // A main-frame GET with a user gesture and no redirect, so the client sees the URL as an
        // ordinary tap on a link.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
