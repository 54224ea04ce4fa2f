/*
 * Wires the update-password layout to UpdatePasswordFragment using the AndroidAnnotations view
 * notifier. onCreate registers this fragment on its own notifier, and onCreateView inflates
 * fragment_update_password unless the parent already returned a view. onViewCreated fires the
 * notifier, and onViewChanged then assigns the three text fields and the button and attaches the
 * click handler. onDestroyView clears these references, and builder() creates this subclass with
 * arguments.
 */
package com.lanvaren.app.ui.fragment.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.lanvaren.app.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UpdatePasswordFragment_
    extends UpdatePasswordFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Each instance has its own notifier, so the listener registered in init_ is notified only for
     * this fragment's view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public UpdatePasswordFragment_() {
        super();
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * The Fragment.onCreate() for this fragment.
     * 
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped while init_ registers this fragment, then
        // restored, so registration goes only to onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * The internalFindViewById() method needed to make <code>@ViewById</code>
     * work in applications.
     * 
     */
    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Before the view is created or after it is destroyed, every lookup returns null.
        if (contentView_ == null) {
            return null;
        }
        return ((T)(contentView_.findViewById(id)));
    }

    /**
     * The onCreateView() for this fragment. Inflates the update password
     * layout when the superclass returns no view.
     * 
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the parent class supplies no view of its own.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_update_password, container, false);
        }
        return contentView_;
    }

    /**
     * The Fragment.onDestroyView() for this fragment.
     * 
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these references after teardown keeps the fields from holding widgets of a
        // destroyed view.
        contentView_ = null;
        etPasswordCurrent = null;
        etPasswordNew = null;
        etPasswordNewConfirm = null;
        btnUpdate = null;
    }

    /**
     * Registers this fragment for view-changed notifications.
     * 
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Root View Fragment.onViewCreated() for this fragment.
     * 
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewChanged is triggered here, after the root view exists, so lookups succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The ViewById compenent support for this fragment.
     * 
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        etPasswordCurrent = ((EditText) hasViews.internalFindViewById(R.id.etPasswordCurrent));
        etPasswordNew = ((EditText) hasViews.internalFindViewById(R.id.etPasswordNew));
        etPasswordNewConfirm = ((EditText) hasViews.internalFindViewById(R.id.etPasswordNewConfirm));
        btnUpdate = ((Button) hasViews.internalFindViewById(R.id.btnUpdate));
        // The handler is attached only if the layout has a view with this id.
        if (btnUpdate!= null) {
            btnUpdate.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // This calls the outer fragment's btnUpdate method, which is distinct from the
                    // Button field of the same name.
                    UpdatePasswordFragment_.this.btnUpdate();
                }

            }
            );
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, UpdatePasswordFragment>
    {


        @Override
        public UpdatePasswordFragment build() {
            // The builder's arguments are set on the new instance before it is returned.
            UpdatePasswordFragment_ fragment_ = new UpdatePasswordFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
