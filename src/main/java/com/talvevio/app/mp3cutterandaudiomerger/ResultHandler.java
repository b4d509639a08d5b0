/*
 * Handles the reply for a choice made about a saved sound at uri, keyed by the button id in arg1.
 * Choosing a contact opens the contact chooser and keeps the editor open. Making it the default
 * ringtone sets it and shows a toast.
 */
package com.talvevio.app.mp3cutterandaudiomerger;

import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ResultHandler extends Handler {
    ResultHandler(RingdroidEditActivity ringdroidEditActivity, Uri uri) {
        this.activity = ringdroidEditActivity;
        this.uri = uri;
    }


    final RingdroidEditActivity activity;


    private final Uri uri;

    @Override
    public final void handleMessage(Message message) {
        int closeEditor;
        switch (message.arg1) {
            case R.id.button_choose_contact:
                RingdroidEditActivity.showContactChooser(activity, uri);
                closeEditor = 0;
                break;
            case R.id.button_make_default:
                RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, uri);
                Toast.makeText(activity, R.string.default_ringtone_success_message, Toast.LENGTH_SHORT).show();
                closeEditor = 1;
                break;
            default:
                closeEditor = 1;
                break;
        }
        // The default-ringtone case and any other arg1 finish the edit activity; only the contact
        // case leaves it running.
        if (closeEditor != 0) {
            activity.finish();
        }
    }
}
