package com.talvevio.app.mp3cutterandaudiomerger;

/**
 * Runnable that hands the saved file's title, path and length in seconds to
 * RingdroidEditActivity.showMessage; all three are fixed at construction.
 */
final class MessageDisplayTask implements Runnable {
    MessageDisplayTask(SaveTask saveTask, CharSequence title, String path, int length) {
        this.host = saveTask;
        this.title = title;
        this.path = path;
        this.length = length;
    }

    final SaveTask host;

    private final String path;
    private final CharSequence title;
    private final int length;

    @Override
    public final void run() {
        RingdroidEditActivity.showMessage(host.activity, title, path, length);
    }
}
