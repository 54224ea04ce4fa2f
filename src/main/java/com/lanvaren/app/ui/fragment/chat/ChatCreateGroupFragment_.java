/*
 * Extends ChatCreateGroupFragment with lifecycle wiring. onCreate reads the friendsList argument
 * into the inherited field and registers a receiver for the "next_pressed" broadcast. onCreateView
 * keeps or inflates fragment_chat_name_group, and onViewCreated triggers onViewChanged, which
 * looks up the views by id, attaches click listeners and then calls initView. The
 * OnViewChangedNotifier swap in onCreate is what makes this instance the listener that
 * onViewCreated later notifies. onDestroyView clears each view field bound in onViewChanged,
 * onDestroy unregisters the receiver, and FragmentBuilder_ packs the friends list into arguments
 * for a new instance.
 */
package com.lanvaren.app.ui.fragment.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.model.user.User;
import com.lanvaren.app.util.lanvaren.waveform.view.SimpleWaveformView;
import com.lanvaren.app.util.showoff.SHOEmptyView;
import com.lanvaren.app.util.showoff.audio.RecorderVisualizerView;
import com.lanvaren.app.util.showoff.list.SHORecyclerViewWithEmptyState;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatCreateGroupFragment_
    extends ChatCreateGroupFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key read by injectFragmentArguments_ and written by FragmentBuilder_.friendsList;
     * both sides must use this constant for the list to reach the new instance.
     */
    public final static String FRIENDS_LIST_ARG = "friendsList";
    /**
     * Holds the listener that init_ registers while this notifier is installed; onViewCreated
     * fires it so onViewChanged runs once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Null before onCreateView and after onDestroyView, so internalFindViewById returns null
     * outside that window.
     */
    private View contentView_;
    /**
     * Gets its single action, "next_pressed", in init_, which runs before onCreate registers the
     * receiver with it.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Calls onNextPressed for every matching broadcast without reading the intent.
     */
    private final BroadcastReceiver onNextPressedReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            onNextPressed();
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier so the registration inside init_ lands on it; the
        // previous notifier is put back at the end, which confines the swap to this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so friendsList is already read from the arguments when the
        // parent's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Registered on the hosting activity and paired with the unregister in onDestroy; changing
        // one side without the other leaks the receiver or makes unregisterReceiver throw.
        getActivity().registerReceiver(onNextPressedReceiver_, intentFilter1_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        // Unchecked cast: the type the caller expects must match the view at that id, or a
        // ClassCastException surfaces at the call site.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent class takes priority; the default layout is inflated only when it
        // returns null, with attachToRoot false because the fragment manager adds the view to
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_chat_name_group, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the references once the view hierarchy is torn down lets it be collected while
        // the fragment instance may live on, for example on the back stack; onViewChanged rebinds
        // them for the next view.
        contentView_ = null;
        ivGroup = null;
        etGroupName = null;
        emptyView = null;
        rvPeopleInGroup = null;
        ivRecordComment = null;
        ivRecordFlashing = null;
        ivDismissRecordedComment = null;
        ivStopRecordComment = null;
        ivPlayRecordedComment = null;
        tvParticipants = null;
        tvVoiceBio = null;
        visualizerView = null;
        seekBar = null;
        waveform = null;
        rlCommentPlay = null;
        audioPlayer = null;
        audioRecorder = null;
        rlMuteMessages = null;
        rlGroupMedia = null;
        rlEditing = null;
        rlAddPeople = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Attaches to whichever notifier onCreate has just installed, which is
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        intentFilter1_.addAction("next_pressed");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Invokes onViewChanged with this fragment as the HasViews source, so every lookup goes
        // through contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ChatCreateGroupFragment_.FragmentBuilder_ builder() {
        return new ChatCreateGroupFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout lacks that id; the click listeners below are
        // attached only to non-null views, and the remaining fields may simply stay null.
        ivGroup = ((CircleImageView) hasViews.internalFindViewById(R.id.ivGroup));
        etGroupName = ((EditText) hasViews.internalFindViewById(R.id.etGroupName));
        emptyView = ((SHOEmptyView) hasViews.internalFindViewById(R.id.emptyView));
        rvPeopleInGroup = ((SHORecyclerViewWithEmptyState) hasViews.internalFindViewById(R.id.rvPeopleInGroup));
        ivRecordComment = ((ImageView) hasViews.internalFindViewById(R.id.ivRecordComment));
        ivRecordFlashing = ((ImageView) hasViews.internalFindViewById(R.id.ivRecordFlashing));
        ivDismissRecordedComment = ((ImageView) hasViews.internalFindViewById(R.id.ivDismissRecordedComment));
        ivStopRecordComment = ((ImageView) hasViews.internalFindViewById(R.id.ivStopRecordComment));
        ivPlayRecordedComment = ((ImageView) hasViews.internalFindViewById(R.id.ivPlayRecordedComment));
        tvParticipants = ((TextView) hasViews.internalFindViewById(R.id.tvParticipants));
        tvVoiceBio = ((TextView) hasViews.internalFindViewById(R.id.tvVoiceBio));
        visualizerView = ((RecorderVisualizerView) hasViews.internalFindViewById(R.id.visualizerView));
        seekBar = ((SeekBar) hasViews.internalFindViewById(R.id.seekBar));
        waveform = ((SimpleWaveformView) hasViews.internalFindViewById(R.id.waveform));
        rlCommentPlay = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlCommentPlay));
        audioPlayer = ((RelativeLayout) hasViews.internalFindViewById(R.id.audioPlayer));
        audioRecorder = ((RelativeLayout) hasViews.internalFindViewById(R.id.audioRecorder));
        rlMuteMessages = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlMuteMessages));
        rlGroupMedia = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlGroupMedia));
        rlEditing = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlEditing));
        rlAddPeople = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlAddPeople));
        if (ivGroup!= null) {
            ivGroup.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChatCreateGroupFragment_.this.ivGroup();
                }

            }
            );
        }
        if (rlAddPeople!= null) {
            rlAddPeople.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChatCreateGroupFragment_.this.rlAddPeople();
                }

            }
            );
        }
        if (ivRecordComment!= null) {
            ivRecordComment.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChatCreateGroupFragment_.this.ivRecordComment();
                }

            }
            );
        }
        if (ivPlayRecordedComment!= null) {
            ivPlayRecordedComment.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChatCreateGroupFragment_.this.ivPlayRecordedComment();
                }

            }
            );
        }
        if (ivStopRecordComment!= null) {
            ivStopRecordComment.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChatCreateGroupFragment_.this.ivStopRecordComment();
                }

            }
            );
        }
        if (ivDismissRecordedComment!= null) {
            ivDismissRecordedComment.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChatCreateGroupFragment_.this.ivDismissRecordedComment();
                }

            }
            );
        }
        // Called last, after every field and listener is bound.
        initView();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A missing bundle or a missing key leaves friendsList unchanged.
        if (args_ != null) {
            if (args_.containsKey(FRIENDS_LIST_ARG)) {
                friendsList = ((ArrayList<User> ) args_.<User>getParcelableArrayList(FRIENDS_LIST_ARG));
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, while getActivity() still returns the host that
        // registered it in onCreate.
        getActivity().unregisterReceiver(onNextPressedReceiver_);
        super.onDestroy();
    }

    /**
     * Collects arguments in the inherited args bundle; each build() call creates a new
     * ChatCreateGroupFragment_ and sets that bundle as its arguments.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ChatCreateGroupFragment_.FragmentBuilder_, ChatCreateGroupFragment>
    {


        @Override
        public ChatCreateGroupFragment build() {
            ChatCreateGroupFragment_ fragment_ = new ChatCreateGroupFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stores the list under FRIENDS_LIST_ARG and returns this for chaining, e.g.
         * builder().friendsList(list).build().
         */
        public ChatCreateGroupFragment_.FragmentBuilder_ friendsList(ArrayList<User> friendsList) {
            args.putParcelableArrayList(ChatCreateGroupFragment_.FRIENDS_LIST_ARG, friendsList);
            return this;
        }

    }

}
