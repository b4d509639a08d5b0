/*
 * Binds two kinds of view in each row of the select list: the options button gets a click listener
 * tied to this binder, and the row icon is set from the cursor. Returning false for any other view
 * leaves SimpleCursorAdapter to bind it itself.
 */
package com.talvevio.app.mp3cutterandaudiomerger;

import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;

final class RowViewBinder implements SimpleCursorAdapter.ViewBinder {
    RowViewBinder(RingdroidSelectActivity ringdroidSelectActivity) {
        this.activity = ringdroidSelectActivity;
    }

    final RingdroidSelectActivity activity;

    @Override
    public final boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        boolean bindResult = true;
        if (view.getId() == R.id.row_options_button) {
            ((ImageView) view).setOnClickListener(new RowOptionsClickListener(this));
        } else if (view.getId() == R.id.row_icon) {
            RingdroidSelectActivity.bindRowIcon(activity, (ImageView) view, cursor);
        } else {
            bindResult = false;
        }
        return bindResult;
    }
}
