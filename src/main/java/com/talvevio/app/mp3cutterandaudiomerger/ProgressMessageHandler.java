/*
 * Handler for the edit activity. For each message it stores arg1 as the progress value, then
 * passes obj, cast to CharSequence, to setProgressText as the log text.
 */
package com.talvevio.app.mp3cutterandaudiomerger;

import android.os.Handler;
import android.os.Message;

final class ProgressMessageHandler extends Handler {
    ProgressMessageHandler(RingdroidEditActivity ringdroidEditActivity) {
        this.activity = ringdroidEditActivity;
    }

    final RingdroidEditActivity activity;

    @Override
    public final void handleMessage(Message message) {
        CharSequence log = (CharSequence) message.obj;
        activity.progressValue = message.arg1;
        RingdroidEditActivity.setProgressText(activity, log);
    }
}
