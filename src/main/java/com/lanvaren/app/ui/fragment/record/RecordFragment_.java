/*
 * Extends RecordFragment with view binding, argument reading, a dismiss broadcast receiver and
 * thread switching. onCreate registers this fragment with its own notifier and reads the
 * recordingItem argument. After the view is created it looks up the five views, attaches click
 * handlers to the three image buttons and calls initView. Between onStart and onStop a receiver
 * for the "dismiss_record" action calls dismiss(). hideDrafts and openEditFragment are queued onto
 * the main thread and getDrafts and saveFileDetails run on a background thread, each then calling
 * the superclass method; instances come from builder().
 */
package com.lanvaren.app.ui.fragment.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.db.RecordingItem;
import com.lanvaren.app.util.showoff.audio.RecorderVisualizerView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RecordFragment_
        extends RecordFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Bundle key written by the builder's recordingItem setter and read by
     * injectFragmentArguments_, so both sides must use this constant.
     */
    public final static String RECORDING_ITEM_ARG = "recordingItem";
    /**
     * Per-instance notifier: onCreate installs it while init_ registers this fragment, and
     * onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Gets its "dismiss_record" action in init_, which runs from onCreate, so it is complete
     * before onStart registers the receiver.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver dismissReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            dismiss();
        }

    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps this instance's notifier into the static slot and returns the old
        // one, so init_ registers with the right notifier; restoring it afterwards leaves the slot
        // as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ runs first, so recordingItem is already set from the arguments when the superclass
        // onCreate runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null before onCreateView and after onDestroyView, which makes the null checks in
        // onViewChanged skip wiring; the cast to T is unchecked, so a wrong type fails at the
        // caller's cast.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // The superclass may supply the view; fragment_record is inflated only when it returns
        // null, with attachToRoot false because the fragment system attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_record, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the root and every bound view so none outlive the destroyed view hierarchy;
        // onViewChanged binds them again for the next view.
        contentView_ = null;
        ivDrafts = null;
        ivRecordPause = null;
        ivStop = null;
        visualizerView = null;
        tvRecordingDuration = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        injectFragmentArguments_();
        intentFilter1_.addAction("dismiss_record");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated; this call is what fills the view fields and triggers
        // initView.
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    /**
     * Get an instance of the builder for this fragment.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout lacks that id; listeners go only on found views,
        // but initView below runs either way.
        ivDrafts = (ImageView) hasViews.internalFindViewById(R.id.ivDrafts);
        ivRecordPause = (ImageView) hasViews.internalFindViewById(R.id.ivRecordPause);
        ivStop = (ImageView) hasViews.internalFindViewById(R.id.ivStop);
        visualizerView = (RecorderVisualizerView) hasViews.internalFindViewById(R.id.visualizerView);
        tvRecordingDuration = (TextView) hasViews.internalFindViewById(R.id.tvRecordingDuration);
        if (ivDrafts != null) {
            ivDrafts.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    RecordFragment_.this.ivDrafts();
                }
            });
        }
        if (ivRecordPause != null) {
            ivRecordPause.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    RecordFragment_.this.ivRecordPause();
                }
            });
        }
        if (ivStop != null) {
            ivStop.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    RecordFragment_.this.ivStop();
                }
            });
        }
        // Called last, once all fields are bound and click listeners set.
        initView();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Without arguments or without the key, recordingItem is left as it was.
        if (args_ != null) {
            if (args_.containsKey(RECORDING_ITEM_ARG)) {
                recordingItem = (RecordingItem) args_.getParcelable(RECORDING_ITEM_ARG);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered on the activity, paired with the unregister in onStop; the two must stay
        // paired, as unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        getActivity().registerReceiver(dismissReceiver_, intentFilter1_);
    }

    @Override
    public void onStop() {
        // Unregisters before super.onStop, mirroring registration after super.onStart.
        getActivity().unregisterReceiver(dismissReceiver_);
        super.onStop();
    }

    @Override
    protected void hideDrafts() {
        // Queues the superclass call on the main thread with no delay, so this method may be
        // called from a background thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RecordFragment_.super.hideDrafts();
            }
        }, 0L);
    }

    @Override
    public void openEditFragment(final RecordingItem recordingItem, final boolean isEdit) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RecordFragment_.super.openEditFragment(recordingItem,isEdit);
            }
        }, 0L);
    }

    @Override
    protected void getDrafts() {
        // Returns at once; the superclass getDrafts runs on a BackgroundExecutor thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    RecordFragment_.super.getDrafts();
                } catch (Throwable e) {
                    // Any Throwable goes to the default uncaught exception handler instead of
                    // being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void saveFileDetails(final boolean isEdit, final boolean isOnDismissMode, final String name) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // The arguments are captured as final values at call time and passed through
                    // unchanged.
                    RecordFragment_.super.saveFileDetails(isEdit,isOnDismissMode,name);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Collects arguments in its args bundle through setters; build returns a RecordFragment_ typed
     * as RecordFragment.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, com.lanvaren.app.ui.fragment.record.RecordFragment> {


        @Override
        public com.lanvaren.app.ui.fragment.record.RecordFragment build() {
            RecordFragment_ fragment_ = new RecordFragment_();
            // The bundle is attached before the fragment is added, so injectFragmentArguments_
            // finds it in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ recordingItem(RecordingItem recordingItem) {
            // Stored as a Parcelable under RECORDING_ITEM_ARG; returns this so setters can chain
            // before build.
            args.putParcelable(RECORDING_ITEM_ARG, recordingItem);
            return this;
        }
    }

}
