/*
 * Drag callbacks for a DragListView whose start and end hooks both do nothing. The positions they
 * receive are ignored, and the stored activity reference goes unused.
 */
package com.talvevio.app.mp3cutterandaudiomerger;

import com.woxthebox.draglistview.DragListView;

final class DragListListener extends DragListView.DragListListenerAdapter {
    DragListListener(RingdroidSelectActivity ringdroidSelectActivity) {
        this.activity = ringdroidSelectActivity;
    }

    final RingdroidSelectActivity activity;

    @Override
    public final void onItemDragStarted(int position) {
    }

    @Override
    public final void onItemDragEnded(int fromPosition, int toPosition) {
    }
}
