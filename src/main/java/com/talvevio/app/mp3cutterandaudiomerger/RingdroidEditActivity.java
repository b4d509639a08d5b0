/*
 * Opens an audio file, or records from the microphone, on a background thread, then lets the user
 * mark a range on the waveform, play it and save it. Loading progress goes through a ValueFilter
 * to ProgressMessageHandler and the dialog, and keepGoing, shared with that thread, stops it.
 * Positions are kept as waveform pixels (startPos, endPos, waveform.offset). updateDisplay clamps
 * them, converts them to milliseconds and redraws, and every gesture, button and refresh tick
 * calls it. Saving runs a SaveTask, whose result reaches showMessage, which registers the file and
 * offers follow-up actions chosen by saveKind.
 */
package com.talvevio.app.mp3cutterandaudiomerger;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.netcompss.ffmpeg4android.GeneralUtils;
import com.talvevio.app.mp3cutterandaudiomerger.audio.AudioData;
import com.talvevio.app.mp3cutterandaudiomerger.audio.ValueFilter;

import java.io.File;
import java.util.Locale;

/**
 * The editor, started with ACTION_EDIT and a file's path as data, or "record" to record first.
 * startPos, endPos are pixels at the waveform's zoom; minPos, maxPos the same range in ms.
 */
public class RingdroidEditActivity extends Activity implements WaveformListener, OnPlaybackCompleteListener {
    AdView adView;
    /**
     * Stays false until audio has arrived; until then updateDisplay returns at once and loadGui
     * gives the waveform no audio.
     */
    boolean loaded;
    AudioPlayer player;
    int minPos;
    int maxPos;
    View startMarker;
    View endMarker;
    TextView startTime;
    TextView endTime;
    int startPos;
    int endPos;
    WaveformView waveform;
    /**
     * Kept here as well as in the waveform because loadGui builds a new waveform view, which must
     * get this level back.
     */
    int zoomLevel = 2;
    TextView statusText;
    CharSequence statusMessage;
    /**
     * Percentage that setProgressText puts on the dialog's bar.
     */
    int progressValue;
    String filename;
    File file;
    CharSequence title;
    AudioData audioData;
    /**
     * The index of the checked radio button in the save dialog. With none checked,
     * findViewById(-1) gives null and indexOfChild gives -1, which sets no media flag and takes
     * the plain toast path in showMessage.
     */
    int saveKind;
    private boolean wasGetContentIntent;
    /**
     * Volatile because the loading thread reads it through the filter while the UI thread clears
     * it on cancel, on stop or in onDestroy.
     */
    private volatile boolean keepGoing;
    private ProgressDialog progressDialog;
    private Button playButton;
    /**
     * Velocity of the last fling, as given to onFling; updateDisplay scrolls by it and shrinks it
     * on each refresh until it reaches 0.
     */
    private float flingVelocity;
    private final ProgressMessageHandler handler = new ProgressMessageHandler(this);
    /**
     * Posted by updateDisplay at 30 ms intervals while playing or flinging.
     */
    private final RefreshRunnable refresh = new RefreshRunnable(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wasGetContentIntent = getIntent().getBooleanExtra("was_get_content_intent", false);
        // The intent data is either a file path or the literal "record". A recording has no source
        // file, and SaveTask relies on file being null to pick .wav.
        filename = getIntent().getData().toString();
        boolean record = filename.equals("record");
        file = record ? null : new File(filename);
        title = record ? getText(R.string.edit_record_title) : new AudioFileInfo(this, filename).title;
        loadGui();
        progressDialog = new ProgressDialog(this);
        // A recording's length isn't known ahead, so it gets a spinner; a read reports a fraction,
        // so it gets a bar.
        progressDialog.setProgressStyle(record ? ProgressDialog.STYLE_SPINNER : ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(record ? R.string.edit_recording : R.string.edit_loading);
        // Clearing keepGoing makes the worker's next filter call answer false, which ends the read
        // or recording.
        progressDialog.setOnCancelListener(dialog -> {
            keepGoing = false;
            finish();
        });
        if (record) {
            // Stop ends a recording through the filter; record then returns the samples gathered
            // so far.
            progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.edit_stop), (dialog, which) -> keepGoing = false);
        }
        progressDialog.show();
        // Set before the thread starts, so the filter's first call lets the work go on.
        keepGoing = true;
        // Progress goes to ProgressMessageHandler: a fraction while reading, seconds while recording.
        ValueFilter filter = value -> {
            // Example: a read at value 0.5 sends 50 with the title; a recording at 75.3 seconds
            // sends 7530 with the text "1:15".
            handler.obtainMessage(0, (int) (value * 100), 0, record
                    ? String.format(Locale.US, "%d:%02d", (int) value / 60, (int) value % 60) : title).sendToTarget();
            return keepGoing;
        };
        new Thread(() -> {
            try {
                AudioData data = record ? AudioData.record(filter) : AudioData.read(this, file, filter);
                // read returns null only after the filter has answered false. That happens on
                // cancel, and the cancel listener has already finished the activity.
                if (data != null) {
                    runOnUiThread(() -> finishOpening(data));
                }
            } catch (Exception e) {
                // Any failure is shown on the UI thread, and the alert ends the editor.
                runOnUiThread(() -> showError(e, getText(R.string.edit_read_error)));
            }
        }).start();
    }

    /**
     * Called from onCreate and again on every configuration change, which replaces all views.
     * Every listener and field that points at a view is set again here.
     */
    private void loadGui() {
        setContentView(R.layout.editor);
        statusText = findViewById(R.id.status_text);
        statusText.setText(title);
        waveform = findViewById(R.id.waveform);
        waveform.listener = this;
        startMarker = findViewById(R.id.start_marker);
        endMarker = findViewById(R.id.end_marker);
        startTime = findViewById(R.id.start_time);
        endTime = findViewById(R.id.end_time);
        MarkerTextWatcher watcher = new MarkerTextWatcher(this);
        startTime.addTextChangedListener(watcher);
        endTime.addTextChangedListener(watcher);
        playButton = findViewById(R.id.play);
        playButton.setOnClickListener(v -> handlePlay(startPos));
        findViewById(R.id.rewind).setOnClickListener(new RewindClickListener(this));
        findViewById(R.id.ffwd).setOnClickListener(new ForwardClickListener(this));
        findViewById(R.id.mark_start).setOnClickListener(new SetStartMarkerListener(this));
        findViewById(R.id.mark_end).setOnClickListener(new SetEndMarkerListener(this));
        findViewById(R.id.zoom_in).setOnClickListener(v -> onZoomIn());
        findViewById(R.id.zoom_out).setOnClickListener(v -> onZoomOut());
        findViewById(R.id.save).setOnClickListener(v -> handleSave());
        adView = findViewById(R.id.adView);
        adView.setAdListener(new EditAdListener(this));
        adView.loadAd(new AdRequest.Builder().build());
        // After a rotation, the new waveform needs the loaded audio and the current zoom back.
        if (loaded) {
            waveform.setAudio(audioData);
            waveform.setZoomLevel(zoomLevel);
        }
    }

    private void finishOpening(AudioData data) {
        progressDialog.dismiss();
        audioData = data;
        // The player, and hence every player call in updateDisplay and the handlers, exists only
        // from here on. Before this, loaded is false.
        player = new AudioPlayer(data);
        player.setCompletionListener(this);
        waveform.setAudio(data);
        loaded = true;
        // Selects the whole audio: start stays at pixel 0 and the end goes to the last pixel at
        // this zoom.
        endPos = waveform.maxPixels();
        updateDisplay();
        // The start field has the focus at first, which updateDisplay leaves alone.
        showTime(startTime, startPos);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The offset is read before loadGui, because loadGui replaces the waveform view with a
        // fresh one.
        int offset = waveform.offset;
        super.onConfigurationChanged(newConfig);
        loadGui();
        // The old offset is handed to ZoomRunnable and applied 500 ms later, on the rebuilt view.
        handler.postDelayed(new ZoomRunnable(this, offset), 500);
    }

    @Override
    protected void onDestroy() {
        // Stops a read or recording that is still running, through the filter.
        keepGoing = false;
        if (player != null) {
            player.release();
        }
        // adView is set in loadGui, so it is never null here.
        adView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_options, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_about) {
            showAbout(this);
            return true;
        }
        return false;
    }

    void showKeyboard(View view) {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
    }

    /**
     * Truncates toward zero. Example: at zoom 2 and 44100 Hz there are about 43.07 pixels a
     * second, so pixel 431 gives 10.0078 s, which is 10007 ms.
     */
    private int millis(int pixels) {
        return (int) (waveform.pixelsToTime(pixels) * 1000);
    }

    /** Only a changed time is written: each write runs the MarkerTextWatcher. */
    private void showTime(TextView field, int pixels) {
        // US locale keeps the decimal point a dot. Pixel 431 at zoom 2 and 44100 Hz shows "10.01".
        String text = String.format(Locale.US, "%.2f", waveform.pixelsToTime(pixels));
        if (!text.contentEquals(field.getText())) {
            field.setText(text);
        }
    }

    /**
     * Keeps the markers and offset within the waveform, follows playback (stopping at the end
     * marker) and a fling, and shows markers, cursor and the times not being typed in.
     */
    void updateDisplay() {
        if (!loaded) {
            return;
        }
        int max = waveform.maxPixels();
        // The end is clamped first, then the start to 0..endPos, so 0 <= startPos <= endPos <= max
        // always holds afterwards.
        endPos = Math.max(0, Math.min(endPos, max));
        startPos = Math.max(0, Math.min(startPos, endPos));
        minPos = millis(startPos);
        maxPos = millis(endPos);
        if (player.isPlaying()) {
            // The cursor position is in seconds, as the waveform expects.
            waveform.playback = player.getPositionMs() / 1000.0;
            // Playback stops at the end marker, not at the end of the audio.
            if (player.getPositionMs() >= maxPos) {
                handlePause();
            }
        }
        // Each 30 ms tick scrolls by a thirtieth of the velocity, against its sign. For example, a
        // fling of -3000 moves the offset 100 pixels right, kept within 0..max.
        waveform.offset = Math.max(0, Math.min(waveform.offset - (int) (flingVelocity / 30), max));
        // The velocity decays by a fifth each tick, 3000 to 2400 to 1920 and so on, and is set to
        // 0 once it is under 300.
        flingVelocity = Math.abs(flingVelocity) < 300 ? 0 : flingVelocity * 0.8f;
        // The pending refresh is removed first, so calls from gestures and ticks never stack more
        // than one callback.
        handler.removeCallbacks(refresh);
        if (player.isPlaying() || flingVelocity != 0) {
            handler.postDelayed(refresh, 30);
        }
        waveform.start = startPos;
        waveform.end = endPos;
        waveform.invalidate();
        // Markers are centered on their pixel and placed relative to the scrolled offset.
        startMarker.setTranslationX(startPos - waveform.offset - startMarker.getWidth() / 2f);
        endMarker.setTranslationX(endPos - waveform.offset - endMarker.getWidth() / 2f);
        // A field that has the focus is being typed in, so it is left alone; writing to it would
        // fight the user's edit.
        if (!startTime.hasFocus()) {
            showTime(startTime, startPos);
        }
        if (!endTime.hasFocus()) {
            updateEndLabel();
        }
    }

    void updateEndLabel() {
        showTime(endTime, endPos);
    }

    private void handlePlay(int fromPixels) {
        // The same button both plays and pauses.
        if (player.isPlaying()) {
            handlePause();
            return;
        }
        // Playback starts at the given pixel's millisecond. The play button passes startPos, a tap
        // passes the tapped pixel.
        player.seekTo(millis(fromPixels));
        player.play();
        playButton.setText(R.string.edit_pause);
        updateDisplay();
    }

    private void handlePause() {
        player.pause();
        playButton.setText(R.string.edit_play);
    }

    @Override
    public void onPlaybackComplete() {
        handlePause();
    }

    @Override
    public void onDragStart() {
        flingVelocity = 0;
    }

    @Override
    public void onDragMove(float offset) {
        // The offset isn't clamped here; updateDisplay brings it back within 0..maxPixels.
        waveform.setOffsetPixels((int) offset);
        updateDisplay();
    }

    @Override
    public void onDragEnd() {
        updateDisplay();
    }

    @Override
    public void onSetOffset(float offset) {
        // A tap while playing jumps there. When stopped, it starts playing from the tapped point.
        if (player.isPlaying()) {
            player.seekTo(millis((int) offset));
        } else {
            handlePlay((int) offset);
        }
    }

    @Override
    public void onFling(float vx) {
        flingVelocity = vx;
        updateDisplay();
    }

    @Override
    public void onZoomIn() {
        zoom(zoomLevel + 1);
    }

    @Override
    public void onZoomOut() {
        zoom(zoomLevel - 1);
    }

    /** Zoom levels 0 to 4; markers and offset keep their times. */
    private void zoom(int level) {
        // Levels outside 0..4 are ignored, so zoom buttons at either end do nothing.
        if (level < 0 || level > 4) {
            return;
        }
        // Times are taken before the level changes, because pixelsToTime depends on it. Example:
        // start pixel 100 at level 2 is 2.322 s, which becomes pixel 200 at level 3.
        double start = waveform.pixelsToTime(startPos), end = waveform.pixelsToTime(endPos);
        double offset = waveform.pixelsToTime(waveform.offset);
        waveform.setZoomLevel(zoomLevel = level);
        startPos = waveform.timeToPixels(start);
        endPos = waveform.timeToPixels(end);
        waveform.setOffsetPixels(waveform.timeToPixels(offset));
        updateDisplay();
    }

    /** Asks for a name and a kind (music, alarm, notification, ringtone: saveKind 0 to 3). */
    private void handleSave() {
        View view = getLayoutInflater().inflate(R.layout.save_dialog, null);
        EditText name = view.findViewById(R.id.save_name);
        name.setText(title);
        RadioGroup kind = view.findViewById(R.id.save_kind);
        new AlertDialog.Builder(this)
                .setTitle(R.string.edit_save)
                .setView(view)
                .setPositiveButton(R.string.edit_save, (dialog, which) -> {
                    // The kind is the checked button's position among the group's children.
                    saveKind = kind.indexOfChild(kind.findViewById(kind.getCheckedRadioButtonId()));
                    // Start and end are converted to seconds when Save is pressed, using the zoom
                    // at that moment.
                    new SaveTask(this, name.getText().toString(), waveform.pixelsToTime(startPos),
                            waveform.pixelsToTime(endPos)).start();
                })
                .setNegativeButton(R.string.edit_cancel, null)
                .show();
    }

    /**
     * Logs the cause, closes the progress dialog and shows an alert that back can't dismiss; only
     * its OK button closes it.
     */
    void showError(Exception e, CharSequence message) {
        Log.e("Ringdroid", "Error: " + message, e);
        progressDialog.dismiss();
        new AlertDialog.Builder(this)
                .setTitle(R.string.alert_title_failure)
                .setMessage(message)
                .setPositiveButton(R.string.alert_ok_button, new FinishOnClickListener(this))
                .setCancelable(false)
                .show();
    }

    /**
     * Static and given the activity, so it can be called without a reference held by the caller.
     */
    static void setProgressText(RingdroidEditActivity activity, CharSequence text) {
        activity.progressDialog.setProgress(activity.progressValue);
        activity.progressDialog.setMessage(text);
    }

    /**
     * Adds the saved file (length in seconds) to the media store with the kind's flags, then
     * offers what suits the kind.
     */
    static void showMessage(RingdroidEditActivity activity, CharSequence title, String path, int length) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.TITLE, title.toString());
        // The media store wants the duration in milliseconds; length comes in whole seconds.
        values.put(MediaStore.Audio.Media.DURATION, length * 1000L);
        // For kinds 0 to 3, exactly one of the four flags is true.
        values.put(MediaStore.Audio.Media.IS_MUSIC, activity.saveKind == 0);
        values.put(MediaStore.Audio.Media.IS_ALARM, activity.saveKind == 1);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, activity.saveKind == 2);
        values.put(MediaStore.Audio.Media.IS_RINGTONE, activity.saveKind == 3);
        // getContentUriForPath picks the internal or external audio table from the path.
        Uri uri = activity.getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(path), values);
        // When the editor was opened to pick content, the new Uri goes back to the caller and no
        // follow-up is offered.
        if (activity.wasGetContentIntent) {
            activity.setResult(RESULT_OK, new Intent().setData(uri));
            activity.finish();
        } else if (activity.saveKind == 3) {
            Dialog dialog = new Dialog(activity);
            dialog.setTitle(R.string.edit_saved);
            dialog.setContentView(R.layout.after_save_action);
            ResultHandler resultHandler = new ResultHandler(activity, uri);
            // Each of the three buttons closes the dialog and passes its own view id to
            // ResultHandler, which acts on the saved Uri.
            View.OnClickListener listener = v -> {
                dialog.dismiss();
                resultHandler.obtainMessage(0, v.getId(), 0).sendToTarget();
            };
            dialog.findViewById(R.id.button_make_default).setOnClickListener(listener);
            dialog.findViewById(R.id.button_choose_contact).setOnClickListener(listener);
            dialog.findViewById(R.id.button_do_nothing).setOnClickListener(listener);
            dialog.show();
        } else if (activity.saveKind == 2) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.edit_saved)
                    .setMessage(R.string.edit_set_default_notification)
                    .setPositiveButton(R.string.edit_yes, new SetRingtoneClickListener(activity, uri))
                    .setNegativeButton(R.string.edit_no, new FinishOnClickListener(activity))
                    .setCancelable(false)
                    .show();
        } else {
            Toast.makeText(activity, R.string.edit_saved, Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }

    static void showContactChooser(RingdroidEditActivity activity, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_EDIT, uri);
        // The chooser is named by class within this package, and the new media Uri goes along as
        // the data it writes into the contact.
        intent.setClassName(activity.getPackageName(), "com.talvevio.app.mp3cutterandaudiomerger.ChooseContactActivity");
        activity.startActivity(intent);
    }

    /**
     * Public and takes any Activity, so other screens can show the same dialog.
     */
    public static void showAbout(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(activity.getString(R.string.edit_about_text, GeneralUtils.getVersionName(activity)))
                .setPositiveButton(R.string.alert_ok_button, null)
                .show();
    }
}
