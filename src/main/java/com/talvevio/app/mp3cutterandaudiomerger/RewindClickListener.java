/*
 * Click handler that, once audio is loaded, seeks the player five seconds back, no earlier than
 * minPos. Before loading, it instead focuses the start marker and shows its keyboard.
 */
package com.talvevio.app.mp3cutterandaudiomerger;

import android.view.View;

final class RewindClickListener implements View.OnClickListener {
    RewindClickListener(RingdroidEditActivity ringdroidEditActivity) {
        this.activity = ringdroidEditActivity;
    }

    final RingdroidEditActivity activity;

    @Override
    public final void onClick(View view) {
        if (activity.loaded) {
            int position = activity.player.getPositionMs();
            position -= 5000;
            // Example: at 3000 ms with minPos 0, the difference is -2000, which falls below the
            // floor, so the player seeks to 0.
            if (position >= activity.minPos) {
                activity.player.seekTo(position);
                return;
            } else {
                activity.player.seekTo(activity.minPos);
                return;
            }
        }
        activity.startMarker.requestFocus();
        activity.showKeyboard(activity.startMarker);
    }
}
