/*
 * Concrete ProfileFragment returned by newInstance. It carries the user argument, binds the
 * layout's views to the inherited fields, wires their clicks to the matching methods and listens
 * for two broadcasts. onCreate injects the argument before ProfileFragment.onCreate runs, and
 * onCreateView keeps the root view. onViewCreated then triggers onViewChanged, which binds the
 * views, sets the click listeners and finally calls initView. Receivers are registered in onStart
 * and removed in onStop, and onDestroyView drops the view references.
 */
package com.lanvaren.app.ui.fragment.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.model.user.User;

import de.hdodenhof.circleimageview.CircleImageView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfileFragment_
    extends ProfileFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument key; the builder and injectFragmentArguments_ use the same literal "user".
     */
    public final static String USER_ARG = "user";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Filter 1 matches open_context_menu_profile and filter 2 matches update_screen; init_ adds
     * these actions.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final IntentFilter intentFilter2_ = new IntentFilter();
    private final BroadcastReceiver contextMenuReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            // An "open_context_menu_profile" broadcast opens the block/report/share menu of the
            // profile on screen; those underneath on mainContainer stay started and ignore it.
            if (getFragmentManager().findFragmentById(R.id.mainContainer) == ProfileFragment_.this) {
                contextMenu();
            }
        }

    }
    ;
    /**
     * On update_screen it refreshes from the server, and updateUserData only does this on the own
     * profile.
     */
    private final BroadcastReceiver updateUserDataReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            updateUserData();
        }

    }
    ;
    /**
     * Root view kept from onCreateView. Lookups return null while it is unset, including after
     * onDestroyView.
     */
    private View contentView_;

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View>T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    public final static ProfileFragment_.FragmentBuilder_ builder() {
        return new ProfileFragment_.FragmentBuilder_();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The notifier swap makes init_ register this fragment with its own notifier, not
        // whichever notifier is current, and the previous one is restored afterwards. init_ runs
        // before super.onCreate so the user argument is already in the field when
        // ProfileFragment.onCreate publishes it to UserSession.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clears the view references so the destroyed view tree is not held; they are bound again
        // on the next onViewCreated.
        super.onDestroyView();
        contentView_ = null;
        ivAvatar = null;
        ivVerified = null;
        tvFullName = null;
        tvAbout = null;
        tvFollowing = null;
        tvFollowers = null;
        tvFollowingButton = null;
        vPager = null;
        slidingTabs = null;
        rlBottomButtons = null;
        rlFollowingButton = null;
        tvBookmarks = null;
        tvSavedCasts = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        intentFilter1_.addAction("open_context_menu_profile");
        intentFilter2_.addAction("update_screen");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged with this fragment as the view source, through internalFindViewById.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViewBinder) {
        // Each lookup is null if the layout lacks that id, and listeners are set only on views
        // that were found.
        ivAvatar = ((CircleImageView) hasViewBinder.internalFindViewById(R.id.ivAvatar));
        ivVerified = ((ImageView) hasViewBinder.internalFindViewById(R.id.ivVerified));
        tvFullName = ((TextView) hasViewBinder.internalFindViewById(R.id.tvFullName));
        tvAbout = ((TextView) hasViewBinder.internalFindViewById(R.id.tvAbout));
        tvFollowing = ((TextView) hasViewBinder.internalFindViewById(R.id.tvFollowing));
        tvFollowers = ((TextView) hasViewBinder.internalFindViewById(R.id.tvFollowers));
        tvFollowingButton = ((TextView) hasViewBinder.internalFindViewById(R.id.tvFollowingButton));
        vPager = ((ViewPager) hasViewBinder.internalFindViewById(R.id.vPager));
        slidingTabs = ((TabLayout) hasViewBinder.internalFindViewById(R.id.slidingTabs));
        rlBottomButtons = ((RelativeLayout) hasViewBinder.internalFindViewById(R.id.rlBottomButtons));
        rlFollowingButton = ((RelativeLayout) hasViewBinder.internalFindViewById(R.id.rlFollowingButton));
        tvBookmarks = ((TextView) hasViewBinder.internalFindViewById(R.id.tvBookmarks));
        tvSavedCasts = ((TextView) hasViewBinder.internalFindViewById(R.id.tvSavedCasts));
        // These three views have no field and are looked up only to attach their click listeners.
        View view_tvLocations = hasViewBinder.internalFindViewById(R.id.tvLocations);
        View view_llFollowers = hasViewBinder.internalFindViewById(R.id.llFollowers);
        View view_llFollowing = hasViewBinder.internalFindViewById(R.id.llFollowing);
        if (rlFollowingButton!= null) {
            rlFollowingButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    rlFollowingButton();
                }

            }
            );
        }
        if (tvBookmarks!= null) {
            tvBookmarks.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    tvBookmarks();
                }

            }
            );
        }
        if (tvSavedCasts!= null) {
            tvSavedCasts.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    tvSavedCasts();
                }

            }
            );
        }
        if (view_tvLocations!= null) {
            view_tvLocations.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    tvLocations();
                }

            }
            );
        }
        if (view_llFollowers!= null) {
            view_llFollowers.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    llFollowers();
                }

            }
            );
        }
        if (view_llFollowing!= null) {
            view_llFollowing.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    llFollowing();
                }

            }
            );
        }
        // initView runs last, after every field and listener is in place, because its callback
        // fills these views.
        initView();
    }

    /**
     * With no arguments or no "user" key, user stays null, and populateUserData then shows the
     * error dialog.
     */
    private void injectFragmentArguments_() {
        Bundle args = this.getArguments();
        if (args!= null) {
            if (args.containsKey("user")) {
                this.user = ((User) args.getParcelable("user"));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Receivers exist only between onStart and onStop, so broadcasts sent while the fragment
        // is stopped are not received.
        getActivity().registerReceiver(contextMenuReceiver_, intentFilter1_);
        getActivity().registerReceiver(updateUserDataReceiver_, intentFilter2_);
    }

    @Override
    public void onStop() {
        getActivity().unregisterReceiver(contextMenuReceiver_);
        getActivity().unregisterReceiver(updateUserDataReceiver_);
        super.onStop();
    }

    /**
     * Collects arguments in the inherited args bundle; build attaches that bundle to a new
     * ProfileFragment_.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ProfileFragment_.FragmentBuilder_, ProfileFragment>
    {


        @Override
        public ProfileFragment build() {
            ProfileFragment_ fragment_ = new ProfileFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ProfileFragment_.FragmentBuilder_ user(User user) {
            args.putParcelable("user", user);
            return this;
        }

    }

}
