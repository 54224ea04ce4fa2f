/*
 * Shows one user's profile: a header with their details, a follow or edit button, and a tabbed
 * pager of that user's content, plus a block, report and share menu. The shown user arrives as an
 * argument and is published to UserSession from onCreate to onDestroy. Once the views are bound,
 * initView asks UserSession for the signed-in user's info and compares ids to set isMe. Only then
 * does it lay out the buttons, fill the header and build the pager. Follow toggles, block changes
 * and own-profile refreshes change the user field and redraw through setupFragment and
 * populateUserData. Each redraw is guarded by isFragmentStillAvailable because the answers arrive
 * asynchronously.
 */
package com.lanvaren.app.ui.fragment.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvaren.app.R;
import com.lanvaren.app.adapter.ProfilePagerAdapter;
import com.lanvaren.app.analytics.UserSession;
import com.lanvaren.app.api.SHOApiBuilder;
import com.lanvaren.app.api.SHOBaseResponse;
import com.lanvaren.app.api.SHOCallback;
import com.lanvaren.app.model.user.BlockUserRequest;
import com.lanvaren.app.model.user.User;
import com.lanvaren.app.model.user.UserInfoData;
import com.lanvaren.app.ui.fragment.base.SHOBaseFragment;
import com.lanvaren.app.ui.fragment.settings.EditProfileFragment;
import com.lanvaren.app.util.lanvaren.PodcastActions;
import com.lanvaren.app.util.showoff.AlertDialogs;
import com.lanvaren.app.util.showoff.ClickThrottle;
import com.lanvaren.app.util.showoff.autolink.AutoLinkTextView;
import com.lanvaren.app.util.showoff.image.ImageLoader;
import com.lanvaren.app.util.showoff.navigation.FragmentNavigator;
import com.lanvaren.app.util.showoff.share.ShareHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Response;

public class ProfileFragment extends SHOBaseFragment {

    /**
     * The profile being shown. It is filled from the "user" argument and later replaced after a
     * follow toggle or after a refresh of the own profile.
     */
    protected User user;

    protected CircleImageView ivAvatar;

    protected ImageView ivVerified;

    protected TextView tvFullName;

    protected TextView tvAbout;

    protected TextView tvFollowing;

    protected TextView tvFollowers;

    protected TextView tvFollowingButton;

    protected ViewPager vPager;

    protected TabLayout slidingTabs;

    protected RelativeLayout rlBottomButtons;

    protected RelativeLayout rlFollowingButton;

    protected TextView tvBookmarks;

    protected TextView tvSavedCasts;

    private AutoLinkTextView tvWebsite;

    /**
     * True when the shown user has the signed-in user's id. It stays false until the first
     * fetchUserInfo answer in initView arrives, so a click before then treats the profile as
     * someone else's.
     */
    private boolean isMe;

    private ProfilePagerAdapter viewPagerAdapterFeed;

    /**
     * Session user that was current before onCreate; onDestroy puts it back.
     */
    private User previousUser;

    /**
     * Builds the fragment through ProfileFragment_, which stores the user as a parcelable argument
     * and also binds the views and receivers; creating ProfileFragment directly would skip both.
     */
    public static ProfileFragment newInstance(User user) {
        return ProfileFragment_.builder().user(user).build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Publishes the shown user to the shared UserSession for the life of this fragment;
        // onDestroy gives back the one it replaced.
        previousUser = UserSession.getInstance().getUser();
        UserSession.getInstance().setUser(user);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View inflatedView = inflater.inflate(R.layout.fragment_profile, container, false);
        // tvWebsite is looked up here rather than with the other views, so it already exists when
        // view binding later calls initView and populateUserData.
        tvWebsite = (AutoLinkTextView) inflatedView.findViewById(R.id.tvWebsite);
        PodcastActions.setupAutoLink(getActivity(), tvWebsite);
        return inflatedView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The profile under this one (if any) is shown again, so its user is the session's again.
        UserSession.getInstance().setUser(previousUser);
    }

    /**
     * Called once the views are bound. Nothing is drawn on error, so the header, buttons and pager
     * stay at their layout defaults.
     */
    protected void initView() {
        UserSession.getInstance().fetchUserInfo(false, new UserSession.UserInfoCallback() {
            @Override
            public void onSuccess(UserInfoData userInfoData) {
                // Ids are compared as primitive longs, because == on two Long objects would test
                // identity and could fail for equal ids. isMe is set even when the view is already
                // gone.
                isMe = userInfoData.getUser().getId().longValue() == user.getId().longValue();
                if (!isFragmentStillAvailable()) {
                    return;
                }

                setupFragment();
                populateUserData();

                setupViewPagerAndTabs();
            }

            @Override
            public void onError() {

            }
        });

    }

    /**
     * Changes views only for someone else's profile. It hides the own-profile bottom buttons and
     * shows the follow button, styled by follow state: isFollowed true gives the lowercase
     * following label on a green background, false gives follow on grey. On the own profile the
     * layout defaults stay.
     */
    private void setupFragment() {
        if (!isMe) {
            rlBottomButtons.setVisibility(View.GONE);
            rlFollowingButton.setVisibility(View.VISIBLE);

            if (user.isFollowed()) {
                tvFollowingButton.setText(getString(R.string.following_lower));
                rlFollowingButton.setBackground(getResources().getDrawable(R.drawable.background_green_button));
            } else {
                tvFollowingButton.setText(getString(R.string.follow));
                rlFollowingButton.setBackground(getResources().getDrawable(R.drawable.background_grey_button));
            }

        }
    }

    private void populateUserData() {
        if (!isFragmentStillAvailable()) {
            return;
        }

        // A null user, as when no argument was given, shows a generic error dialog instead of a
        // header.
        if (user != null) {
            ImageLoader.loadImage(getActivity(), null, user.getImages().getMediumUrl(), ivAvatar);
            tvFullName.setText(user.getUsername());
            tvAbout.setText(user.getDescription());

            tvWebsite.setAutoLinks(null, null, user.getLinks());
            tvWebsite.setText(user.getWebsite());

            tvFollowing.setText(String.valueOf(user.getFollowingCount()));
            tvFollowers.setText(String.valueOf(user.getFollowersCount()));

            if (user.isVerified()) {
                ivVerified.setVisibility(View.VISIBLE);
            } else ivVerified.setVisibility(View.GONE);

            // The about and website rows are hidden when their text is null or empty, so a profile
            // without them collapses instead of leaving a blank line.
            if (user.getDescription() == null || user.getDescription().equals("")) {
                tvAbout.setVisibility(View.GONE);
            } else tvAbout.setVisibility(View.VISIBLE);

            if (user.getWebsite() == null || user.getWebsite().equals("")) {
                tvWebsite.setVisibility(View.GONE);
            } else tvWebsite.setVisibility(View.VISIBLE);
        } else {
            AlertDialogs.showMessage(getActivity(), getString(R.string.alert_title_oops), getString(R.string.error_something_went_wrong), null);
        }
    }

    private void setupViewPagerAndTabs() {
        // Pages are child fragments of this one, and each receives the same user. An offscreen
        // limit of 2 keeps pages up to two positions away from the current one alive, so switching
        // tabs does not rebuild them.
        viewPagerAdapterFeed = new ProfilePagerAdapter(getActivity(), getChildFragmentManager(), user);
        vPager.setOffscreenPageLimit(2);
        vPager.setAdapter(viewPagerAdapterFeed);
        slidingTabs.setupWithViewPager(vPager);
    }

    /**
     * Click on the follow/edit button: it toggles following for another user, or opens profile
     * editing on the own profile.
     */
    protected void rlFollowingButton() {
        if (!isMe) {
            PodcastActions.toggleFollow(getActivity(), user, updatedUser -> {
                // The returned user replaces the field before the availability check, so
                // getCurrentUser stays current even when the view is gone; the redraw runs only
                // while the view still exists.
                user = updatedUser;
                if (!isFragmentStillAvailable()) return;

                setupFragment();
                populateUserData();
            });

        } else {
            FragmentNavigator.showFragmentAnimated(getActivity(), R.id.mainContainer, EditProfileFragment.newInstance(), true);
        }
    }

    protected void tvBookmarks() {
        FragmentNavigator.showFragmentAnimated(getActivity(), R.id.mainContainer, BookmarksFragment.newInstance(user), true);
    }

    protected void tvSavedCasts() {
        FragmentNavigator.showFragmentAnimated(getActivity(), R.id.mainContainer, SavedCastsFragment.newInstance(user), true);
    }

    protected void tvLocations() {
        // Only this navigation is gated by ClickThrottle.allowClick.
        if (ClickThrottle.allowClick()) {
            FragmentNavigator.showFragmentAnimated(getActivity(), R.id.mainContainer, MapFragment.newInstance(), true);
        }
    }

    /**
     * The followers and following lists differ only in the mode passed to UserListFragment.
     */
    protected void llFollowers() {
        FragmentNavigator.showFragmentAnimated(getActivity(), R.id.mainContainer, UserListFragment.newInstance(user, null, UserListFragment.Mode.FOLLOWERS), true);
    }

    protected void llFollowing() {
        FragmentNavigator.showFragmentAnimated(getActivity(), R.id.mainContainer, UserListFragment.newInstance(user, null, UserListFragment.Mode.FOLLOWING), true);
    }

    /**
     * Opened by the context-menu broadcast handled in ProfileFragment_. The fetched info is not
     * read, and the menu is shown only after a successful answer.
     */
    protected void contextMenu() {
        UserSession.getInstance().fetchUserInfo(false, new UserSession.UserInfoCallback() {
            @Override
            public void onSuccess(UserInfoData userInfoData) {
                if (!isFragmentStillAvailable()) return;
                // Labels follow the switch indices below: 0 is block or unblock, chosen by the
                // current blocked flag; 1 is report; 2 is share.
                final CharSequence[] items = {getString(user.isBlocked() ? R.string.unblock : R.string.block), getString(R.string.report), getString(R.string.share)};
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                builder.setItems(items, (dialog, item) -> {
                    dialog.dismiss();

                    switch (item) {
                        case 0:
                            blockOrUnblockUser();
                            break;

                        case 1:
                            reportUser();
                            break;

                        case 2:
                            ShareHelper.shareUser(getActivity(), user);
                            break;

                        default:
                            break;
                    }
                });

                builder.show();
            }

            @Override
            public void onError() {

            }
        });

    }

    protected void updateUserData() {
        // only fetch new user data if we're on my profile
        if (isMe) {
            // Triggered by the update_screen broadcast. It replaces user with the fetched one,
            // tells the activity to refresh its toolbar through the update_toolbar broadcast, and
            // redraws the header; the pager is not rebuilt.
            UserSession.getInstance().fetchUserInfo(true, new UserSession.UserInfoCallback() {
                @Override
                public void onSuccess(UserInfoData userInfoData) {
                    if (!isFragmentStillAvailable()) {
                        return;
                    }

                    user = userInfoData.getUser();
                    getActivity().sendBroadcast(new Intent("update_toolbar"));

                    populateUserData();
                }

                @Override
                public void onError() {

                }
            });

        }
    }

    /**
     * Returns the field as it is now, which may already differ from the argument after a follow
     * toggle or refresh.
     */
    public User getCurrentUser() {
        return user;
    }

    /**
     * Picks the endpoint from the current flag: a blocked user is unblocked by id, otherwise a
     * BlockUserRequest is sent. On success the local flag is flipped so the next menu offers the
     * opposite action; on error nothing changes.
     */
    final void blockOrUnblockUser() {
        Call<SHOBaseResponse<SHOBaseResponse>> call;
        if (user.isBlocked()) {
            call = SHOApiBuilder.getApiBuilder(true).unblockUser(user.getId());
        } else {
            call = SHOApiBuilder.getApiBuilder(true).blockUser(new BlockUserRequest(user.getId()));
        }

        call.enqueue(new SHOCallback<SHOBaseResponse>(getActivity(), true, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<SHOBaseResponse>> responseBody) {
                user.setBlocked(!user.isBlocked());
                Toast.makeText(getActivity(), getString(R.string.success), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHOBaseResponse errorResponse) {

            }
        });
    }

    /**
     * Reports the user by id. Success only shows a toast and changes no local state.
     */
    final void reportUser() {
        SHOApiBuilder.getApiBuilder(true).reportUser(user.getId()).enqueue(new SHOCallback<SHOBaseResponse>(getActivity(), false, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<SHOBaseResponse>> responseBody) {
                Toast.makeText(getActivity(), getString(R.string.success), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHOBaseResponse errorResponse) {

            }
        });
    }

}
