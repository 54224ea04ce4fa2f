/*
 * Shows a single large image loaded with Picasso: an attachment's large image when its type is
 * "image", otherwise the large image of the feed item's podcast.
 */
package com.lanvaren.app.ui.fragment.chat;

import android.view.View;
import android.widget.ImageView;

import com.lanvaren.app.model.chat.Attachment;
import com.lanvaren.app.model.feed.FeedItem;
import com.lanvaren.app.ui.fragment.base.SHOBaseFragment;
import com.squareup.picasso.Picasso;

public class ChatAttachmentFragment extends SHOBaseFragment {

    protected Attachment attachment;

    protected FeedItem feed;

    protected ImageView ivLargeImage;

    public static ChatAttachmentFragment newInstance(Attachment attachment) {
        return ChatAttachmentFragment_.builder().attachment(attachment).build();
    }

    public static ChatAttachmentFragment newInstance(FeedItem feed) {
        return ChatAttachmentFragment_.builder().feed(feed).build();
    }

    /**
     * An image attachment takes precedence over the feed; the image view is made visible only when
     * one of the two branches loads something.
     */
    protected void initView() {
        if (attachment != null && attachment.getType().equals("image")) {
            ivLargeImage.setVisibility(View.VISIBLE);
            Picasso.with(getActivity()).load(attachment.getImages().getLargeUrl()).into(ivLargeImage);
        } else if (feed != null) {
            ivLargeImage.setVisibility(View.VISIBLE);
            Picasso.with(getActivity()).load(feed.getPodcast().getImages().getLargeUrl()).into(ivLargeImage);
        }
    }
}
