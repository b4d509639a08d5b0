/*
 * Holds the name text and delete icon of one merge row and passes the adapter's handleId and
 * dragEnabled to DragItemAdapter.ViewHolder, which sets up dragging for the row.
 */
package com.talvevio.app.mp3cutterandaudiomerger.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvevio.app.mp3cutterandaudiomerger.R;
import com.woxthebox.draglistview.DragItemAdapter;

public final class MergeViewHolder extends DragItemAdapter.ViewHolder {
	final MergeListAdapter adapter;
	public TextView nameView;
	public ImageView deleteView;
	public MergeViewHolder(MergeListAdapter adapter, View itemView) {
		super(itemView, adapter.handleId, adapter.dragEnabled);
		this.adapter = adapter;
		nameView = (TextView) itemView.findViewById(R.id.audio_name);
		deleteView = (ImageView) itemView.findViewById(R.id.delete);
	}
}
