package com.talvevio.app.mp3cutterandaudiomerger;

/**
 * Runnable that hands a message, label and int to RingdroidEditActivity.showMessage; all three are
 * fixed at construction.
 */
final class MessageDisplayTask implements Runnable {
    MessageDisplayTask(SaveTask saveTask, CharSequence charSequence, String str, int i) {
        this.host = saveTask;
        this.message = charSequence;
        this.label = str;
        this.value = i;
    }

    final SaveTask host;

    private final String label;
    private final CharSequence message;
    private final int value;

    @Override
    public final void run() {
        RingdroidEditActivity.showMessage(host.activity, message, label, value);
    }
}
