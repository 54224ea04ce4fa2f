/*
 * Sends fire-and-forget server requests that report what a user did with an ad: a share, a visit,
 * a view, a listen or a drop-off. Each static method builds a request for the ad's id through the
 * API builder and enqueues it with Retrofit. The method returns at once and the answer arrives
 * later on the callback. The success and error handlers are empty, except that a listen reports
 * success to an optional caller callback. No state is kept between calls, and every method needs a
 * non-null ad because it reads the ad's id before sending.
 */
package com.lanvaren.app.util.lanvaren.ads;

import android.content.Context;

import com.lanvaren.app.analytics.AnalyticsTracker;
import com.lanvaren.app.analytics.AnalyticsTracker.OpinionEvent;
import com.lanvaren.app.api.SHOApiBuilder;
import com.lanvaren.app.api.SHOBaseResponse;
import com.lanvaren.app.api.SHOCallback;
import com.lanvaren.app.model.base.SHOBaseData;
import com.lanvaren.app.model.feed.Ad;
import com.lanvaren.app.model.feed.DropOffData;

import retrofit2.Response;

public class AdRequests {
    /**
     * Reports a share of the ad; the result and any error are dropped, so the caller gets no
     * confirmation either way.
     */
    public static void shareAd(Context context, Ad ad) {
        (SHOApiBuilder.getApiBuilder(true).shareAd(ad.getId())).enqueue(new SHOCallback<SHOBaseData>(context, false, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<SHOBaseData>> response) {
            }

            @Override
            public void onError(SHOBaseResponse error) {
            }
        });
    }

    public static void recordVisit(Context context, Ad ad) {
        (SHOApiBuilder.getApiBuilder(true).visitAd(ad.getId())).enqueue(new SHOCallback<SHOBaseData>(context, false, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<SHOBaseData>> response) {
            }

            @Override
            public void onError(SHOBaseResponse error) {
            }
        });
    }

    public static void recordView(Context context, Ad ad) {
        // The analytics event is logged before the request is even queued, so it is counted even
        // when the server call later fails.
        AnalyticsTracker.getInstance().trackOpinionAction(OpinionEvent.OPINION_VIEW, ad);
        (SHOApiBuilder.getApiBuilder(true).viewAd(ad.getId())).enqueue(new SHOCallback<SHOBaseData>(context, false, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<SHOBaseData>> response) {
            }

            @Override
            public void onError(SHOBaseResponse error) {
            }
        });
    }

    /**
     * callback may be null; it is called only when the server answers with success, never on
     * error.
     */
    public static void recordListen(Context context, Ad ad, final AdRequests.AdListenCallback callback) {
        (SHOApiBuilder.getApiBuilder(true).adListen(ad.getId())).enqueue(new SHOCallback<SHOBaseData>(context, false, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<SHOBaseData>> response) {
                if (callback != null) {
                    callback.listened();
                }

            }

            @Override
            public void onError(SHOBaseResponse error) {
            }
        });
    }

    /**
     * dropoff is sent unchanged inside a DropOffData body together with the ad id, and no range
     * check is done here.
     */
    public static void recordDropoff(Context context, Ad ad, int dropoff) {
        (SHOApiBuilder.getApiBuilder(true).adDropoff(new DropOffData(dropoff), ad.getId())).enqueue(new SHOCallback<SHOBaseData>(context, false, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<SHOBaseData>> response) {
            }

            @Override
            public void onError(SHOBaseResponse error) {
            }
        });
    }

    /**
     * Lets a caller react once the server has accepted a listen.
     */
    public interface AdListenCallback {
        void listened();
    }
}
