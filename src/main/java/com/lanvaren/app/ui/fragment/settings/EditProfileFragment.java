/*
 * Lets the user view and edit their own profile. initView fetches the current user through
 * UserSession and fills the text fields and the gender spinner from it. On save the fields are
 * validated first. If a new avatar was picked, it is uploaded through S3Uploader before the
 * update. Either way, an UpdateUserRequest is built from the form and the returned user info is
 * stored back in the session. The avatar path runs from ivAvatar (permission check, chooser) to
 * onActivityResult (preview, prepareUpload, isImageAdded flag) to btnSave.
 */
package com.lanvaren.app.ui.fragment.settings;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.api.SHOApiBuilder;
import com.lanvaren.app.api.SHOBaseResponse;
import com.lanvaren.app.api.SHOCallback;
import com.lanvaren.app.analytics.UserSession;
import com.lanvaren.app.model.user.User;
import com.lanvaren.app.model.user.UserInfoData;
import com.lanvaren.app.model.user.update.UpdateUser;
import com.lanvaren.app.model.user.update.UpdateUserRequest;
import com.lanvaren.app.ui.fragment.base.SHOBaseFragment;
import com.lanvaren.app.util.showoff.EmailValidator;
import com.lanvaren.app.util.showoff.AlertDialogs;
import com.lanvaren.app.util.showoff.image.ImageLoader;
import com.lanvaren.app.util.showoff.permission.PermissionChecker;
import com.lanvaren.app.util.showoff.upload.S3Uploader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

import retrofit2.Response;

/**
 * Base screen logic; the view fields are protected so the EditProfileFragment_ subclass can bind
 * them by id and clear them when the view is destroyed.
 */
public class EditProfileFragment extends SHOBaseFragment {
    protected ImageView ivAvatar;
    protected EditText etFullName;
    protected EditText etUsername;
    protected EditText etWebsite;
    protected EditText etEmail;
    protected EditText etAbout;
    protected EditText etPhoneNumber;
    protected Spinner spinnerGender;
    protected Button btnSave;

    /**
     * Profile loaded by initView; it stays null until the fetch succeeds, and populateData and
     * setupGenderSpinner dereference it.
     */
    User user;

    /**
     * Set once an image has been picked and prepared for upload; btnSave reads it to choose
     * between uploading first and updating directly.
     */
    private boolean isImageAdded;

    private ArrayAdapter<CharSequence> genderAdapter;

    /**
     * Returns the EditProfileFragment_ subclass, which binds the views and click handlers; the
     * base class assigns none of its view fields itself.
     */
    public static EditProfileFragment newInstance() {
        return new EditProfileFragment_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pan the window so the focused field stays visible above the keyboard
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams
                .SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void onDestroyView() {
        // The subclass calls this before it nulls its view references, so the views are still set
        // while this runs.
        super.onDestroyView();

        // Stop adjusting the window for the keyboard
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams
                .SOFT_INPUT_ADJUST_NOTHING);

        // Ask listening screens to refresh
        getActivity().sendBroadcast(
                new Intent("update_screen"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // EasyImage routes the chooser result to the callback; only onImagesPicked is overridden
        // here, and only the first file is used because multiple picking is turned off in
        // ivAvatar.
        EasyImage.handleActivityResult(requestCode, resultCode, data,
                getActivity(), new DefaultCallback() {
                    @Override
                    public void onImagesPicked(List<File> files,
                                               EasyImage.ImageSource imageSource, int type) {
                        // Load image
                        ImageLoader.loadImage(getActivity(), files.get(0), null, ivAvatar);

                        // Prepare image for upload
                        S3Uploader.getInstance().prepareUpload(
                                0,
                                files.get(0),
                                etEmail.getText().toString());

                        // Read by btnSave; the picked file was already handed to prepareUpload
                        // together with the email text as it was at pick time.
                        isImageAdded = true;
                    }
                });
    }

    /**
     * Called by the subclass from onViewChanged once the views are bound; the progress dialog
     * stays up until the asynchronous user fetch answers.
     */
    protected void initView() {
        showProgress(getString(R.string.progress_please_wait));

        UserSession.getInstance().fetchUserInfo(true,
                new UserSession.UserInfoCallback() {
                    @Override
                    public void onSuccess(UserInfoData userInfoData) {
                        // The fetch is asynchronous, so the fragment may be gone by now; returning
                        // early avoids touching released views.
                        if (!isFragmentStillAvailable()) {
                            return;
                        }

                        dismissProgress();

                        // Set user instance
                        user = userInfoData.getUser();

                        // Populate data
                        populateData();
                    }

                    @Override
                    public void onError() {
                        // On failure user stays null and the form stays empty.
                        dismissProgress();
                    }
                });
    }

    /**
     * Each null field is replaced by an empty string, so a field the profile lacks is cleared
     * rather than left with stale text.
     */
    private void populateData() {
        ImageLoader.loadImage(getActivity(), null,
                user.getImages().getMediumUrl(), ivAvatar);
        etFullName.setText(user.getFullName() != null ? user.getFullName()
                : "");
        etUsername.setText(user.getUsername() != null ? user.getUsername()
                : "");
        etWebsite.setText(user.getWebsite() != null ? user.getWebsite()
                : "");
        etEmail.setText(user.getEmail() != null ? user.getEmail()
                : "");
        etAbout.setText(user.getDescription() != null ? user.getDescription()
                : "");
        etPhoneNumber.setText(user.getPhoneNumber() != null ? user
                .getPhoneNumber() : "");
        setupGenderSpinner();
    }

    /**
     * Spinner positions are 0 for the placeholder, 1 for female and 2 for male, and updateUserInfo
     * maps them back the same way. For example, a gender of "FEMALE" matches R.string.female
     * case-insensitively, so position 1 is selected and the spinner is locked. A null or unmatched
     * gender leaves position 0 with the spinner still editable.
     */
    private void setupGenderSpinner() {
        // Create an ArrayAdapter using the string array and a spinner item
        // layout
        genderAdapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.spinner_gender, R.layout.spinner_item);

        // Specify the layout to use when the list of choices appears
        genderAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        // Apply the adapter to the spinner
        spinnerGender.setAdapter(genderAdapter);
        spinnerGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Change color if default
                if (position == 0) {
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.colorGrey));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Once the profile has a recognised gender, the spinner is disabled, so that value can't
        // be changed from this screen.
        if (user.getGender() != null
                && user.getGender().equalsIgnoreCase(
                getString(R.string.female))) {
            spinnerGender.setSelection(1);
            spinnerGender.setEnabled(false);
        } else if (user.getGender() != null
                && user.getGender().equalsIgnoreCase(getString(R.string.male))) {
            spinnerGender.setSelection(2);
            spinnerGender.setEnabled(false);
        }
    }

    /**
     * Click handler for the avatar. The two rationale strings are given in the same order as the
     * permissions. If both are granted, the chooser opens and its result comes back through
     * onActivityResult. If any is denied, only a message is shown.
     */
    protected void ivAvatar() {
        permissionCheck
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .withRationales(getString(R.string.dialog_msg_allow_write),
                        getString(R.string.dialog_msg_allow_camera))
                .withCallback(new PermissionChecker.PermissionCallback() {
                    @Override
                    public void granted() {
                        // Set up path (SHOImages) for file storage
                        EasyImage
                                .configuration(getActivity())
                                .setImagesFolderName("SHOImages")
                                .setAllowMultiplePickInGallery(false);

                        // Open chooser
                        EasyImage.openChooserWithDocuments(EditProfileFragment.this,
                                getString(R.string.add_photo), 1);
                    }

                    @Override
                    public void denied(ArrayList<String> deniedPermissions) {
                        AlertDialogs.showMessage(getActivity(), getString(R.string.alert_title_oops), getString(R.string.permissions_overall), null);
                    }
                }).checkPermissions();
    }

    /**
     * Nothing is sent when validation fails; otherwise a picked image is uploaded first and its
     * URL passed on, else the update goes out with a null image URL.
     */
    protected void btnSave() {
        if (isValidated()) {
            if (isImageAdded) {
                uploadImageToS3();
            } else {
                updateUserInfo(null);
            }
        }
    }

    /**
     * On success the progress is dismissed and the returned URL chained straight into
     * updateUserInfo; on error the update is not sent.
     */
    private void uploadImageToS3() {
        showProgress(getString(R.string.progress_image_upload));

        // Upload image and update info
        S3Uploader.getInstance().uploadImage(getActivity(),
                new S3Uploader.ImageUploadCallback() {
                    @Override
                    public void onSuccess(String imageUrl) {
                        dismissProgress();
                        updateUserInfo(imageUrl);
                    }

                    public void onSuccessMultiUpload(List<String> imageUrls) {
                        // Do nothing
                    }

                    @Override
                    public void onError(String errorMsg) {
                        if (!isFragmentStillAvailable()) return;
                        dismissProgress();
                        AlertDialogs
                                .showMessage(
                                        getActivity(),
                                        getString(R.string.alert_title_oops),
                                        errorMsg, null);
                    }
                }, 4);
    }

    /**
     * Returns false after showing a single alert. Emptiness is checked before format, so an empty
     * email gets the empty-fields prompt. The comparison is against the exact empty string, so
     * text made only of spaces counts as filled.
     */
    private boolean isValidated() {
        // Check if there are empty fields
        if (etFullName.getText().toString().equals("") ||
                etUsername.getText().toString().equals("")
                || etEmail.getText().toString().equals("")) {
            AlertDialogs.showMessage(getActivity(),
                    getString(R.string.alert_title_oops),
                    getString(R.string.empty_fields_prompt), null);
            return false;
        }

        // Check format of email
        if (!EmailValidator.isValid(etEmail)) {
            AlertDialogs.showMessage(getActivity(),
                    getString(R.string.alert_title_oops),
                    getString(R.string.invalid_email_prompt), null);
            return false;
        }

        return true;
    }

    /**
     * Builds the update from the current form text; imageUrl is null when no new avatar was
     * uploaded.
     */
    private void updateUserInfo(String imageUrl) {
        // Set update user object
        UpdateUser updateUser = new UpdateUser();
        updateUser.setImageUrl(imageUrl);
        // The full name is split at the first space: "Ana Maria Lopez" gives first name "Ana" and
        // last name "Maria Lopez". "Ana" gives "Ana" and an empty last name. A leading space, as
        // in " Ana", gives an empty first name and last name "Ana".
        updateUser.setFirstName(etFullName.getText().toString().contains(" ") ? etFullName
                .getText().toString().substring(0, etFullName.getText().toString().indexOf(" ")).trim() : etFullName.getText().toString());
        updateUser.setLastName(etFullName.getText().toString().contains(" ") ? etFullName
                .getText()
                .toString()
                .substring(
                        etFullName.getText().toString()
                                .indexOf(" ") + 1,
                        etFullName.getText().toString()
                                .length()).trim() : "");
        updateUser.setUsername(etUsername.getText().toString());
        updateUser.setWebsite(etWebsite.getText().toString());
        updateUser.setDescription(etAbout.getText().toString());
        updateUser.setEmail(etEmail.getText().toString());
        updateUser.setPhoneNumber(etPhoneNumber.getText().toString());
        // Position 0 sends a null gender; 1 sends the female string; any other position sends the
        // male string.
        updateUser
                .setGender(spinnerGender.getSelectedItemPosition() == 0 ? null
                        : getString(spinnerGender.getSelectedItemPosition() == 1 ? R.string.female
                        : R.string.male));

        // Upload update
        SHOApiBuilder
                .getApiBuilder(false)
                .updateUserInfo(new UpdateUserRequest(updateUser))
                .enqueue(
                        new SHOCallback<UserInfoData>(getActivity(), true, true) {
                            @Override
                            public void onSuccess(
                                    Response<SHOBaseResponse<UserInfoData>> response) {
                                // The response can arrive after the fragment is gone; returning
                                // early keeps getActivity and getString from being used then.
                                if (!isFragmentStillAvailable()) {
                                    return;
                                }

                                // Update user session
                                UserSession.getInstance().setUserInfo(response.body().data);

                                // Show update message
                                AlertDialogs.showMessage(getActivity(), null,
                                        getString(R.string.profile_updated), null);

                                // Pan the window for the keyboard again
                                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                            }

                            // Errors leave the form and session unchanged here.
                            @Override
                            public void onError(
                                    SHOBaseResponse errorResponse) {
                                // Do nothing
                            }
                        });
    }
}
