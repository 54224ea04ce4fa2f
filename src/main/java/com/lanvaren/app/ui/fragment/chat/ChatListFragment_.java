/*
 * Adds view binding, argument injection, broadcast wiring and a builder to the chat list fragment.
 * onCreate installs this instance's notifier around init_, which registers this object as a view
 * listener, copies the podcast and ad arguments into fields and gives each intent filter its
 * action. After onViewCreated fires the notifier, onViewChanged binds the layout's views and calls
 * initView. Broadcast receivers route to newGroup, collapseSearch and updateChatList only between
 * onStart and onStop.
 */
package com.lanvaren.app.ui.fragment.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.model.feed.Ad;
import com.lanvaren.app.model.feed.Podcast;
import com.lanvaren.app.util.showoff.SHOEmptyView;
import com.lanvaren.app.util.showoff.list.SHORecyclerViewWithEmptyState;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatListFragment_
  extends ChatListFragment
  implements HasViews, OnViewChangedListener
{

  /**
   * Both keys are shared by injectFragmentArguments_ and the builder, so renaming one side alone
   * makes the argument never arrive.
   */
  public final static String AD_ARG = "ad";
  public final static String PODCAST_ARG = "podcast";
  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * The receivers are final and created once per instance so the same objects passed to
   * registerReceiver can later be passed to unregisterReceiver.
   */
  private final BroadcastReceiver newGroupReceiver_ = new BroadcastReceiver() {


    @Override
    public void onReceive(Context context, Intent intent) {
      newGroup(intent);
    }

  }
  ;
  private final BroadcastReceiver collapseSearchReceiver_ = new BroadcastReceiver() {


    @Override
    public void onReceive(Context context, Intent intent) {
      collapseSearch(intent);
    }

  }
  ;
  private final BroadcastReceiver updateChatListReceiver_ = new BroadcastReceiver() {


    @Override
    public void onReceive(Context context, Intent intent) {
      updateChatList(intent);
    }

  }
  ;
  /**
   * Each filter receives its single action in init_ and pairs with one receiver in onStart: filter
   * 1 with new groups, 2 with search collapse, 3 with list updates.
   */
  private final IntentFilter intentFilter1_ = new IntentFilter();
  private final IntentFilter intentFilter2_ = new IntentFilter();
  private final IntentFilter intentFilter3_ = new IntentFilter();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The swap makes registerOnViewChangedListener in init_ attach to this fragment's notifier;
    // restoring the previous one after super.onCreate keeps other registrations unaffected.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @SuppressWarnings("unchecked")
  @Override
  public<T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView or after onDestroyView. The unchecked cast means a wrong
    // view type only fails at the caller's cast.
    return ((T)((contentView_ == null)?null:contentView_.findViewById(id)));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A view from the parent class wins; otherwise the layout is inflated without attaching,
    // leaving attachment to the fragment manager.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_chat_list, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The fragment can outlive its view, so the root and every bound view are cleared to stop it
    // holding the old hierarchy.
    contentView_ = null;
    emptyView = null;
    recyclerView = null;
    swipeRefreshLayout = null;
    progressBarLoadMore = null;
    searchView = null;
    rlRequests = null;
    tvRequestsCount = null;
    llPinnedConversations = null;
    rvPinnedConversations = null;
  }

  private void init_(Bundle savedInstanceState) {
    // Must run while this fragment's notifier is current, which onCreate arranges.
    OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
    injectFragmentArguments_();
    intentFilter1_ .addAction("new_group");
    intentFilter2_ .addAction("collapse_search_view");
    intentFilter3_ .addAction("update_chat_list");
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
  }

  public static ChatListFragment_.FragmentBuilder_ builder() {
    return new ChatListFragment_.FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Any lookup yields null if the id is absent from the inflated layout; only rlRequests is
    // checked before use here.
    emptyView = ((SHOEmptyView) hasViews.internalFindViewById(R.id.emptyView));
    recyclerView = ((SHORecyclerViewWithEmptyState) hasViews.internalFindViewById(R.id.recyclerView));
    swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout));
    progressBarLoadMore = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBarLoadMore));
    searchView = ((SearchView) hasViews.internalFindViewById(R.id.searchView));
    rlRequests = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlRequests));
    tvRequestsCount = ((TextView) hasViews.internalFindViewById(R.id.tvRequestsCount));
    llPinnedConversations = ((LinearLayout) hasViews.internalFindViewById(R.id.llPinnedConversations));
    rvPinnedConversations = ((SHORecyclerViewWithEmptyState) hasViews.internalFindViewById(R.id.rvPinnedConversations));
    if (rlRequests != null) {
      rlRequests.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          rlRequests();
        }

      }
      );
    }
    // Runs last so initView sees every field above already assigned.
    initView();
  }

  private void injectFragmentArguments_() {
    Bundle args_ = getArguments();
    // With no arguments, podcast and ad keep their defaults; a missing key leaves only that field
    // untouched.
    if (args_!= null) {
      if (args_.containsKey(PODCAST_ARG)) {
        podcast = args_.getParcelable(PODCAST_ARG);
      }
      if (args_.containsKey(AD_ARG)) {
        ad = args_.getParcelable(AD_ARG);
      }
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // getActivity is non-null while started; each receiver registered here must be unregistered in
    // onStop, since unregistering one that is not registered throws IllegalArgumentException.
    getActivity().registerReceiver(newGroupReceiver_, intentFilter1_);
    getActivity().registerReceiver(collapseSearchReceiver_, intentFilter2_);
    getActivity().registerReceiver(updateChatListReceiver_, intentFilter3_);
  }

  @Override
  public void onStop() {
    getActivity().unregisterReceiver(newGroupReceiver_);
    getActivity().unregisterReceiver(collapseSearchReceiver_);
    getActivity().unregisterReceiver(updateChatListReceiver_);
    super.onStop();
  }

  public static class FragmentBuilder_
    extends FragmentBuilder<ChatListFragment_.FragmentBuilder_, ChatListFragment>
  {


    @Override
    public ChatListFragment build() {
      ChatListFragment_ fragment_ = new ChatListFragment_();
      // Returns the subclass so the view binding and receivers above are active even though the
      // declared type is the parent.
      fragment_.setArguments(args);
      return fragment_;
    }

    /**
     * For example, builder().podcast(p).build() stores p under "podcast", and onCreate then copies
     * it into the podcast field.
     */
    public ChatListFragment_.FragmentBuilder_ podcast(Podcast podcast) {
      args.putParcelable(PODCAST_ARG, podcast);
      return this;
    }

    public ChatListFragment_.FragmentBuilder_ ad(Ad ad) {
      args.putParcelable(AD_ARG, ad);
      return this;
    }

  }

}
