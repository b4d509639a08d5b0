/*
 * Click handler that, once audio is loaded, puts the start marker at the current playback position
 * in waveform pixels and redraws. Unlike the end-marker handler, it updates no label.
 */
package com.talvevio.app.mp3cutterandaudiomerger;

import android.view.View;

final class SetStartMarkerListener implements View.OnClickListener {
    SetStartMarkerListener(RingdroidEditActivity ringdroidEditActivity) {
        this.activity = ringdroidEditActivity;
    }

    final RingdroidEditActivity activity;

    @Override
    public final void onClick(View view) {
        if (activity.loaded) {
            activity.startPos = activity.waveform.timeToPixels(activity.player.getPositionMs() / 1000.0);
            activity.updateDisplay();
        }
    }
}
