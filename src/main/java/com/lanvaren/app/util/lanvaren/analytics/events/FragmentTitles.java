/*
 * Maps app screens to the fixed names reported to analytics. One shared TitleProvider instance is
 * exposed as a static field for callers. getTitle picks a name by testing the fragment's type
 * against a list of known screens, one after another. getModeTitle names the user-list screen by
 * its mode and by whether the list is about an ad. The null checks and the no-match exception come
 * from the Kotlin runtime library.
 */
package com.lanvaren.app.util.lanvaren.analytics.events;

import com.lanvaren.app.ui.fragment.auth.LoginEmailFragment;
import com.lanvaren.app.ui.fragment.auth.PasswordResetFragment;
import com.lanvaren.app.ui.fragment.auth.SignUpFragment;
import com.lanvaren.app.ui.fragment.base.SHOBaseFragment;
import com.lanvaren.app.ui.fragment.chat.AddFriendsFragment;
import com.lanvaren.app.ui.fragment.chat.ChatCreateGroupFragment;
import com.lanvaren.app.ui.fragment.chat.ChatEditGroupFragment;
import com.lanvaren.app.ui.fragment.chat.ChatListFragment;
import com.lanvaren.app.ui.fragment.chat.ChatListRequestsFragment;
import com.lanvaren.app.ui.fragment.chat.ChatThreadFragment;
import com.lanvaren.app.ui.fragment.chat.groupmedia.GroupMediaFragment;
import com.lanvaren.app.ui.fragment.details.AdDetailsFragment;
import com.lanvaren.app.ui.fragment.details.CommentsFragment;
import com.lanvaren.app.ui.fragment.details.DetailsFragment;
import com.lanvaren.app.ui.fragment.details.EditCommentFragment;
import com.lanvaren.app.ui.fragment.details.EditTitleCaptionFragment;
import com.lanvaren.app.ui.fragment.discover.DiscoverFragment;
import com.lanvaren.app.ui.fragment.discover.search.SearchFragment;
import com.lanvaren.app.ui.fragment.discover.search.SearchResultsWithLocationFragment;
import com.lanvaren.app.ui.fragment.discover.search.SearchResultsWithTagFragment;
import com.lanvaren.app.ui.fragment.home.HomeFragment;
import com.lanvaren.app.ui.fragment.notifications.NotificationsFragment;
import com.lanvaren.app.ui.fragment.profile.BookmarksFragment;
import com.lanvaren.app.ui.fragment.profile.MapFragment;
import com.lanvaren.app.ui.fragment.profile.ProfileFragment;
import com.lanvaren.app.ui.fragment.profile.SavedCastsFragment;
import com.lanvaren.app.ui.fragment.profile.UserListFragment;
import com.lanvaren.app.ui.fragment.record.DraftsFragment;
import com.lanvaren.app.ui.fragment.record.EditFragment;
import com.lanvaren.app.ui.fragment.record.PublishFragment;
import com.lanvaren.app.ui.fragment.record.RecordFragment;
import com.lanvaren.app.ui.fragment.record.SearchLocationFragment;
import com.lanvaren.app.ui.fragment.settings.EditProfileFragment;
import com.lanvaren.app.ui.fragment.settings.FriendsFragment;
import com.lanvaren.app.ui.fragment.settings.SettingsFragment;
import com.lanvaren.app.ui.fragment.settings.UpdatePasswordFragment;
import com.lanvaren.app.ui.fragment.webview.WebViewFragment;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

public final class FragmentTitles {
    /**
     * A single shared, stateless instance; the constructor argument is ignored, so null is enough.
     */
    public static final TitleProvider titleProvider = new TitleProvider(null);

    public static final class TitleProvider {
        /**
         * Kept private so the only way in is the one-argument constructor below, which just
         * delegates here.
         */
        private TitleProvider() {
        }

        public TitleProvider(Object marker) {
            this();
        }

        /**
         * The first matching instanceof branch wins, and instanceof also matches subclasses. A
         * subclass listed after its parent would get the parent's name, so a new entry must go
         * above any listed type it extends.
         */
        public final String getTitle(SHOBaseFragment fragment) {
            // A null fragment throws here before any type check runs.
            Intrinsics.checkParameterIsNotNull(fragment, "fragment");
            // A fragment that matches no branch, such as UserListFragment, gets an empty name;
            // that screen is named through getModeTitle instead.
            String screenName = "";

            if (fragment instanceof LoginEmailFragment) {
                screenName = "Login";
            } else if (fragment instanceof SignUpFragment) {
                screenName = "Registration";
            } else if (fragment instanceof PasswordResetFragment) {
                screenName = "Password Reset";
            } else if (fragment instanceof DiscoverFragment) {
                screenName = "Discovery";
            } else if (fragment instanceof SearchFragment) {
                screenName = "Search";
            } else if (fragment instanceof SearchResultsWithLocationFragment) {
                screenName = "Search Results Locations";
            } else if (fragment instanceof SearchResultsWithTagFragment) {
                screenName = "Search Results Tags";
            } else if (fragment instanceof HomeFragment) {
                screenName = "Homefeed";
            } else if (fragment instanceof AdDetailsFragment) {
                screenName = "Opinion";
            } else if (fragment instanceof DetailsFragment) {
                screenName = "Podcast";
            } else if (fragment instanceof CommentsFragment) {
                screenName = "Comment Thread";
            } else if (fragment instanceof EditCommentFragment) {
                screenName = "Edit Comment";
            } else if (fragment instanceof EditTitleCaptionFragment) {
                screenName = "Edit Podcast";
            } else if (fragment instanceof NotificationsFragment) {
                screenName = "Notifications";
            } else if (fragment instanceof BookmarksFragment) {
                screenName = "Bookmarked Casts";
            } else if (fragment instanceof MapFragment) {
                screenName = "Cast Locations";
            } else if (fragment instanceof ProfileFragment) {
                screenName = "User Profile";
            } else if (fragment instanceof SavedCastsFragment) {
                screenName = "Saved Casts";
            } else if (fragment instanceof RecordFragment) {
                screenName = "Record";
            } else if (fragment instanceof EditFragment) {
                screenName = "Recording Edit";
            } else if (fragment instanceof DraftsFragment) {
                screenName = "Drafts";
            } else if (fragment instanceof PublishFragment) {
                screenName = "Recording Publish";
            } else if (fragment instanceof SearchLocationFragment) {
                screenName = "Select Podcast Location";
            } else if (fragment instanceof SettingsFragment) {
                screenName = "Settings";
            } else if (fragment instanceof EditProfileFragment) {
                screenName = "Edit Profile";
            } else if (fragment instanceof FriendsFragment) {
                screenName = "Find Friends";
            } else if (fragment instanceof UpdatePasswordFragment) {
                screenName = "Update Password";
            } else if (fragment instanceof WebViewFragment) {
                screenName = "Webview";
            } else if (fragment instanceof ChatListFragment) {
                screenName = "Conversations";
            } else if (fragment instanceof ChatListRequestsFragment) {
                screenName = "Conversation Request";
            } else if (fragment instanceof AddFriendsFragment) {
                screenName = "Add Participants";
            } else if (fragment instanceof ChatCreateGroupFragment) {
                screenName = "Group Details";
            } else if (fragment instanceof ChatEditGroupFragment) {
                screenName = "Edit Group Details";
            } else if (fragment instanceof ChatThreadFragment) {
                screenName = "Conversation Thread";
            } else if (fragment instanceof GroupMediaFragment) {
                screenName = "Group Media";
            }

            // Always non-null: either a matched name or the empty default.
            return screenName;
        }

        /**
         * mode must be non-null. isAd only matters for LIKERS, so LIKERS with isAd true gives the
         * ad likers name and with false gives the podcast likers name.
         */
        public final String getModeTitle(UserListFragment.Mode mode, boolean isAd) {
            Intrinsics.checkParameterIsNotNull(mode, "mode");
            switch (mode) {
                case FOLLOWERS:
                    return "User Follows";
                case LIKERS:
                    return isAd ? "Ad Liking Users" : "Podcast Liking Users";
                case RECASTERS:
                    return "Podcast Recasting Users";
                case FOLLOWING:
                    return "Following Users";
                default:
                    // Reached only by a mode value not handled above, for example one added to
                    // Mode later, which makes the call fail instead of returning no name.
                    throw new NoWhenBranchMatchedException();
            }
        }

        /**
         * A fixed name, unrelated to any fragment, for logging an opinion link.
         */
        public final String getOpinionLinkTitle() {
            return "Opinion Link";
        }
    }
}
