/*
 * Lets the user search people and pick several of them, keeping the picks in one list shown both
 * as checked rows and as a horizontal strip. The search list is paged through SmartListManager,
 * which calls search for each page and receives results through addItems; each text change
 * restarts it with a refresh. When "next" is triggered, the picks either open group creation (no
 * conversation given) or are sent as new participants of the given conversation, after which the
 * screen closes. initView must run after the views are bound, since every setup step uses them.
 */
package com.lanvaren.app.ui.fragment.chat;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lanvaren.app.R;
import com.lanvaren.app.adapter.chat.FriendSelectAdapter;
import com.lanvaren.app.adapter.chat.SelectedFriendAdapter;
import com.lanvaren.app.api.SHOApiBuilder;
import com.lanvaren.app.api.SHOBaseResponse;
import com.lanvaren.app.api.SHOCallback;
import com.lanvaren.app.application.SHOApplication;
import com.lanvaren.app.model.base.SHOBaseData;
import com.lanvaren.app.model.chat.AddParticipantsRequest;
import com.lanvaren.app.model.chat.Conversation;
import com.lanvaren.app.model.chat.Participant;
import com.lanvaren.app.model.feed.Podcast;
import com.lanvaren.app.model.search.people.SearchPeopleData;
import com.lanvaren.app.model.search.people.SearchPeopleRequest;
import com.lanvaren.app.model.user.User;
import com.lanvaren.app.ui.fragment.base.SHOBaseFragment;
import com.lanvaren.app.util.showoff.AlertDialogs;
import com.lanvaren.app.util.showoff.EmailValidator;
import com.lanvaren.app.util.showoff.SHOEmptyView;
import com.lanvaren.app.util.showoff.list.PageRequest;
import com.lanvaren.app.util.showoff.list.SHORecyclerViewWithEmptyState;
import com.lanvaren.app.util.showoff.list.SmartListManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class AddFriendsFragment extends SHOBaseFragment implements SearchView.OnQueryTextListener {

    protected Podcast event;

    protected Conversation conversation;

    /**
     * Picks handed in by the caller; when non-empty, initView adopts this list as selectedUsers,
     * so the strip and checked rows start with them.
     */
    protected ArrayList<User> previousSelected = new ArrayList<>();

    protected boolean hideInviteAll;

    protected SearchView searchView;

    protected SHOEmptyView emptyView;

    protected SHORecyclerViewWithEmptyState recyclerView;

    protected SwipeRefreshLayout swipeRefreshLayout;

    protected ProgressBar progressBarLoadMore;

    protected RelativeLayout rlSearch;

    protected RelativeLayout rlMainContainer;

    protected RecyclerView rvSelected;

    protected LinearLayout llSelectedFriends;

    protected RelativeLayout rlBottomButton;

    protected SmartListManager shoSmartListManager;

    protected LinearLayoutManager layoutManager;

    private FriendSelectAdapter adapter;
    private String term = "";
    /**
     * Counts text changes, so replies to requests made for an older text can be ignored.
     */
    private int searchGeneration = 0;
    /**
     * The current picks, shared by reference with both adapters, which is why personPressed only
     * changes this list and then notifies them.
     */
    private ArrayList<User> selectedUsers = new ArrayList<>();
    private SelectedFriendAdapter adapterSelectedFriends;

    public static AddFriendsFragment newInstance() {
        return AddFriendsFragment_.builder().build();
    }

    public static AddFriendsFragment newInstance(Podcast event) {
        return AddFriendsFragment_.builder().event(event).build();
    }

    public static AddFriendsFragment newInstance(Conversation conversation) {
        return AddFriendsFragment_.builder().conversation(conversation).build();
    }

    public static AddFriendsFragment newInstance(ArrayList<User> previousSelected) {
        return AddFriendsFragment_.builder().previousSelected(previousSelected).build();
    }

    public static AddFriendsFragment newInstance(boolean hideInviteAll) {
        return AddFriendsFragment_.builder().hideInviteAll(hideInviteAll).build();
    }

    /**
     * Runs once views are bound; selectedUsers must be settled before the two setup calls, since
     * both hand that list to their adapters.
     */
    protected void initView() {
        searchView.setOnQueryTextListener(this);
        if (previousSelected.size() > 0) {
            selectedUsers = previousSelected;
        }
        setupFriendsRecyclerView();
        setupSelectedRecyclerView();

        // Hide the soft keyboard when the list is touched
        recyclerView.setOnTouchListener((v, event) -> {
            if (getActivity() != null) {
                final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (getActivity().getCurrentFocus() != null && imm != null) {
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                    imm.hideSoftInputFromInputMethod(getActivity().getCurrentFocus().getWindowToken(), 0);
                }
            }
            return false;
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SHOApplication.getInstance().sendBroadcast(new Intent("update_toolbar"));
    }

    private void setupFriendsRecyclerView() {
        adapter = new FriendSelectAdapter(getActivity());
        layoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyStateView(emptyView);

        // The manager owns paging: on refresh or load-more it passes a PageRequest to search, and
        // search answers through addItems.
        shoSmartListManager = new SmartListManager(getActivity(), adapter, swipeRefreshLayout, recyclerView, layoutManager, pageRequest -> {
            search(pageRequest);
        });
        shoSmartListManager.setLoadMoreProgressBar(progressBarLoadMore);
        shoSmartListManager.refresh();

        adapter.setSelectedUsers(selectedUsers);
        adapter.setListener(user -> {
            personPressed(user);
        });
    }

    private void setupSelectedRecyclerView(){
        this.adapterSelectedFriends = new SelectedFriendAdapter(getActivity());
        rvSelected.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL, false));
        rvSelected.setAdapter(adapterSelectedFriends);
        adapterSelectedFriends.setItems(selectedUsers);
        adapterSelectedFriends.setListener(user -> {
            personPressed(user);
        });

        if (selectedUsers.size() > 0){
            llSelectedFriends.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles a pick by id rather than by object identity, so a user from a search row and the
     * same user in the strip match. Example: picks [id 5, id 9], pressing id 9 leaves [id 5];
     * pressing id 3 then gives [id 5, id 3]. The loop breaks right after removing, so the for-each
     * iterator is never advanced over the changed list.
     */
    private void personPressed(User user){
        boolean isRemoved = false;
        for (User selected : selectedUsers){
            if (selected.getId().longValue() == user.getId().longValue()){
                selectedUsers.remove(selected);
                isRemoved = true;
                break;
            }
        }
        if (!isRemoved){
            selectedUsers.add(user);
        }
        adapterSelectedFriends.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
        // The strip is hidden when the last pick is removed and shown while there is at least one.
        llSelectedFriends.setVisibility(selectedUsers.size() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Reached from the "next_pressed" broadcast the subclass listens for; with no picks it shows
     * an alert instead of proceeding.
     */
    protected void onNextPressed(Intent intent) {
        if (!isFragmentVisible()){
            return;
        }
        if (selectedUsers.size() > 0) {
            if (conversation == null){
                EmailValidator.openFragment(getActivity(), ChatCreateGroupFragment.newInstance(selectedUsers));
            } else {
                addParticipants();
            }
        } else {
            AlertDialogs.showMessage(getActivity(), R.string.alert_title_oops, R.string.please_add_users_to_the_group, null);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Every keystroke refreshes the list from its first page; bumping the counter first makes
        // replies still on their way for the older text get dropped.
        term = newText;
        searchGeneration++;
        shoSmartListManager.refresh();
        return true;
    }

    private ArrayList<Long> getSelectedUserIds(){
        ArrayList<Long> userIds = new ArrayList<>();
        for (User user : selectedUsers){
            userIds.add(user.getId());
        }
        return userIds;
    }

    protected void search(PageRequest pageRequest) {
        Call<SHOBaseResponse<SearchPeopleData>> call;
        // Without a conversation the plain people search is used; with one, the page parameters
        // are copied and the conversation id is added so the search targets people to add to it.
        if (conversation == null) {
            call = SHOApiBuilder.getApiBuilder(true).searchUser(new SearchPeopleRequest(term), pageRequest.getPage());
        } else {
            Map<String, String> params = new HashMap<>();
            params.putAll(pageRequest.getPage());
            params.put("conversation", String.valueOf(conversation.getId()));
            call = SHOApiBuilder.getApiBuilder(true).searchNewParticipants(new SearchPeopleRequest(term), params);
        }

        // Captured per request. Example: typing "a" sends a request tagged 1, typing "ab" raises
        // the counter to 2, so when the reply for "a" arrives it is ignored. Load-more pages for
        // the same text share the tag and are kept.
        final int requestGeneration = searchGeneration;
        call.enqueue(new SHOCallback<SearchPeopleData>(getActivity(), false, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<SearchPeopleData>> response) {
                if (requestGeneration != searchGeneration) {
                    return;
                }
                shoSmartListManager.addItems(response.body().data.getUsers());
            }

            @Override
            public void onError(SHOBaseResponse response) {

            }
        });
    }

    /**
     * Every pick becomes a participant of type "User" with the user's id; on success, and only if
     * the fragment is still available, the edit-conversation update is broadcast and this screen
     * is closed.
     */
    private void addParticipants(){
        ArrayList<Participant> participants = new ArrayList<>();
        for (User user : selectedUsers){
            Participant participant = new Participant();
            participant.setId(user.getId());
            participant.setType("User");
            participants.add(participant);
        }

        SHOApiBuilder.getApiBuilder(true).addParticipants(new AddParticipantsRequest(participants), conversation.getId()).enqueue(new SHOCallback<SHOBaseData>(getActivity(), false, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<SHOBaseData>> response) {
                if (isFragmentStillAvailable()){
                    getActivity().sendBroadcast(new Intent("update_edit_conversation"));
                    getActivity().onBackPressed();
                }
            }
            @Override
            public void onError(SHOBaseResponse response) {
            }
        });
    }
}
