/*
 * Shares users, podcasts and ads through a system chooser listing every activity that accepts
 * plain-text ACTION_SEND. A user share first builds a Branch short link asynchronously and shares
 * only once the link arrives. Podcast and ad shares use the model's sharing URL directly, and an
 * ad share also reports through AdRequests.
 */
package com.lanvaren.app.util.showoff.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;

import com.lanvaren.app.R;
import com.lanvaren.app.analytics.AnalyticsTracker;
import com.lanvaren.app.model.feed.Ad;
import com.lanvaren.app.model.feed.Podcast;
import com.lanvaren.app.model.user.User;
import com.lanvaren.app.util.lanvaren.ads.AdRequests;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.LinkProperties;

import java.util.ArrayList;
import java.util.List;

public class ShareHelper {

    public static void shareToApps(Context context, String title, String dsc, String url) {
        List<Intent> finalIntentList = new ArrayList<>();
        Intent tempIntent = new Intent();
        tempIntent.setAction(Intent.ACTION_SEND);
        tempIntent.setType("text/plain");
        // If no app matches, the loop never runs and no chooser is shown.
        List<ResolveInfo> appsList = context.getPackageManager().queryIntentActivities(tempIntent, 0);
        if (!appsList.isEmpty()) {

            for (ResolveInfo resInfo : appsList) {
                String packageName = resInfo.activityInfo.packageName;
                Intent intent = new Intent();

                intent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // Packages whose name contains android.gm get a subject plus a description body.
                // Every other app gets only the title and URL joined in one text, with a null URL
                // written as empty.
                if (!packageName.contains("android.gm")) {
                    intent.putExtra(Intent.EXTRA_TEXT, title + " " + (url==null?"": url)  );
                } else if (packageName.contains("android.gm")) { // If Gmail shows only subject and body
                    intent.putExtra(Intent.EXTRA_SUBJECT, title);
                    intent.putExtra(Intent.EXTRA_TEXT, dsc + "\n\n" + (url==null?"": url));
                }

                intent.setPackage(packageName);
                finalIntentList.add(intent);
            }

            if (!finalIntentList.isEmpty()) {
                // The first explicit intent becomes the chooser target and the rest go in as
                // initial intents; with three apps, one is the target and two are extras.
                Intent chooserIntent = Intent.createChooser(finalIntentList.remove(0),
                        "Share...");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, finalIntentList.toArray(new Parcelable[]{}));
                context.startActivity(chooserIntent);
            }
        }
    }

    public static void shareUser(final Context  context, final User user) {
        final String title = context.getString(R.string.branch_user_title);
        final String dsc = context.getString(R.string.branch_user_dsc);
        // The user id goes into the link metadata, and an image URL is added only when the user
        // has images.
        BranchUniversalObject  branchUniversalObject=new BranchUniversalObject().setTitle(title)
                .setContentDescription(dsc)
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .addContentMetadata("user_id",String.valueOf(user.getId()));
        if(user.getImages()!=null)
            branchUniversalObject.setContentImageUrl(user.getImages().getLargeUrl());

        branchUniversalObject.generateShortUrl(context, new LinkProperties()
                        .setFeature("sharing")
                ,(url, error)->{
                    // The callback runs after link creation finishes; on error nothing is shared
                    // or tracked.
                    if (error == null) {
                        AnalyticsTracker.getInstance().trackUserAction(AnalyticsTracker.UserAction.USER_SHARE, user.getId());
                        shareToApps(context, title, dsc, url);
                    }
                });

    }



    public static void sharePodcast(Context context,final Podcast podcast) {
        String title=context.getString(R.string.branch_podcast_title) ;
        String dsc=context.getString(R.string.branch_podcast_dsc) ;

        // No Branch link is built here; the podcast's own sharing URL is used, and a null URL
        // becomes an empty string.
        shareToApps(context, title, dsc, podcast.getSharingUrl() );

    }



    public static void shareAd(Context  context, final Ad ad) {
        String title=context.getString(R.string.branch_ad_title);
        String dsc=context.getString(R.string.branch_ad_dsc);
        shareToApps(context, title, dsc, ad.getSharingUrl() );

        // Runs right after the chooser is started, whether or not any app was found or the user
        // completes the share.
        AdRequests.shareAd( context,ad);

    }
}
