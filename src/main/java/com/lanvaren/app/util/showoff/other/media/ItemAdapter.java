/*
 * Shows a list of items in a RecyclerView, inflating one layout resource for every row and leaving
 * row filling and click handling to two functions passed in at construction. onCreateViewHolder
 * inflates the row, and onBindViewHolder hands the row view, item and position to the bind
 * function and then wires the click function to that row.
 */
package com.lanvaren.app.util.showoff.other.media;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

public final class ItemAdapter<I> extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {
	private final List<I> items;
	private final int layoutRes;
	private final Function3<View, I, Integer, Unit> bindAction;
	private final Function2<I, Integer, Unit> itemClickAction;

	public static final class ItemViewHolder extends RecyclerView.ViewHolder {
		public ItemViewHolder(View itemView) {
			super(itemView);
			Intrinsics.checkParameterIsNotNull(itemView, "itemView");
		}
	}

	@Override
	public final ItemAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Intrinsics.checkParameterIsNotNull(parent, "parent");
		View view = MediaViewsKt.inflateLayout(parent, this.layoutRes);
		return new ItemAdapter.ItemViewHolder(view);
	}

	public int getItemCount() {
		return this.items.size();
	}

	@Override
	public void onBindViewHolder(final ItemViewHolder holder, final int position) {
		Intrinsics.checkParameterIsNotNull(holder, "holder");
		// getItemCount reports the list size, so position is always a valid index here, for
		// example 0 to 2 for a three-item list.
		final I item = this.items.get(position);
		View itemView = holder.itemView;
		if (itemView == null) {
			Intrinsics.throwNpe();
		}
		this.bindAction.invoke(itemView, item, position);
		// A new listener replaces the previous one on every bind, so a recycled row reports the
		// item and position it was last bound to.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View it) {
				itemClickAction.invoke(item, position);
			}
		});
	}

	/**
	 * The list is stored as given, not copied, so getItemCount and onBindViewHolder read its
	 * current contents; a null list or function throws at once.
	 */
	public ItemAdapter(List<? extends I> items, int layoutRes, Function3<? super View, ? super I, ? super Integer, Unit> bind, Function2<? super I, ? super Integer, Unit> itemClick) {
		super();
		Intrinsics.checkParameterIsNotNull(items, "items");
		Intrinsics.checkParameterIsNotNull(bind, "bind");
		Intrinsics.checkParameterIsNotNull(itemClick, "itemClick");
		this.items = (List)items;
		this.layoutRes = layoutRes;
		this.bindAction = (Function3)bind;
		this.itemClickAction = (Function2)itemClick;
	}

	/**
	 * Static accessor that returns an adapter's click function.
	 */
	public static final Function2 getItemClickAction$p(ItemAdapter adapter) {
		return adapter.itemClickAction;
	}
}
