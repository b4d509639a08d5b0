/*
 * When read-storage permission is granted, switches the select activity to tab 1; otherwise it
 * asks for that permission. Switching drops both cursors and restarts loaders 0 and 1 with a
 * bundle whose tab_type names the folder to list.
 */
package com.talvevio.app.mp3cutterandaudiomerger;

import android.os.Bundle;
import android.view.View;

import com.talvevio.app.mp3cutterandaudiomerger.util.PermissionHelper;

final class CutterTabClickListener implements View.OnClickListener {
    CutterTabClickListener(RingdroidSelectActivity ringdroidSelectActivity) {
        this.activity = ringdroidSelectActivity;
    }

    final RingdroidSelectActivity activity;

    @Override
    public final void onClick(View view) {
        if (PermissionHelper.hasReadStoragePermission(activity)) {
            activity.tabIndex = 1;
            activity.selectTab(activity.tabIndex);

            // Both cursors are nulled before the restarts, so the activity holds no cursor from
            // the previous tab while the new loads run.
            activity.internalCursor = null;
            activity.externalCursor = null;

            Bundle queryBundle = new Bundle();
            queryBundle.putString("tab_type", "MusicCutter/trimmeds");
            // Loaders 0 and 1 get the same bundle, and the activity itself is passed as the loader
            // callbacks.
            activity.getLoaderManager().restartLoader(0, queryBundle, activity);
            activity.getLoaderManager().restartLoader(1, queryBundle, activity);
        } else {
            PermissionHelper.requestReadStoragePermission(activity);
        }
    }
}
