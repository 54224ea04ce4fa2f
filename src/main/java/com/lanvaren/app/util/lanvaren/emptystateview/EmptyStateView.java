/*
 * A thin SHOEmptyView subclass whose message and image the screens set from resource ids at run
 * time. The text goes through the parent's setEmptyText, and the image goes straight onto the
 * parent's ImageView child.
 */
package com.lanvaren.app.util.lanvaren.emptystateview;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanvaren.app.R;
import com.lanvaren.app.util.showoff.SHOEmptyView;

/**
 * The lists' empty-state view: SHOEmptyView (image above a message) whose placeholders the screens
 * set from code.
 */
public class EmptyStateView extends SHOEmptyView {

    public EmptyStateView(Context context) {
        super(context);
    }

    public EmptyStateView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setTextPlaceholder(@StringRes int textRes) {
        setEmptyText(textRes);
    }

    /**
     * The ImageView is looked up by id on every call. The inflated layout must hold an ImageView
     * with id ivEmpty, or this call throws.
     */
    public void setImagePlaceholder(@DrawableRes int imageRes) {
        ((ImageView) findViewById(R.id.ivEmpty)).setImageResource(imageRes);
    }
}
