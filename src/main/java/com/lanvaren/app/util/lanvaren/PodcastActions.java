/*
 * Static helpers that send like, recast, save, report, delete, drop-off, bookmark and follow
 * actions to the server through SHOApiBuilder, enqueued with SHOCallback handlers. On success most
 * of them change the model object they were given and then pass that same object to a one-method
 * callback interface. The toggle methods read the model's current flag to pick the add or remove
 * request. The like, recast and save paths disable the tapped icon until a response arrives and
 * re-enable it in both handlers. The other helpers wrap podcasts in FeedItem or PodcastItem
 * objects, convert between sample counts and time using the audio totals, open profile, details,
 * search and web view fragments in mainContainer, and wire an AutoLinkTextView so tapped mentions,
 * hashtags and URLs lead somewhere.
 */
package com.lanvaren.app.util.lanvaren;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lanvaren.app.R;
import com.lanvaren.app.analytics.AnalyticsTracker;
import com.lanvaren.app.api.SHOApiBuilder;
import com.lanvaren.app.api.SHOBaseResponse;
import com.lanvaren.app.api.SHOCallback;
import com.lanvaren.app.application.SHOApplication;
import com.lanvaren.app.model.base.SHOBaseData;
import com.lanvaren.app.model.bookmark.Bookmark;
import com.lanvaren.app.model.common.links.Content;
import com.lanvaren.app.model.feed.Ad;
import com.lanvaren.app.model.feed.AdData;
import com.lanvaren.app.model.feed.DropOffData;
import com.lanvaren.app.model.feed.FeedItem;
import com.lanvaren.app.model.feed.Podcast;
import com.lanvaren.app.model.feed.PodcastData;
import com.lanvaren.app.model.hashtag.ContentTag;
import com.lanvaren.app.model.mention.ContentMention;
import com.lanvaren.app.model.podcast.PodcastItem;
import com.lanvaren.app.model.user.User;
import com.lanvaren.app.model.user.UserInfoData;
import com.lanvaren.app.ui.fragment.details.AdDetailsFragment;
import com.lanvaren.app.ui.fragment.details.DetailsFragment;
import com.lanvaren.app.ui.fragment.discover.search.SearchResultsWithTagFragment;
import com.lanvaren.app.ui.fragment.profile.ProfileFragment;
import com.lanvaren.app.ui.fragment.webview.WebViewFragment;
import com.lanvaren.app.util.lanvaren.ads.AdRequests;
import com.lanvaren.app.util.lanvaren.analytics.events.FragmentTitles;
import com.lanvaren.app.util.showoff.EmailValidator;
import com.lanvaren.app.util.showoff.autolink.AutoLinkMode;
import com.lanvaren.app.util.showoff.autolink.AutoLinkTextView;
import com.lanvaren.app.util.showoff.navigation.FragmentNavigator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit2.Response;

/**
 * Holds no fields and has only static members, so the Podcast, Ad and User objects passed in are
 * the only state these methods share.
 */
public class PodcastActions {

    /**
     * Decides from isLiked() which request to send. ivLike is used without a null check here, so
     * it must be non-null, and callback must be non-null because the success handlers call it
     * directly.
     */
    public static void toggleLike(Context context, Podcast podcastBean, ImageView ivLike, LikeCallback callback){
        // The bounce plays at once, before the server answers and whatever the outcome.
        YoYo.with(Techniques.RubberBand).duration(500).playOn(ivLike);

        // A disabled view takes no clicks, so a second tap cannot start a second request. addLike
        // and removeLike re-enable it in both onSuccess and onError.
        ivLike.setEnabled(false);
        if(podcastBean.isLiked()){
            removeLike(context, podcastBean, ivLike, callback);
        } else {
            addLike(context, podcastBean, ivLike, callback);
        }
    }


    /**
     * Updates the local model on success instead of fetching it again. For example, a podcast with
     * 7 likes becomes liked with 8.
     */
    private static void addLike(Context context, Podcast podcastBean, ImageView ivLike, LikeCallback callback){
        SHOApiBuilder.getApiBuilder(true)
                .likePodcast(podcastBean.getId())
                .enqueue(new SHOCallback<SHOBaseData>(context, false, true) {
                    @Override
                    public void onSuccess(Response<SHOBaseResponse<SHOBaseData>> resp) {
                        // The model is changed before the callback runs, so the callback sees the
                        // new flag and count.
                        podcastBean.setLiked(true);
                        podcastBean.setNumberOfLikes(podcastBean.getNumberOfLikes()+1);
                        callback.onSuccess(podcastBean);
                        if(ivLike!=null)
                            ivLike.setEnabled(true);
                    }

                    @Override
                    public void onError(SHOBaseResponse response) {
                        // On failure only the icon is re-enabled. The model keeps its old flag, so
                        // a later toggle tries the same request again.
                        ivLike.setEnabled(true);
                    }
                });
    }


    /**
     * Same pattern as addLike, reversed: on success the flag is cleared and the count drops by
     * one, for example from 8 to 7.
     */
    private static void removeLike(Context context, Podcast podcastBean, ImageView ivLike, LikeCallback callback){
        SHOApiBuilder.getApiBuilder(true)
                .unlikePodcast(podcastBean.getId())
                .enqueue(new SHOCallback<SHOBaseData>(context, false, true) {
                    @Override
                    public void onSuccess(Response<SHOBaseResponse<SHOBaseData>> resp) {
                        podcastBean.setLiked(false);
                        podcastBean.setNumberOfLikes(podcastBean.getNumberOfLikes()-1);
                        callback.onSuccess(podcastBean);
                        if(ivLike!=null)
                            ivLike.setEnabled(true);
                    }

                    @Override
                    public void onError(SHOBaseResponse response) {
                        ivLike.setEnabled(true);
                    }
                });
    }

	
	/**
	 * Same flow as toggleLike, driven by isRecasted(). ivRecast must be non-null because it is
	 * animated and disabled here without a check.
	 */
	public static void toggleRecast(Context context, Podcast podcastBean, ImageView ivRecast, RecastCallback callback){
		YoYo.with(Techniques.RubberBand).duration(500).playOn(ivRecast);

        ivRecast.setEnabled(false);
        if(podcastBean.isRecasted()){
            removeRecast(context, podcastBean, ivRecast, callback);
        } else{
            addRecast(context, podcastBean, ivRecast, callback);
        }
	}

	/**
	 * Only a successful recast is reported to analytics, and only after the model, the callback
	 * and the icon have been updated. A failed request tracks nothing.
	 */
	private static void addRecast(Context context, Podcast podcastBean, ImageView ivRecast, RecastCallback callback){
		SHOApiBuilder.getApiBuilder(true)
				.recastPodcast(podcastBean.getId())
				.enqueue(new SHOCallback<SHOBaseData>(context, false, true) {
					@Override
					public void onSuccess(Response<SHOBaseResponse<SHOBaseData>> response) {
						podcastBean.setRecasted(true);
						podcastBean.setNumberOfRecasts(podcastBean.getNumberOfRecasts()+1);
						callback.onSuccess(podcastBean);
                        if(ivRecast!=null)
                            ivRecast.setEnabled(true);

                        AnalyticsTracker.getInstance().trackPodcastAction(AnalyticsTracker.PodcastEvent.PODCAST_RECAST,
                                podcastBean);
					}

					@Override
					public void onError(SHOBaseResponse response) {
						ivRecast.setEnabled(true);
					}
				});
	}

	
	/**
	 * Sends uncastPodcast. On success it clears the flag and lowers the recast count by one.
	 * Unlike addRecast, it sends no analytics event.
	 */
	private static void removeRecast(Context context, Podcast podcastBean, ImageView ivRecast, RecastCallback callback){
		SHOApiBuilder.getApiBuilder(true)
				.uncastPodcast(podcastBean.getId())
				.enqueue(new SHOCallback<SHOBaseData>(context, false, true) {
					@Override
					public void onSuccess(Response<SHOBaseResponse<SHOBaseData>> response) {
						podcastBean.setRecasted(false);
						podcastBean.setNumberOfRecasts(podcastBean.getNumberOfRecasts()-1);
                        callback.onSuccess(podcastBean);
                        if(ivRecast!=null)
                            ivRecast.setEnabled(true);
					}

					@Override
					public void onError(SHOBaseResponse response) {
						ivRecast.setEnabled(true);
					}
				});
	}


    /**
     * Unlike the like and recast toggles, this plays no animation and accepts a null ivSave, since
     * every use of the view here and in the handlers is null-checked.
     */
    public static void toggleSave(Context context, Podcast podcastBean, ImageView ivSave, SaveCallback callback){
        if(ivSave!=null)
            ivSave.setEnabled(false);
        if(podcastBean.isSaved()){
            removeSave(context, podcastBean, ivSave, callback);
        } else{
            addSave(context, podcastBean, ivSave, callback);
        }
    }

    /**
     * Saving keeps no count. Success only sets the saved flag, after the icon is re-enabled, and
     * then notifies the callback.
     */
    private static void addSave(Context context, Podcast podcastBean, ImageView ivSave, SaveCallback callback){
        SHOApiBuilder.getApiBuilder(true)
                .savePodcast(podcastBean.getId())
                .enqueue(new SHOCallback<SHOBaseData>(context, false, true) {
                    @Override
                    public void onSuccess(Response<SHOBaseResponse<SHOBaseData>> response) {
                        if(ivSave!=null)
                            ivSave.setEnabled(true);
                        podcastBean.setSaved(true);
                        callback.onSuccess(podcastBean);
                    }

                    @Override
                    public void onError(SHOBaseResponse response) {
                        if(ivSave!=null)
                            ivSave.setEnabled(true);
                    }
                });
    }


    /**
     * Mirrors addSave: on success the icon is re-enabled, the saved flag is cleared and the
     * callback gets the podcast.
     */
    private static void removeSave(Context context, Podcast podcastBean, ImageView ivSave, SaveCallback callback){
        SHOApiBuilder.getApiBuilder(true)
                .unsavePodcast(podcastBean.getId())
                .enqueue(new SHOCallback<SHOBaseData>(context, false, true) {
                    @Override
                    public void onSuccess(Response<SHOBaseResponse<SHOBaseData>> response) {
                        if(ivSave!=null)
                            ivSave.setEnabled(true);
                        podcastBean.setSaved(false);
                        callback.onSuccess(podcastBean);
                    }

                    @Override
                    public void onError(SHOBaseResponse response) {
                        if(ivSave!=null)
                            ivSave.setEnabled(true);
                    }
                });
    }
	
	
	/**
	 * Leaves the podcast unchanged. The callback runs only on success, and the empty onError means
	 * the caller gets no signal when the report fails.
	 */
	public static void reportPodcast(Context context, Podcast podcastBean, ReportCallback callback){
        SHOApiBuilder.getApiBuilder(true)
                    .reportPodcast(podcastBean.getId())
                    .enqueue(new SHOCallback<SHOBaseData>(context, false, true) {
                        @Override
                        public void onSuccess(Response<SHOBaseResponse<SHOBaseData>> resp) {
                            callback.onSuccess(podcastBean);
                        }

                        @Override
                        public void onError(SHOBaseResponse response) {

                        }
                    });
    }


	/**
	 * Same as reportPodcast but for an ad: the callback gets the same Ad on success and nothing
	 * happens on error.
	 */
	public static void reportAd(Context context, Ad ad, ReportAdCallback callback){
		SHOApiBuilder.getApiBuilder(true).reportAd(ad.getId()).enqueue(new SHOCallback<SHOBaseData>(context, false, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<SHOBaseData>> resp) {
                callback.onSuccess(ad);
            }

            @Override
            public void onError(SHOBaseResponse response) {

            }
        });
    }


	 /*----- DELETE PODCAST -------*/

    public static void deletePodcast(Context context, Podcast podcastBean, DeleteCallback callback){
        // The podcast object is not modified here. Removing it from any list or screen is left to
        // the callback, which runs only on success.
        SHOApiBuilder.getApiBuilder(true)
                .deletePodcast(podcastBean.getId())
                .enqueue(new SHOCallback<SHOBaseData>(context, false, true) {
                    @Override
                    public void onSuccess(Response<SHOBaseResponse<SHOBaseData>> resp) {
                        callback.onSuccess(podcastBean);
                    }

                    @Override
                    public void onError(SHOBaseResponse response) {
                    }
                });
    }


    /*----- DELETE BOOKMARK -------*/

    public static void deleteBookmark(Context context, Podcast podcastBean, Bookmark bookmark, BookmarkCallback callback){
        // The request carries both the podcast id and the bookmark id. On success the callback
        // gets the bookmark, not the podcast.
        SHOApiBuilder.getApiBuilder(true).deleteBookmark(podcastBean.getId(), bookmark.getId())
                .enqueue(new SHOCallback<SHOBaseData>(context, false, true) {
                    @Override
                    public void onSuccess(Response<SHOBaseResponse<SHOBaseData>> resp) {
                        callback.onSuccess(bookmark);
                    }

                    @Override
                    public void onError(SHOBaseResponse response) {
                    }
                });
    }


    /**
     * Sends the playback position, wrapped in DropOffData, with no callback. Both handlers are
     * empty, so the result is ignored.
     */
    public static void dropOffPodcast(Context context, Podcast podcastBean, int position){
        SHOApiBuilder.getApiBuilder(true).podcastDropoff(new DropOffData(position), podcastBean.getId())
                .enqueue(new SHOCallback<SHOBaseData>(context, false, true) {
                    @Override
                    public void onSuccess(Response<SHOBaseResponse<SHOBaseData>> resp) {

                    }

                    @Override
                    public void onError(SHOBaseResponse response) {

                    }
                });
    }


    /*----- FOLLOW ------*/

    public static void toggleFollow(Context context, User user, UserCallback callback){
        // Decides from isFollowed(). No view is disabled here, unlike toggleLike, so the caller
        // controls repeated taps.
        if(user.isFollowed()){
            unfollowUser(context, user, callback);
        } else{
            followUser(context, user, callback);
        }
    }


    /**
     * On success the follow is tracked with the user's id first, then the flag is set and the
     * follower count goes up by one before the callback.
     */
    private static void followUser(Context context, User user, UserCallback callback){
        SHOApiBuilder.getApiBuilder(true).followUser(user.getId()).enqueue(new SHOCallback<SHOBaseData>(context, true, true) {

            @Override
            public void onSuccess(Response<SHOBaseResponse<SHOBaseData>> resp) {
                AnalyticsTracker.getInstance().trackUserAction(AnalyticsTracker.UserAction.USER_FOLLOW, user.getId());
                user.setFollowed(true);
                user.setFollowersCount(user.getFollowersCount()+1);
                callback.onSuccess(user);
            }

            @Override
            public void onError(SHOBaseResponse response) {

            }
        });
    }


    /**
     * On success it clears the followed flag and lowers the follower count by one. Unlike
     * followUser, it sends no analytics event.
     */
    private static void unfollowUser(Context context, User user, UserCallback callback){
        SHOApiBuilder.getApiBuilder(true).unfollowUser(user.getId()).enqueue(new SHOCallback<SHOBaseData>(context, true, true) {

            @Override
            public void onSuccess(Response<SHOBaseResponse<SHOBaseData>> resp) {
                user.setFollowed(false);
                user.setFollowersCount(user.getFollowersCount()-1);
                callback.onSuccess(user);
            }

            @Override
            public void onError(SHOBaseResponse response) {

            }
        });
    }

	/**
	 * Returns a color resource id, not a color value, so it must be resolved, for example with
	 * ContextCompat.getColor. A new Random is made on each call.
	 */
	public static int randomColorResource(){
		Random r = new Random();

		// nextInt(10) returns 0 to 9, so each of the ten cases is equally likely and the default
		// branch is never reached.
		switch (r.nextInt(10)) {
			case 0: return R.color.colorRandomRed;
			case 1: return R.color.colorRandomBlue;
			case 2: return R.color.colorRandomYellow;
			case 3: return R.color.colorRandomPurple;
			case 4: return R.color.colorRandomGreen;
			case 5: return R.color.colorRandomPink;
			case 6: return R.color.colorRandomLightBlue;
			case 7: return R.color.colorRandomOrange;
			case 8: return R.color.colorRandomDarkPurple;
			case 9: return R.color.colorRandomTurquoise;
			default: return R.color.colorPrimary;
		}
	}

    /**
     * Keeps the input order, one new FeedItem per podcast. An empty list gives an empty result,
     * and a null list throws NullPointerException in the for-each.
     */
    public static ArrayList<FeedItem> toFeedItems(List<Podcast> podcasts){
        ArrayList<FeedItem> feedItems = new ArrayList<>();
        for(Podcast podcast : podcasts){
            feedItems.add(new FeedItem(podcast));
        }
        return feedItems;
    }

    /**
     * context must be a FragmentActivity or the cast throws ClassCastException. The fragment is
     * pushed with the tag "ProfileFragmentOther".
     */
    public static void openProfile(Context context, User user){
        FragmentNavigator.pushFragment((FragmentActivity) context, R.id.mainContainer,
                ProfileFragment.newInstance(user), "ProfileFragmentOther");
    }

    /**
     * Turns on mention, hashtag and URL detection in one accent color. The click listener matches
     * the tapped text against the metadata lists passed with each click.
     */
    public static void setupAutoLink(Context context, AutoLinkTextView tv){
        tv.addAutoLinkMode(AutoLinkMode.MODE_MENTION, AutoLinkMode.MODE_HASHTAG, AutoLinkMode.MODE_URL);
        tv.setHashtagModeColor(ContextCompat.getColor(context, R.color.colorAccent));
        tv.setMentionModeColor(ContextCompat.getColor(context, R.color.colorAccent));
        tv.setUrlModeColor(ContextCompat.getColor(context, R.color.colorAccent));

        // Handles clicks on mentions, hashtags and URLs
        tv.setAutoLinkOnClickListener((autoLinkMode, matchedText, mentions, tags, links) -> {

            switch(autoLinkMode) {
                case MODE_MENTION:
                    // Drops the first character of the match, the mention sign, so "@sam" is
                    // compared as "sam".
                    String mentionUsername = matchedText.substring(1);

                    // With no mention metadata a tapped mention does nothing.
                    if(mentions == null)
                        return;

                    for(ContentMention mention : mentions){

                        // Matching uses exact, case-sensitive equals on the username.
                        if(mention.getUsername().equals(mentionUsername)){
                            // The profile opens with user data fetched from the server by the
                            // mention's user id. The handler is built on the application instance
                            // rather than the view's context.
                            SHOApiBuilder.getApiBuilder(false).getUserInfoForId(mention.getUserId()).enqueue(new SHOCallback<UserInfoData>(SHOApplication.getInstance(), false, false) {
                                @Override
                                public void onSuccess(Response<SHOBaseResponse<UserInfoData>> resp) {

                                    // track mention click
                                    AnalyticsTracker.getInstance().trackClickAction(AnalyticsTracker.ClickType.MENTION_CLICK, mention.getUserId());

                                    // Uses the outer context, which must still be a
                                    // FragmentActivity when the response arrives.
                                    openProfile(context, resp.body().data.getUser());

                                    // The player collapse is broadcast after the profile fragment
                                    // has been pushed.
                                    SHOApplication.getInstance().sendBroadcast(new Intent("collapse_player"));
                                }

                                @Override
                                public void onError(SHOBaseResponse response) {

                                }
                            });

                            // Stops at the first matching mention, so one click sends at most one
                            // user info request.
                            break;
                        }
                    }



                    // Ends the listener so control does not fall through into the hashtag case.
                    return;
                case MODE_HASHTAG:

                    // Same prefix stripping as for mentions, for example "#news" becomes "news".
                    String tagName = matchedText.substring(1);

                    if(tags == null)
                        return;

                    for(ContentTag tag : tags){

                        // The first tag whose name matches is tracked by its tag id, but the
                        // search screen opens with the tag's name.
                        if(tag.getTag().equals(tagName)){
                            // track tag click
                            AnalyticsTracker.getInstance().trackClickAction(AnalyticsTracker.ClickType.TAG_CLICK, tag.getTagId());
                            FragmentNavigator.showFragmentAnimated((FragmentActivity) context, R.id.mainContainer,
                                    SearchResultsWithTagFragment.newInstance(tagName), true);
                            SHOApplication.getInstance().sendBroadcast(new Intent("collapse_player"));
                            return;
                        }
                    }
                    // If no tag in the list matches, nothing opens and no collapse is broadcast.
                    return;
                case MODE_URL:

                    try {
                        // The loop does not break, so every content entry whose link equals the
                        // tapped text is tracked and recorded as visited.
                        for(Content content : links.getContent()){
                            if(content.getLink().equals(matchedText)){
                                // track link click
                                AnalyticsTracker.getInstance().trackClickAction(AnalyticsTracker.ClickType.LINK_CLICK, content.getId());
                                visitLink(context, content.getId());
                            }
                        }
                    } catch (Exception e){
                        // links may be missing; the URL is still opened below
                    }

                    // The URL opens whether or not a matching link was found and even if reading
                    // links threw.
                    EmailValidator.openLink(context, matchedText);
                    return;

                default:
                    return;
            }
        });
    }

    /**
     * For a positive sample count, if the audio reports zero total samples the rate is 0.0, the
     * double division gives infinity, and the cast turns that into Long.MAX_VALUE.
     */
    public static long samplesToMilliseconds(Podcast podcast, long samples){
        // Divides by samples per millisecond, taken from the audio's totals (totalLength is in
        // ms). The double cast keeps the rate from being truncated. Example: 4,410,000 samples
        // over 100,000 ms is 44.1 per ms, so 88,200 samples gives 2,000. The result is truncated
        // toward zero.
        return (long) (samples / (podcast.getAudio().getTotalSamples() / (double) podcast.getAudio().getTotalLength()));
    }

    /**
     * Same formula as samplesToMilliseconds, using the podcast's audio when the item has a podcast
     * and otherwise the ad's audio, which must then be non-null.
     */
    public static long feedItemSamplesToMilliseconds(FeedItem feedItem, long samples){
        return (long) (samples / ((feedItem.getPodcast()!=null ? feedItem.getPodcast().getAudio() : feedItem.getAd().getAudio()).getTotalSamples() / (double)
                (feedItem.getPodcast() != null ? feedItem.getPodcast().getAudio() : feedItem.getAd().getAudio()).getTotalLength()));
    }

    public static long secondsToSamples(Podcast podcast, long seconds){
        // This uses the sample rate, while samplesToMilliseconds uses totalSamples / totalLength.
        // Converting there and back gives the same value only when those two rates agree. The cast
        // drops any fraction of the rate.
        return seconds * (long) podcast.getAudio().getSampleRate();
    }

    /**
     * Multiplies in double and truncates toward zero. For example, factor 0.5 with value 3 gives
     * 1.5, returned as 1.
     */
    public static long scaleToLong(double factor, long value){
        return (long) (value * factor);
    }

    /**
     * Wraps a single podcast in a one-element feed list for PodcastItem, passing 0 as the second
     * argument.
     */
    public static PodcastItem toPodcastItem(Podcast podcast){
        ArrayList<FeedItem> feedItemList = new ArrayList<>();
        feedItemList.add(new FeedItem(podcast));

        return new PodcastItem(feedItemList, 0);
    }

    /**
     * Same as toPodcastItem, but the single FeedItem wraps an ad.
     */
    public static PodcastItem toAdItem(Ad ad){
        ArrayList<FeedItem> feedItemList = new ArrayList<>();
        feedItemList.add(new FeedItem(ad));

        return new PodcastItem(feedItemList, 0);
    }

    /**
     * context must be a FragmentActivity. The details fragment is shown with the Podcast object
     * passed in, so no network call is made.
     */
    public static void openDetails(Context context, Podcast podcast){
        FragmentNavigator.showFragmentAnimated((FragmentActivity) context, R.id.mainContainer,
                DetailsFragment.newInstance(podcast), true);
    }

    public static void openAdDetails(Context context, Ad ad){
        FragmentNavigator.showFragmentAnimated((FragmentActivity) context, R.id.mainContainer,
                AdDetailsFragment.newInstance(ad), true);
    }

    /**
     * Collapses the player first, then shows the ad's learn-more URL in a web view. It then
     * records the visit through AdRequests and tracks the screen title.
     */
    public static void openAdWebView(Context context, Ad ad){
        SHOApplication.getInstance().sendBroadcast(new Intent("collapse_player"));
        FragmentNavigator.showFragmentAnimated((FragmentActivity) context, R.id.mainContainer,
                WebViewFragment.newInstance(ad.getLearnMoreUrl(), "", true), true);
        AdRequests.recordVisit(context, ad);

        AnalyticsTracker.getInstance().trackScreen(FragmentTitles.titleProvider.getOpinionLinkTitle());
    }

    /**
     * Fetches the podcast by id and opens its details only on success. Errors are ignored, and the
     * response body is read without a null check.
     */
    public static void openPodcastById(Context context, Long podcastId){
        SHOApiBuilder.getApiBuilder(true).getPodcast(podcastId).enqueue(new SHOCallback<PodcastData>(context, true, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<PodcastData>> resp) {
                openDetails(context, resp.body().data.getPodcast());
            }

            @Override
            public void onError(SHOBaseResponse response) {

            }
        });
    }

    /**
     * Same as openPodcastById but for ads. It loads the Ad by id and opens AdDetailsFragment on
     * success.
     */
    public static void openAdById(Context context, Long adId){
        SHOApiBuilder.getApiBuilder(true).getAd(adId).enqueue(new SHOCallback<AdData>(context, true, true) {

            @Override
            public void onSuccess(Response<SHOBaseResponse<AdData>> resp) {
                openAdDetails(context, resp.body().data.getAd());
            }

            @Override
            public void onError(SHOBaseResponse response) {

            }
        });
    }

    /**
     * Records a link visit with no callback. Both handlers are empty, so a failure never affects
     * the link being opened.
     */
    private static void visitLink(Context context, Long linkId){
     SHOApiBuilder.getApiBuilder(true).linkVisit(linkId).enqueue(new SHOCallback<SHOBaseData>(context, false, false) {
         @Override
         public void onSuccess(Response<SHOBaseResponse<SHOBaseData>> resp) {

         }

         @Override
         public void onError(SHOBaseResponse response) {

         }
     });
    }




    /*------------------ CALLBACK INTERFACES ----------------*/

    public interface LikeCallback{
        /**
         * Called only after the server accepts the request, with the same Podcast whose liked flag
         * and count have already been changed. It is never called on error.
         */
        void onSuccess(Podcast podcastBean);
    }

    public interface RecastCallback{
        /**
         * Gets the same Podcast after its recast flag and count have been updated. It is not
         * called when the request fails.
         */
        void onSuccess(Podcast podcastBean);
    }

    public interface SaveCallback{
        /**
         * Gets the Podcast after its saved flag has been updated, and only on success.
         */
        void onSuccess(Podcast podcastBean);
    }

    public interface ReportCallback{
        /**
         * Gets the reported Podcast unchanged, and only when the report succeeds.
         */
        void onSuccess(Podcast podcastBean);
    }

    public interface ReportAdCallback{
        /**
         * Gets the reported Ad unchanged, and only when the report succeeds.
         */
        void onSuccess(Ad ad);
    }

    public interface DeleteCallback{
        /**
         * Gets the deleted Podcast unchanged, and only after the server accepts the deletion.
         */
        void onSuccess(Podcast podcastBean);
    }

    public interface UserCallback{
        /**
         * Gets the same User after its followed flag and follower count have been changed.
         */
        void onSuccess(User user);
    }

    public interface BookmarkCallback{
        /**
         * Gets the Bookmark passed to deleteBookmark, and only when the deletion succeeds.
         */
        void onSuccess(Bookmark bookmark);
    }
}
