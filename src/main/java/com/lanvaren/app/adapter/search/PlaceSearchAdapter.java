/*
 * Lists locations from a place search, one address line per row, and hands the tapped Location to
 * an optional PlaceClickListener. setItems keeps the given list and addItems appends to it, and
 * both refresh the whole list with notifyDataSetChanged.
 */
package com.lanvaren.app.adapter.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.model.search.locations.Location;
import com.lanvaren.app.util.showoff.list.ItemListAdapter;

import java.util.ArrayList;
import java.util.List;

public class PlaceSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemListAdapter<Location> {

    private Context context;
    private List<Location> places = new ArrayList<>();
    private PlaceClickListener listener;

    public PlaceSearchAdapter(Context context) {
        this.context = context;
    }

    /**
     * The click handler reads this field at tap time, so a listener set or replaced after rows
     * exist still receives later taps; null turns taps off.
     */
    public void setListener(PlaceClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_search_place, parent, false);
        RecyclerView.ViewHolder vh = new PlaceViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PlaceViewHolder holder = (PlaceViewHolder) viewHolder;
        Location place = places.get(position);
        // Only the address is shown; the row has no other views to reset.
        holder.addressText.setText(place.getAddress());
    }


    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return places != null ? places.size() : 0;
    }

    @Override
    public RecyclerView.Adapter<RecyclerView.ViewHolder> setItems(List<Location> places) {
        // Stores the caller's list itself, so a later addItems mutates that same list.
        this.places = places;
        notifyDataSetChanged();
        return this;
    }

    @Override
    public RecyclerView.Adapter<RecyclerView.ViewHolder> addItems(List<Location> places) {
        this.places.addAll(places);
        notifyDataSetChanged();
        return this;
    }

    private class PlaceViewHolder extends RecyclerView.ViewHolder {
        TextView addressText;

        PlaceViewHolder(View itemView) {
            super(itemView);
            addressText = (TextView) itemView.findViewById(R.id.tvLocation);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both a listener and a bound position are required; -1 means the holder is no
                    // longer tied to an item, and reading places at that index would fail.
                    if (listener != null && getAdapterPosition() != -1) {
                        listener.onItemClick(places.get(getAdapterPosition()));
                    }
                }
            });
        }
    }

    /**
     * Receives the Location of the tapped row.
     */
    public interface PlaceClickListener {
        void onItemClick(Location place);
    }
}
