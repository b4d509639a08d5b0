/*
 * Dialog button handler that finishes the edit activity whichever button was pressed, closing the
 * editor once the dialog is answered.
 */
package com.talvevio.app.mp3cutterandaudiomerger;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {
    FinishOnClickListener(RingdroidEditActivity ringdroidEditActivity) {
        this.activity = ringdroidEditActivity;
    }

    final RingdroidEditActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
