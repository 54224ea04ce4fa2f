/*
 * Exercises the two settings forms that change the account. In Edit Profile, the test types new
 * fields, picks an avatar through the image picker and saves, then reads the user back from the
 * server and compares each field and the uploaded image's bytes. In Change Password, a too-short
 * password must be refused before a valid one is accepted. After the change, a new token must be
 * stored that still identifies the same user.
 */
package com.lanvaren.app.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.analytics.UserSession;
import com.lanvaren.app.application.SHOApplication;
import com.lanvaren.app.model.authentication.login.TokenRequest;
import com.lanvaren.app.model.user.User;
import com.lanvaren.app.ui.activity.main.MainActivity;
import com.lanvaren.app.ui.fragment.settings.EditProfileFragment;
import com.lanvaren.app.ui.fragment.settings.SettingsFragment;
import com.lanvaren.app.ui.fragment.settings.UpdatePasswordFragment;
import com.lanvaren.app.util.showoff.session.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest extends AccountTestCase {

    @Test
    public void editProfileSavesTheFieldsAndTheUploadedAvatar() throws Exception {
        MainActivity main = startLoggedIn("ann");
        openSettings(main).getView().findViewById(R.id.tvEditProfile).performClick();
        View form = waitForTop(main, EditProfileFragment.class).getView();
        // The form is filled from the server after it opens, so typing before "ann" appears could
        // be overwritten when that load lands.
        waitFor(() -> "ann".equals(((TextView) form.findViewById(R.id.etUsername)).getText().toString()));

        // The full name is split at its first space: "Ann Marie Lee" is saved as first name "Ann"
        // and last name "Marie Lee", as asserted below.
        type(form, R.id.etFullName, "Ann Marie Lee");
        type(form, R.id.etUsername, "annie");
        type(form, R.id.etWebsite, "annie.example");
        type(form, R.id.etAbout, "Stories from the coast");
        ((Spinner) form.findViewById(R.id.spinnerGender)).setSelection(1);
        File picture = pickAvatar(main, form);
        form.findViewById(R.id.btnSave).performClick();
        assertEquals(main.getString(R.string.profile_updated), ok());

        User user = api().getUserInfo().execute().body().data.getUser();
        assertEquals("Ann", user.getFirstName());
        assertEquals("Marie Lee", user.getLastName());
        assertEquals("annie", user.getUsername());
        assertEquals("annie.example", user.getWebsite());
        assertEquals("Stories from the coast", user.getDescription());
        assertEquals("Female", user.getGender());
        // The medium image URL must serve exactly the PNG bytes that were picked, so the upload is
        // compared byte for byte.
        try (InputStream in = new URL(user.getImages().getMediumUrl()).openStream()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void changePasswordRejectsATooShortOneThenStoresTheNewToken() throws Exception {
        MainActivity main = startLoggedIn("bea");
        // The token is captured before the change so it can be shown to differ afterwards.
        String oldToken = UserSession.getInstance().getAuthToken();
        openSettings(main).getView().findViewById(R.id.tvChangePassword).performClick();
        View form = waitForTop(main, UpdatePasswordFragment.class).getView();
        type(form, R.id.etPasswordCurrent, "secret123");

        // Five characters are refused with the six-character message; the next attempt uses
        // exactly six, the shortest length accepted.
        type(form, R.id.etPasswordNew, "abcde");
        type(form, R.id.etPasswordNewConfirm, "abcde");
        form.findViewById(R.id.btnUpdate).performClick();
        assertEquals(main.getString(R.string.passwords_six_characters), ok());

        type(form, R.id.etPasswordNew, "abcdef");
        type(form, R.id.etPasswordNewConfirm, "abcdef");
        form.findViewById(R.id.btnUpdate).performClick();
        // The success alert is dismissed without checking its text, and the form then returns to
        // the settings screen.
        ok();
        waitForTop(main, SettingsFragment.class);

        String stored = SessionManager.getInstance().getToken(SHOApplication.getInstance());
        assertNotEquals(oldToken, stored);
        assertEquals("bea", api().getUserInfo().execute().body().data.getUser().getUsername());
        // Requesting a token with the new password answers code 0, so the server now holds the new
        // password.
        assertEquals(0, api().requestToken(new TokenRequest("bea@mail.example", "abcdef")).execute().body().code);
    }

    /** The user taps the avatar (permissions granted) and picks a picture in the image picker. */
    private static File pickAvatar(Activity main, View form) throws Exception {
        // Granting both permissions beforehand keeps the tap from raising a permission request, so
        // it goes straight to the picker.
        shadowOf(SHOApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        form.findViewById(R.id.ivAvatar).performClick();
        // The picker was started for a result, and keeping its intent lets receiveResult answer
        // that same request.
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;

        File picture = new File(main.getCacheDir(), "picked.png");
        // A small 8x8 opaque bitmap saved as PNG gives a real image file whose bytes are compared
        // after the upload.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The reply is RESULT_OK with the file's URI as data, the shape an image picker returns.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        return picture;
    }
}
