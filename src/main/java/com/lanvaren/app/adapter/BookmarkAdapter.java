/*
 * Lists a podcast's bookmarks, each row showing a numbered title, the bookmark's time converted
 * from samples to a clock string, and its creation date. Tapping a row broadcasts a "play_podcast"
 * intent carrying the podcast and that bookmark. Long-pressing asks the user session for user
 * info, and only on success adds a Delete entry to the context menu. Delete asks for confirmation,
 * deletes through PodcastActions, and in its callback removes the bookmark from the shared list
 * and refreshes the rows. The podcast given to setPodcast is read when rows bind, play and delete.
 */
package com.lanvaren.app.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.analytics.UserSession;
import com.lanvaren.app.application.SHOApplication;
import com.lanvaren.app.model.bookmark.Bookmark;
import com.lanvaren.app.model.feed.Podcast;
import com.lanvaren.app.model.user.UserInfoData;
import com.lanvaren.app.util.lanvaren.PodcastActions;
import com.lanvaren.app.util.showoff.AlertDialogs;
import com.lanvaren.app.util.showoff.TimeUtils;
import com.lanvaren.app.util.showoff.list.ItemListAdapter;

import java.util.ArrayList;
import java.util.List;

public class BookmarkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemListAdapter<Bookmark> {

    private boolean editable;
    /**
     * Starts empty so addItems works before any setItems call; setItems then swaps in the caller's
     * own list, which later additions and removals modify.
     */
    private List<Bookmark> bookmarks = new ArrayList<>();
    private Context context;
    private Podcast podcast;


    public BookmarkAdapter(Context context) {
        this.context = context;
    }

    public void setPodcast(Podcast podcast) {
        this.podcast = podcast;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_bookmark, parent, false);
        return new BookmarkViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BookmarkViewHolder viewHolder = (BookmarkViewHolder) holder;
        // The holder is kept out of RecyclerView's reuse pool, so each bound row keeps its own
        // view and listeners.
        viewHolder.setIsRecyclable(false);

        Bookmark bookmark = bookmarks.get(position);
        // The number comes from the row position and not from the bookmark, so position 0 shows
        // the bookmark string followed by 1, and numbers shift after a removal.
        viewHolder.titleView.setText(context.getText(R.string.bookmark) + " " + (position + 1));
        // The bookmark timestamp is in samples; PodcastActions converts it to milliseconds using
        // the podcast before it is formatted as a clock.
        viewHolder.lengthView.setText(TimeUtils.formatClock(PodcastActions.samplesToMilliseconds(podcast, bookmark.getTimestamp())));
        viewHolder.dateView.setText(bookmark.getCreatedAtFormatted());
    }

    @Override
    public int getItemCount() {
        // Guards against setItems having stored null.
        return bookmarks != null ? bookmarks.size() : 0;
    }

    @Override
    public RecyclerView.Adapter<RecyclerView.ViewHolder> setItems(List<Bookmark> bookmarks) {
        this.bookmarks = bookmarks;
        return this;
    }

    @Override
    public RecyclerView.Adapter<RecyclerView.ViewHolder> addItems(List<Bookmark> bookmarks) {
        // Appends to whichever list setItems last stored, including a list still owned by the
        // caller.
        this.bookmarks.addAll(bookmarks);
        return this;
    }

    public boolean getEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    private class BookmarkViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView lengthView;
        TextView dateView;

        BookmarkViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.tvBookmark);
            this.lengthView = itemView.findViewById(R.id.tvLength);
            this.dateView = itemView.findViewById(R.id.tvDateTime);

            // Listeners are attached once per holder and look up the row's position only when the
            // event fires.
            itemView.setOnClickListener(this::playBookmark);
            registerContextMenu(itemView);
        }

        private void playBookmark(View view) {
            // getAdapterPosition returns -1 while the holder has no current position, and then no
            // broadcast is sent.
            if (getAdapterPosition() > -1)
                SHOApplication.getInstance().sendBroadcast(new Intent("play_podcast")
                        .putExtra("podcast", PodcastActions.toPodcastItem(podcast))
                        .putExtra("bookmark", (Parcelable) bookmarks.get(getAdapterPosition())));
        }

        private void registerContextMenu(View itemView) {
            itemView.setOnCreateContextMenuListener(this::buildContextMenu);
        }

        private void buildContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
            UserSession.getInstance().fetchUserInfo(false, new UserSession.UserInfoCallback() {
                private Bookmark target;

                @Override
                public void onSuccess(UserInfoData userInfoData) {

                    // The user info arrives after the menu request, so the row may no longer have
                    // a position by then.
                    if (getAdapterPosition() < 0)
                        return;

                    target = bookmarks.get(getAdapterPosition());
                    // Sets the adapter-wide flag that getEditable reports.
                    editable = true;
                    // The lambda passes on confirmDelete's true, marking the menu click as
                    // handled.
                    menu.add(R.string.delete).setOnMenuItemClickListener(item -> confirmDelete(item));
                }

                @Override
                public void onError() {
                }

                private boolean confirmDelete(MenuItem item) {
                    AlertDialogs.showYesNo(context,
                            context.getString(R.string.delete),
                            context.getString(R.string.remove_bookmark_prompt),
                            (di, i) -> deleteBookmark(di, i));

                    return true;
                }

                private void deleteBookmark(DialogInterface dialog, int which) {
                    // The bookmark is the one captured when the Delete entry was added to the menu.
                    PodcastActions.deleteBookmark(context, podcast, target, bookmark -> removeBookmark(bookmark));
                }

                private void removeBookmark(Bookmark bookmark) {
                    // Removal is by equality, not position, and the full refresh rebinds every row
                    // so the numbered titles update.
                    bookmarks.remove(bookmark);
                    BookmarkAdapter.this.notifyDataSetChanged();
                }

            });
        }

    }
}
