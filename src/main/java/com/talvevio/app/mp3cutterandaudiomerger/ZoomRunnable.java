/*
 * Runnable that focuses the start marker and shows its keyboard, then applies the stored pixel
 * offset and the activity's current zoom level to the waveform.
 */
package com.talvevio.app.mp3cutterandaudiomerger;

final class ZoomRunnable implements Runnable {
    ZoomRunnable(RingdroidEditActivity ringdroidEditActivity, int offset) {
        this.activity = ringdroidEditActivity;
        this.offset = offset;
    }

    final RingdroidEditActivity activity;

    private final int offset;

    @Override
    public final void run() {
        activity.startMarker.requestFocus();
        activity.showKeyboard(activity.startMarker);
        activity.waveform.setOffsetPixels(offset);
        activity.waveform.setZoomLevel(activity.zoomLevel);
        // The redraw runs last, after both the offset and the zoom level are set.
        activity.updateDisplay();
    }
}
