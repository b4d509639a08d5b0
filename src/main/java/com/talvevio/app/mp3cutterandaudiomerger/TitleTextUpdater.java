/*
 * Runnable that sets the save task activity's statusText view to its current statusMessage, the
 * same update LabelTextUpdater makes.
 */
package com.talvevio.app.mp3cutterandaudiomerger;

final class TitleTextUpdater implements Runnable {
    TitleTextUpdater(SaveTask saveTask) {
        this.host = saveTask;
    }

    final SaveTask host;

    @Override
    public final void run() {
        host.activity.statusText.setText(host.activity.statusMessage);
    }
}
