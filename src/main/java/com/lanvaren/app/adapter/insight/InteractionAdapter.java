/*
 * Lists interaction breakdown groups; each row is a title header over a nested RecyclerView
 * holding that group's breakdown entries. Every bind resets the row to collapsed and attaches a
 * fresh InteractionDetailsAdapter filled with the group's breakdowns. Tapping a row toggles the
 * nested list between visible and gone and turns the disclosure icon between 0 and 90 degrees.
 */
package com.lanvaren.app.adapter.insight;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.model.insights.interactions.BreakDownData;
import com.lanvaren.app.util.showoff.list.ItemListAdapter;

import java.util.ArrayList;
import java.util.List;

public class InteractionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemListAdapter<BreakDownData> {

    private Context context;
    private List<BreakDownData> items = new ArrayList<>();
    private InteractionDetailsAdapter detailsAdapter;

    public InteractionAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_interaction, parent, false);
        RecyclerView.ViewHolder vh = new InteractionViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        InteractionViewHolder holder = (InteractionViewHolder) viewHolder;
        BreakDownData item = items.get(position);
        holder.titleText.setText(item.getTitle());
        // A recycled row may still show the previous group's expanded state, so start collapsed.
        holder.detailsList.setVisibility(View.GONE);
        // Rotation 0 is the collapsed angle that toggleDetails also uses, so icon and list stay in
        // step.
        holder.disclosureIcon.setRotation(0);
        holder.detailsList.setHasFixedSize(true);
        // A new vertical layout manager and, below, a new details adapter are attached on every
        // bind, so a recycled row never keeps the previous group's breakdown entries.
        holder.detailsList.setLayoutManager(new LinearLayoutManager(context));
        // The field only ever holds the adapter from the most recent bind; each nested list keeps
        // its own adapter through setAdapter.
        detailsAdapter = new InteractionDetailsAdapter(context);
        detailsAdapter.setItems(item.getBreakDowns());
        holder.detailsList.setAdapter(detailsAdapter);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public RecyclerView.Adapter<RecyclerView.ViewHolder> setItems(List<BreakDownData> items) {
        // Keeps the caller's list itself, so addItems later appends into that same list.
        this.items = items;
        return this;
    }

    @Override
    public RecyclerView.Adapter<RecyclerView.ViewHolder> addItems(List<BreakDownData> items) {
        this.items.addAll(items);
        return this;
    }

    private class InteractionViewHolder extends RecyclerView.ViewHolder {
        private  TextView titleText;
        private RecyclerView detailsList;
        private ImageView disclosureIcon;

        InteractionViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tvHeaderTitle);
            detailsList = (RecyclerView) itemView.findViewById(R.id.rvDetails);
            disclosureIcon = (ImageView) itemView.findViewById(R.id.ivDisclosure);

            itemView.setOnClickListener(view -> toggleDetails(view));
        }

        private void toggleDetails(View view) {
            // The expanded state lives only in the row's view visibility, not in the item, so it
            // lasts until the row is rebound, which resets it to collapsed.
            if (detailsList.getVisibility() == View.VISIBLE) {
                detailsList.setVisibility(View.GONE);
                disclosureIcon.setRotation(0);
            } else {
                detailsList.setVisibility(View.VISIBLE);
                disclosureIcon.setRotation(90);
            }
        }
    }
}
