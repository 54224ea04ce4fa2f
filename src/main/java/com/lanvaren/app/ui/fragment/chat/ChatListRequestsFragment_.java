/*
 * Adds view binding, broadcast wiring and a builder to the chat requests fragment. onCreate puts
 * this instance's notifier in place while init_ registers this object as a listener and sets the
 * filter's single action. onViewCreated then fires the notifier, so onViewChanged binds the four
 * views and calls initView. The update_chat_list receiver is live only between onStart and onStop
 * and calls updateChatList to refresh the list.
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
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.lanvaren.app.R;
import com.lanvaren.app.util.showoff.SHOEmptyView;
import com.lanvaren.app.util.showoff.list.SHORecyclerViewWithEmptyState;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatListRequestsFragment_
  extends ChatListRequestsFragment
  implements HasViews, OnViewChangedListener
{

  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Created once per instance so the same object can be unregistered in onStop.
   */
  private final BroadcastReceiver updateChatListReceiver_ = new BroadcastReceiver() {


    @Override
    public void onReceive(Context context, Intent intent) {
      updateChatList(intent);
    }

  }
  ;
  private final IntentFilter intentFilter1_ = new IntentFilter();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The swap makes init_'s listener registration attach to this fragment's notifier; the
    // previous notifier is restored once super.onCreate returns.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @SuppressWarnings("unchecked")
  @Override
  public<T extends View> T internalFindViewById(int id) {
    // Yields null outside the period between onCreateView and onDestroyView, so lookups then bind
    // null fields.
    return ((T)((contentView_ == null)?null:contentView_.findViewById(id)));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A view returned by the parent class is kept; only when it is null is the requests layout
    // inflated, unattached.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_chat_list_requests, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    // Drops the root and bound views so a fragment kept without its view holds no stale
    // references.
    super.onDestroyView();
    contentView_ = null;
    emptyView = null;
    recyclerView = null;
    swipeRefreshLayout = null;
    progressBarLoadMore = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
    // Only this action reaches the fragment; other broadcasts are ignored.
    intentFilter1_ .addAction("update_chat_list");
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Parent setup runs first, then the notifier triggers onViewChanged with this fragment as the
    // view source.
    onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
  }

  public static ChatListRequestsFragment_.FragmentBuilder_ builder() {
    return new ChatListRequestsFragment_.FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    emptyView = ((SHOEmptyView) hasViews.internalFindViewById(R.id.emptyView));
    recyclerView = ((SHORecyclerViewWithEmptyState) hasViews.internalFindViewById(R.id.recyclerView));
    swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout));
    progressBarLoadMore = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBarLoadMore));
    // Called after all four fields are assigned because setupRecyclerView uses recyclerView,
    // swipeRefreshLayout, progressBarLoadMore and emptyView.
    initView();
  }

  @Override
  public void onStart() {
    super.onStart();
    // Registering here and unregistering in onStop keeps updates flowing only while the fragment
    // is started.
    getActivity().registerReceiver(updateChatListReceiver_, intentFilter1_);
  }

  @Override
  public void onStop() {
    getActivity().unregisterReceiver(updateChatListReceiver_);
    super.onStop();
  }

  public static class FragmentBuilder_
    extends FragmentBuilder<ChatListRequestsFragment_.FragmentBuilder_, ChatListRequestsFragment>
  {


    @Override
    public ChatListRequestsFragment build() {
      ChatListRequestsFragment_ fragment_ = new ChatListRequestsFragment_();
      // This builder has no argument setters, so args holds only what the base builder adds.
      fragment_.setArguments(args);
      return fragment_;
    }

  }

}
