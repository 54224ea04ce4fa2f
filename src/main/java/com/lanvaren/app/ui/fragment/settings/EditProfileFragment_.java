/*
 * Subclass that supplies the view for EditProfileFragment and binds it. The parent's view is used
 * if it returns one; otherwise R.layout.fragment_edit_profile is inflated. After the view is
 * created, each field is bound by id, the avatar and save clicks are wired to ivAvatar() and
 * btnSave(), and initView runs. The binding uses the androidannotations notifier. onCreate
 * registers this fragment on its own notifier, and onViewCreated fires it, which runs
 * onViewChanged. onDestroyView drops the content view and every bound reference.
 */
package com.lanvaren.app.ui.fragment.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.lanvaren.app.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EditProfileFragment_ extends EditProfileFragment
        implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is made the current one only around init_, so
        // registerOnViewChangedListener attaches to it; the previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups give null before onCreateView and after onDestroyView, since contentView_ is
        // unset then.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent class takes priority; the layout is inflated only when it
        // returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the references after super releases the old view tree; they are bound again in
        // the next onViewChanged.
        contentView_ = null;
        ivAvatar = null;
        etFullName = null;
        etUsername = null;
        etWebsite = null;
        etEmail = null;
        etAbout = null;
        etPhoneNumber = null;
        spinnerGender = null;
        btnSave = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged through the registered listener, after the parent's own
        // onViewCreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static EditProfileFragment_.FragmentBuilder_ builder() {
        return new EditProfileFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ivAvatar = hasViews.internalFindViewById(R.id.ivAvatar);
        etFullName = hasViews.internalFindViewById(R.id.etFullName);
        etUsername = hasViews.internalFindViewById(R.id.etUsername);
        etWebsite = hasViews.internalFindViewById(R.id.etWebsite);
        etEmail = hasViews.internalFindViewById(R.id.etEmail);
        etAbout = hasViews.internalFindViewById(R.id.etAbout);
        etPhoneNumber = hasViews.internalFindViewById(R.id.etPhoneNumber);
        spinnerGender = hasViews.internalFindViewById(R.id.spinnerGender);
        btnSave = hasViews.internalFindViewById(R.id.btnSave);
        // A layout without the id leaves the field null and no listener attached.
        if (ivAvatar != null) {
            ivAvatar.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EditProfileFragment_.this.ivAvatar();
                        }
                    }
            );
        }
        if (btnSave != null) {
            btnSave.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EditProfileFragment_.this.btnSave();
                        }
                    }
            );
        }
        // initView runs last because it, and populateData after it, use the fields bound just
        // above.
        initView();
    }

    /**
     * Builds the subclass with whatever arguments were collected; this screen defines no argument
     * setters.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<EditProfileFragment_.FragmentBuilder_, EditProfileFragment> {
        @Override
        public EditProfileFragment build() {
            EditProfileFragment_ fragment_ = new EditProfileFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
