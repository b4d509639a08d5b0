/*
 * Runnable that shows the stored exception through the save task activity's showError, with the
 * write_error string resource as its message.
 */
package com.talvevio.app.mp3cutterandaudiomerger;

final class WriteErrorReporter implements Runnable {
    WriteErrorReporter(SaveTask saveTask, Exception error) {
        this.host = saveTask;
        this.error = error;
    }

    final SaveTask host;

    private final Exception error;

    @Override
    public final void run() {
        host.activity.showError(error, host.activity.getResources().getText(R.string.write_error));
    }
}
