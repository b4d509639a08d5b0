/*
 * Turns pinch gestures on the waveform into discrete zoom steps. onScaleBegin stores the absolute
 * horizontal span in the view's initialScaleSpan. onScale calls onZoomIn or onZoomOut once the
 * span has grown or shrunk by more than 40 pixels from that value, then takes the current span as
 * the new reference.
 */
package com.talvevio.app.mp3cutterandaudiomerger;

import android.util.Log;
import android.view.ScaleGestureDetector;

// Xử lý sự kiện khi scale hình bóng âm thanh
final class WaveformScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    final WaveformView waveformView;

    WaveformScaleListener(WaveformView waveformView) {
        this.waveformView = waveformView;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector sgd) {
        float currentSpanX = Math.abs(sgd.getCurrentSpanX());
        Log.v("Ringdroid", "Scale " + (currentSpanX - this.waveformView.initialScaleSpan));
        // A span going from 200 to 245 zooms in once and resets the reference to 245, so the next
        // step needs more than 40 further pixels either way.
        if (currentSpanX - this.waveformView.initialScaleSpan > 40.0f) {
            this.waveformView.listener.onZoomIn();
            this.waveformView.initialScaleSpan = currentSpanX;
        }
        if (currentSpanX - this.waveformView.initialScaleSpan < -40.0f) {
            this.waveformView.listener.onZoomOut();
            this.waveformView.initialScaleSpan = currentSpanX;
        }
        return true;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector sgd) {
        Log.v("Ringdroid", "ScaleBegin " + sgd.getCurrentSpanX());
        this.waveformView.initialScaleSpan = Math.abs(sgd.getCurrentSpanX());
        return true;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector sgd) {
        Log.v("Ringdroid", "ScaleEnd " + sgd.getCurrentSpanX());
    }
}
