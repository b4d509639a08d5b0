/*
 * Dialog button handler with an empty onClick, for a button that should take no action. The stored
 * activity reference goes unused.
 */
package com.talvevio.app.mp3cutterandaudiomerger;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
    NoOpDialogListener(RingdroidSelectActivity ringdroidSelectActivity) {
        this.activity = ringdroidSelectActivity;
    }

    final RingdroidSelectActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
