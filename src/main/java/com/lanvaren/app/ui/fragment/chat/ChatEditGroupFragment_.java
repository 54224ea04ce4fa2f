/*
 * Binds the chat group editing screen to its layout, arguments and broadcasts, then hands control
 * to the parent fragment. Creation registers this object with a notifier, reads the conversation
 * and friends list from the arguments, and starts listening for broadcast actions. Once the view
 * exists, the notifier calls back to look up every widget by id, attach click handlers and run
 * initView(). The receivers are tied to two lifecycle ranges: two live from onCreate to onDestroy,
 * and one only while the fragment is started. FragmentBuilder_ writes arguments under the same
 * keys that creation reads back.
 */
package com.lanvaren.app.ui.fragment.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.model.chat.Conversation;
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

public final class ChatEditGroupFragment_
  extends ChatEditGroupFragment
  implements HasViews, OnViewChangedListener
{
  /**
   * These values equal the literal keys used by injectFragmentArguments_ and FragmentBuilder_, so
   * a caller building its own Bundle can use them to match.
   */
  public static final String CONVERSATION_ARG = "conversation";
  public static final String FRIENDS_LIST_ARG = "friendsList";
  private View contentView_;
  /**
   * Holds the listener added in init_ and is swapped in as the current notifier only while
   * onCreate runs; onViewCreated fires it to bind the views.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Gets its action in init_, so it is empty until onCreate runs; the same holds for the other two
   * filters.
   */
  private final IntentFilter intentFilter1_ = new IntentFilter();
  /**
   * Registered from onCreate to onDestroy, so "next_pressed" broadcasts reach onNextPressed even
   * while the fragment is stopped.
   */
  private final BroadcastReceiver onNextPressedReceiver_ = new BroadcastReceiver()
  {
    public void onReceive(Context paramAnonymousContext, Intent paramAnonymousIntent)
    {
      ChatEditGroupFragment_.this.onNextPressed();
    }
  };
  private final IntentFilter intentFilter2_ = new IntentFilter();
  /**
   * Runs updateChatList with the received Intent on the "save_pressed" action; unlike the other
   * two receivers it is registered only between onStart and onStop.
   */
  private final BroadcastReceiver updateChatListReceiver_ = new BroadcastReceiver()
  {
    public void onReceive(Context paramAnonymousContext, Intent paramAnonymousIntent)
    {
      ChatEditGroupFragment_.this.updateChatList(paramAnonymousIntent);
    }
  };
  private final IntentFilter intentFilter3_ = new IntentFilter();
  private final BroadcastReceiver updateConversationReceiver_ = new BroadcastReceiver()
  {
    public void onReceive(Context paramAnonymousContext, Intent paramAnonymousIntent)
    {
      ChatEditGroupFragment_.this.updateConversation();
    }
  };

  /**
   * Runs inside onCreate while onViewChangedNotifier_ is the current notifier, so the registration
   * lands on this fragment's own notifier.
   */
  private void init_(Bundle paramBundle)
  {
    // Registers on the current notifier, which is why onCreate swaps in onViewChangedNotifier_
    // before calling this.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
    this.intentFilter1_.addAction("next_pressed");
    this.intentFilter2_.addAction("save_pressed");
    this.intentFilter3_.addAction("update_edit_conversation");
  }

  /**
   * Each call returns a new builder with empty arguments, so values never carry over between
   * fragments.
   */
  public static FragmentBuilder_ builder()
  {
    return new FragmentBuilder_();
  }

  /**
   * Runs before super.onCreate, so friendsList and conversation are already set when the parent's
   * onCreate runs. A null bundle or a missing key leaves the field as it was.
   */
  private void injectFragmentArguments_()
  {
    Bundle localBundle = getArguments();
    if (localBundle != null)
    {
      if (localBundle.containsKey("friendsList"))
        this.friendsList = localBundle.getParcelableArrayList("friendsList");
      if (localBundle.containsKey("conversation"))
        this.conversation = ((Conversation)localBundle.getParcelable("conversation"));
    }
  }

  /**
   * Returns null before onCreateView or after onDestroyView, so every widget looked up in that
   * window comes back null.
   */
  public <T extends View> T internalFindViewById(int paramInt)
  {
    if (this.contentView_ == null)
      return null;
    return this.contentView_.findViewById(paramInt);
  }

  public void onCreate(Bundle paramBundle)
  {
    // replaceNotifier returns the notifier that was current before, which is kept so it can be
    // restored at the end of this method.
    OnViewChangedNotifier localViewChangedNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(paramBundle);
    super.onCreate(paramBundle);
    // Registered before the previous notifier is restored. These two receivers are removed in
    // onDestroy, which keeps registration and removal paired.
    getActivity().registerReceiver(this.onNextPressedReceiver_, this.intentFilter1_);
    getActivity().registerReceiver(this.updateConversationReceiver_, this.intentFilter3_);
    OnViewChangedNotifier.replaceNotifier(localViewChangedNotifier);
  }

  /**
   * The parent's view is kept if it returns one. Otherwise the fragment_chat_name_group layout is
   * inflated without attaching it, because the fragment system adds it to the container.
   */
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    this.contentView_ = super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
    if (this.contentView_ == null)
      this.contentView_ = paramLayoutInflater.inflate(R.layout.fragment_chat_name_group, paramViewGroup, false);
    return this.contentView_;
  }

  /**
   * Unregisters the receivers registered in onCreate before the parent tears down, while
   * getActivity() still refers to the host.
   */
  public void onDestroy()
  {
    getActivity().unregisterReceiver(this.onNextPressedReceiver_);
    getActivity().unregisterReceiver(this.updateConversationReceiver_);
    super.onDestroy();
  }

  /**
   * Drops every widget reference so the old view tree can be freed after the view is destroyed.
   * The fragment itself can live on and bind a new view later.
   */
  public void onDestroyView()
  {
    super.onDestroyView();
    this.contentView_ = null;
    this.ivGroup = null;
    this.etGroupName = null;
    this.emptyView = null;
    this.rvPeopleInGroup = null;
    this.ivRecordComment = null;
    this.ivRecordFlashing = null;
    this.ivDismissRecordedComment = null;
    this.ivStopRecordComment = null;
    this.ivPlayRecordedComment = null;
    this.tvParticipants = null;
    this.tvVoiceBio = null;
    this.visualizerView = null;
    this.seekBar = null;
    this.waveform = null;
    this.rlCommentPlay = null;
    this.audioPlayer = null;
    this.audioRecorder = null;
    this.rlMuteMessages = null;
    this.rlGroupMedia = null;
    this.rlEditing = null;
    this.rlAddPeople = null;
    this.ivPlayStream = null;
    this.seekBarPlayer = null;
    this.switchMute = null;
    this.switchEditing = null;
    this.tvEdit = null;
    this.btnLeaveConversation = null;
  }

  /**
   * Receiver for "save_pressed" is registered here and removed in onStop, so updateChatList runs
   * only while the fragment is started.
   */
  public void onStart()
  {
    super.onStart();
    getActivity().registerReceiver(this.updateChatListReceiver_, this.intentFilter2_);
  }

  public void onStop()
  {
    getActivity().unregisterReceiver(this.updateChatListReceiver_);
    super.onStop();
  }

  /**
   * Called through onViewCreated once the content view exists. Each field gets the view with the
   * matching id, or null if the layout lacks it.
   */
  public void onViewChanged(HasViews paramHasViews)
  {
    this.ivGroup = ((CircleImageView)paramHasViews.internalFindViewById(R.id.ivGroup));
    this.etGroupName = ((EditText)paramHasViews.internalFindViewById(R.id.etGroupName));
    this.emptyView = ((SHOEmptyView)paramHasViews.internalFindViewById(R.id.emptyView));
    this.rvPeopleInGroup = ((SHORecyclerViewWithEmptyState)paramHasViews.internalFindViewById(R.id.rvPeopleInGroup));
    this.ivRecordComment = ((ImageView)paramHasViews.internalFindViewById(R.id.ivRecordComment));
    this.ivRecordFlashing = ((ImageView)paramHasViews.internalFindViewById(R.id.ivRecordFlashing));
    this.ivDismissRecordedComment = ((ImageView)paramHasViews.internalFindViewById(R.id.ivDismissRecordedComment));
    this.ivStopRecordComment = ((ImageView)paramHasViews.internalFindViewById(R.id.ivStopRecordComment));
    this.ivPlayRecordedComment = ((ImageView)paramHasViews.internalFindViewById(R.id.ivPlayRecordedComment));
    this.tvParticipants = ((TextView)paramHasViews.internalFindViewById(R.id.tvParticipants));
    this.tvVoiceBio = ((TextView)paramHasViews.internalFindViewById(R.id.tvVoiceBio));
    this.visualizerView = ((RecorderVisualizerView)paramHasViews.internalFindViewById(R.id.visualizerView));
    this.seekBar = ((SeekBar)paramHasViews.internalFindViewById(R.id.seekBar));
    this.waveform = ((SimpleWaveformView)paramHasViews.internalFindViewById(R.id.waveform));
    this.rlCommentPlay = ((RelativeLayout)paramHasViews.internalFindViewById(R.id.rlCommentPlay));
    this.audioPlayer = ((RelativeLayout)paramHasViews.internalFindViewById(R.id.audioPlayer));
    this.audioRecorder = ((RelativeLayout)paramHasViews.internalFindViewById(R.id.audioRecorder));
    this.rlMuteMessages = ((RelativeLayout)paramHasViews.internalFindViewById(R.id.rlMuteMessages));
    this.rlGroupMedia = ((RelativeLayout)paramHasViews.internalFindViewById(R.id.rlGroupMedia));
    this.rlEditing = ((RelativeLayout)paramHasViews.internalFindViewById(R.id.rlEditing));
    this.rlAddPeople = ((RelativeLayout)paramHasViews.internalFindViewById(R.id.rlAddPeople));
    this.ivPlayStream = ((ImageView)paramHasViews.internalFindViewById(R.id.ivPlayStream));
    this.seekBarPlayer = ((SeekBar)paramHasViews.internalFindViewById(R.id.seekBarPlayer));
    this.switchMute = ((SwitchCompat)paramHasViews.internalFindViewById(R.id.switchMute));
    this.switchEditing = ((SwitchCompat)paramHasViews.internalFindViewById(R.id.switchEditing));
    this.tvEdit = ((TextView)paramHasViews.internalFindViewById(R.id.tvEdit));
    this.btnLeaveConversation = ((Button)paramHasViews.internalFindViewById(R.id.btnLeaveConversation));
    // Listeners are attached only to views that were found, so a layout without one of these ids
    // does not cause a NullPointerException here.
    if (this.ivGroup != null)
      this.ivGroup.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View paramAnonymousView)
        {
          ChatEditGroupFragment_.this.ivGroup();
        }
      });
    if (this.rlAddPeople != null)
      this.rlAddPeople.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View paramAnonymousView)
        {
          ChatEditGroupFragment_.this.rlAddPeople();
        }
      });
    if (this.ivRecordComment != null)
      this.ivRecordComment.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View paramAnonymousView)
        {
          ChatEditGroupFragment_.this.ivRecordComment();
        }
      });
    if (this.ivPlayRecordedComment != null)
      this.ivPlayRecordedComment.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View paramAnonymousView)
        {
          ChatEditGroupFragment_.this.ivPlayRecordedComment();
        }
      });
    if (this.ivStopRecordComment != null)
      this.ivStopRecordComment.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View paramAnonymousView)
        {
          ChatEditGroupFragment_.this.ivStopRecordComment();
        }
      });
    if (this.ivDismissRecordedComment != null)
      this.ivDismissRecordedComment.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View paramAnonymousView)
        {
          ChatEditGroupFragment_.this.ivDismissRecordedComment();
        }
      });
    if (this.ivPlayStream != null)
      this.ivPlayStream.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View paramAnonymousView)
        {
          ChatEditGroupFragment_.this.ivPlayStream();
        }
      });
    if (this.tvEdit != null)
      this.tvEdit.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View paramAnonymousView)
        {
          ChatEditGroupFragment_.this.tvEdit();
        }
      });
    if (this.rlGroupMedia != null)
      this.rlGroupMedia.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View paramAnonymousView)
        {
          ChatEditGroupFragment_.this.rlGroupMedia();
        }
      });
    if (this.btnLeaveConversation != null)
      this.btnLeaveConversation.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View paramAnonymousView)
        {
          ChatEditGroupFragment_.this.btnLeaveConversation();
        }
      });
    // Runs last so initView sees every widget field and click handler already in place.
    initView();
  }

  /**
   * The parent's onViewCreated runs first, and then the notifier binds the views and calls
   * initView.
   */
  public void onViewCreated(View paramView, Bundle paramBundle)
  {
    super.onViewCreated(paramView, paramBundle);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }

  /**
   * Collects arguments in a Bundle and applies them to a new ChatEditGroupFragment_ in build(), so
   * the fragment reads them back during onCreate.
   */
  public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ChatEditGroupFragment>
  {
    public ChatEditGroupFragment build()
    {
      ChatEditGroupFragment_ localChatEditGroupFragment_ = new ChatEditGroupFragment_();
      // The arguments are set before the fragment is attached, so injectFragmentArguments_ can
      // find them in onCreate.
      localChatEditGroupFragment_.setArguments(this.args);
      return localChatEditGroupFragment_;
    }

    public FragmentBuilder_ conversation(Conversation paramConversation)
    {
      // Stored under "conversation", the same key injectFragmentArguments_ reads, and read back
      // with getParcelable.
      this.args.putParcelable("conversation", paramConversation);
      return this;
    }

    public FragmentBuilder_ friendsList(ArrayList<User> paramArrayList)
    {
      // Stored under "friendsList" and read back with getParcelableArrayList; calling this again
      // replaces the earlier list.
      this.args.putParcelableArrayList("friendsList", paramArrayList);
      return this;
    }
  }
}
