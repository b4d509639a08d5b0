/*
 * Click handler that, once audio is loaded, seeks the player five seconds ahead, capped at maxPos.
 * Before loading, it instead focuses the end marker and shows the keyboard for it.
 */
package com.talvevio.app.mp3cutterandaudiomerger;

import android.view.View;

final class ForwardClickListener implements View.OnClickListener {
    ForwardClickListener(RingdroidEditActivity ringdroidEditActivity) {
        this.activity = ringdroidEditActivity;
    }

    final RingdroidEditActivity activity;

    @Override
    public final void onClick(View view) {
        if (activity.loaded) {
            int position = activity.player.getPositionMs();
            position += 5000;
            // Example: at 58000 ms with maxPos 60000, the sum is 63000, which exceeds the cap, so
            // the player seeks to 60000.
            if (position <= activity.maxPos) {
                activity.player.seekTo(position);
                return;
            } else {
                activity.player.seekTo(activity.maxPos);
                return;
            }
        }
        activity.endMarker.requestFocus();
        activity.showKeyboard(activity.endMarker);
    }
}
