/*
 * Shows media attachments (podcasts, videos and images) as thumbnails with a type badge and opens
 * each one on tap. Binding loads the small image URL and sets a badge for podcasts and videos. A
 * tap opens a details fragment for a podcast, an external viewer for a video, and an attachment
 * fragment for an image. setItems and addItems do not notify the RecyclerView, so changes appear
 * only after the caller notifies it.
 */
package com.lanvaren.app.adapter.chat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvaren.app.R;
import com.lanvaren.app.model.chat.AttachmentWrapper;
import com.lanvaren.app.ui.fragment.chat.ChatAttachmentFragment;
import com.lanvaren.app.ui.fragment.details.DetailsFragment;
import com.lanvaren.app.util.showoff.AlertDialogs;
import com.lanvaren.app.util.showoff.EmailValidator;
import com.lanvaren.app.util.showoff.image.ImageLoader;
import com.lanvaren.app.util.showoff.list.ItemListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MediaAttachmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemListAdapter<AttachmentWrapper> {

    private Context context;
    /**
     * setItems can replace this with the caller's list or with null, and getItemCount tolerates
     * null.
     */
    private List<AttachmentWrapper> items = new ArrayList<>();

    public MediaAttachmentAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_group_media, parent, false);
        return new MediaViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MediaViewHolder mediaViewHolder = (MediaViewHolder) holder;
        AttachmentWrapper attachment = items.get(position);
        // The badge is hidden first because holders are recycled, so image rows never keep a badge
        // left from an earlier row.
        mediaViewHolder.iconView.setVisibility(View.GONE);
        switch (attachment.getType()) {
            case "podcast":
                // A podcast may lack its attachment or images. Then no thumbnail is requested, the
                // image is cleared and the badge is set.
                if (attachment != null && attachment.getAttachment() != null && attachment.getAttachment().getPodcastAttachment() != null &&
                        attachment.getAttachment().getPodcastAttachment().getImages() != null)
                    ImageLoader.loadImage(context, null, attachment.getAttachment().getPodcastAttachment().getImages().getSmallUrl(), mediaViewHolder.imageView);
                else
                    ImageLoader.loadImage(context, null, null, mediaViewHolder.imageView);

                mediaViewHolder.iconView.setImageResource(R.drawable.cast_wht_16);
                mediaViewHolder.iconView.setVisibility(View.VISIBLE);
                break;
            case "video":
                // The video and image cases expect the attachment and its images to be present.
                ImageLoader.loadImage(context, null, attachment.getAttachment().getImages().getSmallUrl(), mediaViewHolder.imageView);
                mediaViewHolder.iconView.setImageResource(R.drawable.video_wht_16);
                mediaViewHolder.iconView.setVisibility(View.VISIBLE);
                break;
            case "image":
                ImageLoader.loadImage(context, null, attachment.getAttachment().getImages().getSmallUrl(), mediaViewHolder.imageView);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // With a null list the adapter shows zero rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public RecyclerView.Adapter<RecyclerView.ViewHolder> setItems(List<AttachmentWrapper> items) {
        // Only the reference is stored; the caller must notify the adapter before the new rows are
        // drawn.
        this.items = items;
        return this;
    }

    @Override
    public RecyclerView.Adapter<RecyclerView.ViewHolder> addItems(List<AttachmentWrapper> items) {
        this.items.addAll(items);
        return this;
    }

    private class MediaViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView, imageView;

        MediaViewHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.ivIcon);
            imageView = itemView.findViewById(R.id.ivImage);

            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View view) {
            // Taps are ignored while the holder has no adapter position (-1).
            if(getAdapterPosition() <= -1) return;

            final AttachmentWrapper attachment = items.get(getAdapterPosition());
            switch (attachment.getType()) {
                case "podcast":
                    // A podcast without its attachment shows an "oops" alert instead of opening
                    // details.
                    if (attachment.getAttachment().getPodcastAttachment() != null)
                        EmailValidator.openFragment((FragmentActivity) context, DetailsFragment.newInstance(attachment.getAttachment().getPodcastAttachment()));
                    else
                        AlertDialogs.showMessage(context, context.getString(R.string.alert_title_oops), context.getString(R.string.this_podcast_not_available), null);
                    break;
                case "video":
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(attachment.getAttachment().getVideoAttachment().getOriginalUrl()), "video/*");
                    context.startActivity(intent);
                    break;
                case "image":
                    // Opening a fragment requires the context to be a FragmentActivity.
                    EmailValidator.openFragment((FragmentActivity) context, ChatAttachmentFragment.newInstance(attachment.getAttachment()));
                    break;
            }
        }
    }
}
