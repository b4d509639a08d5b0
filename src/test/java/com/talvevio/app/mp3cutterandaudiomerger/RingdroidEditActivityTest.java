/*
 * Robolectric tests drive the audio editor on real audio that ffmpeg generates into the storage
 * directory, covering loading, playback, markers, scrolling, zoom, rotation, saving, recording,
 * picker results and read errors. Helpers launch either the base editor or its fast subclass, wait
 * on background work by polling while advancing the main looper, and fill the save dialog with a
 * name and a kind. Saved files are checked by reading them back, by their media-store flags and by
 * the system sound settings.
 */
package com.talvevio.app.mp3cutterandaudiomerger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talvevio.app.mp3cutterandaudiomerger.audio.AudioData;
import com.talvevio.app.mp3cutterandaudiomerger.fast.RingdroidEditActivityFast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class RingdroidEditActivityTest {
    File storage;
    ActivityController<? extends RingdroidEditActivity> controller;
    RingdroidEditActivity a;

    @Before
    public void setUp() {
        storage = Phone.install();
    }

    /**
     * Writes a 440 Hz sine of the given length with ffmpeg's lavfi source; ffmpeg picks the
     * container from the extension, and a nonzero exit fails the test.
     */
    File tone(String name, int seconds) throws Exception {
        File f = new File(storage, name);
        assertEquals(0, new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                "sine=frequency=440:duration=" + seconds, f.getPath()).inheritIO().start().waitFor());
        return f;
    }

    /**
     * Polls up to 1000 times, sleeping 10 ms and advancing the main looper 10 ms each round, so
     * background threads get real time while posted and delayed main-thread work runs; after about
     * 10 seconds the final assert fails.
     */
    static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Starts the editor as the list screen does: .ogg and .m4a in RingdroidEditActivity. */
    void start(String data, boolean fast) {
        start(data, fast, false);
    }

    void start(String data, boolean fast, boolean picker) {
        Class<? extends RingdroidEditActivity> editor = fast ? RingdroidEditActivityFast.class : RingdroidEditActivity.class;
        // was_get_content_intent marks a launch from a content picker;
        // pickerGetsTheSavedFileAsResult shows the editor then returns the saved row's URI as its
        // result.
        Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(data)).putExtra("was_get_content_intent", picker);
        intent.setClassName("com.talvevio.app.mp3cutterandaudiomerger", editor.getName());
        controller = Robolectric.buildActivity(editor, intent);
        a = controller.setup().get();
    }

    void open(File f) throws Exception {
        // Only names ending in .ogg open the base editor; .wav and .mp3 go to the fast subclass.
        start(f.getPath(), !f.getName().endsWith(".ogg"));
        waitFor(() -> a.loaded);
    }

    void type(TextView field, String text) {
        field.requestFocus();
        field.setText(text);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(int id) {
        a.findViewById(id).performClick();
    }

    /** Drags over the waveform through the given x positions, step ms apart. */
    void swipe(int step, int... xs) {
        // All events share down time t and event i is stamped t + i·step, so step sets the speed:
        // in e3 a 500 ms step drags 100→40 and scrolls exactly 60, while a 10 ms step flings to
        // the end.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            a.waveform.dispatchTouchEvent(MotionEvent.obtain(t, t + i * step, action, xs[i], 50, 0));
        }
    }

    void save(String name, int kind) {
        click(R.id.save);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.save_name)).setText(name);
        ((RadioGroup) d.findViewById(R.id.save_kind)).check(kind);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    Dialog afterSave() throws Exception {
        // The dialog shown before waiting is captured so that any newer dialog, or the activity
        // finishing, counts as the save being done.
        Dialog before = ShadowDialog.getLatestDialog();
        waitFor(() -> ShadowDialog.getLatestDialog() != before || a.isFinishing());
        return ShadowDialog.getLatestDialog();
    }

    int flag(String path, String column) {
        // Finds the external audio row by its _data path and returns one int column; a missing row
        // fails the assert.
        try (Cursor c = a.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{column}, "_data = ?", new String[]{path}, null)) {
            assertTrue(c.moveToFirst());
            return c.getInt(0);
        }
    }

    String trimmed(String name) {
        return new File(storage, "MusicCutter/trimmeds/" + name).getPath();
    }

    @Test
    public void e1OpensFileWithProgressThenWaveformMarkersAndTitle() throws Exception {
        open(tone("tone.mp3", 2));
        assertTrue(a instanceof RingdroidEditActivityFast);
        // The last dialog shown is the progress dialog, already dismissed once progress reached
        // 100.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(100, a.progressValue);
        assertEquals("tone", a.statusText.getText().toString());
        assertEquals("0.00", a.startTime.getText().toString());
        assertEquals(2.0, Double.parseDouble(a.endTime.getText().toString()), 0.05);
        // The end marker starts at the last pixel, so the whole file is selected.
        assertEquals(a.waveform.maxPixels(), a.endPos);
    }

    @Test
    public void e2PlaysSelectionAndSeeksWithinIt() throws Exception {
        open(tone("long.wav", 12));
        click(R.id.play);
        assertTrue(a.player.isPlaying());
        // Pausing then playing must keep the same playback thread rather than start a second one.
        Thread writer = a.player.playbackThread;
        a.player.pause();
        a.player.play();
        assertSame(writer, a.player.playbackThread);
        click(R.id.ffwd);
        // One fast-forward jumps 5000 ms from the start; the waveform's playback field, in
        // seconds, catches up on a later frame.
        assertEquals(5000, a.player.getPositionMs());
        waitFor(() -> a.waveform.playback == 5.0);
        click(R.id.ffwd);
        // Two more jumps would pass 15 s on a 12 s file, so the position is expected to stop at
        // maxPos, within 10.
        click(R.id.ffwd);
        assertEquals(a.maxPos, a.player.getPositionMs(), 10);
        // Calls the end-of-selection callback directly, as the track would when its marker is
        // reached, which stops playback and restores the Play label.
        new PlaybackPositionListener(a.player).onMarkerReached(a.player.audioTrack);
        assertFalse(a.player.isPlaying());
        assertEquals(a.getString(R.string.edit_play), ((TextView) a.findViewById(R.id.play)).getText());
        // Three rewinds bring the position from the end back to 0.
        for (int i = 0; i < 3; i++) {
            click(R.id.rewind);
        }
        assertEquals(0, a.player.getPositionMs());
    }

    @Test
    public void e3MovesMarkersScrollsAndZooms() throws Exception {
        open(tone("song.wav", 8));
        // Typing a time moves the start marker to that time's pixel.
        type(a.startTime, "1.5");
        assertEquals(a.waveform.timeToPixels(1.5), a.startPos);
        click(R.id.ffwd);
        click(R.id.mark_end);
        assertEquals(a.waveform.timeToPixels(5.0), a.endPos);
        swipe(500, 100, 70, 40, 40);
        assertEquals(60, a.waveform.offset);
        // A 150-pixel drag in 30 ms is fast enough to fling the view to its right end.
        swipe(10, 200, 150, 100, 50);
        waitFor(() -> a.waveform.offset == a.waveform.maxPixels());
        int start = a.startPos;
        // Zoom goes from level 2 to 3 and pixel positions double, while the offset stays pinned to
        // the end within 1 pixel.
        click(R.id.zoom_in);
        assertEquals(3, a.waveform.zoomLevel);
        assertEquals(2 * start, a.startPos);
        assertEquals(a.waveform.maxPixels(), a.waveform.offset, 1);
        // Rotation recreates the activity; the new one must restore zoom, offset and the 1.5 s
        // start time, within 0.02 s.
        Configuration turned = new Configuration(a.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        int offset = a.waveform.offset;
        WaveformView before = a.waveform;
        a = controller.configurationChange(turned).get();
        waitFor(() -> a.waveform != before && a.waveform.zoomLevel == 3 && a.waveform.offset == offset);
        assertEquals(1.5, Double.parseDouble(a.startTime.getText().toString()), 0.02);
    }

    @Test
    public void e4SavesSelectionAsRingtoneThenMakesItDefault() throws Exception {
        open(tone("song.ogg", 4));
        type(a.startTime, "1");
        // Starting at 1 s on a 4 s file leaves a 3 s cut, saved as cut.ogg with the ringtone flag.
        save("cut", R.id.kind_ringtone);
        Dialog choices = afterSave();
        String path = trimmed("cut.ogg");
        // The lambda is the read's progress callback; returning true lets it run to the end, while
        // the cancel test shows false makes read return null.
        AudioData cut = AudioData.read(a, new File(path), v -> true);
        assertEquals(3.0, cut.getFrameCount() / (double) cut.getSampleRate(), 0.1);
        assertEquals(1, flag(path, MediaStore.Audio.Media.IS_RINGTONE));
        // Make default sets the system ringtone to the saved row, checked below through its _data
        // path.
        choices.findViewById(R.id.button_make_default).performClick();
        waitFor(a::isFinishing);
        assertEquals(a.getString(R.string.default_ringtone_success_message), ShadowToast.getTextOfLatestToast());
        Uri uri = Uri.parse(Settings.System.getString(a.getContentResolver(), Settings.System.RINGTONE));
        try (Cursor c = a.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(path, c.getString(0));
        }
    }

    @Test
    public void e5RecordsUntilStoppedThenSaves() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                // Sleeps about 22,676 ns per sample, 1/44,100 s, so the fake microphone delivers
                // roughly real-time 44.1 kHz audio and fills every request.
                LockSupport.parkNanos(size * 22_676L);
                return size;
            }
        });
        // The data "record" starts recording in the base editor instead of opening a file.
        start("record", false);
        Thread.sleep(500);
        ((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> a.loaded);
        assertEquals("Recording", a.statusText.getText().toString());
        // 4410 frames is 0.1 s at 44.1 kHz, so some audio must have been kept.
        assertTrue(a.audioData.getFrameCount() > 4410);
        save("rec", R.id.kind_music);
        waitFor(a::isFinishing);
        AudioData saved = AudioData.read(a, new File(trimmed("rec.wav")), v -> true);
        assertEquals(a.audioData.getFrameCount(), saved.getFrameCount(), 1100);
    }

    @Test
    public void e6AboutShowsNameAndVersion() throws Exception {
        open(tone("tone.ogg", 1));
        shadowOf(a).clickMenuItem(R.id.action_about);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.app_name), shadowOf(about).getTitle());
        assertEquals("Version 1.0", shadowOf(about).getMessage());
    }

    @Test
    public void timeAndPixelsConvertAtEachZoom() throws Exception {
        open(tone("tone.wav", 2));
        // At the opening zoom one second is 43 pixels; each level doubles or halves that, so level
        // 4 gives 43×4 = 172 and level 0 gives 43/4 ≈ 11.
        assertEquals(43, a.waveform.timeToPixels(1.0));
        assertEquals(1.0, a.waveform.pixelsToTime(43), 0.01);
        a.waveform.setZoomLevel(4);
        assertEquals(172, a.waveform.timeToPixels(1.0));
        a.waveform.setZoomLevel(0);
        assertEquals(11, a.waveform.timeToPixels(1.0));
    }

    @Test
    public void savesUnderFreeNamesWithTheKindsFlags() throws Exception {
        File song = tone("song.mp3", 1);
        String[] flags = {MediaStore.Audio.Media.IS_MUSIC, MediaStore.Audio.Media.IS_ALARM,
                MediaStore.Audio.Media.IS_NOTIFICATION, MediaStore.Audio.Media.IS_RINGTONE};
        int[] kinds = {R.id.kind_music, R.id.kind_alarm, R.id.kind_notification, R.id.kind_ringtone};
        for (int k = 0; k < 4; k++) {
            open(song);
            save("x", kinds[k]);
            Dialog after = afterSave();
            // The first save takes x.mp3; later ones, finding x taken, get x-1, x-2 and x-3.
            String path = trimmed(k == 0 ? "x.mp3" : "x-" + k + ".mp3");
            for (int f = 0; f < 4; f++) {
                // Each kind sets only its own flag, so exactly one of the four columns is 1.
                assertEquals(f == k ? 1 : 0, flag(path, flags[f]));
            }
            // Notification saves offer a dialog whose positive button makes the cut the default
            // notification sound; ringtone saves offer the contact chooser, which starts another
            // activity, so that branch skips the finishing check.
            if (k == 2) {
                ((AlertDialog) after).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                idle();
                assertTrue(Settings.System.getString(a.getContentResolver(), Settings.System.NOTIFICATION_SOUND).startsWith("content://media/external/audio/media/"));
            } else if (k == 3) {
                after.findViewById(R.id.button_choose_contact).performClick();
                idle();
                Intent chooser = shadowOf(a).getNextStartedActivity();
                assertEquals(ChooseContactActivity.class.getName(), chooser.getComponent().getClassName());
                assertTrue(chooser.getDataString().startsWith("content://media/external/audio/media/"));
                continue;
            }
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void pickerGetsTheSavedFileAsResult() throws Exception {
        start(tone("song.mp3", 1).getPath(), true, true);
        waitFor(() -> a.loaded);
        save("picked", R.id.kind_ringtone);
        waitFor(a::isFinishing);
        // With was_get_content_intent set, saving finishes with RESULT_OK and the saved row's
        // content URI as result data.
        assertEquals(RingdroidEditActivity.RESULT_OK, shadowOf(a).getResultCode());
        try (Cursor c = a.getContentResolver().query(shadowOf(a).getResultIntent().getData(), new String[]{"_data"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(trimmed("picked.mp3"), c.getString(0));
        }
    }

    @Test
    public void cancelWhileReadingClosesAndStopsTheRead() throws Exception {
        File f = tone("tone.ogg", 1);
        start(f.getPath(), false);
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertTrue(a.isFinishing());
        assertNull(AudioData.read(a, f, v -> false));
    }

    @Test
    public void unreadableFileShowsErrorThenCloses() throws Exception {
        File f = new File(storage, "bad.mp3");
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        start(f.getPath(), true);
        // ProgressDialog is itself an AlertDialog, so it is excluded while waiting for the error
        // alert.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getText(R.string.edit_read_error), shadowOf(error).getMessage());
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
    }
}
