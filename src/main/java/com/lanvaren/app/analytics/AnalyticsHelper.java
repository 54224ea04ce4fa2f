package com.lanvaren.app.analytics;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaren.app.model.bookmark.Bookmark;
import com.lanvaren.app.model.feed.Podcast;
import com.lanvaren.app.model.notification.Notification;
import com.lanvaren.app.model.notification.Resource;
import com.lanvaren.app.util.lanvaren.PodcastActions;
import com.lanvaren.app.util.showoff.TimeUtils;
import com.lanvaren.app.util.showoff.image.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Notification rows: filling a row from a notification, and playing a bookmark that someone shared.
 */
public class AnalyticsHelper {

    /**
     * Avatar of the user behind the notification, its message, how long ago it came, and on the
     * right the picture of the podcast or ad it is about (hidden when it is about neither).
     */
    public static void bind(Notification notification, CircleImageView avatarView, ImageView iconView,
                            TextView messageView, TextView timeView, RelativeLayout areaLayout) {
        Context context = areaLayout.getContext();
        Resource resource = notification.getResources();

        String avatarUrl = null;
        String pictureUrl = null;
        if (resource != null) {
            if (resource.getOwner() != null && resource.getOwner().getImages() != null) {
                avatarUrl = resource.getOwner().getImages().getSmallUrl();
            } else if (resource.getImages() != null) {
                avatarUrl = resource.getImages().getSmallUrl();
            }
            if (resource.getPodcast() != null && resource.getPodcast().getImages() != null) {
                pictureUrl = resource.getPodcast().getImages().getSmallUrl();
            } else if (resource.getAd() != null && resource.getAd().getGallery() != null && !resource.getAd().getGallery().isEmpty()) {
                pictureUrl = resource.getAd().getGallery().get(0).getImages().getSmallUrl();
            }
        }
        ImageLoader.loadImage(context, null, avatarUrl, avatarView);
        iconView.setVisibility(pictureUrl != null ? View.VISIBLE : View.GONE);
        ImageLoader.loadImage(context, null, pictureUrl, iconView);

        messageView.setText(notification.getMessage());
        timeView.setText(notification.getCreatedAt() != null ? TimeUtils.timeAgo(notification.getCreatedAt()) : "");
    }

    /**
     * Plays the shared podcast from the bookmarked moment.
     */
    public static void shareBookmark(Context context, Podcast podcast, Bookmark bookmark) {
        if (podcast == null) return;
        Intent intent = new Intent("play_podcast").putExtra("podcast", PodcastActions.toPodcastItem(podcast));
        if (bookmark != null) intent.putExtra("bookmark", (Parcelable) bookmark);
        context.sendBroadcast(intent);
    }
}
