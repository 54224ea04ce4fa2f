/*
 * Shows the user's conversations as a paged, searchable list, plus a pinned section and a row for
 * pending requests. SmartListManager drives paging on the main list and calls getConversations for
 * each page; every response fills the pinned list, the requests counter and the main list. Search
 * text is stored in term, and responses for an outdated term are dropped. Delete and mute requests
 * come from either adapter's listener and call the API, then refresh the list or update the row
 * locally. The ad and podcast passed in are handed to the first conversation opened and then
 * cleared.
 */
package com.lanvaren.app.ui.fragment.chat;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.adapter.chat.ChatRequestAdapter;
import com.lanvaren.app.api.SHOApiBuilder;
import com.lanvaren.app.api.SHOBaseResponse;
import com.lanvaren.app.api.SHOCallback;
import com.lanvaren.app.model.base.SHOBaseData;
import com.lanvaren.app.model.chat.Conversation;
import com.lanvaren.app.model.chat.ConversationsData;
import com.lanvaren.app.model.feed.Ad;
import com.lanvaren.app.model.feed.Podcast;
import com.lanvaren.app.ui.fragment.base.SHOBaseFragment;
import com.lanvaren.app.util.showoff.SHOEmptyView;
import com.lanvaren.app.util.showoff.EmailValidator;
import com.lanvaren.app.util.showoff.session.SessionManager;
import com.lanvaren.app.util.showoff.list.SHORecyclerViewWithEmptyState;
import com.lanvaren.app.util.showoff.list.PageRequest;
import com.lanvaren.app.util.showoff.list.SmartListManager;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ChatListFragment
		extends SHOBaseFragment
		implements SearchView.OnQueryTextListener
{
	protected Ad				ad;
	private ChatRequestAdapter	adapter;
	private ChatRequestAdapter	adapterPinned;
	protected SHOEmptyView		emptyView;

	protected LinearLayout		llPinnedConversations;
	protected Podcast			podcast;
	protected ProgressBar		progressBarLoadMore;
	protected SHORecyclerViewWithEmptyState	recyclerView;
	protected RelativeLayout	rlRequests;
	protected SHORecyclerViewWithEmptyState	rvPinnedConversations;
	protected SearchView		searchView;
	private SmartListManager	shoSmartListManager;
	protected SwipeRefreshLayout swipeRefreshLayout;
	protected TextView			tvRequestsCount;

	/**
	 * Sent as "search[term]" with every page request; the empty start value means the first load
	 * has no search text.
	 */
	private String				term	= "";

	/**
	 * Takes an Intent only to match its caller and does not read it; each call switches the search
	 * box between shown and gone.
	 */
	protected void collapseSearch(Intent intent)
    {
        if(searchView.getVisibility() == View.VISIBLE)
            searchView.setVisibility(View.GONE);
        else
            searchView.setVisibility(View.VISIBLE);
    }

	/**
	 * A successful delete refreshes the whole list from the first page instead of removing the row
	 * locally, which also reloads the pinned list and requests count. Errors are ignored.
	 */
	private void deleteConversation(long id)
	{
		SHOApiBuilder.getApiBuilder(true).deleteConversation(id).enqueue(new SHOCallback<SHOBaseData>(getActivity(),
				true,
				true)
		{
			public void onError(SHOBaseResponse response)
			{
			}

			public void onSuccess(Response<SHOBaseResponse<SHOBaseData>> response)
			{
				if (!isFragmentStillAvailable())
				{
					return;
				}
				shoSmartListManager.refresh();
			}
		});
	}

	/**
	 * Copies the paging parameters and adds the current search term. The term is captured now so
	 * that a late reply can be checked against the term in use when it arrives.
	 */
	private void getConversations(PageRequest pageRequest)
	{
		Map<String, String> requestBody = new HashMap();
		requestBody.putAll(pageRequest.getPage());
		requestBody.put("search[term]", term);
		final String requestTerm = term;

		SHOApiBuilder.getApiBuilder(true).getConversations(requestBody).enqueue(new SHOCallback<ConversationsData>(getActivity(),
				false,
				true)
		{
			public void onError(SHOBaseResponse response)
			{
			}

			public void onSuccess(Response<SHOBaseResponse<ConversationsData>> response)
			{
				// Drops replies for an outdated search. For example, if the user types "a" and
				// then "ab", the reply for "a" has requestTerm "a" but term is "ab", so it is
				// ignored.
				if (!isFragmentStillAvailable() || !requestTerm.equals(term))
				{
					return;
				}
				ConversationsData data = response.body().data;
				// Each first page sets the pinned rows, a null or empty list included; the pinned
				// section is shown only while it has rows.
				if (pageRequest.isFirstPage())
				{
					boolean hasPinned = (data.getPinned() != null) && (data.getPinned().size() > 0);
					llPinnedConversations.setVisibility(hasPinned ? View.VISIBLE : View.GONE);
					adapterPinned.setItems(data.getPinned());
				}
				// A count of 1 uses the singular request_format and a larger count uses
				// requests_format, so 3 shows text formatted with "3". A null or zero count hides
				// the row.
				Integer count = data.getPendingConversationsCount();
				if (count != null && count.intValue() > 0)
				{
					rlRequests.setVisibility(View.VISIBLE);
					tvRequestsCount.setText(String.format(getString(count.intValue() == 1 ? R.string.request_format : R.string.requests_format),
							new Object[] {String.valueOf(count)}));
				}
				else
				{
					rlRequests.setVisibility(View.GONE);
				}
				// Adds the page's rows to the main list; the pinned rows go only to adapterPinned,
				// on the first page.
				shoSmartListManager.addItems(data.getConversations());
			}
		});
	}

	protected void initView()
	{
		searchView.setOnQueryTextListener(this);

		setupRecyclerView();

		// Runs on every initView call, after the list is set up and its first load has been
		// started.
		SessionManager.getInstance().saveChatPermissions(getActivity(), false);
	}

	public static ChatListFragment newInstance()
	{
		return ChatListFragment_.builder().build();
	}

	public static ChatListFragment newInstance(Ad ad)
	{
		return ChatListFragment_.builder().ad(ad).build();
	}

	public static ChatListFragment newInstance(Podcast podcast)
	{
		return ChatListFragment_.builder().podcast(podcast).build();
	}

	protected void newGroup(Intent intent)
	{
		EmailValidator.openFragment(getActivity(), AddFriendsFragment.newInstance(true));
	}

	/**
	 * Releases players on both adapters. Any exception, including a null adapter if
	 * setupRecyclerView never ran, is swallowed so super.onDestroy still runs.
	 */
	public void onDestroy()
	{
		try
		{
			adapter.releasePlayer();
			adapterPinned.releasePlayer();
		}
		catch (Exception localException)
		{
		}
		super.onDestroy();
	}

	/**
	 * Chooses the request from the row's current state: a muted conversation gets an unmute call
	 * and any other gets a mute call.
	 */
	private void muteConversation(Conversation item)
	{
		Call<SHOBaseResponse<SHOBaseData>> call;

		if (item.getMuted().booleanValue())
		{
			call = SHOApiBuilder.getApiBuilder(true).unmuteConversation(item.getId());
		}
		else
		{
			call = SHOApiBuilder.getApiBuilder(true).muteConversation(item.getId());
		}
		call.enqueue(new SHOCallback<SHOBaseData>(getActivity(), false, true)
		{
			public void onError(SHOBaseResponse response) {}

			public void onSuccess(Response<SHOBaseResponse<SHOBaseData>> response)
			{
				if (!isFragmentStillAvailable())
				{
					return;
				}
				// The flag is flipped only after the server succeeds, so a failed call leaves the
				// row showing its old state.
				item.setMuted(item.getMuted() ? false : true);

				// Both the main and pinned adapters are notified so their rows are redrawn.
				adapter.notifyDataSetChanged();
				adapterPinned.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Every keystroke stores the new term and reloads from the first page; the stale-term check in
	 * getConversations drops replies that arrive late.
	 */
	public boolean onQueryTextChange(String search)
	{

		term = search;
		shoSmartListManager.refresh();
		return true;
	}

	/**
	 * Returning false leaves submit to the SearchView's default handling, since typing already
	 * refreshes the list.
	 */
	public boolean onQueryTextSubmit(String query)
	{
		return false;
	}

	protected void rlRequests()
	{
		EmailValidator.openFragment(getActivity(), ChatListRequestsFragment.newInstance());
	}

	/**
	 * Both adapters share the same delete, mute and open behavior. Only the main list is paged by
	 * SmartListManager; the pinned list is filled from the first-page replies.
	 */
	private void setupRecyclerView()
	{
	    adapterPinned = new ChatRequestAdapter(getActivity(), false);
        rvPinnedConversations.setHasFixedSize(true);
        rvPinnedConversations.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvPinnedConversations.setAdapter(adapterPinned);
        adapterPinned.setChatListener(new ChatRequestAdapter.ChatListener() {
            @Override
            public void onChatDelete(long conversationId) {
                deleteConversation(conversationId);
            }

            @Override
            public void onChatMute(Conversation conversation) {
                muteConversation(conversation);
            }

            @Override
            public void onConversationSelected(Conversation conversation) {
                EmailValidator.openFragment(
                        getActivity(),
                        ChatThreadFragment.newInstance(conversation, podcast, ad)
                );
                // Cleared after the first open, so the ad and podcast go only to the first
                // conversation opened; later selections pass null.
                podcast = null;
                ad = null;
            }
        });

		adapter = new ChatRequestAdapter(getActivity(), false);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(linearLayoutManager);
        // getConversations is the page loader, so each refresh or load-more request goes through
        // it with a PageRequest.
        shoSmartListManager = new SmartListManager(getActivity(), adapter, swipeRefreshLayout, recyclerView, linearLayoutManager, request -> getConversations(request));
        shoSmartListManager.setLoadMoreEnabled(true);
        shoSmartListManager.setLoadMoreProgressBar(progressBarLoadMore);
        shoSmartListManager.refresh();
		recyclerView.setAdapter(adapter);
		recyclerView.setEmptyStateView(emptyView);
		adapter.setChatListener(new ChatRequestAdapter.ChatListener()
		{
			public void onChatDelete(long id)
			{
				deleteConversation(id);
			}

			public void onChatMute(Conversation item)
			{
				muteConversation(item);
			}

			public void onConversationSelected(Conversation item)
			{
				EmailValidator.openFragment(getActivity(), ChatThreadFragment.newInstance(item, podcast, ad));
				podcast = null;
				ad = null;
			}
		});
	}

	/**
	 * Takes an Intent only to match its caller; any call reloads from the first page with the
	 * current search term.
	 */
	protected void updateChatList(Intent intent)
	{
		shoSmartListManager.refresh();
	}
}
