package com.lanvaren.app.util.showoff.other.media;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import kotlin.c.b.f;

/**
 * Adapter for a fixed list: each row is inflated from layoutRes, filled by bindAction, and a tap
 * reports the item with its position. The list is kept as passed, so the caller must notify the
 * adapter after changing it.
 */
public final class ItemAdapter<I> extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {
	private final List<I> items;
	private final int layoutRes;
	private final kotlin.c.a.b_2<View, I, Integer, kotlin.a_2> bindAction;
	private final kotlin.c.a.a_2<I, Integer, kotlin.a_2> itemClickAction;

	public static final class ItemViewHolder extends RecyclerView.ViewHolder {
		public ItemViewHolder(View itemView) {
			super(itemView);
			f.b(itemView, "itemView");
		}
	}

	@Override
	public final ItemAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		f.b(parent, "parent");
		View view = MediaViewsKt.inflateLayout(parent, this.layoutRes);
		return new ItemAdapter.ItemViewHolder(view);
	}

	public int getItemCount() {
		return this.items.size();
	}

	@Override
	public void onBindViewHolder(final ItemViewHolder holder, final int position) {
		f.b(holder, "holder");
		final I item = this.items.get(position);
		View itemView = holder.itemView;
		if (itemView == null) {
			f.a();
		}
		this.bindAction.a(itemView, item, position);
		holder.itemView.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
			public final void onClick(View it) {
				itemClickAction.a(item, position);
			}
		}));
	}

	public ItemAdapter(List<? extends I> items, int layoutRes, kotlin.c.a.b_2<? super View, ? super I, ? super Integer, kotlin.a_2> bind, kotlin.c.a.a_2<? super I, ? super Integer, kotlin.a_2> itemClick) {
		super();
		f.b(items, "items");
		f.b(bind, "bind");
		f.b(itemClick, "itemClick");
		this.items = (List)items;
		this.layoutRes = layoutRes;
		this.bindAction = (kotlin.c.a.b_2)bind;
		this.itemClickAction = (kotlin.c.a.a_2)itemClick;
	}

	public static final kotlin.c.a.a_2 getItemClickAction$p(ItemAdapter $this) {
		return $this.itemClickAction;
	}
}
