/*
 * Extends ChatThreadFragment with AndroidAnnotations wiring: arguments go into fields, views go
 * into fields, clicks and broadcasts go to the base class's handler methods. In onCreate,
 * arguments are read and intent filters filled before the base onCreate runs. After the view
 * exists, onViewCreated fires this fragment's notifier, which calls onViewChanged to bind views
 * and listeners and then run initView. The update_conversation receiver lives from onCreate to
 * onDestroy, while the more_pressed and location_selected receivers live from onStart to onStop.
 * Two base methods are reposted to the UI thread, and a nested builder creates instances with
 * their argument bundle.
 */
package com.lanvaren.app.ui.fragment.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.model.chat.Conversation;
import com.lanvaren.app.model.feed.Ad;
import com.lanvaren.app.model.feed.Podcast;
import com.lanvaren.app.util.lanvaren.waveform.view.SimpleWaveformView;
import com.lanvaren.app.util.showoff.SHOEmptyView;
import com.lanvaren.app.util.showoff.audio.RecorderVisualizerView;
import com.lanvaren.app.util.showoff.list.SHORecyclerViewWithEmptyState;

import java.io.File;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatThreadFragment_
        extends ChatThreadFragment
        implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key shared by the builder's conversation setter and injectFragmentArguments_, so both
     * sides must use the same string or the field stays unset.
     */
    public static final String CONVERSATION_ARG = "conversation";
    /**
     * Root view returned by onCreateView; it is null before that and after onDestroyView, which
     * makes internalFindViewById return null then.
     */
    private View contentView_;
    /**
     * Per-instance notifier; it is current only during onCreate so init_ registers this fragment
     * as its own listener, and it fires from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Gets its "more_pressed" action in init_, before onStart registers the matching receiver.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards each more_pressed broadcast to onMorePressed and drops the intent, so extras are
     * never read.
     */
    private final BroadcastReceiver onMorePressedReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            ChatThreadFragment_.this.onMorePressed();
        }

    }
    ;
    private final IntentFilter intentFilter2_ = new IntentFilter();
    /**
     * Passes the whole intent to onLocationAdded so the base method can read the selected location
     * from its extras.
     */
    private final BroadcastReceiver onLocationAddedReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            ChatThreadFragment_.this.onLocationAdded(intent);
        }

    }
    ;
    /**
     * Gets its "update_conversation" action in init_, which runs before onCreate registers the
     * receiver that uses it.
     */
    private final IntentFilter intentFilter3_ = new IntentFilter();
    /**
     * Stays registered from onCreate to onDestroy, so it can fire while the fragment is stopped or
     * between views, when onDestroyView has left the view fields null.
     */
    private final BroadcastReceiver updateConversationReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            ChatThreadFragment_.this.updateConversation();
        }

    }
    ;
    /**
     * Keys for the podcast and ad parcelables, written by the builder and read back in
     * injectFragmentArguments_.
     */
    public static final String  PODCAST_ARG = "podcast";
    public static final String  AD_ARG = "ad";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this fragment's notifier current and returns the old one, which is
        // restored at the end so later fragments do not register with this one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the arguments are already in fields and all three filters
        // hold their actions when the base onCreate runs and when registration follows.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        getActivity().registerReceiver(updateConversationReceiver_, intentFilter3_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; asking for the wrong view type throws ClassCastException at the
        // caller, not here.
        return ((contentView_ == null)?(null):((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the base class wins; only on null is the chat thread layout inflated,
        // with attachToRoot false because the fragment manager adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_chat_thread, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The base onDestroyView runs first, while the fields still hold views; after this they
        // stay null until the next onViewChanged binds them again.
        super.onDestroyView();
        contentView_ = null;
        recyclerView = null;
        swipeRefreshLayout = null;
        emptyView = null;
        progressBarLoadMoreFragment = null;
        sendingContainer = null;
        etComment = null;
        tvSend = null;
        tVProgressSending = null;
        tvRequestTitle = null;
        tvRequestMessage = null;
        rlCommentPlay = null;
        rlRecordComment = null;
        rlRequestOverlay = null;
        ivRecordComment = null;
        ivRecordFlashing = null;
        ivDismissRecordedComment = null;
        ivStopRecordComment = null;
        ivPlayRecordedComment = null;
        ivAddMedia = null;
        visualizerView = null;
        seekBar = null;
        waveform = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registration goes to whichever notifier is current, which onCreate has just set to this
        // fragment's own.
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        injectFragmentArguments_();
        intentFilter1_.addAction("more_pressed");
        intentFilter2_.addAction("location_selected");
        intentFilter3_.addAction("update_conversation");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so base setup is done before onViewChanged binds fields
        // and calls initView.
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews view) {
        // Each lookup returns null if the id is missing from the layout; a view of another class
        // fails the cast with ClassCastException.
        recyclerView = ((SHORecyclerViewWithEmptyState) view.internalFindViewById(R.id.recyclerView));
        swipeRefreshLayout = ((SwipeRefreshLayout) view.internalFindViewById(R.id.swipeRefreshLayout));
        emptyView = ((SHOEmptyView) view.internalFindViewById(R.id.emptyView));
        progressBarLoadMoreFragment = ((ProgressBar) view.internalFindViewById(R.id.progressBarLoadMoreFragment));
        sendingContainer = ((LinearLayout) view.internalFindViewById(R.id.sendingContainer));
        etComment = ((EditText) view.internalFindViewById(R.id.etComment));
        tvSend = ((TextView) view.internalFindViewById(R.id.tvSend));
        tVProgressSending = ((TextView) view.internalFindViewById(R.id.tVProgressSending));
        tvRequestTitle = ((TextView) view.internalFindViewById(R.id.tvRequestTitle));
        tvRequestMessage = ((TextView) view.internalFindViewById(R.id.tvRequestMessage));
        rlCommentPlay = ((RelativeLayout) view.internalFindViewById(R.id.rlCommentPlay));
        rlRecordComment = ((RelativeLayout) view.internalFindViewById(R.id.rlRecordComment));
        rlRequestOverlay = ((RelativeLayout) view.internalFindViewById(R.id.rlRequestOverlay));
        ivRecordComment = ((ImageView) view.internalFindViewById(R.id.ivRecordComment));
        ivRecordFlashing = ((ImageView) view.internalFindViewById(R.id.ivRecordFlashing));
        ivDismissRecordedComment = ((ImageView) view.internalFindViewById(R.id.ivDismissRecordedComment));
        ivStopRecordComment = ((ImageView) view.internalFindViewById(R.id.ivStopRecordComment));
        ivPlayRecordedComment = ((ImageView) view.internalFindViewById(R.id.ivPlayRecordedComment));
        ivAddMedia = ((ImageView) view.internalFindViewById(R.id.ivAddMedia));
        visualizerView = ((RecorderVisualizerView) view.internalFindViewById(R.id.visualizerView));
        seekBar = ((SeekBar) view.internalFindViewById(R.id.seekBar));
        waveform = ((SimpleWaveformView) view.internalFindViewById(R.id.waveform));
        // Accept and reject buttons are kept only as locals, since they need just click listeners
        // and no field.
        View view_accept = view.internalFindViewById(R.id.btnAccept);
        View view_reject = view.internalFindViewById(R.id.btnReject);
        // A listener is attached only when its view was found, so a layout without one of these
        // views still binds.
        if (tvSend!=null) {
            tvSend.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChatThreadFragment_.this.tvSend();
                }
            });
        }
        if (view_accept!=null) {
            view_accept.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChatThreadFragment_.this.btnAccept();
                }
            });
        }
        if (view_reject!=null) {
            view_reject.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChatThreadFragment_.this.btnReject();
                }
            });
        }
        if (ivAddMedia!=null) {
            ivAddMedia.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChatThreadFragment_.this.ivAddMedia();
                }
            });
        }
        if (ivRecordComment!=null) {
            ivRecordComment.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChatThreadFragment_.this.ivRecordComment();
                }
            });
        }
        if (ivPlayRecordedComment!=null) {
            ivPlayRecordedComment.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChatThreadFragment_.this.ivPlayRecordedComment();
                }
            });
        }
        if (ivStopRecordComment!=null) {
            ivStopRecordComment.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChatThreadFragment_.this.ivStopRecordComment();
                }
            });
        }
        if (ivRecordFlashing!=null) {
            ivRecordFlashing.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChatThreadFragment_.this.ivRecordFlashing();
                }
            });
        }
        if (ivDismissRecordedComment!=null) {
            ivDismissRecordedComment.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChatThreadFragment_.this.ivDismissRecordedComment();
                }
            });
        }
        // Called last, after every field and click listener is set, so initView can rely on them.
        initView();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // With null arguments, or with a key absent, the matching field keeps its current value,
        // which is null on a new instance.
        if (args!= null) {
            if (args.containsKey(CONVERSATION_ARG)) {
                conversation = ((Conversation) args.getParcelable(CONVERSATION_ARG));
            }
            if (args.containsKey(PODCAST_ARG)) {
                podcast = ((Podcast) args.getParcelable(PODCAST_ARG));
            }
            if (args.containsKey(AD_ARG)) {
                ad = ((Ad) args.getParcelable(AD_ARG));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered on the activity, and onStop unregisters them on the same activity.
        getActivity().registerReceiver(onMorePressedReceiver_, intentFilter1_);
        getActivity().registerReceiver(onLocationAddedReceiver_, intentFilter2_);
    }

    @Override
    public void onStop() {
        // Unregistering before super.onStop stops these broadcasts from reaching handlers once the
        // fragment starts to stop.
        getActivity().unregisterReceiver(onMorePressedReceiver_);
        getActivity().unregisterReceiver(onLocationAddedReceiver_);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Mirrors the registration in onCreate.
        getActivity().unregisterReceiver(updateConversationReceiver_);
        super.onDestroy();
    }

    // Posted to the UI thread.
    @Override
    public void setOnSendingMode(final boolean isSending, final String title) {
        // runTask posts the call to the main thread, so the caller does not wait for the base
        // method to finish.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatThreadFragment_.super.setOnSendingMode(isSending, title);
            }

        }
        , 0L);
    }

    // Posted to the UI thread with a 500 ms delay.
    @Override
    protected void uploadImage(final boolean isVideo, final File media) {
        // isVideo and media are captured by the runnable, and the base upload starts at least 500
        // ms after this call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatThreadFragment_.super.uploadImage(isVideo, media);
            }

        }
        , 500L);
    }

    /**
     * Builder whose setters put values into the inherited args bundle under the keys read back in
     * injectFragmentArguments_.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_ , ChatThreadFragment>
    {


        @Override
        public ChatThreadFragment build() {
            // Creates this subclass rather than the base class, so the argument injection, view
            // binding and receivers above all apply to the result.
            ChatThreadFragment_ fragment_ = new ChatThreadFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter returns the builder for chaining, e.g.
         * builder().conversation(c).ad(a).build().
         */
        public FragmentBuilder_ conversation(Conversation conversation) {
            args.putParcelable(CONVERSATION_ARG, conversation);
            return this;
        }

        public FragmentBuilder_ podcast(Podcast podcast) {
            args.putParcelable(PODCAST_ARG, podcast);
            return this;
        }

        public FragmentBuilder_ ad(Ad ad) {
            args.putParcelable(AD_ARG, ad);
            return this;
        }

    }

}
