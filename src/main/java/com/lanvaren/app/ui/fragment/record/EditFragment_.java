/*
 * Adds lifecycle wiring to EditFragment for a recording-editing screen. During onCreate it reads
 * the recording item from the fragment arguments, registers itself for view callbacks and fills
 * three intent filters. Once the view exists, onViewChanged binds click handlers to five views.
 * While the fragment is started, three broadcast receivers forward named actions to EditFragment
 * methods, and updateRecordingItem runs on a background executor. FragmentBuilder_ creates
 * instances with the argument bundle that injectFragmentArguments_ later reads.
 */
package com.lanvaren.app.ui.fragment.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvaren.app.R;
import com.lanvaren.app.db.RecordingItem;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EditFragment_ extends EditFragment implements HasViews, OnViewChangedListener
{

    /**
     * Key shared by the builder's recordingItem and by injectFragmentArguments_; if the two used
     * different keys, the item would never reach the fragment.
     */
    public final static String RECORDING_ITEM_ARG = "recordingItem";
    /**
     * Notifier owned by this instance: onCreate makes it current so the registration in init_
     * lands here, and onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Gets its action in init_, which runs in onCreate before onStart registers the receiver; an
     * empty filter would match no broadcast.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Each of the three receivers forwards its broadcast to the same-named EditFragment method on
     * the main thread.
     */
    private final BroadcastReceiver openHowToEditReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(
            Context context, Intent intent) {
            openHowToEdit();
        }

    }
    ;
    private final IntentFilter intentFilter2_ = new IntentFilter();
    private final BroadcastReceiver openPublishFragmentReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(
            Context context, Intent intent) {
            openPublishFragment();
        }

    }
    ;
    private final IntentFilter intentFilter3_ = new IntentFilter();
    private final BroadcastReceiver restoreToInitialStateReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(
            Context context, Intent intent) {
            restoreToInitialState();
        }

    }
    ;
    /**
     * Set in onCreateView and cleared in onDestroyView, so view lookups only succeed while a view
     * hierarchy exists.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value returned here is handed back to replaceNotifier after super.onCreate, so this pairing must
        // stay around init_ and super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so recordingItem is already set when EditFragment.onCreate
        // runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Covers calls made before onCreateView or after onDestroyView; callers receive null
        // rather than an exception.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has temporarily set to
        // onViewChangedNotifier_; calling init_ outside that window would register this with a
        // different notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        injectFragmentArguments_();
        intentFilter1_.addAction("open_how_to_edit");
        intentFilter2_.addAction("open_publish_screen");
        intentFilter3_.addAction("restore_initial_recording");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after super so the hierarchy is complete; this invokes onViewChanged on this
        // fragment, which then looks views up through contentView_.
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        {
            // Each block looks up one view id and skips binding when the layout lacks it, so a
            // missing view fails silently instead of crashing.
            View view = hasViews.internalFindViewById(R.id.tvDelete);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        tvDelete();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tvCopy);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        tvCopy();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tvPaste);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        tvPaste();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tvUndo);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        tvUndo();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tvRedo);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        tvRedo();
                    }

                }
                );
            }
        }
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // With no arguments or no recordingItem key, the field keeps whatever value EditFragment
        // gives it.
        if (args!= null) {
            if (args.containsKey(RECORDING_ITEM_ARG)) {
                recordingItem = ((RecordingItem) args.getParcelable(RECORDING_ITEM_ARG));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop so each receiver is active exactly once
        // per start; Android throws IllegalArgumentException when unregistering a receiver that is
        // not registered, so these two methods must stay symmetric.
        getActivity().registerReceiver(openHowToEditReceiver_, intentFilter1_);
        getActivity().registerReceiver(openPublishFragmentReceiver_, intentFilter2_);
        getActivity().registerReceiver(restoreToInitialStateReceiver_, intentFilter3_);
    }

    @Override
    public void onStop() {
        getActivity().unregisterReceiver(openHowToEditReceiver_);
        getActivity().unregisterReceiver(openPublishFragmentReceiver_);
        getActivity().unregisterReceiver(restoreToInitialStateReceiver_);
        super.onStop();
    }

    @Override
    protected void updateRecordingItem() {
        // The superclass body runs off the UI thread, so it must not touch views directly.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    EditFragment_.super.updateRecordingItem();
                } catch (Throwable e) {
                    // Forwards failures to the default uncaught exception handler so they surface
                    // the same way as a crash instead of disappearing inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }


    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, EditFragment>
    {


        @Override
        public EditFragment build() {
            // Creates the subclass so this lifecycle wiring applies, although the declared return
            // type is EditFragment.
            EditFragment_ fragment_ = new EditFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ recordingItem(RecordingItem recordingItem) {
            // Stored as a Parcelable in the argument bundle, which the system keeps when it
            // recreates the fragment, so injectFragmentArguments_ can read it again.
            args.putParcelable(RECORDING_ITEM_ARG, recordingItem);
            return this;
        }

    }

}
