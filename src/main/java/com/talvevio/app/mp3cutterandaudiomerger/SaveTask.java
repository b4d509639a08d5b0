/*
 * Saves the editor's selection on its own thread. It picks a free file name, writes the part,
 * reads the written file back to learn its length, and hands each UI step to runOnUiThread. It
 * reads filename, file, audioData and title from the activity and sets statusMessage before
 * posting the updater that shows it.
 */
package com.talvevio.app.mp3cutterandaudiomerger;

import android.os.Environment;

import com.talvevio.app.mp3cutterandaudiomerger.audio.AudioData;

import java.io.File;

/**
 * Writes the selection from start to end (seconds) into MusicCutter/trimmeds under the first free
 * name of name, name-1, name-2, ..., reads it back for its length and hands it to showMessage.
 */
final class SaveTask extends Thread {
    final RingdroidEditActivity activity;

    private final CharSequence name;
    private final double start;
    private final double end;

    SaveTask(RingdroidEditActivity activity, CharSequence name, double start, double end) {
        this.activity = activity;
        this.name = name;
        this.start = start;
        this.end = end;
    }

    @Override
    public void run() {
        File folder = new File(Environment.getExternalStorageDirectory(), "MusicCutter/trimmeds");
        folder.mkdirs();
        String path = activity.filename;
        // The extension starts at the path's last dot. A recording always gets .wav, matching the
        // WAV that AudioData writes for it.
        String extension = activity.file == null ? ".wav" : path.substring(path.lastIndexOf('.'));
        File out = new File(folder, name + extension);
        // Example: if "song.mp3" and "song-1.mp3" both exist, the loop stops at "song-2.mp3".
        for (int i = 1; out.exists(); i++) {
            out = new File(folder, name + "-" + i + extension);
        }
        activity.statusMessage = activity.getText(R.string.edit_saving);
        activity.runOnUiThread(new TitleTextUpdater(this));
        try {
            activity.audioData.write(activity, out, start, end);
        } catch (Exception e) {
            activity.runOnUiThread(new WriteErrorReporter(this, e));
            return;
        }
        AudioData saved;
        try {
            // Reading the written file back gives its true frame count, which the length below is
            // based on.
            saved = AudioData.read(activity, out, new ValueAcceptor(this));
        } catch (Exception e) {
            activity.runOnUiThread(new ErrorReporter(this, e, activity.getText(R.string.edit_read_error)));
            return;
        }
        activity.statusMessage = activity.title;
        activity.runOnUiThread(new LabelTextUpdater(this));
        // Integer division gives whole seconds: 220500 frames at 44100 Hz is 5.
        activity.runOnUiThread(new MessageDisplayTask(this, name, out.getPath(),
                saved.getFrameCount() / saved.getSampleRate()));
    }
}
