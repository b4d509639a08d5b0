/*
 * Removes one row from a MergeListAdapter when its delete icon is tapped, redraws the list, and
 * calls hideMergeLayout on RingdroidSelectActivity once no rows are left.
 */
package com.talvevio.app.mp3cutterandaudiomerger.adapter;

import android.util.Log;
import android.view.View;

import com.talvevio.app.mp3cutterandaudiomerger.RingdroidSelectActivity;

final class DeleteClickListener implements View.OnClickListener
{

	private final int	position;

	final MergeListAdapter	adapter;

	DeleteClickListener(MergeListAdapter adapter, int position)
	{
		this.adapter = adapter;
		// The position is the row index at bind time, and each bind installs a new listener with
		// the index the row has then.
		this.position = position;
	}

	@Override
	public final void onClick(View v)
	{
		Log.d("mDeleteImage", "OnClick");
		Log.d("position", position + " : " + adapter.getItemCount());
		adapter.removeItem(position);
		adapter.notifyDataSetChanged();
		if (adapter.getItemCount() == 0)
		{
			RingdroidSelectActivity.getInstance().hideMergeLayout();
		}
	}
}
