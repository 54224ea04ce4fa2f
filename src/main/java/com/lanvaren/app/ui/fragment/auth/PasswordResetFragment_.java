/*
 * Connects PasswordResetFragment to its layout the same way the login fragment is connected. The
 * listener is registered in onCreate, fragment_password_reset is inflated in onCreateView unless
 * the superclass supplies a view, and onViewCreated triggers onViewChanged to bind etEmail and the
 * reset button.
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
 * Generated subclass: inflates fragment_password_reset, binds the e-mail field and the reset click.
 */
public final class PasswordResetFragment_
    extends PasswordResetFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes this notifier current while init_ registers the fragment, then restores
        // the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null when no view exists, that is before onCreateView or after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with attachToRoot false; the container supplies only the layout parameters.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_password_reset, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the root and etEmail so the fragment holds no destroyed views; onViewChanged sets
        // them again for the next view.
        contentView_ = null;
        etEmail = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the view exists, calling onViewChanged on this fragment, which init_
        // registered as the listener.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PasswordResetFragment_.FragmentBuilder_ builder() {
        return new PasswordResetFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        etEmail = ((EditText) hasViews.internalFindViewById(R.id.etEmail));
        {
            // If the layout lacks this id, no listener is attached and no click reaches
            // btnResetPassword.
            View view = hasViews.internalFindViewById(R.id.btnResetPassword);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PasswordResetFragment_.this.btnResetPassword();
                    }

                }
                );
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<PasswordResetFragment_.FragmentBuilder_, PasswordResetFragment>
    {


        @Override
        public PasswordResetFragment build() {
            // Creates the subclass and hands it the builder's args bundle.
            PasswordResetFragment_ fragment_ = new PasswordResetFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
