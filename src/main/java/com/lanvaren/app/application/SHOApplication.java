/*
 * Initializes Twitter, Crashlytics, Answers, Branch, Google Analytics and a process-wide Picasso
 * when the process starts. It exposes the application and a lazily created analytics tracker
 * through static accessors.
 */
package com.lanvaren.app.application;

import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.twitter.sdk.android.core.Twitter;

import io.branch.referral.Branch;
import io.fabric.sdk.android.Fabric;

public class SHOApplication extends MultiDexApplication {
    private static SHOApplication instance;
    private static GoogleAnalytics analytics;
    private static Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();

        Twitter.initialize(this);
        Fabric.with(this, new Crashlytics());
        Fabric.with(this, new Answers());

        Branch.getAutoInstance(this);          // Branch init

        // The instance is set only after the SDK setup above, so getInstance returns null during
        // those calls.
        instance = this;

        analytics = GoogleAnalytics.getInstance(this);

        initPicasso();
    }

    public static SHOApplication getInstance() {
        return instance;
    }

    private void initPicasso() {
        Picasso.Builder picassoBuilder = new Picasso.Builder(this);
        // The downloader's disk cache is capped at Integer.MAX_VALUE bytes.
        picassoBuilder.downloader(new OkHttp3Downloader(this, Integer.MAX_VALUE));

        Picasso picasso = picassoBuilder.build();
        picasso.setIndicatorsEnabled(false);
        picasso.setLoggingEnabled(false);

        // setSingletonInstance has to run before anything asks Picasso for its default instance.
        Picasso.setSingletonInstance(picasso);
    }

    /**
     * Synchronized so that concurrent first calls create a single tracker. It relies on onCreate
     * having set analytics first.
     */
    synchronized public Tracker getTracker() {
        if (tracker == null) {
            tracker = analytics.newTracker("UA-XXXXXXXXX-X");
        }

        return tracker;
    }
}
