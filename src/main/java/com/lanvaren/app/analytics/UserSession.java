/*
 * Holds the session in one lazily created instance: the auth token, user info, configuration, and
 * the podcast, bookmark and metadata currently in use. User info, the token and the configuration
 * are also written to SessionManager storage, and readers fall back to that storage when the
 * in-memory field is null. The fetch methods answer from memory first, then storage, then the
 * network. The network paths store what they receive before calling back.
 */
package com.lanvaren.app.analytics;

import android.graphics.Bitmap;
import android.location.Location;

import com.crashlytics.android.Crashlytics;
import com.lanvaren.app.api.SHOApiBuilder;
import com.lanvaren.app.api.SHOBaseResponse;
import com.lanvaren.app.api.SHOCallback;
import com.lanvaren.app.application.SHOApplication;
import com.lanvaren.app.model.bookmark.Bookmark;
import com.lanvaren.app.model.chat.PreMetaDataBundle;
import com.lanvaren.app.model.configuration.ConfigurationData;
import com.lanvaren.app.model.feed.Podcast;
import com.lanvaren.app.model.podcast.PodcastItem;
import com.lanvaren.app.model.user.User;
import com.lanvaren.app.model.user.UserInfoData;
import com.lanvaren.app.util.showoff.session.SessionManager;

import retrofit2.Call;
import retrofit2.Response;

public class UserSession {
    private static UserSession instance;
    private int count;
    private String authToken;
    private UserInfoData userInfo;
    private Location location;
    private ConfigurationData configuration;
    private Bitmap avatar;

    private User user;
    private boolean loggedIn;
    private String referrer;
    private PodcastItem currentPodcastItem;
    private Podcast currentPodcast;
    private Bookmark currentBookmark;
    private PreMetaDataBundle preMetaData;

    /**
     * Set only inside fetchConfiguration and fetchConfigurationRemote; setConfiguration alone
     * leaves it unchanged, so it reads 0 until one of those fetches has run.
     */
    private long listenPercentage;

    private UserSession() {
        // The referrer starts as an empty string rather than null.
        referrer = "";
    }

    public static UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }

        return instance;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getAuthToken() {
        // A null field makes this return the token from SessionManager storage instead.
        return authToken == null ? SessionManager.getInstance().getToken(SHOApplication.getInstance()) : authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }
 /**
  * Writes through to storage even when userInfo is null. The Crashlytics user identifier is set
  * only when a user is present and is left unchanged otherwise.
  */
 public void setUserInfo(UserInfoData userInfo) {
        this.userInfo = userInfo;
        SessionManager.getInstance().saveUserInfo(SHOApplication.getInstance(), userInfo);

     if (userInfo != null && userInfo.getUser() != null) {
         Crashlytics.setUserIdentifier(String.valueOf(userInfo.getUser().getId()));
     }
    }

    public interface UserInfoCallback {
        void onSuccess(UserInfoData userInfo);

        void onError();
    }

    /**
     * force skips both caches and always goes to the network. Otherwise memory wins, then storage.
     * A storage hit is handed to the callback without being copied into the field, so later calls
     * read storage again. A null callback is accepted on every path.
     */
    public void fetchUserInfo(boolean force, UserInfoCallback callback) {
        if (force) {
            fetchUserInfoRemote(callback);
            return;
        }

        if (userInfo != null) {
            if (callback != null) {
                callback.onSuccess(userInfo);
            }
        } else if (SessionManager.getInstance().getUserInfo(SHOApplication.getInstance()) != null) {
            if (callback != null) {
                callback.onSuccess(SessionManager.getInstance().getUserInfo(SHOApplication.getInstance()));
            }
        } else {
            fetchUserInfoRemote(callback);
        }
    }

    public UserInfoData getUserInfo() {
        return userInfo;
    }

    public void setConfiguration(ConfigurationData configuration) {
        this.configuration = configuration;
        SessionManager.getInstance().saveConfiguration(SHOApplication.getInstance(), configuration);
    }

    /**
     * Uses the same lookup order as fetchUserInfo but without the network step, and returns null
     * when neither memory nor storage holds user info.
     */
    public UserInfoData getCachedUserInfo() {
        if (userInfo != null) {
            return userInfo;
        } else if (SessionManager.getInstance().getUserInfo(SHOApplication.getInstance()) != null) {
            return SessionManager.getInstance().getUserInfo(SHOApplication.getInstance());
        }

        return null;
    }

    public interface ConfigCallback {
        void onConfigurationError();

        void onConfigurationLoaded(ConfigurationData config);
    }

    /**
     * Mirrors fetchUserInfo and also updates listenPercentage from whichever cached configuration
     * answers, before the callback runs.
     */
    public void fetchConfiguration(boolean force, ConfigCallback callback) {
        if (force) {
            fetchConfigurationRemote(callback);
            return;
        }

        if (configuration != null) {
            listenPercentage = configuration.getConfiguration().getListenPercentage();

            if (callback != null) {
                callback.onConfigurationLoaded(configuration);
            }
        } else if (SessionManager.getInstance().getConfiguration(SHOApplication.getInstance()) != null) {
            listenPercentage = SessionManager.getInstance().getConfiguration(SHOApplication.getInstance()).getConfiguration().getListenPercentage();

            if (callback != null) {
                callback.onConfigurationLoaded(SessionManager.getInstance().getConfiguration(SHOApplication.getInstance()));
            }
        } else {
            fetchConfigurationRemote(callback);
        }
    }

    /**
     * Resets only the token, user info and avatar. Configuration, location, user, loggedIn and the
     * current podcast state keep their values. The stored token and user info are overwritten with
     * null.
     */
    public void clear() {
        authToken = null;
        userInfo = null;
        avatar = null;

        SessionManager.getInstance().saveToken(SHOApplication.getInstance(), null);
        SessionManager.getInstance().saveUserInfo(SHOApplication.getInstance(), null);
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public Podcast getCurrentPodcast() {
        return currentPodcast;
    }

    public PodcastItem getCurrentPodcastItem() {
        return currentPodcastItem;
    }

    public void setCurrentPodcastItem(PodcastItem currentPodcastItem) {
        this.currentPodcastItem = currentPodcastItem;
    }

    public Bookmark getCurrentBookmark() {
        return currentBookmark;
    }
    public void setCurrentBookmark(Bookmark currentBookmark) {
        this.currentBookmark = currentBookmark;
    }

    public PreMetaDataBundle getPreMetaData() {
        return preMetaData;
    }

    public void setPreMetaData(PreMetaDataBundle preMetaData) {
        this.preMetaData = preMetaData;
    }

    public long getListenPercentage() {
        return listenPercentage;
    }

    private void fetchUserInfoRemote(final UserInfoCallback callback) {
        Call call = SHOApiBuilder.getApiBuilder(false).getUserInfo();
        // Built with block and showErrorAlert both false, so no progress dialog or alert appears.
        // SHOCallback calls onSuccess only when the body is non-null.
        call.enqueue(new SHOCallback<UserInfoData>(SHOApplication.getInstance(), false, false) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<UserInfoData>> response) {
                // Storing through setUserInfo updates storage and the Crashlytics identifier
                // before the caller hears back.
                UserSession.getInstance().setUserInfo(response.body().data);

                if (callback != null) {
                    callback.onSuccess(response.body().data);
                }
            }

            @Override
            public void onError(SHOBaseResponse baseResponse) {
                if (callback != null) {
                    callback.onError();
                }
            }
        });

    }

    private void fetchConfigurationRemote(final ConfigCallback callback) {
        Call call = SHOApiBuilder.getApiBuilder(true).getConfiguration();
        call.enqueue(new SHOCallback<ConfigurationData>(SHOApplication.getInstance(), false, false) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<ConfigurationData>> response) {
                // setConfiguration assigns the field that the callback below receives, so it has
                // to run first.
                UserSession.this.setConfiguration(response.body().data);
                listenPercentage = response.body().data.getConfiguration().getListenPercentage();

                if (callback != null) {
                    callback.onConfigurationLoaded(configuration);
                }
            }

            @Override
            public void onError(SHOBaseResponse baseResponse) {
                if (callback != null) {
                    callback.onConfigurationError();
                }
            }
        });
    }
}
