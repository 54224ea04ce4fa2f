/*
 * Connects LoginEmailFragment to its layout using AndroidAnnotations helpers. onCreate registers
 * the fragment as view-change listener. onCreateView inflates fragment_login_email unless the
 * superclass already returns a view, and onViewCreated fires the notifier so onViewChanged binds
 * etEmail, etPassword and the four clicks. onDestroyView clears the view and both fields again,
 * and builder() is what newInstance uses to create the fragment.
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
 * Generated subclass: inflates fragment_login_email, binds the two fields and the four clicks.
 */
public final class LoginEmailFragment_
    extends LoginEmailFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned by onCreateView; internalFindViewById finds views only while it is set.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Same swap as in the activity: init_ has to register the listener while this fragment's
        // notifier is current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so lookups then return null instead of
        // throwing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the superclass wins. The layout is inflated only when the superclass
        // returns null, with attachToRoot false because the fragment manager adds the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_login_email, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the root and both fields so the fragment keeps no destroyed views; they are bound
        // again if a new view is created.
        contentView_ = null;
        etEmail = null;
        etPassword = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens here, after the view exists, so each recreated view gets fresh fields
        // and listeners.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LoginEmailFragment_.FragmentBuilder_ builder() {
        return new LoginEmailFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        etEmail = ((EditText) hasViews.internalFindViewById(R.id.etEmail));
        etPassword = ((EditText) hasViews.internalFindViewById(R.id.etPassword));
        {
            // Each button gets a listener only if its id exists in the layout, and the listener
            // forwards to the superclass method of the same name.
            View view = hasViews.internalFindViewById(R.id.btnLogin);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LoginEmailFragment_.this.btnLogin();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.btnFacebook);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LoginEmailFragment_.this.btnFacebook();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tvSignUp);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LoginEmailFragment_.this.tvSignUp();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tvForgotPassword);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LoginEmailFragment_.this.tvForgotPassword();
                    }

                }
                );
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<LoginEmailFragment_.FragmentBuilder_, LoginEmailFragment>
    {


        @Override
        public LoginEmailFragment build() {
            // Always creates the subclass, so callers holding it as a LoginEmailFragment still get
            // view binding.
            LoginEmailFragment_ fragment_ = new LoginEmailFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
