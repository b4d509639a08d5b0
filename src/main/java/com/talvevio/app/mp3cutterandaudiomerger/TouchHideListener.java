/*
 * Touch listener for the select activity that logs each touch and hides the hint layout. It
 * returns false, so the touched view still handles the event.
 */
package com.talvevio.app.mp3cutterandaudiomerger;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

final class TouchHideListener implements View.OnTouchListener {
    TouchHideListener(RingdroidSelectActivity ringdroidSelectActivity) {
        this.activity = ringdroidSelectActivity;
    }

    final RingdroidSelectActivity activity;

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        Log.d("setOnTouchListener", "onTOuch " + view);
        activity.hintLayout.setVisibility(View.GONE);
        return false;
    }
}
