/*
 * Builds one page view per promoted tag for an InfinitePagerAdapter carousel. Each view loads the
 * tag's large image and shows its title and caption in upper case. A tap passes that tag to the
 * optional listener.
 */
package com.lanvaren.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.demono.adapter.InfinitePagerAdapter;
import com.lanvaren.app.R;
import com.lanvaren.app.model.tag.promoted.PromotedTag;
import com.lanvaren.app.util.showoff.image.ImageLoader;

import java.util.List;

public class PromotedTagAdapter extends InfinitePagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held as passed; getTags returns this same reference.
     */
    private List<PromotedTag> tags;
    private OnPromotedTagClickListener listener;

    public PromotedTagAdapter(Context context, List<PromotedTag> tags) {
        super();
        this.context = context;
        this.tags = tags;
        inflater = LayoutInflater.from(context);
    }

    public void setListener(OnPromotedTagClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero pages.
        return tags == null ? 0 : tags.size();
    }

    public List<PromotedTag> getTags() {
        return tags;
    }

    @Override
    public View getItemView(int position, View view, ViewGroup viewGroup) {
        final PromotedTag tag = tags.get(position);
        // A new view is inflated on every call instead of reusing the one passed in.
        view = inflater.inflate(R.layout.view_promoted_tag, viewGroup, false);
        ImageView imageView = view.findViewById(R.id.ivImage);
        TextView titleView = view.findViewById(R.id.tvTitle), descriptionView = view.findViewById(R.id.tvDescription);
        // Expects images, title and caption to be non-null; the no-argument toUpperCase uses the
        // default locale.
        ImageLoader.loadImage(context, null, tag.getImages().getLargeUrl(), imageView);
        titleView.setText(tag.getTitle().toUpperCase());
        descriptionView.setText(tag.getCaption().toUpperCase());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is captured when the view is built, so the click reports the tag this
                // page was made for.
                if (listener != null && position > -1)
                    listener.onClickPromotedTag(tag);
            }
        });
        return view;
    }

    public interface OnPromotedTagClickListener {
        void onClickPromotedTag(PromotedTag tag);
    }
}
