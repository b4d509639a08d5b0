package com.talvevio.app.mp3cutterandaudiomerger;

final class ZoomRunnable implements Runnable {
    ZoomRunnable(RingdroidEditActivity ringdroidEditActivity, int i) {
        this.activity = ringdroidEditActivity;
        this.position = i;
    }

    final RingdroidEditActivity activity;

    private final int position;

    @Override
    public final void run() {
        activity.startMarker.requestFocus();
        activity.showKeyboard(activity.startMarker);
        activity.waveform.setOffsetPixels(position);
        activity.waveform.setZoomLevel(activity.zoomLevel);
        activity.updateDisplay();
    }
}
