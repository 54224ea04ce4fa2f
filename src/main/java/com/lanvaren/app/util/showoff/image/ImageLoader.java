package com.lanvaren.app.util.showoff.image;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Loads an image into an ImageView with Picasso: the local file when one is given, otherwise the
 * URL. With neither, the view is cleared.
 */
public class ImageLoader {

    public static void loadImage(Context context, File file, String url, ImageView imageView) {
        if (imageView == null) return;
        Picasso picasso = Picasso.with(context);
        if (file != null) {
            picasso.load(file).into(imageView);
        } else if (!TextUtils.isEmpty(url)) {
            picasso.load(url).into(imageView);
        } else {
            picasso.cancelRequest(imageView);
            imageView.setImageDrawable(null);
        }
    }
}
