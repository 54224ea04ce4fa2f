package com.lanvaren.app.ui.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.analytics.UserSession;
import com.lanvaren.app.model.bookmark.Bookmark;
import com.lanvaren.app.model.podcast.PodcastItem;
import com.lanvaren.app.model.search.locations.Location;
import com.lanvaren.app.model.search.locations.SearchLocationResponse;
import com.lanvaren.app.model.user.UserInfoData;
import com.lanvaren.app.ui.fragment.chat.AddFriendsFragment;
import com.lanvaren.app.ui.fragment.chat.ChatCreateGroupFragment;
import com.lanvaren.app.ui.fragment.chat.ChatEditGroupFragment;
import com.lanvaren.app.ui.fragment.chat.ChatListFragment;
import com.lanvaren.app.ui.fragment.chat.ChatThreadFragment;
import com.lanvaren.app.ui.fragment.details.AdDetailsFragment;
import com.lanvaren.app.ui.fragment.discover.DiscoverFragment;
import com.lanvaren.app.ui.fragment.discover.search.SearchFragment;
import com.lanvaren.app.ui.fragment.discover.search.SearchResultsWithTagFragment;
import com.lanvaren.app.ui.fragment.home.HomeFragment;
import com.lanvaren.app.ui.fragment.insights.InsightsFragment;
import com.lanvaren.app.ui.fragment.notifications.NotificationsFragment;
import com.lanvaren.app.ui.fragment.profile.ProfileFragment;
import com.lanvaren.app.ui.fragment.record.DraftsFragment;
import com.lanvaren.app.ui.fragment.record.EditFragment;
import com.lanvaren.app.ui.fragment.record.RecordFragment;
import com.lanvaren.app.ui.fragment.record.SearchLocationFragment;
import com.lanvaren.app.ui.fragment.settings.SettingsFragment;
import com.lanvaren.app.ui.fragment.webview.WebViewFragment;
import com.lanvaren.app.ui.player.BottomPlayer;
import com.lanvaren.app.util.showoff.navigation.FragmentNavigator;
import com.lanvaren.app.util.showoff.pushnotifications.SHORegistrationIntentService;

/**
 * Hosts every tab, the record flow and the player. Screens go into mainContainer; the record flow
 * (and the pickers it opens) into recordContainer, which lies over it. The view fields, click
 * handlers and broadcast receivers are wired by MainActivity_.
 */
public class MainActivity extends AppCompatActivity {

    private static final String BACK_STACK_TAG_RECORD = "BACK_STACK_TAG_RECORD";

    /**
     * True from onCreate to onDestroy. While set, MediaPlayerService hands next/previous to this
     * activity as a "play_podcast" broadcast without extras.
     */
    public static boolean isActivityRunning = false;

    protected FrameLayout mainContainer;
    protected LinearLayout playerPanel;
    protected BottomPlayer bottomPlayer;
    protected LinearLayout llBottomBar;
    protected View vChatBadge;

    protected TextView tvToolbarTitle;
    protected TextView tvToolbarBack;
    protected TextView tvToolbarClose;
    protected TextView tvToolbarNext;
    protected TextView tvToolbarSave;
    protected TextView tvToolbarMore;
    protected TextView tvToolbarLocation;
    protected TextView tvToolbarNewGroup;
    protected TextView tvToolbarSearch;
    protected TextView tvToolbarHowTo;
    protected TextView tvToolbarRestore;
    protected TextView tvToolbarPublish;
    protected TextView tvToolbarSettings;
    protected TextView tvToolbarRefresh;

    private int currentTabTitle = R.string.tab_discover;
    private boolean isPlayerExpanded;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isActivityRunning = true;
        // Only a logged-in user reaches this screen, so the device is registered for push here.
        if (UserSession.getInstance().getAuthToken() != null) {
            startService(new Intent(this, SHORegistrationIntentService.class));
        }
        // The player reports a listen once the configured percentage of an item has played; who
        // the user is tells the user's own items (chat messages, the menus of casts, comments and
        // bookmarks) apart.
        UserSession.getInstance().fetchConfiguration(false, null);
        UserSession.getInstance().fetchUserInfo(false, null);
    }

    /**
     * Runs once the layout is set. Discover is the tab at launch, because it reads the launch
     * extras (push and link data) once its first page has loaded.
     */
    protected void initView() {
        getSupportFragmentManager().addOnBackStackChangedListener(this::updateToolbar);
        // The record flow also closes by a plain remove (no back stack change).
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
                handler.post(MainActivity.this::updateToolbar);
            }
        }, false);
        if (getSupportFragmentManager().findFragmentById(R.id.mainContainer) == null) {
            tvTabDiscover();
        }
        updateToolbar();
    }

    @Override
    protected void onDestroy() {
        isActivityRunning = false;
        handler.removeCallbacksAndMessages(null);
        if (bottomPlayer != null) {
            bottomPlayer.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * A push tapped while the activity runs arrives here (singleTop). The new extras replace the
     * old ones and Discover reads them again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Fragment discover = getSupportFragmentManager().findFragmentByTag("DiscoverFragment");
        if (discover instanceof DiscoverFragment && discover.isAdded()) {
            ((DiscoverFragment) discover).handleIntent();
        } else {
            tvTabDiscover();
        }
    }

    /**
     * Fragments' own requests come back to them through super. Requests made through the activity
     * (PermissionChecker built with the activity, Twitter's authorize) have no fragment index in
     * the upper 16 bits and go to the screen on top.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment top = getTopFragment();
        if ((requestCode >> 16) == 0 && top != null) {
            top.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment top = getTopFragment();
        if ((requestCode >> 16) == 0 && top != null) {
            top.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Collapses an expanded player first; otherwise pops the screen on top. RecordFragment leaves
     * by a plain remove, so its back stack entry can outlive it; such an entry is dropped along
     * with the pop.
     */
    @Override
    public void onBackPressed() {
        if (isPlayerExpanded) {
            collapsePlayer();
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        int count = manager.getBackStackEntryCount();
        Fragment record = manager.findFragmentById(R.id.recordContainer);
        if (count > 0 && BACK_STACK_TAG_RECORD.equals(manager.getBackStackEntryAt(count - 1).getName())
                && (record == null || !record.isAdded())) {
            manager.popBackStackImmediate();
        }
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStackImmediate();
        } else {
            super.onBackPressed();
        }
    }

    // region Tabs

    private void showRoot(Fragment fragment, int title) {
        currentTabTitle = title;
        collapsePlayer();
        FragmentNavigator.popBackStackSilently(this);
        FragmentNavigator.showFragment(this, R.id.mainContainer, fragment, false, 1);
    }

    protected void tvTabHome() {
        showRoot(HomeFragment.newInstance(), R.string.tab_home);
    }

    protected void tvTabDiscover() {
        showRoot(DiscoverFragment.newInstance(), R.string.tab_discover);
    }

    protected void tvTabSearch() {
        showRoot(SearchFragment.newInstance(), R.string.tab_search);
    }

    protected void tvTabRecord() {
        collapsePlayer();
        FragmentNavigator.pushFragmentFromBottom(this, R.id.recordContainer, RecordFragment.newInstance(null), BACK_STACK_TAG_RECORD);
    }

    protected void tvTabChat() {
        vChatBadge.setVisibility(View.GONE);
        showRoot(ChatListFragment.newInstance(), R.string.tab_chat);
    }

    protected void tvTabNotifications() {
        showRoot(NotificationsFragment.newInstance(), R.string.tab_notifications);
    }

    protected void tvTabInsights() {
        showRoot(InsightsFragment.newInstance(), R.string.tab_insights);
    }

    protected void tvTabProfile() {
        UserSession.getInstance().fetchUserInfo(false, new UserSession.UserInfoCallback() {
            @Override
            public void onSuccess(UserInfoData userInfo) {
                if (!isFinishing()) {
                    showRoot(ProfileFragment.newInstance(userInfo.getUser()), R.string.tab_profile);
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    // endregion

    // region Toolbar

    protected void tvToolbarBack() {
        onBackPressed();
    }

    protected void tvToolbarClose() {
        sendBroadcast(new Intent("dismiss_record"));
    }

    protected void tvToolbarNext() {
        sendBroadcast(new Intent("next_pressed"));
    }

    protected void tvToolbarSave() {
        sendBroadcast(new Intent("save_pressed"));
    }

    protected void tvToolbarMore() {
        Fragment top = getTopFragment();
        if (top instanceof ChatThreadFragment) {
            sendBroadcast(new Intent("more_pressed"));
        } else if (top instanceof AdDetailsFragment) {
            sendBroadcast(new Intent("open_context_menu"));
        } else if (top instanceof ProfileFragment) {
            sendBroadcast(new Intent("open_context_menu_profile"));
        }
    }

    /**
     * The chat's location message: the place picked in SearchLocationFragment goes to the thread
     * as "location_selected".
     */
    protected void tvToolbarLocation() {
        FragmentNavigator.showFragmentAnimated(this, R.id.recordContainer, SearchLocationFragment.newInstance(this::sendLocationSelected), true);
    }

    private void sendLocationSelected(Location location) {
        SearchLocationResponse selected = new SearchLocationResponse();
        selected.setAddress(location.getAddress());
        selected.setCoordinates(location);
        sendBroadcast(new Intent("location_selected").putExtra("selected_location", selected));
    }

    protected void tvToolbarNewGroup() {
        sendBroadcast(new Intent("new_group"));
    }

    protected void tvToolbarSearch() {
        sendBroadcast(new Intent("collapse_search_view"));
    }

    protected void tvToolbarHowTo() {
        sendBroadcast(new Intent("open_how_to_edit"));
    }

    protected void tvToolbarRestore() {
        sendBroadcast(new Intent("restore_initial_recording"));
    }

    protected void tvToolbarPublish() {
        sendBroadcast(new Intent("open_publish_screen"));
    }

    protected void tvToolbarRefresh() {
        sendBroadcast(new Intent("update_drafts"));
    }

    protected void tvToolbarSettings() {
        FragmentNavigator.showFragmentAnimated(this, R.id.mainContainer, SettingsFragment.newInstance(), true);
    }

    /**
     * The screen on top: the record flow's if it is open, else the main stack's. A removed record
     * screen whose back stack entry outlives it is still found by id, but is no longer added.
     */
    private Fragment getTopFragment() {
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.recordContainer);
        return top != null && top.isAdded() ? top : getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    /**
     * Shows the title and only the buttons whose broadcast the screen on top receives.
     */
    protected void updateToolbar() {
        if (tvToolbarTitle == null) {
            return;
        }
        Fragment top = getTopFragment();
        boolean isRecordFlow = top != null && top.getId() == R.id.recordContainer;
        boolean isOwnProfile = top instanceof ProfileFragment && isMe((ProfileFragment) top);

        tvToolbarBack.setVisibility(getSupportFragmentManager().getBackStackEntryCount() > 0 && !(top instanceof RecordFragment) ? View.VISIBLE : View.GONE);
        tvToolbarClose.setVisibility(top instanceof RecordFragment ? View.VISIBLE : View.GONE);
        tvToolbarNext.setVisibility(top instanceof AddFriendsFragment
                || (top instanceof ChatCreateGroupFragment && !(top instanceof ChatEditGroupFragment)) ? View.VISIBLE : View.GONE);
        tvToolbarSave.setVisibility(top instanceof ChatEditGroupFragment ? View.VISIBLE : View.GONE);
        tvToolbarMore.setVisibility(top instanceof ChatThreadFragment || top instanceof AdDetailsFragment
                || (top instanceof ProfileFragment && !isOwnProfile) ? View.VISIBLE : View.GONE);
        tvToolbarLocation.setVisibility(top instanceof ChatThreadFragment ? View.VISIBLE : View.GONE);
        tvToolbarNewGroup.setVisibility(top instanceof ChatListFragment ? View.VISIBLE : View.GONE);
        tvToolbarSearch.setVisibility(top instanceof ChatListFragment ? View.VISIBLE : View.GONE);
        tvToolbarHowTo.setVisibility(top instanceof EditFragment ? View.VISIBLE : View.GONE);
        tvToolbarRestore.setVisibility(top instanceof EditFragment ? View.VISIBLE : View.GONE);
        tvToolbarPublish.setVisibility(top instanceof EditFragment ? View.VISIBLE : View.GONE);
        tvToolbarSettings.setVisibility(isOwnProfile ? View.VISIBLE : View.GONE);
        tvToolbarRefresh.setVisibility(top instanceof DraftsFragment ? View.VISIBLE : View.GONE);

        tvToolbarTitle.setText(getToolbarTitle(top));
        llBottomBar.setVisibility(isRecordFlow ? View.GONE : View.VISIBLE);
        playerPanel.setVisibility(isRecordFlow || UserSession.getInstance().getCurrentPodcastItem() == null ? View.GONE : View.VISIBLE);
    }

    private boolean isMe(ProfileFragment profile) {
        UserInfoData me = UserSession.getInstance().getCachedUserInfo();
        return me != null && me.getUser() != null && profile.getCurrentUser() != null
                && me.getUser().getId().longValue() == profile.getCurrentUser().getId().longValue();
    }

    private String getToolbarTitle(Fragment top) {
        if (top instanceof ChatThreadFragment && ((ChatThreadFragment) top).getMetaData() != null) {
            return ((ChatThreadFragment) top).getMetaData().getName();
        } else if (top instanceof ChatEditGroupFragment && ((ChatEditGroupFragment) top).getMetaData() != null) {
            return ((ChatEditGroupFragment) top).getMetaData().getName();
        } else if (top instanceof SearchResultsWithTagFragment) {
            return ((SearchResultsWithTagFragment) top).getHashtag();
        } else if (top instanceof ProfileFragment && ((ProfileFragment) top).getCurrentUser() != null) {
            return ((ProfileFragment) top).getCurrentUser().getUsername();
        } else if (top instanceof WebViewFragment) {
            return ((WebViewFragment) top).getTitle();
        }
        return getString(currentTabTitle);
    }

    /**
     * Sent after a flow pops several screens; the update waits until the pops have settled.
     */
    protected void updateToolbarDelayed() {
        handler.postDelayed(this::updateToolbar, 500);
    }

    protected void setToolbarDetailText(Intent intent) {
        tvToolbarTitle.setText(intent.getStringExtra("title_detail_text"));
    }

    protected void updateConversationIcon() {
        vChatBadge.setVisibility(View.VISIBLE);
    }

    // endregion

    // region Player

    /**
     * With a "podcast" extra, that list and position (and an optional "bookmark") become the
     * session's current item; without extras (next/previous from the service) the session's
     * current item plays.
     */
    protected void playPodcast(Intent intent) {
        PodcastItem podcastItem = intent.getParcelableExtra("podcast");
        Bookmark bookmark = intent.getParcelableExtra("bookmark");
        if (podcastItem != null) {
            UserSession.getInstance().setCurrentPodcastItem(podcastItem);
            UserSession.getInstance().setCurrentBookmark(bookmark);
        } else {
            podcastItem = UserSession.getInstance().getCurrentPodcastItem();
        }
        if (podcastItem == null || podcastItem.getCurrentItem() == null) {
            return;
        }
        bottomPlayer.loadFeedItem(this, podcastItem.getCurrentItem(), bookmark);
        bottomPlayer.playPodcast();
        playerPanel.setVisibility(View.VISIBLE);
        mainContainer.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.player_collapsed_height));
    }

    protected void pausePodcast() {
        bottomPlayer.pausePodcast();
    }

    protected void collapsePlayer() {
        setPlayerExpanded(false);
    }

    protected void tvPlayerHandle() {
        setPlayerExpanded(!isPlayerExpanded);
    }

    private void setPlayerExpanded(boolean expanded) {
        if (playerPanel == null) {
            return;
        }
        isPlayerExpanded = expanded;
        ViewGroup.LayoutParams params = playerPanel.getLayoutParams();
        params.height = expanded ? ViewGroup.LayoutParams.MATCH_PARENT : getResources().getDimensionPixelSize(R.dimen.player_collapsed_height);
        playerPanel.setLayoutParams(params);
    }

    // endregion
}
