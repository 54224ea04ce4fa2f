/*
 * Wires the settings layout to SettingsFragment using the AndroidAnnotations view notifier.
 * onCreate registers this fragment on its own notifier, and onCreateView inflates
 * fragment_settings unless the parent already returned a view. onViewCreated then fires the
 * notifier, and onViewChanged looks up the views, assigns the parent's fields, attaches click
 * handlers and finally calls initView. onDestroyView drops the view and field references so
 * nothing points at a destroyed view.
 */
package com.lanvaren.app.ui.fragment.settings;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvaren.app.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingsFragment_
    extends SettingsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Each instance has its own notifier, so listeners registered during onCreate belong only to
     * this fragment.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * This view is non-null only between onCreateView and onDestroyView, and internalFindViewById
     * searches inside it.
     */
    private View contentView_;

    public SettingsFragment_() {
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
        // replaceNotifier swaps the static current notifier so that the registration in init_ goes
        // to this instance's notifier. The previous notifier is restored afterwards so other
        // components are unaffected.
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
        // Before the view is created or after it is destroyed, every lookup returns null instead
        // of failing.
        if (contentView_ == null) {
            return null;
        }
        return ((T)(contentView_.findViewById(id)));
    }

    /**
     * The onCreateView() for this fragment. Inflates the settings layout
     * when the superclass returns no view.
     * 
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent class takes precedence; the layout is inflated only when the
        // parent returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_settings, container, false);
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
        // The references are cleared after the parent's teardown so the old view hierarchy is not
        // held.
        contentView_ = null;
        tvVersionInfo = null;
        switchPushNotifications = null;
        switchPlayInList = null;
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
        // The notifier runs onViewChanged here, once the root view is in place, so lookups find
        // the inflated children.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The ViewById compenent support for this fragment.
     * 
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts depend on these ids having the matching widget types in the layout.
        tvVersionInfo = ((TextView) hasViews.internalFindViewById(R.id.tvVersionInfo));
        switchPushNotifications = ((SwitchCompat) hasViews.internalFindViewById(R.id.switchPushNotifications));
        switchPlayInList = ((SwitchCompat) hasViews.internalFindViewById(R.id.switchPlayInList));
        View view_tvFindFacebookFriends = hasViews.internalFindViewById(R.id.tvFindFacebookFriends);
        View view_tvFindTwitterFriends = hasViews.internalFindViewById(R.id.tvFindTwitterFriends);
        View view_tvEditProfile = hasViews.internalFindViewById(R.id.tvEditProfile);
        View view_tvChangePassword = hasViews.internalFindViewById(R.id.tvChangePassword);
        View view_tvPrivacy = hasViews.internalFindViewById(R.id.tvPrivacy);
        View view_tvTerms = hasViews.internalFindViewById(R.id.tvTerms);
        View view_tvReport = hasViews.internalFindViewById(R.id.tvReport);
        View view_btnLogout = hasViews.internalFindViewById(R.id.btnLogout);
        // Each click target is null-checked, so a layout without that id simply gets no handler.
        if (view_tvFindFacebookFriends!= null) {
            view_tvFindFacebookFriends.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    tvFindFacebookFriends();
                }

            }
            );
        }
        if (view_tvFindTwitterFriends!= null) {
            view_tvFindTwitterFriends.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    tvFindTwitterFriends();
                }

            }
            );
        }
        if (view_tvEditProfile!= null) {
            view_tvEditProfile.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    tvEditProfile();
                }

            }
            );
        }
        if (view_tvChangePassword!= null) {
            view_tvChangePassword.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    tvChangePassword();
                }

            }
            );
        }
        if (view_tvPrivacy!= null) {
            view_tvPrivacy.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    tvPrivacy();
                }

            }
            );
        }
        if (view_tvTerms!= null) {
            view_tvTerms.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    tvTerms();
                }

            }
            );
        }
        if (view_tvReport!= null) {
            view_tvReport.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    tvReport();
                }

            }
            );
        }
        if (view_btnLogout!= null) {
            view_btnLogout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    btnLogout();
                }

            }
            );
        }
        // initView runs last because it uses tvVersionInfo and both switches, which are only
        // assigned above.
        initView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SettingsFragment>
    {


        @Override
        public SettingsFragment build() {
            // The builder's arguments are attached before the fragment is returned.
            SettingsFragment_ fragment_ = new SettingsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
