package com.lanvaren.app.ui.activity.auth;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lanvaren.app.R;
import com.lanvaren.app.analytics.AnalyticsTracker;
import com.lanvaren.app.ui.activity.main.MainActivity_;
import com.lanvaren.app.ui.fragment.auth.LoginEmailFragment;
import com.lanvaren.app.util.showoff.navigation.FragmentNavigator;
import com.lanvaren.app.util.showoff.session.SessionManager;

/**
 * The launcher. With a stored token it goes straight on to MainActivity_; otherwise it hosts the
 * login, sign-up and password reset screens in authContainer.
 */
public class AuthenticationActivity extends AppCompatActivity {

    /**
     * True while this screen shows, so a failed login (code 100) is not taken for an expired
     * session by SHOErrorHandler.
     */
    public static boolean isActive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SessionManager.getInstance().getToken(this) != null) {
            openMain();
            return;
        }
        setContentView(R.layout.activity_authentication);
        if (savedInstanceState == null) {
            FragmentNavigator.showFragment(this, R.id.authContainer, LoginEmailFragment.newInstance(), false, 1);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActive = true;
    }

    @Override
    protected void onStop() {
        isActive = false;
        super.onStop();
    }

    /**
     * Every way in ends here: the token is stored, the login tracked, and the app opened.
     */
    public void onAuthenticated(String token, AnalyticsTracker.AuthEvent event) {
        SessionManager.getInstance().saveToken(this, token);
        AnalyticsTracker.getInstance().trackAuth(event);
        openMain();
    }

    /**
     * The launch extras (push or link data) go on to MainActivity_, where Discover reads them.
     */
    private void openMain() {
        Intent intent = new Intent(this, MainActivity_.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }
}
