/*
 * Toggles the like state of a feed item with an animation and a server call. toggleLike plays a
 * bounce on the like icon, disables it against further taps, and sends the item to the ad path
 * when it has an ad, else to the podcast path. Each path calls unlike or like depending on the
 * current state, and only on a successful response flips the local flag, adjusts the count,
 * notifies the caller and re-enables the icon. On error only the icon is re-enabled and the model
 * stays as it was. Successful likes, not unlikes, are reported to analytics.
 */
package com.lanvaren.app.util.lanvaren;

import android.content.Context;
import android.widget.ImageView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lanvaren.app.analytics.AnalyticsTracker;
import com.lanvaren.app.api.SHOApiBuilder;
import com.lanvaren.app.api.SHOBaseResponse;
import com.lanvaren.app.api.SHOCallback;
import com.lanvaren.app.model.base.SHOBaseData;
import com.lanvaren.app.model.feed.Ad;
import com.lanvaren.app.model.feed.FeedItem;
import com.lanvaren.app.model.feed.Podcast;

import retrofit2.Response;

public class LikeHelper {
    /**
     * The icon stays disabled until the request ends; callback runs only on success.
     */
    public static void toggleLike(Context context, FeedItem item, ImageView ivLike, LikeCallback callback) {

        YoYo.with(Techniques.RubberBand)
                .duration(500)
                .playOn(ivLike);

        ivLike.setEnabled(false);

        // An item with an ad is treated as an ad even if it also holds a podcast; otherwise
        // getPodcast must return a podcast.
        if (item.getAd() == null)
            togglePodcastLike(context, item.getPodcast(), ivLike, callback);
        else
            toggleAdLike(context, item.getAd(), ivLike, callback);
    }

    private static void togglePodcastLike(Context context, Podcast podcast, ImageView ivLike, LikeCallback callback) {
        // The current flag picks the request: a liked podcast is sent an unlike.
        if (podcast.isLiked())
            SHOApiBuilder.getApiBuilder(true)
                    .unlikePodcast(podcast.getId())
                    .enqueue(new SHOCallback<SHOBaseData>(context, false, true) {
                        @Override
                        public void onSuccess(Response<SHOBaseResponse<SHOBaseData>> response) {
                            // The flag is flipped first, so the count follows the new state: liked
                            // with 5 likes becomes not liked with 4.
                            podcast.setLiked(!podcast.isLiked());
                            podcast.setNumberOfLikes(podcast.isLiked() ? podcast.getNumberOfLikes() + 1 : podcast.getNumberOfLikes() - 1);
                            callback.onSuccess();
                            if (ivLike != null) {
                                ivLike.setEnabled(true);
                            }
                        }

                        // A failed request leaves the liked flag and the count unchanged.
                        @Override
                        public void onError(SHOBaseResponse response) {
                            ivLike.setEnabled(true);
                        }
                    });
        else
            SHOApiBuilder.getApiBuilder(true)
                    .likePodcast(podcast.getId())
                    .enqueue(new SHOCallback<SHOBaseData>(context, false, true) {
                        @Override
                        public void onSuccess(Response<SHOBaseResponse<SHOBaseData>> response) {
                            // Here the podcast was not liked: not liked with 4 likes becomes liked
                            // with 5.
                            podcast.setLiked(!podcast.isLiked());
                            podcast.setNumberOfLikes(podcast.isLiked() ? podcast.getNumberOfLikes() + 1 : podcast.getNumberOfLikes() - 1);
                            callback.onSuccess();
                            if (ivLike != null) {
                                ivLike.setEnabled(true);
                            }
                            // Tracked after the caller is notified, and only for likes.
                            AnalyticsTracker.getInstance().trackPodcastAction(AnalyticsTracker.PodcastEvent.PODCAST_LIKE, podcast);

                        }

                        @Override
                        public void onError(SHOBaseResponse response) {
                            ivLike.setEnabled(true);
                        }
                    });
    }

    private static void toggleAdLike(Context context, Ad ad, ImageView ivLike, LikeCallback callback) {
        // Same flow as the podcast path, using the ad endpoints.
        if (ad.isLiked())
            SHOApiBuilder.getApiBuilder(true)
                    .unlikeAd(ad.getId())
                    .enqueue(new SHOCallback<SHOBaseData>(context, false, true) {
                        @Override
                        public void onSuccess(Response<SHOBaseResponse<SHOBaseData>> response) {
                            // An ad that was liked with 3 likes ends up not liked with 2.
                            ad.setLiked(!ad.isLiked());
                            ad.setNumberOfLikes(ad.isLiked() ? ad.getNumberOfLikes() + 1 : ad.getNumberOfLikes() - 1);
                            callback.onSuccess();
                            if (ivLike != null) {
                                ivLike.setEnabled(true);
                            }

                        }

                        @Override
                        public void onError(SHOBaseResponse response) {
                            ivLike.setEnabled(true);
                        }
                    });
        else
            SHOApiBuilder.getApiBuilder(true)
                    .likeAd(ad.getId())
                    .enqueue(new SHOCallback<SHOBaseData>(context, false, true) {
                        @Override
                        public void onSuccess(Response<SHOBaseResponse<SHOBaseData>> response) {
                            ad.setLiked(!ad.isLiked());
                            ad.setNumberOfLikes(ad.isLiked() ? ad.getNumberOfLikes() + 1 : ad.getNumberOfLikes() - 1);
                            callback.onSuccess();
                            if (ivLike != null) {
                                ivLike.setEnabled(true);
                            }
                            // Likes on ads are reported as opinion events rather than podcast
                            // events.
                            AnalyticsTracker.getInstance().trackOpinionAction(AnalyticsTracker.OpinionEvent.OPINION_LIKE, ad);
                        }

                        @Override
                        public void onError(SHOBaseResponse response) {
                            ivLike.setEnabled(true);
                        }
                    });
    }


    /**
     * Called only after the server confirms the change and the model is updated; a failure never
     * calls it.
     */
    public interface LikeCallback {
        void onSuccess();
    }
}
