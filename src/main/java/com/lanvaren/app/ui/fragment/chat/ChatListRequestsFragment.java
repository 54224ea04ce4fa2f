/*
 * Shows a paged list of pending chat requests and lets the user open, accept or reject each one.
 * initView builds the adapter and a SmartListManager, which asks getConversationRequests for pages
 * and receives results through addItems. Accepting, rejecting and the update broadcast all reload
 * the list from the start. The view fields are protected because ChatListRequestsFragment_ assigns
 * them before calling initView.
 */
package com.lanvaren.app.ui.fragment.chat;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.ProgressBar;

import com.lanvaren.app.adapter.chat.ChatRequestAdapter;
import com.lanvaren.app.api.SHOApiBuilder;
import com.lanvaren.app.api.SHOBaseResponse;
import com.lanvaren.app.api.SHOCallback;
import com.lanvaren.app.model.chat.Conversation;
import com.lanvaren.app.model.chat.ConversationsData;
import com.lanvaren.app.ui.fragment.base.SHOBaseFragment;
import com.lanvaren.app.util.lanvaren.chat.ChatRequestHelper;
import com.lanvaren.app.util.showoff.EmailValidator;
import com.lanvaren.app.util.showoff.SHOEmptyView;
import com.lanvaren.app.util.showoff.list.PageRequest;
import com.lanvaren.app.util.showoff.list.SHORecyclerViewWithEmptyState;
import com.lanvaren.app.util.showoff.list.SmartListManager;

import retrofit2.Response;

public class ChatListRequestsFragment extends SHOBaseFragment {

  protected SHOEmptyView emptyView;
  protected ProgressBar progressBarLoadMore;
  protected SHORecyclerViewWithEmptyState recyclerView;
  protected SwipeRefreshLayout swipeRefreshLayout;

  private ChatRequestAdapter adapter;
  /**
   * Null until setupRecyclerView runs; it owns paging, pull-to-refresh and the load-more spinner.
   */
  SmartListManager shoSmartListManager;

  public static ChatListRequestsFragment newInstance() {
    // Builds the subclass, since view binding and receiver registration live there, not in this
    // class.
    return ChatListRequestsFragment_.builder().build();
  }

  protected void initView() {
    setupRecyclerView();
  }

  @Override
  public void onDestroy() {
    // adapter is assigned only in setupRecyclerView, so it is null if the view was never
    // created.
    if (adapter != null) {
      adapter.releasePlayer();
    }
    super.onDestroy();
  }

  private void setupRecyclerView() {
    adapter = new ChatRequestAdapter(getActivity(), true);

    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(linearLayoutManager);
    // The method reference is the page loader; the manager passes it a PageRequest whenever it
    // needs a page.
    shoSmartListManager = new SmartListManager(getActivity(), adapter, swipeRefreshLayout, recyclerView,
        linearLayoutManager, this::getConversationRequests);
    shoSmartListManager.setLoadMoreEnabled(true);
    shoSmartListManager.setLoadMoreProgressBar(progressBarLoadMore);
    // Starts loading the first page through getConversationRequests.
    shoSmartListManager.refresh();

    recyclerView.setAdapter(adapter);
    recyclerView.setEmptyStateView(emptyView);
    adapter.setRequestListener(new ChatRequestAdapter.ChatRequestListener() {
      @Override
      public void onConversationSelected(Conversation conversation) {
        // Opens the thread for the chosen conversation, passing null for the other two arguments.
        EmailValidator.openFragment(getActivity(), ChatThreadFragment.newInstance(conversation, null, null));
      }

      @Override
      public void onChatAccept(long conversationId) {
        ChatRequestHelper.acceptRequest(getActivity(), conversationId, () -> {
          // Reloads from the first page once the helper reports completion, so the list reflects
          // the accepted request.
          shoSmartListManager.refresh();
        });
      }

      @Override
      public void onChatReject(long conversationId) {
        ChatRequestHelper.rejectRequest(getActivity(), conversationId, () -> {
          shoSmartListManager.refresh();
        });
      }
    });
  }

  protected void updateChatList(Intent intent) {
    shoSmartListManager.refresh();
  }

  /**
   * Fetches the page number carried by pageRequest and appends its conversations; an error adds
   * nothing and leaves the list as it was.
   */
  private void getConversationRequests(PageRequest pageRequest) {
    SHOApiBuilder.getApiBuilder(true).getConversationsRequests(pageRequest.getPage())
        .enqueue(new SHOCallback<ConversationsData>(getActivity(), false, true) {
          @Override
          public void onSuccess(Response<SHOBaseResponse<ConversationsData>> response) {
            // The response can arrive after the fragment has gone, so nothing is touched unless it
            // is still available.
            if (!isFragmentStillAvailable()) {
              return;
            }
            shoSmartListManager.addItems(response.body().data.getConversations());
          }

          @Override
          public void onError(SHOBaseResponse response) {

          }
        });

  }

}
