/*
 * Runs the settings screen. It shows the app version and mirrors the user's notification and
 * autoplay flags into two switches, sending every later switch change to the server. It also opens
 * the profile, password, privacy and terms screens, starts a Facebook or Twitter friend lookup,
 * composes a support email, and runs logout. A friend lookup first looks for an existing token or
 * session; if there is none, it starts the SDK login, whose result comes back through
 * onActivityResult to whichever SDK isFacebookCallback names. Logout reads saved recordings off
 * the main thread, then shows two confirmation dialogs in turn before deleting recording files and
 * rows and logging out.
 */
package com.lanvaren.app.ui.fragment.settings;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.lanvaren.app.R;
import com.lanvaren.app.analytics.AnalyticsTracker;
import com.lanvaren.app.analytics.UserSession;
import com.lanvaren.app.api.SHOApiBuilder;
import com.lanvaren.app.api.SHOBaseResponse;
import com.lanvaren.app.api.SHOCallback;
import com.lanvaren.app.db.AppDataBase;
import com.lanvaren.app.db.RecordingItem;
import com.lanvaren.app.model.user.UserInfoData;
import com.lanvaren.app.model.user.update.UpdateUser;
import com.lanvaren.app.model.user.update.UpdateUserRequest;
import com.lanvaren.app.ui.fragment.base.SHOBaseFragment;
import com.lanvaren.app.ui.fragment.webview.WebViewFragment;
import com.lanvaren.app.util.showoff.AlertDialogs;
import com.lanvaren.app.util.showoff.EmailValidator;
import com.lanvaren.app.util.showoff.navigation.FragmentNavigator;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Response;

public class SettingsFragment extends SHOBaseFragment {
    /**
     * These view fields are assigned by SettingsFragment_ in onViewChanged and set back to null in
     * its onDestroyView, so they are only usable while the view exists.
     */
    protected SwitchCompat switchPlayInList;
    protected TextView tvVersionInfo;
    protected SwitchCompat switchPushNotifications;
    /**
     * Created only when a Twitter login is started; it gets the activity result when
     * isFacebookCallback is false.
     */
    private TwitterAuthClient twitterAuthClient;
    /**
     * A new one is created for each Facebook login; it gets the activity result when
     * isFacebookCallback is true.
     */
    private CallbackManager callbackManager;
    /**
     * Set to true by tvFindFacebookFriends and false by tvFindTwitterFriends, so it always names
     * the SDK whose login was started last.
     */
    private boolean isFacebookCallback;

    /**
     * Returns the SettingsFragment_ subclass, because only it binds the view fields and click
     * handlers; a plain SettingsFragment would leave them null.
     */
    public static SettingsFragment newInstance() {
        return new SettingsFragment_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only one SDK is given the result, chosen by the flag set before its login began; each
        // client is checked for null because it is created lazily.
        if (isFacebookCallback) {
            if (callbackManager != null) callbackManager.onActivityResult(requestCode, resultCode, data);
        } else if (twitterAuthClient != null) {
            twitterAuthClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Called from SettingsFragment_.onViewChanged after every view field is assigned.
     */
    protected void initView() {
        tvVersionInfo.setText(EmailValidator.getVersionInfo());
        UserSession.getInstance().fetchUserInfo(false, new UserSession.UserInfoCallback() {
            @Override
            public void onSuccess(UserInfoData data) {
                // Listeners are detached before setChecked so that showing the server values does
                // not count as a user change and send them straight back through updateUserInfo.
                switchPushNotifications.setOnCheckedChangeListener(null);
                switchPlayInList.setOnCheckedChangeListener(null);
                switchPushNotifications.setChecked(data.getUser().isNotificationsEnabled());
                switchPlayInList.setChecked(data.getUser().isAutoPlay());
                // Listeners are reattached only after both switches hold the fetched values.
                switchPushNotifications.setOnCheckedChangeListener((buttonView, isChecked) -> updateUserInfo());
                switchPlayInList.setOnCheckedChangeListener((buttonView, isChecked) -> updateUserInfo());
            }

            @Override
            public void onError() {

            }
        });
        // Attached at once so that toggles made before the fetch returns are still sent; onSuccess
        // later replaces these listeners with identical ones.
        switchPushNotifications.setOnCheckedChangeListener((buttonView, isChecked) -> updateUserInfo());
        switchPlayInList.setOnCheckedChangeListener((buttonView, isChecked) -> updateUserInfo());
    }

    protected void tvFindFacebookFriends() {
        isFacebookCallback = true;
        // The current token is used only if it exists, has a non-null token string and is not
        // expired; in any other case a Facebook login is started.
        if (AccessToken.getCurrentAccessToken() == null || AccessToken.getCurrentAccessToken().getToken() == null || AccessToken.getCurrentAccessToken().isExpired()) {
            // On login success the callback calls this method again, and it then takes the else
            // branch with the new token.
            getFacebookToken();
        } else {
            AnalyticsTracker.getInstance().trackFriendsAction(AnalyticsTracker.FriendsEvent.FIND_FACEBOOK_FRIENDS);
            FragmentNavigator.showFragmentAnimated(getActivity(), R.id.mainContainer, FriendsFragment.newInstance(FriendsFragment.Mode.FACEBOOK, AccessToken.getCurrentAccessToken().getToken()), true);

        }
    }

    /**
     * The flag is cleared here so that the Twitter client, not Facebook, gets the activity result
     * of the authorize flow.
     */
    protected void tvFindTwitterFriends() {
        isFacebookCallback = false;
        // no active Twitter session yet
        if (TwitterCore.getInstance().getSessionManager().getActiveSession() == null) {
            getTwitterToken();
        } else {
            openTwitterFriendsFragment();
        }
    }

    protected void tvEditProfile() {
        openFragment(EditProfileFragment.newInstance());
    }

    protected void tvChangePassword() {
        openFragment(UpdatePasswordFragment.newInstance());
    }

    protected void tvPrivacy() {
        openFragment(WebViewFragment.newInstance("https://www.audioapp.example/privacy-policy", getString(R.string.privacy_policy), true));
    }

    protected void tvTerms() {
        openFragment(WebViewFragment.newInstance("https://www.audioapp.example/terms-and-conditions-of-use", getString(R.string.terms_amp_conditions), true));
    }

    /**
     * User info is fetched first so the email body can carry the username with its @ prefix; if
     * the fetch fails, no email is started.
     */
    protected void tvReport() {
        UserSession.getInstance().fetchUserInfo(false, new UserSession.UserInfoCallback() {
            @Override
            public void onSuccess(UserInfoData data) {
                // ACTION_SENDTO with a mailto URI limits the choice to email apps, with the
                // support address filled in.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "support@audioapp.example", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject));
                emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.request_from) + " " + data.getUser().getUsernameWithAt());
                // If no app can handle the intent, the tap does nothing.
                try {
                    startActivity(emailIntent);
                } catch (ActivityNotFoundException e) {
                    // no email app installed
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * The recording list is read on a background thread, and proceedLogout is then called on that
     * same thread.
     */
    @SuppressLint("StaticFieldLeak")
    protected void btnLogout() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                List<RecordingItem> list = AppDataBase.getInstance(getActivity()).recordingDao().getAll();
                proceedLogout(list);
                return null;
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    private void proceedLogout(List<RecordingItem> list) {
        // The dialog must be shown on the UI thread. Its message depends on whether recordings
        // exist: with 0 it is logout_message, with 3 it is confirm_logout_advice. Confirming runs
        // goToLogOut on a new background task.
        getActivity().runOnUiThread(() ->
                AlertDialogs.showYesNo(getActivity(), getString(R.string.logout_title), getString(list.size() > 0 ? R.string.confirm_logout_advice : R.string.logout_message), (dialog, which) -> new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        goToLogOut(list);
                        return null;
                    }
                }.execute())
        );

    }

    /**
     * This method collects the file paths to delete, skipping recordings whose path is null; for
     * example, 3 recordings with one null path give 2 paths. The list is built before the second
     * dialog, so it reflects the recordings read in btnLogout.
     */
    @SuppressLint("StaticFieldLeak")
    public void goToLogOut(List<RecordingItem> list) {
        ArrayList<String> filePaths = new ArrayList<>();
        for (RecordingItem recording : list) {
            if (recording.getFilePath() != null) {
                filePaths.add(recording.getFilePath());
            }
        }
        // This second confirmation uses logout_message_drafts when recordings exist. Only its yes
        // button runs the deletion.
        getActivity().runOnUiThread(() ->
                AlertDialogs.showYesNo(getActivity(), getString(R.string.logout_title), getString(list.size() > 0 ? R.string.logout_message_drafts : R.string.logout_message), (dialog, which) -> new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        // The files are deleted before the database rows are cleared, and the
                        // session is ended last.
                        EmailValidator.deleteFiles(filePaths);
                        AppDataBase.getInstance(getActivity()).recordingDao().deleteAll();
                        EmailValidator.logout(getActivity());
                        return null;
                    }
                }.execute())
        );
    }

    /**
     * Each sub-screen is shown in mainContainer through the same animated navigation call.
     */
    private void openFragment(SHOBaseFragment fragment) {
        FragmentNavigator.showFragmentAnimated(getActivity(), R.id.mainContainer, fragment, true);
    }

    /**
     * Callers reach this only when a session exists, either from the else branch of
     * tvFindTwitterFriends or after authorize succeeds, so the cast result is not null-checked.
     */
    private void openTwitterFriendsFragment() {
        AnalyticsTracker.getInstance().trackFriendsAction(AnalyticsTracker.FriendsEvent.FIND_TWITTER_FRIENDS);
        // active session, its auth token, user id, token and secret
        TwitterSession twitterSession = ((TwitterSession) TwitterCore.getInstance().getSessionManager().getActiveSession());
        TwitterAuthToken authToken = twitterSession.getAuthToken();
        Long id = twitterSession.getUserId();
        // The token, secret and user id are passed as strings to the Twitter mode of
        // FriendsFragment.
        String token = authToken.token;
        String secret = authToken.secret;
        FragmentNavigator.showFragmentAnimated(getActivity(), R.id.mainContainer, FriendsFragment.newInstance(FriendsFragment.Mode.TWITTER, token, secret, String.valueOf(id)), true);
    }

    /**
     * The request is built from the current state of both switches, so either toggle sends both
     * flags together.
     */
    private void updateUserInfo() {
        UpdateUser user = new UpdateUser();
        user.setNotificationsEnabled(switchPushNotifications.isChecked());
        user.setAutoPlayEnabled(switchPlayInList.isChecked());
        SHOApiBuilder.getApiBuilder(false).updateUserInfo(new UpdateUserRequest(user)).enqueue(new SHOCallback<UserInfoData>(getActivity(), true, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<UserInfoData>> response) {
                // Responses that arrive after the fragment is gone are ignored.
                if (!isFragmentStillAvailable())
                    return;
                // The cached user info is replaced with the server's copy, which keeps later
                // fetchUserInfo calls in step with the switches.
                UserSession.getInstance().setUserInfo(response.body().data);
            }

            @Override
            public void onError(SHOBaseResponse body) {

            }
        });
    }

    private void getFacebookToken() {
        // The callback is registered with a new manager, and that manager is the one
        // onActivityResult forwards to.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        tvFindFacebookFriends();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        AlertDialogs.showMessage(getActivity(), getString(R.string.alert_title_oops), exception.getLocalizedMessage(), null);
                    }
                });
        // The login asks for read permissions for email, the public profile and the friends list;
        // its result arrives through onActivityResult.
        List<String> permissionNeeds = Arrays.asList("email", "public_profile", "user_friends");
        LoginManager.getInstance().logInWithReadPermissions(this, permissionNeeds);
    }

    private void getTwitterToken() {
        twitterAuthClient = new TwitterAuthClient();
        // The authorize result also comes back through onActivityResult, which forwards it to this
        // client.
        twitterAuthClient.authorize(getActivity(), new Callback<TwitterSession>() {

            @Override
            public void success(Result<TwitterSession> result) {
                openTwitterFriendsFragment();
            }

            @Override
            public void failure(TwitterException exception) {
                AlertDialogs.showMessage(getActivity(), getString(R.string.alert_title_oops), exception.getLocalizedMessage(), null);
            }

        });
    }
}
