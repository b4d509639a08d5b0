/*
 * On click, opens the recorder when the record-audio permission is held, or at once below Android
 * 6.0 (M), where runtime permissions do not exist. Otherwise it requests the permission with
 * request code 151, and the answer reaches the activity's permission callback under that code.
 */
package com.talvevio.app.mp3cutterandaudiomerger;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

// Xử lý sự kiện khi bấm Record
final class RecordPermissionClickListener implements View.OnClickListener {

    final RingdroidSelectActivity activity;

    RecordPermissionClickListener (RingdroidSelectActivity ringdroidSelectActivity) {
        this.activity = ringdroidSelectActivity;
    }

    @Override
    public final void onClick(View v){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this.activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                activity.openRecorder();
            } else {
                ActivityCompat.requestPermissions(this.activity, new String[]{Manifest.permission.RECORD_AUDIO}, 151);
            }
        } else {
            activity.openRecorder();
        }
    }
}
