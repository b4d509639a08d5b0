/*
 * Click handler that empties the select activity's merge list, tells the merge adapter its data
 * changed, then hides the merge layout.
 */
package com.talvevio.app.mp3cutterandaudiomerger;

import android.view.View;

final class ClearSelectionClickListener implements View.OnClickListener {
    ClearSelectionClickListener(RingdroidSelectActivity ringdroidSelectActivity) {
        this.activity = ringdroidSelectActivity;
    }

    final RingdroidSelectActivity activity;

    @Override
    public final void onClick(View view) {
        activity.mergeList.clear();
        // The adapter is notified only after the clear, so the list it redraws from is already
        // empty.
        activity.mergeAdapter.notifyDataSetChanged();
        activity.hideMergeLayout();
    }
}
