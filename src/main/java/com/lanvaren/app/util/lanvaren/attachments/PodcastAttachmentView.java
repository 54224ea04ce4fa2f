/*
 * Inflates the podcast attachment layout into this RelativeLayout and keeps its background, user
 * row, play button, avatar and podcast images, title and username labels in public fields. All
 * three constructors run the same setup after the matching superclass constructor.
 */
package com.lanvaren.app.util.lanvaren.attachments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaren.app.R;

public class PodcastAttachmentView extends RelativeLayout {
    public LinearLayout backgroundLayout;
    public RelativeLayout userLayout;
    public ImageView playButton;
    public ImageView avatarImage;
    public ImageView podcastImage;
    public TextView titleText;
    public TextView usernameText;

    public PodcastAttachmentView(Context context) {
        super(context);
        setupView(context);
    }

    public PodcastAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public PodcastAttachmentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
    }

    private void setupView(Context context) {
        LayoutInflater systemService = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // If no inflater service is returned, nothing is inflated and every public field stays
        // null, so callers may need to check the fields before use.
        if (systemService != null) {
            systemService.inflate(R.layout.view_attachment_podcast, this);

            // These lookups only find views after the inflate call above has attached the layout
            // to this view.
            backgroundLayout = findViewById(R.id.llBackground);
            playButton = findViewById(R.id.ivPlay);
            avatarImage = findViewById(R.id.ivAvatar);
            podcastImage = findViewById(R.id.ivPodcast);
            titleText = findViewById(R.id.tvTitle);
            usernameText = findViewById(R.id.tvUsername);
            userLayout = findViewById(R.id.rlUser);
        }
    }
}
