/*
 * Shows one group's breakdown entries as rows of title, descriptive text and current total, and
 * serves as the nested list inside an interaction row. Rows have no click handling. setItems keeps
 * the given list and addItems appends to it, and neither calls a notify method.
 */
package com.lanvaren.app.adapter.insight;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.model.insights.interactions.BreakDown;
import com.lanvaren.app.util.showoff.list.ItemListAdapter;

import java.util.ArrayList;
import java.util.List;

public class InteractionDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemListAdapter<BreakDown> {

    private Context context;
    private List<BreakDown> items = new ArrayList<>();

    public InteractionDetailsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_interaction_details, parent, false);
        RecyclerView.ViewHolder vh = new DetailViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        DetailViewHolder holder = (DetailViewHolder) viewHolder;
        BreakDown item = items.get(position);
        holder.titleText.setText(item.getTitle());
        holder.detailText.setText(item.getText());
        // The value goes through String.valueOf so it is shown as text; passing an int straight to
        // setText would be taken as a string resource id.
        holder.totalText.setText(String.valueOf(item.getCurrent()));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public RecyclerView.Adapter<RecyclerView.ViewHolder> setItems(List<BreakDown> items) {
        // The given list is stored as is rather than copied, so later changes to it by the caller
        // show up on the next bind.
        this.items = items;
        return this;
    }

    @Override
    public RecyclerView.Adapter<RecyclerView.ViewHolder> addItems(List<BreakDown> items) {
        this.items.addAll(items);
        return this;
    }

    private class DetailViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView detailText;
        private TextView totalText;

        /**
         * The three text views are looked up once per holder here, so binding only has to set
         * their text.
         */
        DetailViewHolder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.tvTitle);
            detailText = (TextView) itemView.findViewById(R.id.tvDetail);
            totalText = (TextView) itemView.findViewById(R.id.tvTotal);
        }
    }
}
