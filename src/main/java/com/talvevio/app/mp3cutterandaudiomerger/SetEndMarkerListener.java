/*
 * Click handler that, once audio is loaded, moves the end marker to the playback position. It
 * converts milliseconds to seconds, then to waveform pixels, and refreshes the display and the end
 * label.
 */
package com.talvevio.app.mp3cutterandaudiomerger;

import android.view.View;

final class SetEndMarkerListener implements View.OnClickListener {
    SetEndMarkerListener(RingdroidEditActivity ringdroidEditActivity) {
        this.activity = ringdroidEditActivity;
    }

    final RingdroidEditActivity activity;

    @Override
    public final void onClick(View view) {
        if (activity.loaded) {
            activity.endPos = activity.waveform.timeToPixels(activity.player.getPositionMs() / 1000.0);
            activity.updateDisplay();
            activity.updateEndLabel();
        }
    }
}
