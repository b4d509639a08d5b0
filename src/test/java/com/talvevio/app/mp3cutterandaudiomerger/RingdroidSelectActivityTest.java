/*
 * Robolectric tests for the audio list screen place small files under the storage directory,
 * launch the screen, and wait until its internal and external cursors have both arrived before
 * checking titles, icons, search, tabs, row menus, the merge list, permissions, the exit dialog
 * and picker results. Helpers read titles straight from the adapter's cursor, reach rows only
 * after idling the main looper, drive a row's popup menu by item id, and skip permission-request
 * intents when reading the next started activity.
 */
package com.talvevio.app.mp3cutterandaudiomerger;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.talvevio.app.mp3cutterandaudiomerger.model.StringPair;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class RingdroidSelectActivityTest {
    /**
     * Matches one external audio row's content URI, the form the settings and the contact chooser
     * intent are expected to carry.
     */
    static final String ROW_URI = "content://media/external/audio/media/\\d+";
    File storage;
    ActivityController<RingdroidSelectActivity> screen;
    RingdroidSelectActivity a;

    @Before
    public void setUp() {
        storage = Phone.install();
    }

    /**
     * Three bytes of non-audio are enough here: these tests depend on a file's path and extension,
     * not its content.
     */
    File audio(String path) throws Exception {
        File f = new File(storage, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        return f;
    }

    /**
     * Unlike the editor tests' version, this only runs main-looper work that is already due,
     * without moving the clock forward.
     */
    static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits until both loaders have delivered since the last restart. */
    void loaded() throws Exception {
        waitFor(() -> a.internalCursor != null && a.externalCursor != null);
    }

    void start(Intent intent) throws Exception {
        screen = Robolectric.buildActivity(RingdroidSelectActivity.class, intent).setup();
        a = screen.get();
        loaded();
    }

    void launch() throws Exception {
        start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    List<String> titles() {
        List<String> t = new ArrayList<>();
        // Reads the adapter's cursor, so it reflects the current filter and tab even for rows not
        // laid out.
        Cursor c = a.cursorAdapter.getCursor();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            t.add(c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
        }
        return t;
    }

    View row(int i) {
        // Idling first lets the list lay out its children; the index is a child of the list view,
        // so it counts from the first visible row.
        shadowOf(Looper.getMainLooper()).idle();
        return a.getListView().getChildAt(i);
    }

    /** Taps the row's options button, then the popup menu's item. */
    void choose(int row, int item) {
        row(row).findViewById(R.id.row_options_button).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The listener is invoked directly with the menu's item of that id, as a tap on it would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity started, past the permission requests. */
    Intent started() {
        Intent i;
        // Skips every REQUEST_PERMISSIONS intent the screen starts; the loop has no body, and the
        // result is null once none remain.
        while ((i = shadowOf(a).getNextStartedActivity()) != null
                && "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction())) {
        }
        return i;
    }

    static void tap(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int icon(View row) {
        // Compares by the resource id the row icon's drawable was created from.
        return shadowOf(((ImageView) row.findViewById(R.id.row_icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void l1ListsSupportedAudioWithTitleAndIcon() throws Exception {
        audio("Music/a.mp3");
        audio("Music/b.mid");
        launch();
        // The .mid file is not listed by default, so only a remains; a file without tags shows
        // <unknown> as album, and the ad starts loading on launch.
        assertEquals(asList("a"), titles());
        assertEquals("a", ((TextView) row(0).findViewById(R.id.row_title)).getText().toString());
        assertEquals("<unknown>", ((TextView) row(0).findViewById(R.id.row_album)).getText().toString());
        assertEquals(R.drawable.ic_mp3, icon(row(0)));
        assertTrue(a.adView.isLoading());
    }

    @Test
    public void l1AsksForReadPermissionThenLoads() throws Exception {
        audio("a.mp3");
        // With read access denied the screen asks with request code 150 and builds no adapter
        // until the grant arrives, delivered here by calling onRequestPermissionsResult directly.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(READ_EXTERNAL_STORAGE);
        a = Robolectric.buildActivity(RingdroidSelectActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        assertEquals(150, shadowOf(a).getLastRequestedPermission().requestCode);
        assertNull(a.cursorAdapter);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
        a.onRequestPermissionsResult(150, new String[]{READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        loaded();
        assertEquals(asList("a"), titles());
    }

    @Test
    public void l2SearchFiltersByTitle() throws Exception {
        audio("alpha.mp3");
        audio("beta.mp3");
        launch();
        // Typing in the search field filters by title and hides the hint; the close button clears
        // the filter and shows the hint again, and the action bar's SearchView filters the same
        // way.
        a.searchInput.setText("alp");
        loaded();
        assertEquals(asList("alpha"), titles());
        assertEquals(View.GONE, a.hintLayout.getVisibility());
        a.closeSearchButton.performClick();
        loaded();
        assertEquals(asList("alpha", "beta"), titles());
        assertEquals(View.VISIBLE, a.hintLayout.getVisibility());
        Menu menu = new RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        SearchView search = (SearchView) menu.findItem(R.id.action_search_filter).getActionView();
        search.setQuery("bet", false);
        loaded();
        assertEquals(asList("beta"), titles());
    }

    @Test
    public void l3TabsShowTheirFolders() throws Exception {
        audio("a.mp3");
        audio("MusicCutter/trimmeds/t.mp3");
        audio("MusicCutter/merged/m.mp3");
        launch();
        // The All tab lists all three folders in title order; the Trimmed tab shows only
        // MusicCutter/trimmeds and turns its label black, and the Merge tab shows only
        // MusicCutter/merged.
        assertEquals(asList("a", "m", "t"), titles());
        a.trimmedTab.performClick();
        loaded();
        assertEquals(asList("t"), titles());
        assertEquals(Color.BLACK, a.trimmedTab.getCurrentTextColor());
        a.mergeTab.performClick();
        loaded();
        assertEquals(asList("m"), titles());
        a.allTab.performClick();
        loaded();
        assertEquals(3, titles().size());
    }

    @Test
    public void l4ShowAllAudioTintsUnsupported() throws Exception {
        audio("a.mp3");
        audio("b.mid");
        launch();
        // Show all audio lists b.mid too, tinted with the unsupported-type colour; the supported
        // row keeps no background.
        shadowOf(a).clickMenuItem(R.id.action_show_all_audio);
        loaded();
        assertEquals(asList("a", "b"), titles());
        assertEquals(a.getResources().getColor(R.color.type_bkgnd_unsupported),
                ((ColorDrawable) row(1).getBackground()).getColor());
        assertNull(row(0).getBackground());
    }

    @Test
    public void l5EditOpensTheEditorForTheRow() throws Exception {
        audio("a.ogg");
        File b = audio("b.mp3");
        launch();
        // Row 0 is a.ogg, so an item click opens the base editor; row 1's Edit item opens the .mp3
        // in the fast editor with its file path as data.
        a.getListView().performItemClick(row(0), 0, 0);
        Intent edit = started();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals(RingdroidEditActivity.class.getName(), edit.getComponent().getClassName());
        choose(1, R.id.edit);
        edit = started();
        assertEquals(b.getPath(), edit.getData().toString());
        assertEquals("com.talvevio.app.mp3cutterandaudiomerger.fast.RingdroidEditActivityFast",
                edit.getComponent().getClassName());
    }

    @Test
    public void l6DeleteRemovesFileAndRow() throws Exception {
        File f = audio("a.mp3");
        launch();
        choose(0, R.id.delete);
        // Confirming deletes the file on disk, and the row leaves once the list reloads.
        tap(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertFalse(f.exists());
        waitFor(() -> a.cursorAdapter.getCount() == 0);
    }

    @Test
    public void deleteReportsAFileThatCannotGo() throws Exception {
        // A row on the internal volume under /system, whose file the app cannot remove, makes the
        // delete show delete_failed and keeps the row listed.
        ContentValues row = new ContentValues();
        row.put(MediaStore.Audio.Media.DATA, "/system/media/audio/alarms/x.ogg");
        row.put(MediaStore.Audio.Media.TITLE, "x");
        row.put(MediaStore.Audio.Media.ARTIST, "<unknown>");
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, row);
        launch();
        choose(0, R.id.delete);
        tap(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.delete_failed), shadowOf(error).getMessage().toString());
        assertEquals(asList("x"), titles());
    }

    @Test
    public void l7DefaultSoundNeedsWriteSettings() throws Exception {
        audio("a.mp3");
        launch();
        choose(0, R.id.set_ringtone);
        // Without permission to write settings, Set ringtone shows a dialog whose agree button
        // opens this app's page of the write-settings screen and closes the dialog.
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.agree).performClick();
        Intent settings = started();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals("package:" + a.getPackageName(), settings.getData().toString());
        assertFalse(ask.isShowing());
        // Once the permission is granted the same items write the system ringtone and notification
        // settings directly, with a success toast.
        Phone.setCanWriteSettings(true);
        choose(0, R.id.set_ringtone);
        assertTrue(Settings.System.getString(a.getContentResolver(), Settings.System.RINGTONE).matches(ROW_URI));
        choose(0, R.id.set_notification);
        assertTrue(Settings.System.getString(a.getContentResolver(),
                Settings.System.NOTIFICATION_SOUND).matches(ROW_URI));
        assertEquals(a.getString(R.string.default_notification_success_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void l8SetAsAlarmMakesTheRowAnAlarmOnly() throws Exception {
        audio("a.mp3");
        launch();
        // Set as alarm turns is_alarm on and is_music off in the media store, and the row's icon
        // switches to the alarm drawable after the list reloads.
        choose(0, R.id.set_alarm);
        assertEquals(a.getString(R.string.add_to_alarm_success_message), ShadowToast.getTextOfLatestToast());
        waitFor(() -> icon(row(0)) == R.drawable.type_alarm);
        Cursor c = a.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"is_alarm", "is_music"}, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getInt(0));
        assertEquals(0, c.getInt(1));
    }

    @Test
    public void l9AssignToContactOpensTheChooser() throws Exception {
        audio("a.mp3");
        launch();
        choose(0, R.id.set_contact);
        // Assign to contact starts the contact chooser with the row's content URI as data.
        Intent chooser = started();
        assertEquals(ChooseContactActivity.class.getName(), chooser.getComponent().getClassName());
        assertTrue(chooser.getData().toString().matches(ROW_URI));
    }

    @Test
    public void l10ShareSendsTheFile() throws Exception {
        File f = audio("a.mp3");
        launch();
        choose(0, R.id.share);
        Intent chooser = started();
        // Share wraps an ACTION_SEND in a chooser, with the file's own file: URI as the stream.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(f), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void l11MergeListAddRemoveClearAndMerge() throws Exception {
        audio("a.mp3");
        audio("b.mp3");
        audio("c.mp3");
        launch();
        // Adding rows 2, 1 and 0 in turn gives the merge list c, b, a; deleting its second entry,
        // b, leaves c, a.
        for (int i = 2; i >= 0; i--) {
            choose(i, R.id.merge);
        }
        assertEquals(View.VISIBLE, a.mergeLayout.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        a.dragListView.getRecyclerView().getChildAt(1).findViewById(R.id.delete).performClick();
        assertEquals(asList("c", "a"), names());
        // Dragging from y 24 to 90 over the handles moves c below a; a second of idle time lets
        // the drag settle.
        touch(MotionEvent.ACTION_DOWN, 24);
        touch(MotionEvent.ACTION_MOVE, 60);
        touch(MotionEvent.ACTION_MOVE, 90);
        touch(MotionEvent.ACTION_UP, 90);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(asList("a", "c"), names());
        // Merge starts an activity carrying the shared extension and the two items; cancel empties
        // the list and hides the merge panel.
        a.mergeButton.performClick();
        Intent merge = started();
        assertEquals("mp3", merge.getStringExtra("extension"));
        assertEquals(2, ((ArrayList) merge.getSerializableExtra("data")).size());
        a.cancelButton.performClick();
        assertEquals(0, a.mergeAdapter.getItemCount());
        assertEquals(View.GONE, a.mergeLayout.getVisibility());
    }

    /** A finger on the merge list, over the drag handles. */
    void touch(int action, float y) {
        // x 20 sits over the handles; down and event times are both 0.
        a.dragListView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 20, y, 0));
    }

    List<String> names() {
        List<String> n = new ArrayList<>();
        for (StringPair p : a.mergeAdapter.getAudioItems()) {
            n.add(p.getFirst());
        }
        return n;
    }

    @Test
    public void mergeRefusesFewerThanTwoOrMixedExtensions() throws Exception {
        audio("a.mp3");
        audio("b.wav");
        launch();
        choose(0, R.id.merge);
        // One item gets the invalid-quantity toast; adding a .wav to an .mp3 gets the
        // invalid-extension toast, and neither starts an activity.
        a.mergeButton.performClick();
        assertEquals(a.getString(R.string.invalid_file_quantity), ShadowToast.getTextOfLatestToast());
        choose(1, R.id.merge);
        a.mergeButton.performClick();
        assertEquals(a.getString(R.string.invalid_file_extendsion), ShadowToast.getTextOfLatestToast());
        assertNull(started());
    }

    @Test
    public void commonExtensionIsCaseSensitive() {
        ArrayList<StringPair> items = new ArrayList<>(asList(new StringPair("a", "/m/a.mp3"),
                new StringPair("b", "/m/b.mp3")));
        // Extensions compare by exact case: adding c.MP3 to two .mp3 paths makes them differ and
        // the common extension null.
        assertEquals("mp3", RingdroidSelectActivity.getCommonExtension(items));
        items.add(new StringPair("c", "/m/c.MP3"));
        assertFalse(RingdroidSelectActivity.allSameExtension(items));
        assertNull(RingdroidSelectActivity.getCommonExtension(items));
    }

    @Test
    public void l12RecordAsksForTheMicrophone() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(RECORD_AUDIO);
        launch();
        a.recorderButton.performClick();
        // Recording asks for the microphone with request code 151 and starts nothing until the
        // grant, then opens the base editor with the data record.
        assertEquals(151, shadowOf(a).getLastRequestedPermission().requestCode);
        assertNull(started());
        a.onRequestPermissionsResult(151, new String[]{RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent record = started();
        assertEquals("record", record.getData().toString());
        assertEquals(RingdroidEditActivity.class.getName(), record.getComponent().getClassName());
    }

    @Test
    public void l13AboutShowsADialog() throws Exception {
        launch();
        shadowOf(a).clickMenuItem(R.id.action_about);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void l14BackAsksBeforeExit() throws Exception {
        launch();
        a.onBackPressed();
        assertTrue(a.exitDialog.isShowing());
        // Back shows an exit dialog holding a medium-rectangle ad; Yes opens this app's store
        // page, and No finishes the list.
        assertEquals(AdSize.MEDIUM_RECTANGLE, ((AdView) a.layoutExitAds.getChildAt(0)).getAdSize());
        a.exitDialog.findViewById(R.id.layout_yes).performClick();
        assertEquals("market://details?id=" + a.getPackageName(), started().getData().toString());
        a.exitDialog.findViewById(R.id.layout_no).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void l15PickerHandsBackTheEditorsFile() throws Exception {
        audio("a.mp3");
        start(new Intent(Intent.ACTION_GET_CONTENT).setType("audio/*"));
        a.getListView().performItemClick(row(0), 0, 0);
        Intent edit = started();
        // In picker mode the edit intent carries was_get_content_intent, so the editor hands its
        // saved file back.
        assertTrue(edit.getBooleanExtra("was_get_content_intent", false));
        Intent saved = new Intent().setData(Uri.parse("content://media/external/audio/media/9"));
        // Stopping before the result and restarting after mimics the list being hidden while the
        // editor runs; the list then finishes with the editor's result code and intent unchanged.
        screen.pause().stop();
        shadowOf(a).receiveResult(edit, RingdroidSelectActivity.RESULT_OK, saved);
        screen.restart().start().resume();
        assertEquals(RingdroidSelectActivity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(saved, shadowOf(a).getResultIntent());
        assertTrue(a.isFinishing());
    }
}
