package com.talvevio.app.mp3cutterandaudiomerger;

import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

final class RowOptionsClickListener implements View.OnClickListener {
    RowOptionsClickListener(RowViewBinder rowViewBinder) {
        this.owner = rowViewBinder;
    }

    final RowViewBinder owner;

    @Override
    public final void onClick(View view) {
        // Moves the cursor to the clicked row, opens the context menu for the clicked view, then
        // shows the activity's own menu for it.
        owner.activity.cursorAdapter.getCursor().moveToPosition(owner.activity.getListView().getPositionForView(view));
        owner.activity.openContextMenu(view);
        RingdroidSelectActivity.showContextMenu(owner.activity, view);

        // getColumnIndexOrThrow throws IllegalArgumentException if the cursor has no TITLE column.
        Cursor cur = owner.activity.cursorAdapter.getCursor();
        Log.d("title", cur.getString(
                cur.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
    }
}
