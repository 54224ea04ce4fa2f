/*
 * A vertical RecyclerView for suggestions. It is used either as a popup's content or attached
 * inline in a ConstraintLayout next to the edit text. Measuring always caps its height at 240 dp,
 * whatever its parent allows.
 */
package com.lanvaren.app.util.showoff.suggestions;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lanvaren.app.R;
import com.lanvaren.app.util.showoff.EmailValidator;
import com.linkedin.android.spyglass.ui.MentionsEditText;

public class SuggestionsList extends RecyclerView {

    private final int maxHeight = 240;

    public SuggestionsList(Context context) {
        super(context);
        // SuggestionsPopup.setContentView copies only positive sizes, so these match-parent params
        // leave the popup's own width and height settings unchanged.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * The constraints refer to the edit text's id, so the container must be the ConstraintLayout
     * that holds the edit text; the list sits above or below it with a 4 dp gap.
     */
    public void attachTo(boolean above, MentionsEditText editText, ViewGroup container) {
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                EmailValidator.dpToPx(getContext(), 300));
        if (above) {
            params.bottomMargin = EmailValidator.dpToPx(getContext(), 4);
            params.bottomToTop = editText.getId();
        } else {
            params.topToBottom = editText.getId();
            params.topMargin = EmailValidator.dpToPx(getContext(), 4);
        }
        int padding = EmailValidator.dpToPx(getContext(), 2);
        setPadding(padding, padding, padding, padding);
        setBackground(getContext().getResources().getDrawable(R.drawable.button_grey_border));
        setLayoutParams(params);
        container.addView(SuggestionsList.this);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // AT_MOST 240 dp replaces the parent's height spec, so even a 300 dp slot or popup gets a
        // list no taller than 240 dp.
        int limitedHeightSpec = View.MeasureSpec.makeMeasureSpec(EmailValidator.dpToPx(getContext(), maxHeight), View.MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, limitedHeightSpec);
    }
}
