/*
 * Shows one kind of attachment from a conversation, chosen by mode, as a paged list fed by
 * SmartListManager. initView picks one of two setups. Podcast, video and image use a three-column
 * grid with one-pixel gaps, and audio and link use a linear list that keeps an audio-playing
 * adapter. Both setups give the list manager a lambda that asks the API for one page of
 * attachments of the mode's type for conversationId, and both start loading at once with refresh.
 * Replies go back to the same list manager only while the fragment is still available.
 */
package com.lanvaren.app.ui.fragment.chat.groupmedia;

import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.lanvaren.app.adapter.chat.ChatAttachmentAdapter;
import com.lanvaren.app.adapter.chat.MediaAttachmentAdapter;
import com.lanvaren.app.api.SHOApiBuilder;
import com.lanvaren.app.api.SHOBaseResponse;
import com.lanvaren.app.api.SHOCallback;
import com.lanvaren.app.model.chat.AttachmentsData;
import com.lanvaren.app.ui.fragment.base.SHOBaseFragment;
import com.lanvaren.app.util.showoff.EmailValidator;
import com.lanvaren.app.util.showoff.SHOEmptyView;
import com.lanvaren.app.util.showoff.list.PageRequest;
import com.lanvaren.app.util.showoff.list.SHORecyclerViewWithEmptyState;
import com.lanvaren.app.util.showoff.list.SmartListManager;

import retrofit2.Response;

public class GroupMediaContentFragment extends SHOBaseFragment {

    /**
     * Goes through the subclass builder so mode and conversationId travel as arguments and are
     * restored into the fields during onCreate.
     */
    public static GroupMediaContentFragment newInstance(Mode mode, Long conversationId) {
        return GroupMediaContentFragment_.builder().mode(mode).conversationId(conversationId).build();
    }

    /**
     * Picks both the layout in initView and the type string sent to the API; a null mode makes
     * either switch throw NullPointerException.
     */
    protected Mode mode;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected SHORecyclerViewWithEmptyState recyclerView;
    protected ProgressBar progressBarLoadMore;
    protected SHOEmptyView emptyView;

    /**
     * Set by whichever setup initView runs; the request callback adds each fetched page to it.
     */
    private SmartListManager shoSmartListManager;
    /**
     * Only the list setup assigns it, so onDestroyView releases a player only in audio and link
     * modes.
     */
    private ChatAttachmentAdapter chatAttachmentAdapter;

    protected Long conversationId;

    protected void initView() {
        // PODCAST, VIDEO and IMAGE get the grid, and AUDIO and LINK get the list.
        switch (mode) {
            case PODCAST:
            case VIDEO:
            case IMAGE:
                setupRecyclerViewGrid();
                break;
            case AUDIO:
            case LINK:
                setupRecyclerView();
                break;
        }
    }

    private void setupRecyclerViewGrid() {
        recyclerView.setHasFixedSize(true);
        // The span count of 3 must match the modulus and divisor of 3 in the item decoration
        // below.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        MediaAttachmentAdapter mediaAttachmentAdapter = new MediaAttachmentAdapter(getActivity());
        recyclerView.setAdapter(mediaAttachmentAdapter);
        recyclerView.setEmptyStateView(emptyView);
        // Gap in pixels, as Rect offsets are in pixels.
        final int space = 1;
        // Spreads the gap between the three grid columns.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // For a view with no adapter position, such as one being removed,
                // getChildAdapterPosition gives a negative value and the else branch clears all
                // offsets.
                int position = parent.getChildAdapterPosition(view);
                if (position >= 0) {
                    int column = position % 3;

                    // Integer division with space 1: left is 1-0 for columns 0, 1 and 2 alike, and
                    // right is 1/3=0, 2/3=0, 3/3=1, so every cell has a 1 px left gap and only the
                    // last column adds a right one.
                    outRect.left = space - column * space / 3;
                    outRect.right = (column + 1) * space / 3;

                    // Only the first row gets a top gap, and every cell gets a bottom one, so rows
                    // end up 1 px apart.
                    if (position < 3) {
                        outRect.top = space;
                    }
                    outRect.bottom = space;
                } else {
                    outRect.left = 0;
                    outRect.right = 0;
                    outRect.top = 0;
                    outRect.bottom = 0;
                }
            }
        });

        // The list manager calls the lambda with a PageRequest for each page it needs, and refresh
        // starts with the first.
        shoSmartListManager = new SmartListManager(getActivity(),
                mediaAttachmentAdapter, swipeRefreshLayout, recyclerView, gridLayoutManager,
                request -> requestAttachments(getRequestForType(), request));
        shoSmartListManager.setLoadMoreProgressBar(progressBarLoadMore);
        shoSmartListManager.refresh();
    }

    private void setupRecyclerView() {
        // Pull-to-refresh is off in list mode, so loading comes only from refresh and paging.
        swipeRefreshLayout.setEnabled(false);
        recyclerView.setItemViewCacheSize(40);
        recyclerView.setDrawingCacheEnabled(true);
        // The top padding is given in dp and converted to pixels for this device.
        recyclerView.setPadding(0, EmailValidator.dpToPx(getContext(), 10), 0, 0);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        chatAttachmentAdapter = new ChatAttachmentAdapter(getActivity(), getView());
        recyclerView.setAdapter(chatAttachmentAdapter);
        recyclerView.setEmptyStateView(emptyView);
        shoSmartListManager = new SmartListManager(getActivity(),
                chatAttachmentAdapter, swipeRefreshLayout, recyclerView, mLayoutManager,
                request -> requestAttachments(getRequestForType(), request));
        shoSmartListManager.setLoadMoreProgressBar(progressBarLoadMore);
        shoSmartListManager.refresh();
    }

    @Override
    public void onDestroyView() {
        // The audio list's player stops with its view; the next view makes a new adapter.
        if (chatAttachmentAdapter != null) {
            chatAttachmentAdapter.releasePlayer();
        }
        super.onDestroyView();
    }

    private String getRequestForType() {
        // Maps the mode to the type string sent to the API; a Mode constant added without a case
        // here gets an empty string.
        switch (mode) {
            case PODCAST:
                return "podcast";
            case VIDEO:
                return "video";
            case IMAGE:
                return "image";
            case AUDIO:
                return "audio";
            case LINK:
                return "link";
        }
        return "";
    }

    private void requestAttachments(String type, PageRequest pageRequest) {
        SHOApiBuilder.getApiBuilder(true)
                .getAttachmentsType(conversationId, type, pageRequest.getPage())
                .enqueue(new SHOCallback<AttachmentsData>(getActivity(), false, true) {
                    @Override
                    public void onSuccess(Response<SHOBaseResponse<AttachmentsData>> response) {
                        // The reply can come after the fragment has gone, so items are added only
                        // while it is still available.
                        if (isFragmentStillAvailable()) {
                            shoSmartListManager.addItems(response.body().data.getAttachments());
                        }
                    }

                    @Override
                    public void onError(SHOBaseResponse shoBaseResponse) {

                    }
                });
    }

    /**
     * Each constant selects one tab's content and one API type string through the two switches
     * above.
     */
    public enum Mode {
        PODCAST,
        VIDEO,
        IMAGE,
        AUDIO,
        LINK
    }
}
