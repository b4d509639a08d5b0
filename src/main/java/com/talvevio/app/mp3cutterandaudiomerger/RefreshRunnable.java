/*
 * Runnable that wraps one call to the edit activity's updateDisplay, for code that needs the
 * redraw as a Runnable.
 */
package com.talvevio.app.mp3cutterandaudiomerger;

final class RefreshRunnable implements Runnable {
    RefreshRunnable(RingdroidEditActivity ringdroidEditActivity) {
        this.activity = ringdroidEditActivity;
    }

    final RingdroidEditActivity activity;

    @Override
    public final void run() {
        activity.updateDisplay();
    }
}
