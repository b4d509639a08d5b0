/*
 * Popup menu listener that takes no action for any item but returns true, so each click counts as
 * handled. The activity reference is unused.
 */
package com.talvevio.app.mp3cutterandaudiomerger;

import android.view.MenuItem;
import android.widget.PopupMenu;

final class NoOpMenuListener implements PopupMenu.OnMenuItemClickListener {
    NoOpMenuListener(RingdroidSelectActivity ringdroidSelectActivity) {
        this.activity = ringdroidSelectActivity;
    }

    final RingdroidSelectActivity activity;

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        return true;
    }
}
