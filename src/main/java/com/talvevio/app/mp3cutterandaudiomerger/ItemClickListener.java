/*
 * Row click handler for the select list. It first moves the adapter's cursor to the clicked
 * position, so that editSelected, called next, finds the cursor on that row.
 */
package com.talvevio.app.mp3cutterandaudiomerger;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    ItemClickListener(RingdroidSelectActivity ringdroidSelectActivity) {
        this.activity = ringdroidSelectActivity;
    }

    final RingdroidSelectActivity activity;

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        activity.cursorAdapter.getCursor().moveToPosition(position);
        activity.editSelected();
    }
}
