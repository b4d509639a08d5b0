/*
 * Passes a fling's horizontal velocity to the waveform view's listener and returns true to consume
 * it; the vertical velocity is ignored.
 */
package com.talvevio.app.mp3cutterandaudiomerger;

import android.view.GestureDetector;
import android.view.MotionEvent;

// Xử lý sự kiện bóng sóng khi fling
final class WaveformFlingListener extends GestureDetector.SimpleOnGestureListener {

    final WaveformView waveformView;

    WaveformFlingListener (WaveformView waveformView) {
        this.waveformView = waveformView;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
        waveformView.listener.onFling(vx);
        return true;
    }
}
