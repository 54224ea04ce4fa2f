/*
 * Turns app actions into analytics hits sent to two services: a Google Analytics event through the
 * application's shared tracker, and a Fabric Answers event. Each public track method maps an enum
 * constant to a fixed action name. A private helper for each area then passes that name and the
 * item identifiers to both sendEvent and sendCustomEvent. Both helpers attach the current user id
 * from UserSession, which is an empty string when no user info is cached. Screen tracking instead
 * sets the screen name on the shared tracker and then sends a screen view.
 */
package com.lanvaren.app.analytics;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.LoginEvent;
import com.crashlytics.android.answers.SignUpEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.lanvaren.app.application.SHOApplication;
import com.lanvaren.app.model.comment.Comment;
import com.lanvaren.app.model.common.Pair;
import com.lanvaren.app.model.feed.Ad;
import com.lanvaren.app.model.feed.Podcast;
import com.lanvaren.app.model.tag.promoted.PromotedTag;
import com.lanvaren.app.model.tag.trending.TrendingTag;
import com.lanvaren.app.model.user.UserInfoData;

public class AnalyticsTracker {
    private static AnalyticsTracker instance;

    /**
     * Creates the instance lazily on the first call; every later call returns that same object.
     */
    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }

        return instance;
    }

    private AnalyticsTracker() {
    }

    //****************************
    // Screens
    //****************************
    public void trackScreen(String screenName) {
        // The screen name stays set on the shared tracker, so this screen view and any later hits
        // from that tracker carry it until the next trackScreen call.
        SHOApplication.getInstance().getTracker().setScreenName(screenName);
        SHOApplication.getInstance().getTracker().send(new HitBuilders.ScreenViewBuilder().build());
    }


    //****************************
    // Auth
    //****************************
    public enum AuthEvent {
        LOGIN_EMAIL,
        LOGIN_FB,
        LOGOUT,
        EMAIL_REGISTRATION
    }

    /**
     * Both login constants go to trackLogin. Every branch sends a GA event in the Authentication
     * category whose action and label are both the authMethodName text; for example, LOGIN_FB
     * gives action and label Facebook Login.
     */
    public void trackAuth(AuthEvent event) {
        switch (event) {
            case LOGIN_EMAIL:
            case LOGIN_FB:
                trackLogin(event);
                break;
            case LOGOUT:
                trackLogout(event);
                break;
            case EMAIL_REGISTRATION:
                trackRegistration(event);
                break;
        }
    }

    private void trackLogin(AuthEvent event) {
        sendEvent("Authentication", authMethodName(event), authMethodName(event));

        // The login reaches Answers with success always true and the same method name sent to GA.
        Answers.getInstance().logLogin(new LoginEvent()
                .putMethod(authMethodName(event))
                .putSuccess(true)
        );
    }

    private void trackLogout(AuthEvent event) {
        sendEvent("Authentication", authMethodName(event), authMethodName(event));

        // Logout goes to Answers as a plain custom event rather than through sendCustomEvent, so
        // it carries no User ID attribute.
        Answers.getInstance().logCustom(new CustomEvent("Logout"));
    }

    private void trackRegistration(AuthEvent event) {
        sendEvent("Authentication", authMethodName(event), authMethodName(event));

        // Sign-up is logged with success true and no method set.
        Answers.getInstance().logSignUp(new SignUpEvent()
                .putSuccess(true)
        );
    }


    //****************************
    // Podcast
    //****************************
    public enum PodcastEvent {
        PODCAST_PLAY,
        PODCAST_LIKE,
        PODCAST_SHARE,
        PODCAST_RECAST,
        PODCAST_VIEW,
        PODCAST_CREATE,
    }

    /**
     * Each constant maps to a fixed action name such as Podcast Play. trackPodcastEvent uses that
     * name as both the GA action and the Answers event name.
     */
    public void trackPodcastAction(PodcastEvent event, Podcast podcast) {
        switch (event) {
            case PODCAST_PLAY:
                trackPodcastEvent("Podcast Play", podcast);
                break;
            case PODCAST_LIKE:
                trackPodcastEvent("Podcast Like", podcast);
                break;
            case PODCAST_SHARE:
                trackPodcastEvent("Podcast Share", podcast);
                break;
            case PODCAST_RECAST:
                trackPodcastEvent("Podcast Recast", podcast);
                break;
            case PODCAST_VIEW:
                trackPodcastEvent("Podcast View", podcast);
                break;
            case PODCAST_CREATE:
                trackPodcastEvent("Podcast Create", podcast);
                break;
        }
    }

    public void trackPodcastComment(Podcast podcast, Long commentId) {
        // The podcast must be non-null here. Its id goes to GA dimension 2 and the comment id to
        // dimension 4. A null commentId becomes the text null through String.valueOf.
        sendEvent("Podcasts", "Podcast Comment", podcast.getTitle(), new Pair(2, String.valueOf(podcast.getId())),
                new Pair(4, String.valueOf(commentId)));
        sendCustomEvent("Podcast Comment", new Pair("Podcast ID", String.valueOf(podcast.getId())),
                new Pair("Podcast Title", podcast.getTitle()), new Pair("Comment ID", String.valueOf(commentId)));
    }

    private void trackPodcastEvent(String podcastAction, Podcast podcast) {
        // A null podcast sends nothing to either service.
        if (podcast != null) {
            sendEvent("Podcasts", podcastAction, podcast.getTitle(), new Pair(2, String.valueOf(podcast.getId())));
            sendCustomEvent(podcastAction, new Pair("Podcast ID", String.valueOf(podcast.getId())),
                    new Pair("Podcast Title", podcast.getTitle()));
        }
    }

    //****************************
    // Opinion
    //****************************
    public enum OpinionEvent {
        OPINION_PLAY,
        OPINION_LIKE,
        OPINION_SHARE,
        OPINION_CLICK,
        OPINION_VIEW,
    }

    /**
     * Opinions follow the podcast pattern, with the opinion title as the GA label.
     */
    public void trackOpinionAction(OpinionEvent event, Ad ad) {
        switch (event) {
            case OPINION_PLAY:
                trackOpinionEvent("Opinion Play", ad);
                break;
            case OPINION_LIKE:
                trackOpinionEvent("Opinion Like", ad);
                break;
            case OPINION_SHARE:
                trackOpinionEvent("Opinion Share", ad);
                break;
            case OPINION_CLICK:
                trackOpinionEvent("Opinion Click", ad);
                break;
            case OPINION_VIEW:
                trackOpinionEvent("Opinion View", ad);
                break;
        }
    }

    private void trackOpinionEvent(String opinionAction, Ad ad) {
        // The ad must be non-null here. Opinion ids go to GA dimension 3 rather than the podcast
        // dimension 2.
        sendEvent("Opinions", opinionAction, ad.getTitle(), new Pair(3, String.valueOf(ad.getId())));
        sendCustomEvent(opinionAction, new Pair("Opinion ID", String.valueOf(ad.getId())), new Pair("Opinion Title", ad.getTitle()));
    }

    /**
     * Comments on opinions reuse dimension 4 for the comment id, the same dimension that podcast
     * comments use.
     */
    public void trackOpinionComment(Ad ad, Long commentId) {
        sendEvent("Opinions", "Opinion Comment", ad.getTitle(), new Pair(3, String.valueOf(ad.getId())),
                new Pair(4, String.valueOf(commentId)));
        sendCustomEvent("Opinion Comment", new Pair("Opinion ID", String.valueOf(ad.getId())),
                new Pair("Opinion Title", ad.getTitle()), new Pair("Comment ID", String.valueOf(commentId)));
    }

    //****************************
    // Comment
    //****************************
    public enum CommentEvent {
        COMMENT_PLAY,
        COMMENT_LIKE,
        COMMENT_CREATE,
        COMMENT_RECORD,
        COMMENT_COMMENT,
    }

    public void trackCommentAction(CommentEvent event, Comment comment) {
        switch (event) {
            case COMMENT_PLAY:
                trackCommentEvent("Comment Play", comment);
                break;
            case COMMENT_LIKE:
                trackCommentEvent("Comment Like", comment);
                break;
            case COMMENT_CREATE:
                trackCommentEvent("Comment Create", comment);
                break;
            case COMMENT_RECORD:
                trackCommentEvent("Comment Record", comment);
                break;
            case COMMENT_COMMENT:
                trackCommentEvent("Comment Comment", comment);
                break;
        }
    }

    /**
     * A null comment still sends both events, with an empty comment type as the GA label and an
     * empty id in dimension 4.
     */
    private void trackCommentEvent(String commentCatgeory, Comment comment) {
        sendEvent("Comments", commentCatgeory, commentType(comment), new Pair(4, String.valueOf(commentId(comment))));
        sendCustomEvent(commentCatgeory, new Pair("Comment ID", String.valueOf(commentId(comment))), new Pair("Comment Type", commentType(comment)));
    }


    /**
     * Classifies a comment by which parts are present. A null comment gives an empty string, and a
     * comment without audio or without an audio URL is Text even if it has content. With an audio
     * URL, non-empty content gives Both, while empty or null content gives Audio. For example, an
     * audio URL plus content hello gives Both.
     */
    private String commentType(Comment comment) {
        if (comment == null) {
            return "";
        } else if (comment.getAudio() == null || comment.getAudio().getUrl() == null) {
            return "Text";
        } else if (comment.getContent() != null && comment.getContent().length() > 0 || comment.getAudio() == null) {
            return "Both";
        } else {
            return "Audio";
        }
    }

    private String commentId(Comment comment) {
        if (comment != null) {
            return String.valueOf(comment.getId());
        } else {
            return "";
        }
    }


    //****************************
    // Discover
    //****************************
    public enum DiscoverEvent {
        PROMOTED_TAG_CLICK,
        TRENDING_TAG_CLICK,
    }

    /**
     * Both constants read the tag from whichever argument is non-null, so callers pass one tag and
     * null for the other. Only the action name differs between the two branches.
     */
    public void trackDiscoverAction(DiscoverEvent event, TrendingTag trendingTag, PromotedTag promotedTag) {
        switch (event) {
            case PROMOTED_TAG_CLICK:
                trackDiscoverEvent("Promoted Tag Click", discoveryTagTitle(trendingTag, promotedTag), discoveryTagId(trendingTag, promotedTag));
                break;
            case TRENDING_TAG_CLICK:
                trackDiscoverEvent("Trending Tag Click", discoveryTagTitle(trendingTag, promotedTag), discoveryTagId(trendingTag, promotedTag));
                break;
        }
    }

    private void trackDiscoverEvent(String discoveryCategory, String tag, String tagId) {
        // The tag id goes to GA dimension 5 and the tag title becomes the label.
        sendEvent("Discover", discoveryCategory, tag, new Pair(5, tagId));

        sendCustomEvent(discoveryCategory, new Pair("DiscoveryTag ID", tagId), new Pair("Tag Title", tag));

    }

    /**
     * A trending tag wins when both tags are given. Passing both therefore sends the trending
     * tag's id and text even for PROMOTED_TAG_CLICK. With both tags null, the id and title are
     * empty.
     */
    private String discoveryTagId(TrendingTag trendingTag, PromotedTag promotedTag) {
        if (trendingTag != null) {
            return String.valueOf(trendingTag.getId());
        } else if (promotedTag != null) {
            return String.valueOf(promotedTag.getTagId());
        } else {
            return "";
        }
    }

    private String discoveryTagTitle(TrendingTag trendingTag, PromotedTag promotedTag) {
        if (trendingTag != null) {
            return trendingTag.getText();
        } else if (promotedTag != null) {
            return promotedTag.getTag();
        } else {
            return "";
        }
    }



    //****************************
    // Recording
    //****************************
    public enum RecordingEvent {
        RECORDING_START,
        RECORDING_EDIT,
        RECORDING_PUBLISH,
    }

    /**
     * Recording events carry no item, so the GA label is empty and the Answers event has only the
     * User ID attribute.
     */
    public void trackRecordingAction(RecordingEvent event) {
        switch (event) {
            case RECORDING_START:
                trackRecordingEvent("Record Start");
                break;
            case RECORDING_EDIT:
                trackRecordingEvent("Record Edit");
                break;
            case RECORDING_PUBLISH:
                trackRecordingEvent("Record Publish");
                break;
        }
    }

    private void trackRecordingEvent(String recordingCategory) {
        sendEvent("Recording", recordingCategory, "");
        sendCustomEvent(recordingCategory);
    }


    //****************************
    // Recording Edit
    //****************************
    public enum RecordingEditEvent {
        RECORDING_EDIT_COPY_PASTE,
        RECORDING_EDIT_DELETE,
        RECORDING_EDIT_MARKER_COUNT,
        RECORDING_EDIT_DRAFT
    }

    /**
     * RECORDING_EDIT_MARKER_COUNT has no case, so passing it sends nothing. Marker counts go
     * through trackMarkerCount instead.
     */
    public void trackRecordingEditAction(RecordingEditEvent event) {
        switch (event) {
            case RECORDING_EDIT_COPY_PASTE:
                trackRecordingEditEvent("Recording Edit Copy Paste");
                break;
            case RECORDING_EDIT_DELETE:
                trackRecordingEditEvent("Recording Edit Delete");
                break;
            case RECORDING_EDIT_DRAFT:
                trackRecordingEditEvent("Draft Edit");
                break;
        }
    }

    /**
     * The count arrives as text and is sent as is, to GA dimension 6 and to the Answers attribute
     * Final Marker Count.
     */
    public void trackMarkerCount(String markerCount) {
        sendEvent("Recording Edit", "Recording Edit Marker Count", "", new Pair(6, markerCount));
        sendCustomEvent("Recording Edit Marker Count", new Pair("Final Marker Count", markerCount));
    }



    private void trackRecordingEditEvent(String recordingEditCategory) {
        sendEvent("Recording Edit", recordingEditCategory, "");
        sendCustomEvent(recordingEditCategory);
    }


    //****************************
    // Publish
    //****************************
    public enum PublishEvent {
        PUBLISH_NOW,
        PUBLISH_LATER,
    }

    public void trackPublishAction(PublishEvent event) {
        switch (event) {
            case PUBLISH_NOW:
                trackPublishEvent("Publish Now");
                break;
            case PUBLISH_LATER:
                trackPublishEvent("Publish Later");
                break;
        }
    }

    private void trackPublishEvent(String publishAction) {
        sendEvent("Publish", publishAction, "");
        sendCustomEvent(publishAction);
    }


    //****************************
    // Click
    //****************************
    public enum ClickType {
        MENTION_CLICK,
        TAG_CLICK,
        LINK_CLICK,
    }

    /**
     * The id is turned into text before branching, so a null id becomes the text null. All three
     * click kinds share GA dimension 7 and the Answers attribute Item ID, and only the action name
     * tells them apart.
     */
    public void trackClickAction(ClickType clickType, Long id) {
        String itemId = String.valueOf(id);
        switch (clickType) {
            case MENTION_CLICK:
                trackClickEvent("Mention Click", itemId);
                break;
            case TAG_CLICK:
                trackClickEvent("Tag Click", itemId);
                break;
            case LINK_CLICK:
                trackClickEvent("Link Click", itemId);
                break;
        }
    }

    private void trackClickEvent(String clickAction, String id) {
        sendEvent("Clicks", clickAction, "", new Pair(7, id));
        sendCustomEvent(clickAction, new Pair("Item ID", id));
    }


    //****************************
    // User
    //****************************
    public enum UserAction {
        USER_FOLLOW,
        USER_SHARE,
    }

    public void trackUserAction(UserAction userAction, Long id) {
        String userId = String.valueOf(id);
        switch (userAction) {
            case USER_FOLLOW:
                trackUserEvent("User Follow", userId);
                break;
            case USER_SHARE:
                trackUserEvent("User Share", userId);
                break;
        }
    }

    /**
     * User ids reuse dimension 7 and the Item ID attribute. Clicks and user actions are told apart
     * only by the GA category, Clicks versus User.
     */
    private void trackUserEvent(String form, String id) {
        sendEvent("User", form, "", new Pair(7, id));
        sendCustomEvent(form, new Pair("Item ID", id));
    }


    //****************************
    // Find Friends
    //****************************
    public enum FriendsEvent {
        FIND_FACEBOOK_FRIENDS,
        FIND_TWITTER_FRIENDS,
    }

    /**
     * Friend imports carry no item: the GA label is empty and Answers gets only User ID.
     */
    public void trackFriendsAction(FriendsEvent friendsEvent) {
        switch (friendsEvent) {
            case FIND_FACEBOOK_FRIENDS:
                trackFriendsEvent("Find Facebook Friends");
                break;
            case FIND_TWITTER_FRIENDS:
                trackFriendsEvent("Find Twitter Friends");
                break;
        }
    }

    private void trackFriendsEvent(String form) {
        sendEvent("Friends Import", form, "");
        sendCustomEvent(form);
    }


    //****************************
    // GA Helpers
    //****************************
    // Custom dimension 1 always carries the current user id; the pairs add further indexed dimensions.
    private void sendEvent(String category, String action, String label, Pair... customDimension) {
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setCustomDimension(1, currentUserId());

        // Each pair's getItemTitle is the dimension index. The indices in use are 2 for podcast, 3
        // for opinion, 4 for comment, 5 for tag, 6 for marker count and 7 for item or user id.
        for (Pair item : customDimension) {
            builder.setCustomDimension(item.getItemTitle(), item.getItemValue());
        }

        SHOApplication.getInstance().getTracker().send(builder.build());
    }

    //****************************
    // Answers Helper
    //****************************
    private void sendCustomEvent(String category, Pair... customDimension) {
        // User ID is always the first attribute. Each pair then adds one attribute named by
        // getItemTitleString.
        CustomEvent event = new CustomEvent(category)
                .putCustomAttribute("User ID", currentUserId());

        for (Pair item : customDimension) {
            event.putCustomAttribute(item.getItemTitleString(), item.getItemValue());
        }

        Answers.getInstance().logCustom(event);
    }

    /**
     * Checks memory first, then stored user info, through getCachedUserInfo, and returns an empty
     * string when neither holds any. Cached info must contain a user, because getUser() is
     * dereferenced without a check.
     */
    private String currentUserId() {
        UserInfoData userInfo = UserSession.getInstance().getCachedUserInfo();
        if (userInfo != null) {
            return String.valueOf(userInfo.getUser().getId());
        }

        return "";
    }

    /**
     * Gives the text used as both the GA action and the label for auth events; a null event gives
     * an empty string.
     */
    private String authMethodName(AuthEvent authEvent) {
        if (authEvent == AuthEvent.LOGIN_EMAIL) {
            return "Email Login";
        } else if (authEvent == AuthEvent.LOGIN_FB) {
            return "Facebook Login";
        } else if (authEvent == AuthEvent.LOGOUT) {
            return "Logout";
        } else if (authEvent == AuthEvent.EMAIL_REGISTRATION) {
            return "Email Registration";
        } else {
            return "";
        }
    }


}
