package com.talvevio.app.mp3cutterandaudiomerger;

import android.view.View;

import com.talvevio.app.mp3cutterandaudiomerger.util.PermissionHelper;

// Xử lý sự kiện reset giao diện chọn file âm thanh
final class ResetClickListener implements View.OnClickListener {

    final RingdroidSelectActivity activity;

    ResetClickListener (RingdroidSelectActivity ringdroidSelectActivity) {
        this.activity = ringdroidSelectActivity;
    }

    @Override
    public final void onClick(View v){
        if(PermissionHelper.hasReadStoragePermission(activity)) {
            // The first tab (all audio) is selected again before both cursors are dropped. Then
            // loaders 0 and 1 are restarted with the activity as callbacks, so both lists are
            // queried again.
            this.activity.tabIndex = 0;
            this.activity.selectTab(this.activity.tabIndex);
            this.activity.internalCursor = null;
            this.activity.externalCursor = null;
            this.activity.getLoaderManager().restartLoader(0, null, activity);
            this.activity.getLoaderManager().restartLoader(1, null, activity);
        } else {
            PermissionHelper.requestReadStoragePermission(activity);
        }
    }
}
