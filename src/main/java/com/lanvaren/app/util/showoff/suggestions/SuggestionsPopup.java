/*
 * Wraps a PopupWindow and sizes it against its anchor and the screen before showing it as a
 * drop-down. Callers set the anchor, sizes, limits and content first. show then runs
 * measureContent, which derives height and width caps from the window's available space and
 * background padding and measures the content. It then either updates a window that is already
 * showing or sizes and shows a new one. dismiss drops the content, so setContentView must be
 * called again before the next show.
 */
package com.lanvaren.app.util.showoff.suggestions;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.widget.PopupWindowCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class SuggestionsPopup {

    private static final String TAG = "h";

    private PopupWindow popupWindow;
    private Context context;
    private View anchor;

    private ViewGroup contentView;

    /**
     * Sizes hold pixels or the LayoutParams constants MATCH_PARENT (-1) and WRAP_CONTENT (-2);
     * show turns them into actual sizes.
     */
    private int height = WindowManager.LayoutParams.WRAP_CONTENT;
    private int width = WindowManager.LayoutParams.WRAP_CONTENT;
    /**
     * measureContent recomputes these caps on every show from the available space, clamped by the
     * limits below.
     */
    private int maxPopupHeight = Integer.MAX_VALUE;
    private int maxPopupWidth = Integer.MAX_VALUE;

    // Allow specifying a height limit other than the available space.
    private int maxHeightLimit = Integer.MAX_VALUE;

    // Allow specifying a width limit other than the available space.
    private int maxWidthLimit = Integer.MAX_VALUE;

    private int horizontalOffset = 0;
    private int verticalOffset = 0;

    private int gravity = Gravity.NO_GRAVITY;
    private boolean measureDisabled = false;
    private boolean verticalOffsetFixed;
    private boolean outsideTouchable = true;

    private boolean focusable;

    private final Rect backgroundPadding = new Rect();

    SuggestionsPopup(Context context) {
        this.context = context;
        this.popupWindow = new PopupWindow(context);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
    }

    void setFocusable(boolean enabled) {
        focusable = enabled;
        popupWindow.setFocusable(enabled);
    }

    void setElevation(float elevation) {
        // PopupWindow.setElevation exists only from API 21, so older devices get no elevation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setElevation(elevation);
        }
    }

    boolean isOutsideTouchable() {
        return outsideTouchable && !measureDisabled;
    }

    void setBackground(Drawable drawable) {
        popupWindow.setBackgroundDrawable(drawable);
    }

    View getAnchor() {
        return anchor;
    }


    void setAnchor(View anchor) {
        this.anchor = anchor;
    }

    void setGravity(int gravity) {
        this.gravity = gravity;
    }

    void setWidth(int width) {
        this.width = width;
    }

    void setMaxWidth(int width) {
        // Zero or negative values are ignored, so setMaxWidth(-1) keeps the limit at
        // Integer.MAX_VALUE.
        if (width > 0) {
            this.maxWidthLimit = width;
        }
    }

    void setHeight(int height) {
        this.height = height;
    }

    void setMaxHeight(int height) {
        if (height > 0) {
            this.maxHeightLimit = height;
        }
    }

    void show() {
        // Measuring comes first because it sets maxPopupHeight, maxPopupWidth and possibly
        // verticalOffset, which both branches read.
        int measuredHeight = measureContent();
        boolean ignoreBottomDecorations = isInputMethodNotNeeded();
        PopupWindowCompat.setWindowLayoutType(popupWindow, WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
        if (popupWindow.isShowing()) {
            // With a match-parent height, the showing window is resized first: to height 0 when
            // the input method is not needed, otherwise to full height.
            if (this.height == WindowManager.LayoutParams.MATCH_PARENT) {
                int finalWidth = width == WindowManager.LayoutParams.MATCH_PARENT ? WindowManager.LayoutParams.MATCH_PARENT : 0;
                if (ignoreBottomDecorations) {
                    popupWindow.setWidth(finalWidth);
                    popupWindow.setHeight(0);
                } else {
                    popupWindow.setWidth(finalWidth);
                    popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
                }
            }
            // Width becomes match-parent, the anchor's width for wrap-content, or the fixed width,
            // capped by maxPopupWidth. For example, a 600 px setting under a 720 px cap stays 600,
            // and a negative result becomes MATCH_PARENT.
            int finalWidth = Math.min(width == WindowManager.LayoutParams.MATCH_PARENT ? WindowManager.LayoutParams.MATCH_PARENT : width == WindowManager.LayoutParams.WRAP_CONTENT ? getAnchor().getWidth() : width, maxPopupWidth);
            finalWidth = finalWidth < 0 ? WindowManager.LayoutParams.MATCH_PARENT : finalWidth;
            // Height resolves the same way, with wrap-content taking the measured height: 400 px
            // measured under an 1100 px cap gives 400.
            int maxHeight = height == WindowManager.LayoutParams.MATCH_PARENT ? ignoreBottomDecorations ? measuredHeight : WindowManager.LayoutParams.MATCH_PARENT : height == WindowManager.LayoutParams.WRAP_CONTENT ? measuredHeight : height;
            maxHeight = Math.min(maxHeight, maxPopupHeight);
            maxHeight = maxHeight < 0 ? WindowManager.LayoutParams.MATCH_PARENT : maxHeight;
            popupWindow.setOutsideTouchable(isOutsideTouchable());
            popupWindow.update(getAnchor(), horizontalOffset, verticalOffset, finalWidth, maxHeight);
        } else {
            // On a first show the window is sized and then dropped below the anchor with the
            // gravity and offsets; clipping keeps it within the screen.
            int fw = Math.min(width == WindowManager.LayoutParams.MATCH_PARENT ? WindowManager.LayoutParams.MATCH_PARENT : width == WindowManager.LayoutParams.WRAP_CONTENT ? getAnchor().getWidth() : width, maxPopupWidth);
            int fh = height == WindowManager.LayoutParams.MATCH_PARENT ? WindowManager.LayoutParams.MATCH_PARENT : height == WindowManager.LayoutParams.WRAP_CONTENT ? measuredHeight : height;
            fh = Math.min(fh, maxPopupHeight) ;
            popupWindow.setWidth(fw);
            popupWindow.setHeight(fh);
            popupWindow.setClippingEnabled(true);
            popupWindow.setOutsideTouchable(isOutsideTouchable());
            PopupWindowCompat.showAsDropDown(popupWindow, getAnchor(), horizontalOffset, verticalOffset, gravity);
        }
    }

    void dismiss() {
        popupWindow.dismiss();
        this.popupWindow.setContentView(null);
        this.contentView = null;
    }

    void setInputMethodMode(int mode) {
        popupWindow.setInputMethodMode(mode);
    }

    boolean isShowing() {
        return popupWindow.isShowing();
    }

    boolean isInputMethodNotNeeded() {
        return popupWindow.getInputMethodMode() == PopupWindow.INPUT_METHOD_NOT_NEEDED;
    }

    void setContentView(ViewGroup v) {
        this.contentView = v;
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        popupWindow.setContentView(this.contentView);
        ViewGroup.LayoutParams p = contentView.getLayoutParams();
        // Only positive sizes are copied, so match-parent or wrap-content params on the content
        // keep the height and width already configured.
        if (p != null) {
            if (p.height > 0) {
                setHeight(p.height);
            }
            if (p.width > 0) {
                setWidth(p.width);
            }
        }
    }

    private int measureContent() {
        Drawable background = popupWindow.getBackground();
        int verticalPadding = 0;
        int horizontalPadding = 0;
        if (background != null) {
            // The background's padding is counted around the content; unless the offset is fixed,
            // the window is also moved up by the top padding.
            background.getPadding(backgroundPadding);
            verticalPadding = backgroundPadding.top + backgroundPadding.bottom;
            horizontalPadding = backgroundPadding.left + backgroundPadding.right;
            if (!verticalOffsetFixed) {
                verticalOffset = -backgroundPadding.top;
            }
        } else {
            backgroundPadding.setEmpty();
        }
        boolean ignoreBottomDecorations = popupWindow.getInputMethodMode() == PopupWindow.INPUT_METHOD_NOT_NEEDED;

        int maxAvailableHeight;
        // The overload that takes ignoreBottomDecorations is public only from API 24; older
        // versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            maxAvailableHeight = popupWindow.getMaxAvailableHeight(getAnchor(), verticalOffset, ignoreBottomDecorations);
        } else {
            maxAvailableHeight = popupWindow.getMaxAvailableHeight(getAnchor(), verticalOffset) ;
        }

        // The available width is the screen width less the horizontal padding; maxPopupWidth adds
        // the padding back, so before the limit it equals the screen width.
        int availableWidth = context.getResources().getDisplayMetrics().widthPixels - horizontalPadding;

        // Example: 1000 px available, 16 px vertical padding and a 600 px limit give min(1016,
        // 600) = 600.
        maxPopupHeight = maxAvailableHeight + verticalPadding;
        maxPopupHeight = Math.min(maxPopupHeight, maxHeightLimit);

        maxPopupWidth = availableWidth + horizontalPadding;
        maxPopupWidth = Math.min(maxPopupWidth, maxWidthLimit);

        // When measuring is disabled or the height is match-parent, the content is not measured
        // and the full cap is returned.
        if (measureDisabled || height == WindowManager.LayoutParams.MATCH_PARENT) {
            return maxPopupHeight;
        }

        int widthSpec, heightSpec;
        switch (width) {
            case WindowManager.LayoutParams.WRAP_CONTENT:
                widthSpec = View.MeasureSpec.makeMeasureSpec(availableWidth, View.MeasureSpec.AT_MOST);
                break;
            case WindowManager.LayoutParams.MATCH_PARENT:
                widthSpec = View.MeasureSpec.makeMeasureSpec(availableWidth, View.MeasureSpec.EXACTLY);
                break;
            default:
                widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        }

        // The content is measured AT_MOST the available height, though SuggestionsList replaces
        // this with its own 240 dp cap.
        heightSpec = View.MeasureSpec.makeMeasureSpec(maxAvailableHeight, View.MeasureSpec.AT_MOST);

        contentView.measure(widthSpec, heightSpec);
        int measuredHeight = contentView.getMeasuredHeight();
        // Padding is added only to a non-zero height, so an empty list gives a zero-height window.
        // For example, 300 px of content with 16 px background and 8 px view padding gives 324 px
        // before the cap.
        if (measuredHeight > 0) {
            measuredHeight += verticalPadding + contentView.getPaddingTop() + contentView.getPaddingBottom();
        }
        return Math.min(measuredHeight, maxPopupHeight);
    }
}
