/*
 * Backs the draggable merge list, where each item is a Pair of a long id and a StringPair whose
 * first value is the name shown. Rows are inflated from layoutId and bound to show that name, and
 * each row's delete icon gets a listener for its index. getAudioItems reads the StringPairs back
 * in the list's current order, including any order changed by dragging.
 */
package com.talvevio.app.mp3cutterandaudiomerger.adapter;

import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvevio.app.mp3cutterandaudiomerger.R;
import com.talvevio.app.mp3cutterandaudiomerger.model.StringPair;
import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;

public final class MergeListAdapter extends DragItemAdapter
{

	/**
	 * dragEnabled, layoutId and handleId are read only when a holder is created, so changing them
	 * affects only rows created afterwards.
	 */
	public boolean dragEnabled = false;

	public int layoutId = R.layout.list_merge_row;

	public int handleId = R.id.icon;

	public final ArrayList<StringPair> getAudioItems() {
		ArrayList<StringPair> audioItems = new ArrayList<StringPair>();
		for(Object item : getItemList()) {
			audioItems.add((StringPair)((Pair) item).second);
		}
		return audioItems;
	}

	public MergeListAdapter(ArrayList listItems)
	{
		setHasStableIds(true);
		setItemList(listItems);
	}

	@Override
	public final long getItemId(int index)
	{
		// Stable ids need each Pair's first value to be a distinct Long, and the cast unboxes it.
		return (long) ((Pair) mItemList.get(index)).first;
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view =
			LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);

		return new MergeViewHolder(this, view);
	}

	@Override
	public final void onBindViewHolder(DragItemAdapter.ViewHolder holder, int position)
	{
		super.onBindViewHolder(holder, position);
		StringPair audioItem = (StringPair) ((Pair) mItemList.get(position)).second;


		((MergeViewHolder) holder).nameView.setText(audioItem.getFirst());
		holder.itemView.setTag(audioItem);
		((MergeViewHolder) holder).deleteView.setOnClickListener(new DeleteClickListener(this, position));
	}
}
