/*
 * Dialog button handler that only dismisses the dialog that fired it. The stored activity
 * reference is never used in onClick.
 */
package com.talvevio.app.mp3cutterandaudiomerger;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    DismissDialogListener(RingdroidSelectActivity ringdroidSelectActivity) {
        this.activity = ringdroidSelectActivity;
    }

    final RingdroidSelectActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
