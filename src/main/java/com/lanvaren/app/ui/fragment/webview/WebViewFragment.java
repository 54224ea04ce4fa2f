/*
 * Shows a web page inside the app in a fragment whose arguments carry the address, a title and two
 * flags, and reacts to a callback address that carries a token. The factory methods build the
 * fragment through WebViewFragment_, which copies the arguments into these fields before onCreate
 * and calls initView once the views are bound. initView sets up the top bar, loads the page
 * (optionally with a bearer token header) and installs a client that hands mailto and tel links to
 * other apps and loads every other link in place. When a page on the connection callback address
 * finishes loading after a page from the opening site, a successful result saves the token and the
 * main activity replaces the current one.
 */
package com.lanvaren.app.ui.fragment.webview;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.analytics.UserSession;
import com.lanvaren.app.ui.activity.main.MainActivity_;
import com.lanvaren.app.ui.fragment.base.SHOBaseFragment;
import com.lanvaren.app.util.showoff.AlertDialogs;
import com.lanvaren.app.util.showoff.session.SessionManager;

import java.util.HashMap;
import java.util.Map;

public class WebViewFragment extends SHOBaseFragment {

    /**
     * Address loaded first; getTitle and the host check in onPageFinished also read it.
     */
    protected String url;
    protected String title;
    /**
     * When true, the first load sends an Authorization header built from the stored token.
     */
    protected boolean shouldAddHeader;
    protected boolean shouldRemoveTopBar;

    protected WebView webView;
    protected ImageView ivBack;
    protected TextView tvTitle;
    protected View topSpace;
    protected ProgressBar progress;
    protected RelativeLayout topBar;

    /**
     * Set by newInstanceFullScreen and restored from the arguments in onCreate; it decides whether
     * topSpace is shown.
     */
    private boolean isFullScreen;

    /**
     * Records the title as the session referrer before building; onDestroyView resets it to an
     * empty string.
     */
    public static WebViewFragment newInstance(String url, String title, boolean shouldRemoveTopBar) {
        UserSession.getInstance().setReferrer(title);
        return WebViewFragment_.builder()
                .url(url)
                .title(title)
                .shouldRemoveTopBar(shouldRemoveTopBar)
                .build();
    }

    public static WebViewFragment newInstanceFullScreen(String url, String title, boolean shouldAddHeader) {
        WebViewFragment fragment = WebViewFragment_.builder()
                .url(url)
                .title(title)
                .shouldAddHeader(shouldAddHeader)
                .build();

        UserSession.getInstance().setReferrer(title);
        // The field covers this instance, and the same flag is written into the arguments so
        // onCreate can read it back when the fragment is rebuilt from its arguments alone.
        fragment.isFullScreen = true;
        if (fragment.getArguments() != null) {
            fragment.getArguments().putBoolean("isFullScreen", true);
        }
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The current field value is the default, so arguments without the key keep whatever
            // the factory set.
            isFullScreen = getArguments().getBoolean("isFullScreen", isFullScreen);
        }
        // Lets the window resize when the soft keyboard opens, so inputs in the page stay
        // reachable.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        UserSession.getInstance().setReferrer("");
    }

    /**
     * Called from WebViewFragment_.onViewChanged after the views are looked up, so every view
     * field used here must be present in the layout.
     */
    protected void initView() {
        if (shouldRemoveTopBar) {
            topBar.setVisibility(View.GONE);
        }


        // The bar is only shown on API 21 and above; onPageCommitVisible hides it again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progress.setVisibility(View.VISIBLE);
        }

        if (isFullScreen) {
            topSpace.setVisibility(View.VISIBLE);
        } else {
            topSpace.setVisibility(View.GONE);
        }

        // A null title shows as empty text.
        tvTitle.setText(title == null ? "" : title);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // Both overloads route links the same way: mailto opens a send intent, tel opens the
            // dialer without placing the call, and anything else loads in this same view;
            // returning true tells the WebView the link has been handled here.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("mailto:")) {
                    //handle mailTo URLs
                    Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    try {
                        startActivity(mailIntent);
                    } catch (ActivityNotFoundException e) {
                        // no email app installed
                    }
                } else if (url.startsWith("tel:")) {
                    //handle call URLs
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    try {
                        startActivity(callIntent);
                    } catch (ActivityNotFoundException e) {
                        // no dialer installed
                    }
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            // Used on API 24 and above, where the WebView passes a request object instead of a
            // string; the branches match the string overload.
            @Override
            @TargetApi(Build.VERSION_CODES.N)
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                Uri uri = request.getUrl();
                if (uri.toString().startsWith("mailto:")) {
                    //handle mailTo URLs
                    Intent mailIntent = new Intent(Intent.ACTION_SENDTO, uri);
                    try {
                        startActivity(mailIntent);
                    } catch (ActivityNotFoundException e) {
                        // no email app installed
                    }
                } else if (uri.toString().startsWith("tel:")) {
                    //handle call URLs
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, uri);
                    try {
                        startActivity(callIntent);
                    } catch (ActivityNotFoundException e) {
                        // no dialer installed
                    }
                } else {
                    webView.loadUrl(uri.toString());
                }
                return true;
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                // WebViewFragment_.onDestroyView sets progress to null, so a callback arriving
                // after the view is gone must not touch it.
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // The callback counts only when the page that led to it is on the site this screen
                // was opened on, so that no other page can hand the app a token.
                WebBackForwardList history = webView.copyBackForwardList();
                // Index of the page before the current one: for history [opening page, callback]
                // the current index is 1 and from is 0, while a callback with no earlier page
                // gives -1 and is ignored.
                int from = history.getCurrentIndex() - 1;
                if (url.startsWith("ibc://connection?") && from >= 0 && Uri.parse(WebViewFragment.this.url).getHost()
                        .equals(Uri.parse(history.getItemAtIndex(from).getUrl()).getHost())) {
                    // The view is hidden so the callback page itself is not shown while the result
                    // is handled.
                    WebViewFragment.this.webView.setVisibility(View.INVISIBLE);
                    Uri linkUri = Uri.parse(url);
                    String success = linkUri.getQueryParameter("success");
                    String message = linkUri.getQueryParameter("message");
                    String token = linkUri.getQueryParameter("token");

                    // Check if success
                    if ("true".equals(success)) {
                        // Save new token
                        SessionManager.getInstance().saveToken(getActivity(), token);

                        // Go to main activity
                        Intent mainActivityIntent = new Intent(getActivity(), MainActivity_.class);
                        startActivity(mainActivityIntent);
                        // Finishing the host activity closes this screen along with it once the
                        // main activity is started.
                        getActivity().finish();
                    } else {
                        // Any success value other than exactly "true", including a missing one,
                        // lands here; the dialog shows the server message when it is present and
                        // non-empty, else the generic error text.
                        AlertDialogs.showMessage(getActivity(),
                                getString(R.string.alert_title_oops),
                                (message == null || message.equals("")) ? getString(R.string.error_something_went_wrong) : message,
                                null);
                    }

                }
            }
        });

        // Consumes a back key press only while the page has history; returning false otherwise
        // lets the host handle back.
        webView.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                WebView webView = (WebView) v;

                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        if (webView.canGoBack()) {
                            webView.goBack();
                            return true;
                        }
                        break;
                }
            }

            return false;
        });
        // The header goes only with this first request; links followed later are loaded by the
        // client's loadUrl without it. A null url loads nothing.
        if (url != null && shouldAddHeader) {
            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("Authorization", "Bearer " + SessionManager.getInstance().getToken(getActivity()));
            webView.loadUrl(url, extraHeaders);
        } else if (url != null) {
            webView.loadUrl(url);
        }
    }


    /**
     * Top bar back button: steps back through page history first and leaves the screen only when
     * none remains.
     */
    protected void ivBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            getActivity().onBackPressed();
        }

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Returns a localized title only when url exactly matches one of two fixed addresses,
     * otherwise an empty string; url must not be null here.
     */
    public String getTitle() {
        String title = "";
        if (url.equals("https://www.audioapp.example/terms-and-conditions-of-use"))
            title = getContext().getString(R.string.terms_amp_conditions);
        else if (url.equals("https://www.audioapp.example/privacy-policy"))
            title = getContext().getString(R.string.privacy_policy);
        return title;
    }
}
