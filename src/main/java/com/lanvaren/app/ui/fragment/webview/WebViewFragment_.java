/*
 * Subclass of WebViewFragment that supplies its arguments, views and builder. onCreate registers
 * this fragment with its own view-change notifier and copies the arguments into the inherited
 * fields before the base onCreate runs; onCreateView keeps the root view, and onViewCreated fires
 * the notifier, whose onViewChanged looks up each view by id, wires the back button and calls
 * initView. onDestroyView drops the root and every view reference, so lookups return null until a
 * new view is created. FragmentBuilder_ stores each value under the same keys that
 * injectFragmentArguments_ reads.
 */
package com.lanvaren.app.ui.fragment.webview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaren.app.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebViewFragment_ extends WebViewFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Argument keys shared by the builder setters and injectFragmentArguments_; both sides must
     * use the same key for a value to arrive.
     */
    public static final String URL_ARG = "url";
    public static final String TITLE_ARG = "title";
    public static final String SHOULD_ADD_HEADER_ARG = "shouldAddHeader";
    public static final String SHOULD_REMOVE_TOP_BAR_ARG = "shouldRemoveTopBar";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's one while init_ registers the
        // listener, then the previous notifier is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the base onCreate and the later initView already see the
        // injected fields.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so onViewChanged would then
        // bind null views.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to the fragment_web_view layout when the base class returns no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_web_view, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // All view references go with the view, so callbacks that arrive later must check for
        // null, as onPageCommitVisible does.
        webView = null;
        ivBack = null;
        tvTitle = null;
        topSpace = null;
        progress = null;
        topBar = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on the listener registered in init_, which binds the views and calls
        // initView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        webView = (WebView) hasViews.internalFindViewById(R.id.webView);
        ivBack = (ImageView) hasViews.internalFindViewById(R.id.ivBack);
        tvTitle = (TextView) hasViews.internalFindViewById(R.id.tvTitle);
        topSpace = hasViews.internalFindViewById(R.id.topSpace);
        progress = (ProgressBar) hasViews.internalFindViewById(R.id.progress);
        topBar = (RelativeLayout) hasViews.internalFindViewById(R.id.topBar);
        // The click listener is set only if the layout contains ivBack.
        if (ivBack != null) {
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebViewFragment_.this.ivBack();
                }
            });
        }
        initView();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // Each field is overwritten only when its key is present, so missing keys leave the
        // defaults: null strings and false flags.
        if (args != null) {
            if (args.containsKey(URL_ARG)) {
                url = args.getString(URL_ARG);
            }
            if (args.containsKey(TITLE_ARG)) {
                title = args.getString(TITLE_ARG);
            }
            if (args.containsKey(SHOULD_ADD_HEADER_ARG)) {
                shouldAddHeader = args.getBoolean(SHOULD_ADD_HEADER_ARG);
            }
            if (args.containsKey(SHOULD_REMOVE_TOP_BAR_ARG)) {
                shouldRemoveTopBar = args.getBoolean(SHOULD_REMOVE_TOP_BAR_ARG);
            }
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, WebViewFragment> {

        @Override
        public WebViewFragment build() {
            WebViewFragment_ fragment_ = new WebViewFragment_();
            // args is the bundle filled by the setters below; the fragment takes it as its
            // arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ url(String url) {
            args.putString(URL_ARG, url);
            return this;
        }

        public FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }

        public FragmentBuilder_ shouldAddHeader(boolean shouldAddHeader) {
            args.putBoolean(SHOULD_ADD_HEADER_ARG, shouldAddHeader);
            return this;
        }

        public FragmentBuilder_ shouldRemoveTopBar(boolean shouldRemoveTopBar) {
            args.putBoolean(SHOULD_REMOVE_TOP_BAR_ARG, shouldRemoveTopBar);
            return this;
        }
    }
}
