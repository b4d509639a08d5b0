/*
 * Maps each popup menu item id to one action on the select activity: edit, confirm delete, share,
 * ringtone, notification, alarm, contact or merge. An unknown id does nothing, and every click
 * returns true, so it counts as handled.
 */
package com.talvevio.app.mp3cutterandaudiomerger;

import android.view.MenuItem;
import android.widget.PopupMenu;

final class ItemMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    ItemMenuClickListener(RingdroidSelectActivity ringdroidSelectActivity) {
        this.activity = ringdroidSelectActivity;
    }

    final RingdroidSelectActivity activity;

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.edit:
                activity.editSelected();
                break;
            case R.id.delete:
                // Delete goes through confirmDelete rather than deleting at once.
                activity.confirmDelete();
                break;
            case R.id.share:
                activity.shareSelected();
                break;
            case R.id.set_ringtone:
                // true picks the ringtone as the default sound; the notification case below passes
                // false.
                activity.setAsDefaultSound(true);
                break;
            case R.id.set_notification:
                activity.setAsDefaultSound(false);
                break;
            case R.id.set_alarm:
                activity.setAsAlarm();
                break;
            case R.id.set_contact:
                activity.openContactChooser();
                break;
            case R.id.merge:
                activity.addToMerge();
                break;
        }

        return true;
    }
}
