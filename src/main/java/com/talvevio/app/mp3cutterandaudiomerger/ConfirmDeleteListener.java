/*
 * Dialog button handler that calls the select activity's static deleteSelected, whichever dialog
 * or button fired the click.
 */
package com.talvevio.app.mp3cutterandaudiomerger;

import android.content.DialogInterface;

final class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    ConfirmDeleteListener(RingdroidSelectActivity ringdroidSelectActivity) {
        this.activity = ringdroidSelectActivity;
    }

    final RingdroidSelectActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        RingdroidSelectActivity.deleteSelected(activity);
    }
}
