/*
 * Supplies the view lookup and click binding that SignUpFragment relies on. During onCreate it
 * installs its own notifier so that init_ registers this instance as the view listener.
 * onViewCreated then notifies it, and onViewChanged looks up the five fields and wires btnSignUp's
 * click to btnSignUp. onDestroyView drops the view and the fields so nothing points at a destroyed
 * layout.
 */
package com.lanvaren.app.ui.fragment.auth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lanvaren.app.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass: inflates fragment_sign_up, binds the five fields and the sign-up click.
 */
public final class SignUpFragment_
    extends SignUpFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier is static, so the previous notifier is saved and put back after
        // super.onCreate. The registration in init_ lands on this fragment's own notifier only
        // while that notifier is installed.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no view, so lookups return null
        // instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass view wins; fragment_sign_up is inflated only when the superclass returns
        // null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_sign_up, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        etFirstName = null;
        etLastName = null;
        etUsername = null;
        etEmail = null;
        etPassword = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SignUpFragment_.FragmentBuilder_ builder() {
        return new SignUpFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        etFirstName = ((EditText) hasViews.internalFindViewById(R.id.etFirstName));
        etLastName = ((EditText) hasViews.internalFindViewById(R.id.etLastName));
        etUsername = ((EditText) hasViews.internalFindViewById(R.id.etUsername));
        etEmail = ((EditText) hasViews.internalFindViewById(R.id.etEmail));
        etPassword = ((EditText) hasViews.internalFindViewById(R.id.etPassword));
        {
            View view = hasViews.internalFindViewById(R.id.btnSignUp);
            // A layout without btnSignUp gets no click listener and leaves nothing to submit the
            // form, but it does not crash.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SignUpFragment_.this.btnSignUp();
                    }

                }
                );
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SignUpFragment_.FragmentBuilder_, SignUpFragment>
    {


        @Override
        public SignUpFragment build() {
            SignUpFragment_ fragment_ = new SignUpFragment_();
            // args is the library builder's bundle; this builder puts nothing in it.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
