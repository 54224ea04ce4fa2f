/*
 * A ConstraintLayout that shows an image and a message for empty content. Both constructors
 * inflate view_empty_state into the view itself and look up its text and image children. The XML
 * constructor then reads the label, image and enlarged flag from styled attributes and applies
 * them. setEmptyText replaces the message afterwards.
 */
package com.lanvaren.app.util.showoff;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvaren.app.Attrs;
import com.lanvaren.app.R;

public class SHOEmptyView extends ConstraintLayout {

    private TextView messageView;
    private ImageView emptyImageView;

    public SHOEmptyView(Context context) {
        super(context);
        setupView(context);
    }

    public SHOEmptyView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Inflation must come before the attributes are handled, since their values are written
        // into the views it finds.
        setupView(context);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, Attrs.Styleable.SHOEmptyView);
        // Index 1 is the label, 0 the image and 2 the enlarged flag. A missing label falls back to
        // "Nothing to display", and a missing image to lanvaren_logo.
        String labelText = typedArray.getString(1);
        int imageRes = typedArray.getResourceId(0, R.drawable.lanvaren_logo);
        boolean enlarged = typedArray.getBoolean(2, false);
        typedArray.recycle();
        if (labelText == null) {
            labelText = "Nothing to display";
        }
        messageView.setText(labelText);
        emptyImageView.setImageDrawable(context.getResources().getDrawable(imageRes));
        // Enlarged mode sets the image to 100 by 100 dp and gives the message a 3 dp top margin.
        if (enlarged) {
            emptyImageView.getLayoutParams().width = EmailValidator.dpToPx(context, 100);
            emptyImageView.getLayoutParams().height = EmailValidator.dpToPx(context, 100);
            // The cast requires tvMessage's parent in the layout to be a LinearLayout; any other
            // parent throws ClassCastException.
            LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) messageView.getLayoutParams();
            textParams.setMargins(0, EmailValidator.dpToPx(context, 3), 0, 0);
            messageView.setLayoutParams(textParams);
        }
    }

    public void setEmptyText(int resourceId) {
        messageView.setText(resourceId);
    }

    private void setupView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_empty_state, this);
        // findViewById returns null if either id is missing from the inflated layout, and later
        // calls on that field would then throw.
        messageView = (TextView) findViewById(R.id.tvMessage);
        emptyImageView = (ImageView) findViewById(R.id.ivEmpty);
    }
}
