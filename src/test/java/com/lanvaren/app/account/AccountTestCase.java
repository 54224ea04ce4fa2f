package com.lanvaren.app.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.lanvaren.app.R;
import com.lanvaren.app.ServerTestCase;
import com.lanvaren.app.analytics.UserSession;
import com.lanvaren.app.application.SHOApplication;
import com.lanvaren.app.model.chat.Conversation;
import com.lanvaren.app.model.chat.CreateConversationRequest;
import com.lanvaren.app.model.chat.CreateMessage;
import com.lanvaren.app.model.chat.CreateMessageRequest;
import com.lanvaren.app.model.chat.Participant;
import com.lanvaren.app.ui.activity.auth.AuthenticationActivity;
import com.lanvaren.app.ui.activity.main.MainActivity;
import com.lanvaren.app.ui.fragment.settings.SettingsFragment;
import com.lanvaren.app.util.showoff.session.SessionManager;
import com.twitter.sdk.android.core.TwitterCore;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;

/**
 * What the account, settings, notification, push and web page tests share: a fresh process's
 * statics, the host's part when one screen hands on to the next, and the user's taps on dialogs.
 */
abstract class AccountTestCase extends ServerTestCase {

    /** A new process starts with no screen shown and no Facebook or Twitter sign-in. */
    @Before
    public void freshProcess() {
        AuthenticationActivity.isActive = false;
        AccessToken.setCurrentAccessToken(null);
        TwitterCore.getInstance().getSessionManager().setActiveSession(null);
    }

    /** The launcher as the host starts it, with no token stored: the login screen. */
    static ActivityController<AuthenticationActivity> launcher() {
        return Robolectric.buildActivity(AuthenticationActivity.class).setup();
    }

    /**
     * The host's part once SCREEN started another activity and finished: the new one is created
     * and shown, the finished one stopped and destroyed.
     */
    static Activity next(ActivityController<? extends Activity> screen) throws Exception {
        waitFor(() -> screen.get().isFinishing());
        Intent intent = shadowOf(SHOApplication.getInstance()).getNextStartedActivity();
        screen.pause().stop().destroy();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    /** Waits for an alert to show and answers it. */
    static AlertDialog alert() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Waits for an alert, taps its button WHICH and answers the alert's message. */
    static String answer(int which) {
        AlertDialog alert = alert();
        String message = message(alert);
        alert.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    static String ok() {
        return answer(DialogInterface.BUTTON_POSITIVE);
    }

    static Fragment top(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    /** Waits for a screen of TYPE on top of the main container. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T waitForTop(MainActivity main, Class<T> type) {
        waitFor(() -> type.isInstance(top(main)) && top(main).getView() != null);
        return (T) top(main);
    }

    /** Row POSITION of LIST, scrolled into view. */
    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Starts the app with TOKEN stored, as after an earlier login. */
    MainActivity start(String token) throws Exception {
        resetSession();
        SessionManager.getInstance().saveToken(SHOApplication.getInstance(), token);
        return (MainActivity) startApp();
    }

    /** The next calls through api() are made as the user of TOKEN. */
    static void as(String token) {
        UserSession.getInstance().setAuthToken(token);
    }

    static long idOf(String token) throws Exception {
        as(token);
        return api().getUserInfo().execute().body().data.getUser().getId();
    }

    /** Whether user USER_ID follows USERNAME, as the server says. */
    static boolean follows(long userId, String username) {
        try {
            return api().getFollowedUsers(userId, new HashMap<>()).execute().body().data.getFollowedUsers()
                    .stream().anyMatch(user -> user.getUsername().equals(username));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A direct conversation of the current api() user with user WITH. */
    static long createConversation(long with) throws Exception {
        Participant participant = new Participant();
        participant.setId(with);
        participant.setType("User");
        Conversation conversation = new Conversation();
        conversation.setParticipants(Collections.singletonList(participant));
        CreateConversationRequest create = new CreateConversationRequest();
        create.setConversation(conversation);
        return api().createConversation(create).execute().body().data.getConversations().getId();
    }

    static void send(long conversation, String text) throws Exception {
        CreateMessage message = new CreateMessage();
        message.setText(text);
        CreateMessageRequest request = new CreateMessageRequest();
        request.setMessage(message);
        api().createMessage(conversation, request).execute();
    }

    /** The user's way to Settings: the Profile tab, then the settings button of the own profile. */
    static SettingsFragment openSettings(MainActivity main) {
        main.findViewById(R.id.tvTabProfile).performClick();
        waitFor(() -> main.findViewById(R.id.tvToolbarSettings).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.tvToolbarSettings).performClick();
        return waitForTop(main, SettingsFragment.class);
    }
}
