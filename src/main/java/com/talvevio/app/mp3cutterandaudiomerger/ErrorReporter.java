/*
 * Runnable that, when run, passes the exception and message captured at construction to showError
 * on the activity held by the given SaveTask.
 */
package com.talvevio.app.mp3cutterandaudiomerger;

final class ErrorReporter implements Runnable {
    ErrorReporter(SaveTask saveTask, Exception error, CharSequence message) {
        this.host = saveTask;
        this.error = error;
        this.message = message;
    }

    final SaveTask host;

    private final Exception error;
    private final CharSequence message;

    @Override
    public final void run() {
        host.activity.showError(error, message);
    }
}
