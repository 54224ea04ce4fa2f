/*
 * Wraps PublishFragment so that its view fields, click handlers and recordingItem argument are
 * filled in around the parent's lifecycle, using the AndroidAnnotations api classes. During
 * onCreate the fragment registers itself as a view-changed listener and copies recordingItem out
 * of its arguments before the parent's onCreate runs. onCreateView keeps the root view, and
 * onViewCreated then fires the notifier, so onViewChanged looks up every view, attaches click
 * handlers and finally calls initView. Three parent methods are re-dispatched: invalidateWaveform
 * onto the UI thread, and deleteFromDrafts and updateRecordingItem onto a background executor.
 * FragmentBuilder_ creates instances with their argument Bundle.
 */
package com.lanvaren.app.ui.fragment.record;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.db.RecordingItem;
import com.lanvaren.app.util.lanvaren.waveform.view.SimpleWaveformView;
import com.linkedin.android.spyglass.ui.MentionsEditText;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PublishFragment_
    extends PublishFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this fragment and holds the listeners registered in init_; onViewCreated fires it
     * once the root view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public final static String RECORDING_ITEM_ARG = "recordingItem";
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this fragment's own only while init_ and the parent's
        // onCreate run, and the previous one is put back afterwards, so registrations go to this
        // fragment and other code is not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the parent wins; fragment_publish is inflated only when the parent
        // returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_publish, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root view makes internalFindViewById return null until the next
        // onCreateView, and clearing the fields stops the fragment from holding a destroyed view
        // tree.
        contentView_ = null;
        tvPhoto = null;
        ivPhoto = null;
        tvLocation = null;
        ivPlayMain = null;
        ivSkipPrev = null;
        ivSkipNext = null;
        seekBar = null;
        ivRewind = null;
        ivForward = null;
        tvTimePass = null;
        tvDuration = null;
        tvCastLength = null;
        etTitle = null;
        etCaption = null;
        btnPublishNow = null;
        waveform = null;
        rlMain = null;
    }

    /**
     * Runs before super.onCreate, so recordingItem is already set when the parent's onCreate sees
     * it.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null both before onCreateView and after onDestroyView; the cast is unchecked, so
        // a wrong view type fails only where the result is used.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every lookup may give null if the id is missing from the layout; the listener setup
        // below checks each field before using it.
        tvPhoto = ((TextView) hasViews.internalFindViewById(R.id.tvPhoto));
        ivPhoto = ((ImageView) hasViews.internalFindViewById(R.id.ivPhoto));
        tvLocation = ((TextView) hasViews.internalFindViewById(R.id.tvLocation));
        ivPlayMain = ((ImageView) hasViews.internalFindViewById(R.id.ivPlayMain));
        ivSkipPrev = ((ImageView) hasViews.internalFindViewById(R.id.ivSkipPrev));
        ivSkipNext = ((ImageView) hasViews.internalFindViewById(R.id.ivSkipNext));
        seekBar = ((SeekBar) hasViews.internalFindViewById(R.id.seekBar));
        ivRewind = ((ImageView) hasViews.internalFindViewById(R.id.ivRewind));
        ivForward = ((ImageView) hasViews.internalFindViewById(R.id.ivForward));
        tvTimePass = ((TextView) hasViews.internalFindViewById(R.id.tvTimePass));
        tvDuration = ((TextView) hasViews.internalFindViewById(R.id.tvDuration));
        tvCastLength = ((TextView) hasViews.internalFindViewById(R.id.tvCastLength));
        etTitle = ((MentionsEditText) hasViews.internalFindViewById(R.id.etTitle));
        etCaption = ((MentionsEditText) hasViews.internalFindViewById(R.id.etCaption));
        btnPublishNow = ((Button) hasViews.internalFindViewById(R.id.btnPublishNow));
        waveform = ((SimpleWaveformView) hasViews.internalFindViewById(R.id.waveform));
        rlMain = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlMain));
        // The publish-later view is kept only in a local variable because it is needed just for
        // its click handler.
        View view_btnPublishLater = hasViews.internalFindViewById(R.id.btnPublishLater);
        if (tvPhoto!= null) {
            tvPhoto.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PublishFragment_.this.tvPhoto();
                }

            }
            );
        }
        if (ivPhoto!= null) {
            ivPhoto.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PublishFragment_.this.ivPhoto();
                }

            }
            );
        }
        if (tvLocation!= null) {
            tvLocation.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PublishFragment_.this.tvLocation();
                }

            }
            );
        }
        if (ivPlayMain!= null) {
            ivPlayMain.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PublishFragment_.this.ivPlayMain();
                }

            }
            );
        }
        if (btnPublishNow!= null) {
            btnPublishNow.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PublishFragment_.this.btnPublishNow();
                }

            }
            );
        }
        if (view_btnPublishLater!= null) {
            view_btnPublishLater.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PublishFragment_.this.btnPublishLater();
                }

            }
            );
        }
        // Called last, so initView sees every view field already assigned and every handler
        // attached.
        initView();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Missing arguments or a missing key leave recordingItem as it was, null on a fresh
        // instance.
        if (args_ != null) {
            if (args_.containsKey(RECORDING_ITEM_ARG)) {
                recordingItem = ((RecordingItem) args_.getParcelable(RECORDING_ITEM_ARG));
            }
        }
    }

    @Override
    protected void invalidateWaveform() {
        // Posts the parent's method to the UI thread with no delay and an empty id, so callers on
        // any thread can trigger a redraw.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PublishFragment_ .super.invalidateWaveform();
            }

        }
        , 0L);
    }

    @Override
    protected void deleteFromDrafts() {
        // The parent's method runs on a background thread; anything it throws goes to the thread's
        // default uncaught-exception handler instead of being lost.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PublishFragment_ .super.deleteFromDrafts();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void updateRecordingItem() {
        // Runs the parent's update off the UI thread, with the same error routing as
        // deleteFromDrafts.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PublishFragment_ .super.updateRecordingItem();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Collects arguments in the inherited args Bundle; build always returns a PublishFragment_,
     * typed as PublishFragment.
     */
    public static class FragmentBuilder_
        extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder_, PublishFragment >
    {


        @Override
        public PublishFragment build() {
            PublishFragment_ fragment_ = new PublishFragment_();
            // The fragment receives the builder's args Bundle itself, which
            // injectFragmentArguments_ reads during onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ recordingItem(RecordingItem recordingItem) {
            // Stored under RECORDING_ITEM_ARG, the same key injectFragmentArguments_ reads; a null
            // item is stored as a null Parcelable.
            args.putParcelable(RECORDING_ITEM_ARG, recordingItem);
            return this;
        }

    }

}
