/*
 * Dialog button handler that uses RingtoneManager to set the stored uri as the default
 * notification sound, not the ringtone, then finishes the edit activity.
 */
package com.talvevio.app.mp3cutterandaudiomerger;

import android.content.DialogInterface;
import android.media.RingtoneManager;
import android.net.Uri;

final class SetRingtoneClickListener implements DialogInterface.OnClickListener {
    SetRingtoneClickListener(RingdroidEditActivity ringdroidEditActivity, Uri uri) {
        this.activity = ringdroidEditActivity;
        this.uri = uri;
    }

    final RingdroidEditActivity activity;

    private final Uri uri;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Sets the default notification sound, then closes the editor.
        RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_NOTIFICATION, uri);
        // Finishing follows the write directly, so the editor closes whichever button was pressed.
        activity.finish();
    }
}
