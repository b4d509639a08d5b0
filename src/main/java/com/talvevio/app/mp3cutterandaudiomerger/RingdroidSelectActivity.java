/*
 * Lists device audio from the internal and external media stores as one list, and lets the user
 * edit, delete, share, set as ringtone, alarm or notification, or queue files for merging. Two
 * loaders, ids 0 and 1, run the same filtered query against each store. onLoadFinished swaps in a
 * combined cursor only once both results are present, which is why every reload first nulls both
 * cursor fields. Row actions read the adapter cursor at its current position, so they act on
 * whichever row it was last moved to. Edits and recordings start with request code 1, and a
 * successful result is passed back to this activity's caller before it finishes on resume.
 */
package com.talvevio.app.mp3cutterandaudiomerger;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.LoaderManager;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MergeCursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.talvevio.app.mp3cutterandaudiomerger.custom.CustomTypefaceSpan;
import com.talvevio.app.mp3cutterandaudiomerger.customview.TextViewFontMinionPro;
import com.talvevio.app.mp3cutterandaudiomerger.adapter.MergeListAdapter;
import com.talvevio.app.mp3cutterandaudiomerger.audio.AudioData;
import com.talvevio.app.mp3cutterandaudiomerger.model.StringPair;
import com.talvevio.app.mp3cutterandaudiomerger.util.PermissionHelper;
import com.woxthebox.draglistview.DragListView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class RingdroidSelectActivity extends ListActivity implements LoaderManager.LoaderCallbacks {
    public static String showAdsKey = "KEY_CHECK_SHOW_ADS_APPEAR";
    public static String releaseDate = "2017-04-26T00:27:37Z"; // UTC time
    public static int counter = 0;
    public static boolean needsReset = false;
    /**
     * Besides the media columns, the final entry is a quoted string literal, so every internal row
     * carries a constant column holding the internal content URI; getMediaColumnIndex finds that
     * column and getSelectedUri appends the row id to it.
     */
    public static final String[] internalProjection = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.IS_RINGTONE,
            MediaStore.Audio.Media.IS_ALARM,
            MediaStore.Audio.Media.IS_NOTIFICATION,
            MediaStore.Audio.Media.IS_MUSIC,
            "\"" + MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "\""};
    /**
     * The constant column here carries the external content URI, which lets a row of the merged
     * cursor be traced back to the store it came from.
     */
    public static final String[] externalProjection = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.IS_RINGTONE,
            MediaStore.Audio.Media.IS_ALARM,
            MediaStore.Audio.Media.IS_NOTIFICATION,
            MediaStore.Audio.Media.IS_MUSIC,
            "\"" + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "\""};
    /**
     * Holds a MergeCursor of internal then external rows once both loaders report; null until
     * initAdapter runs, which needs read-storage permission.
     */
    public SimpleCursorAdapter cursorAdapter;
    /**
     * Set from the launching intent's action in onCreate and handed to the editors as the
     * was_get_content_intent extra.
     */
    public boolean wasGetContentIntent;
    /**
     * When true, onCreateLoader drops the extension filter and matches every DATA path; in this
     * class it is set true only by the show-all menu item.
     */
    public boolean showAllAudio;
    /**
     * Latest result of loader 0; nulled before each reload so the combined cursor is rebuilt only
     * after both loaders report.
     */
    public Cursor internalCursor;
    public Cursor externalCursor;

    /**
     * Built once in onCreate and shown by onBackPressed; its buttons either finish the activity or
     * open the store page.
     */
    Dialog exitDialog;
    FrameLayout layoutBackground;
    LinearLayout layoutExitAds;
    AdView admobExitBanner;

    /**
     * Tries the internal URI, bare and then quoted, before the external one; -1 means no constant
     * column is present. A MergeCursor reports the column names of the source cursor under the
     * current row, so an internal row yields the internal URI column and an external row the
     * external one.
     */
    public static int getMediaColumnIndex(Cursor cursor) {
        int columnIndex;
        List<String> possibleMediaUrls = Arrays.asList(
                MediaStore.Audio.Media.INTERNAL_CONTENT_URI.toString(),
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString()
        );

        for (String uri : possibleMediaUrls) {
            columnIndex = cursor.getColumnIndex(uri);

            if (columnIndex >= 0) {
                return columnIndex;
            }

            columnIndex = cursor.getColumnIndex("\"" + uri + "\"");

            if (columnIndex >= 0) {
                return columnIndex;
            }
        }

        return -1;
    }

    /**
     * Paths ending in .ogg or .m4a open RingdroidEditActivity, and all others, for example
     * song.mp3, open the fast editor; request code 1 ties the result to onActivityResult. The
     * media-scan broadcast follows the try block, so it is sent even when starting the editor
     * throws.
     */
    public void editSelected() {
        Cursor c = cursorAdapter.getCursor();
        String filename = c.getString(c.getColumnIndexOrThrow(
                MediaStore.Audio.Media.DATA));
        try {
            Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(filename));
            intent.putExtra("was_get_content_intent",
                    wasGetContentIntent);

            if (filename.endsWith(".ogg") || filename.endsWith(".m4a"))
                intent.setClassName(
                        "com.talvevio.app.mp3cutterandaudiomerger",
                        "com.talvevio.app.mp3cutterandaudiomerger.RingdroidEditActivity");
            else
                intent.setClassName(
                        "com.talvevio.app.mp3cutterandaudiomerger",
                        "com.talvevio.app.mp3cutterandaudiomerger.fast.RingdroidEditActivityFast");

            startActivityForResult(intent, 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
        File file = new File(filename);
        sendBroadcast(
                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * Deletes the file first and removes the media-store row only if that succeeds, using the
     * constant column plus _ID, e.g. the external URI followed by "/42". When the constant column
     * is missing the file is left untouched and the same failure dialog appears.
     */
    static void deleteSelected(final RingdroidSelectActivity activity) {
        Cursor c = activity.cursorAdapter.getCursor();

        // delete the file
        String filepath = c.getString(c.getColumnIndexOrThrow(
                MediaStore.Audio.Media.DATA));
        File fileToDelete = new File(filepath);
        int mediaColumnIdx = getMediaColumnIndex(c);

        if (mediaColumnIdx == -1) {
            Log.d("Ondelete", "1");
            activity.showErrorDialog(activity.getResources().getText(R.string.delete_failed));
        } else {
            if (fileToDelete.delete()) {
                Uri uri = Uri.parse(c.getString(mediaColumnIdx) +
                        "/" + c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)));
                activity.getContentResolver().delete(uri, null, null);

            } else {
                Log.d("Ondelete", "2");
                activity.showErrorDialog(activity.getResources().getText(R.string.delete_failed));
            }
        }
    }

    /**
     * Index 0 is all audio, 1 trimmed, 2 merged; the chosen tab gets the cyan background, pressed
     * icon and black text while the other two are reset. Any other index changes nothing.
     */
    public void selectTab(int index) {
        switch (index) {
            case 0:
                allTab.setBackgroundColor(getResources().getColor(R.color.m_cyan));
                trimmedTab.setBackgroundColor(getResources().getColor(R.color.m_black));
                mergeTab.setBackgroundColor(getResources().getColor(R.color.m_black));
                allTab.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_original_audio_pressed, 0, 0, 0);
                trimmedTab.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_trim_audio_normal, 0, 0, 0);
                mergeTab.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_merge_audio_normal, 0, 0, 0);
                allTab.setTextColor(Color.BLACK);
                trimmedTab.setTextColor(Color.WHITE);
                mergeTab.setTextColor(Color.WHITE);
                break;
            case 1:
                allTab.setBackgroundColor(getResources().getColor(R.color.m_black));
                trimmedTab.setBackgroundColor(getResources().getColor(R.color.m_cyan));
                mergeTab.setBackgroundColor(getResources().getColor(R.color.m_black));
                allTab.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_original_audio_normal, 0, 0, 0);
                trimmedTab.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_trim_audio_pressed, 0, 0, 0);
                mergeTab.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_merge_audio_normal, 0, 0, 0);
                allTab.setTextColor(Color.WHITE);
                trimmedTab.setTextColor(Color.BLACK);
                mergeTab.setTextColor(Color.WHITE);
                break;
            case 2:
                allTab.setBackgroundColor(getResources().getColor(R.color.m_black));
                trimmedTab.setBackgroundColor(getResources().getColor(R.color.m_black));
                mergeTab.setBackgroundColor(getResources().getColor(R.color.m_cyan));
                allTab.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_original_audio_normal, 0, 0, 0);
                trimmedTab.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_trim_audio_normal, 0, 0, 0);
                mergeTab.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_merge_audio_pressed, 0, 0, 0);
                allTab.setTextColor(Color.WHITE);
                trimmedTab.setTextColor(Color.WHITE);
                mergeTab.setTextColor(Color.BLACK);
                break;
        }
    }

    // display utility: forces the popup menu to show its icons through reflection
    private static void forceShowIcons(PopupMenu popupMenu) {
        // Finds the private field named mPopup and calls its setForceShowIcon(true) through
        // reflection; if the method is missing or access fails, the throwable is printed and the
        // menu simply shows without icons.
        try {
            Field[] fields = popupMenu.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Adds eight actions, each label passed through applyCustomFont; all share group 0 and order
     * 0, so they appear in the order added. Clicks go to ItemMenuClickListener, and icons are
     * forced on before the menu is shown.
     */
    static void showContextMenu(RingdroidSelectActivity activity, View v) {
        PopupMenu menu = new PopupMenu(activity, v);

        menu.getMenu().add(0, R.id.edit, 0, activity.applyCustomFont(activity.getString(R.string.context_menu_edit))).setIcon(R.drawable.ic_trim);

        menu.getMenu().add(0, R.id.merge, 0, activity.applyCustomFont(activity.getString(R.string.context_menu_merge))).setIcon(R.drawable.ic_merge);

        menu.getMenu().add(0, R.id.delete, 0, activity.applyCustomFont(activity.getString(R.string.context_menu_delete))).setIcon(R.drawable.ic_delete);
        menu.getMenu().add(0, R.id.set_alarm, 0, activity.applyCustomFont(activity.getString(R.string.context_menu_alarm))).setIcon(R.drawable.ic_alarm);

        menu.getMenu().add(0, R.id.set_ringtone, 0, activity.applyCustomFont(activity.getString(R.string.context_menu_default_ringtone))).setIcon(R.drawable.ic_ringtone);

        menu.getMenu().add(0, R.id.set_contact, 0, activity.applyCustomFont(activity.getString(R.string.context_menu_contact))).setIcon(R.drawable.ic_ringtone_personal);

        menu.getMenu().add(0, R.id.set_notification, 0, activity.applyCustomFont(activity.getString(R.string.context_menu_default_notification))).setIcon(R.drawable.ic_notification);

        menu.getMenu().add(0, R.id.share, 0, activity.applyCustomFont(activity.getString(R.string.context_menu_share))).setIcon(R.drawable.ic_share);

        menu.setOnMenuItemClickListener(new ItemMenuClickListener(activity));
        forceShowIcons(menu);
        menu.show();
    }

    /**
     * Picks the type icon from the first set flag in the order ringtone, alarm, notification,
     * music, so a file flagged as both ringtone and alarm shows only the ringtone icon. A name
     * ending in none of the first eight supported extensions tints the icon's parent row as
     * unsupported.
     */
    static void bindRowIcon(RingdroidSelectActivity activity, ImageView view, Cursor cursor) {
        if (cursor.getInt(cursor.getColumnIndexOrThrow(
                MediaStore.Audio.Media.IS_RINGTONE)) != 0) {
            view.setImageResource(R.drawable.type_ringtone);

        } else if (cursor.getInt(cursor.getColumnIndexOrThrow(
                MediaStore.Audio.Media.IS_ALARM)) != 0) {
            view.setImageResource(R.drawable.type_alarm);

        } else if (cursor.getInt(cursor.getColumnIndexOrThrow(
                MediaStore.Audio.Media.IS_NOTIFICATION)) != 0) {
            view.setImageResource(R.drawable.type_notification);
        } else if (cursor.getInt(cursor.getColumnIndexOrThrow(
                MediaStore.Audio.Media.IS_MUSIC)) != 0) {
            view.setImageResource(R.drawable.ic_mp3);
        }

        String filename = cursor.getString(cursor.getColumnIndexOrThrow(
                MediaStore.Audio.Media.DATA));
        String kAllExtensions[] = AudioData.getSupportedExtensions();

        boolean inList = false;

        // The test is a case-sensitive suffix match including the dot: if the list holds mp3,
        // "a.mp3" matches but "a.MP3" does not.
        for (int j = 0; j < 8; j++) {
            if (filename.endsWith("." + kAllExtensions[j])) {
                inList = true;
                break;
            }
        }

        if (!inList) {
            View row = (View) view.getParent();
            row.setBackgroundColor(activity.getResources()
                    .getColor(R.color.type_bkgnd_unsupported));
        }
    }

    /**
     * Not cancelable, so the dialog closes only through the OK button and DismissDialogListener.
     */
    private void showErrorDialog(CharSequence msg) {
        new AlertDialog.Builder(this)
                .setTitle(getResources().getText(R.string.alert_title_failure))
                .setMessage(msg)
                .setPositiveButton(
                        R.string.alert_ok_button,
                        new DismissDialogListener(this))
                .setCancelable(false)
                .show();
    }

    /**
     * Restarts both loaders with the title filter; tabs 1 and 2 also pass a tab_type path fragment
     * that onCreateLoader matches anywhere in DATA, e.g. a path containing MusicCutter/merged for
     * tab 2. Both cursor fields are nulled first so the list changes only after both new results
     * arrive. Any tabIndex other than 0, 1 or 2 does nothing.
     */
    public void applyFilter(String filter) {
        if (tabIndex == 0) {

            internalCursor = null;
            externalCursor = null;
            Bundle bundle = new Bundle();
            bundle.putString("filter", filter);
            if (getLoaderManager() != null) {
                getLoaderManager().restartLoader(0, bundle, this);
                getLoaderManager().restartLoader(1, bundle, this);
            }
        } else if (tabIndex == 1) {
            internalCursor = null;
            externalCursor = null;
            Bundle bundle = new Bundle();
            bundle.putString("filter", filter);
            bundle.putString("tab_type", "MusicCutter/trimmeds");
            if (getLoaderManager() != null) {
                getLoaderManager().restartLoader(0, bundle, this);
                getLoaderManager().restartLoader(1, bundle, this);
            }
        } else if (tabIndex == 2) {
            internalCursor = null;
            externalCursor = null;
            Bundle bundle = new Bundle();
            bundle.putString("filter", filter);
            bundle.putString("tab_type", "MusicCutter/merged");
            if (getLoaderManager() != null) {
                getLoaderManager().restartLoader(0, bundle, this);
                getLoaderManager().restartLoader(1, bundle, this);
            }
        }
    }

    /**
     * Sets the current row as the default ringtone when isOnlyRingtone is true, otherwise as the
     * default notification sound. Without the write-settings permission reported by
     * PermissionHelper it shows that helper's dialog and returns with nothing changed; the granted
     * flag computed first only feeds the log line.
     */
    public void setAsDefaultSound(boolean isOnlyRingtone) {
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED) {
                granted = true;
            } else {
                granted = false;
            }
        }

        Log.d("check", granted + "");


        if (!PermissionHelper.hasWriteSettingsPermission(this)) {
            PermissionHelper.showWriteSettingsDialog(this);
            return;
        }

        Cursor c = cursorAdapter.getCursor();
        String itemfile = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));

        if (isOnlyRingtone) {
            RingtoneManager.setActualDefaultRingtoneUri(RingdroidSelectActivity.this, RingtoneManager.TYPE_RINGTONE, getSelectedUri());
            Toast.makeText(RingdroidSelectActivity.this, R.string.default_ringtone_success_message, Toast.LENGTH_SHORT).show();
        } else {
            RingtoneManager.setActualDefaultRingtoneUri(RingdroidSelectActivity.this, RingtoneManager.TYPE_NOTIFICATION, getSelectedUri());
            Toast.makeText(RingdroidSelectActivity.this, R.string.default_notification_success_message, Toast.LENGTH_SHORT).show();
        }

        File file = new File(itemfile);
        RingdroidSelectActivity.this.sendBroadcast(
                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * Compares the path (getSecond) of each pair against the first pair's extension; the list must
     * hold at least one element, because get(0) runs first. Matching is exact, so "a.mp3" and
     * "b.MP3" count as different.
     */
    public static boolean allSameExtension(ArrayList stringPairs) {
        String extension = getExtension(((StringPair) stringPairs.get(0)).getSecond());
        Iterator itStringPairs = stringPairs.iterator();
        while (itStringPairs.hasNext()) {
            StringPair object = (StringPair) itStringPairs.next();
            Log.d("(object.getAudioPath()", object.getSecond());
            Log.d("extension", extension);
            if (!getExtension(object.getSecond()).equals(extension)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the text after the last dot, e.g. "mp3" for "/music/a.b.mp3"; with no dot,
     * lastIndexOf gives -1 and the whole path comes back.
     */
    private static String getExtension(String audioPath) {
        return audioPath.substring(audioPath.lastIndexOf(".") + 1, audioPath.length());
    }

    /**
     * A null result means the paths do not all share one extension.
     */
    public static String getCommonExtension(ArrayList stringPairs) {
        if (allSameExtension(stringPairs))
            return getExtension(((StringPair) stringPairs.get(0)).getSecond());
        return null;
    }

    /**
     * Assigned in onCreate only on the mounted-storage path and never cleared here, so it refers
     * to the most recent such activity.
     */
    public static RingdroidSelectActivity instance;

    public static RingdroidSelectActivity getInstance() {
        return instance;
    }

    //----------------//
    //UI + action
    //----------------//
    boolean finishOnResume = false;
    /**
     * Holds Pair entries of a Long key and a StringPair, appended by addToMerge and handed to
     * mergeAdapter in onCreate; each change here is followed by notifyDataSetChanged.
     */
    public ArrayList mergeList;
    public TextViewFontMinionPro allTab;
    public TextViewFontMinionPro trimmedTab;
    public TextViewFontMinionPro mergeTab;
    public DragListView dragListView;
    public Button mergeButton;
    public Button cancelButton;
    public LinearLayout mergeLayout;
    public MergeListAdapter mergeAdapter;
    /**
     * Read by applyFilter to choose the path filter and by initAdapter to highlight the matching
     * tab.
     */
    public int tabIndex = 0;
    AdView adView;
    public ImageView closeSearchButton;
    public SearchView searchView;
    public EditText searchInput;
    public LinearLayout hintLayout;
    public ImageView recorderButton;


    /**
     * On a touch-down outside the focused EditText, clears its focus, hides the soft keyboard and
     * shows the hint layout again if the search box is empty; the event always continues to normal
     * dispatch afterwards.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    if (searchInput.getText() == null || searchInput.getText().equals("") || searchInput.getText().toString().isEmpty()) {
                        hintLayout.setVisibility(View.VISIBLE);
                    }


                }
            }
        }
        return super.dispatchTouchEvent(event);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // editSelected and openRecorder both use request code 1, so a successful result from
        // either editor is handled here.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Forwards the editor's result and closes on resume, so a caller that launched this
            // screen for content receives the edited file.
            setResult(RESULT_OK, data);
            finishOnResume = true;
        }
    }

    /**
     * Only a mounted external storage state builds the list screen; read-only, shared and any
     * other state show an error dialog without setting a content view, and the exit dialog and its
     * ads are still prepared afterwards.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getActionBar().hide();
        String sdcardState = Environment.getExternalStorageState();
        if (sdcardState.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            CharSequence errorMessage = getResources().getText(R.string.sdcard_readonly);
            showErrorDialog(errorMessage);
        } else if (sdcardState.equals(Environment.MEDIA_SHARED)) {
            CharSequence errorMessage = getResources().getText(R.string.sdcard_shared);
            showErrorDialog(errorMessage);
        } else if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
            // On API 23 and above, a missing write-storage, record-audio or write-contacts
            // permission requests all four permissions with code 9978, whose grant handler checks
            // only the first result, read storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int recordingPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
                int contactPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS);
                if (readPermission != PackageManager.PERMISSION_GRANTED || recordingPermission != PackageManager.PERMISSION_GRANTED || contactPermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.WRITE_CONTACTS
                    },
                            9978);

                }
            }
            // requestPermissions returns without waiting for the user, so this check reflects the
            // state before any answer to that request.
            boolean isReadExternalEnable = PermissionHelper.hasReadStoragePermission(this);

            showAllAudio = false;
            // The action is read only when the launch flags are anything other than exactly
            // FLAG_ACTIVITY_NEW_TASK; otherwise wasGetContentIntent keeps its default false.
            if (getIntent().getFlags() != Intent.FLAG_ACTIVITY_NEW_TASK) {
                wasGetContentIntent = getIntent().getAction().equals(
                        Intent.ACTION_GET_CONTENT);
            }
            setContentView(R.layout.media_select);
            allTab = (TextViewFontMinionPro) findViewById(R.id.tab_all);
            trimmedTab = (TextViewFontMinionPro) findViewById(R.id.tab_trimmed);
            mergeTab = (TextViewFontMinionPro) findViewById(R.id.tab_merge);
            allTab.setFontStyle(this, Typeface.BOLD);
            trimmedTab.setFontStyle(this, Typeface.BOLD);
            mergeTab.setFontStyle(this, Typeface.BOLD);
            dragListView = (DragListView) findViewById(R.id.drag_list_view);
            mergeButton = (Button) findViewById(R.id.btn_merge);
            cancelButton = (Button) findViewById(R.id.btn_cancel);
            mergeLayout = (LinearLayout) findViewById(R.id.layout_merge);
            closeSearchButton = (ImageView) findViewById(R.id.close_search);
            searchInput = (EditText) findViewById(R.id.search);
            hintLayout = (LinearLayout) findViewById(R.id.layout_hint);
            recorderButton = (ImageView) findViewById(R.id.btn_recorder);
            // The merge list and its adapter exist before initAdapter or any listener can reach
            // addToMerge, which appends to this list.
            mergeList = new ArrayList<>();
            dragListView.setLayoutManager(new LinearLayoutManager(this));
            mergeAdapter = new MergeListAdapter(mergeList);
            mergeAdapter.notifyDataSetChanged();
            dragListView.setAdapter(mergeAdapter, true);
            dragListView.setCanDragHorizontally(false);
            dragListView.setCustomDragItem(new MergeDragItem(RingdroidSelectActivity.this));

            Log.d("isReadExternalEnable", isReadExternalEnable + "");
            // Without read permission the adapter and loaders are not created now; a grant with
            // request code 150 or 9978 calls initAdapter from onRequestPermissionsResult instead.
            if (isReadExternalEnable) {
                initAdapter();
            } else {
                PermissionHelper.requestReadStoragePermission(this);
            }

            searchInput.addTextChangedListener(new SearchTextWatcher(this));
            searchInput.setOnTouchListener(new TouchHideListener(this));
            closeSearchButton.setOnClickListener(new ClearSearchClickListener(this));
            dragListView.setDragListListener(new DragListListener(this));
            recorderButton.setOnClickListener(new RecordPermissionClickListener(this));
            allTab.setOnClickListener(new ResetClickListener(this));
            trimmedTab.setOnClickListener(new CutterTabClickListener(this));
            mergeTab.setOnClickListener(new MergedTabClickListener(this));
            mergeButton.setOnClickListener(new MergeClickListener(this));
            cancelButton.setOnClickListener(new ClearSelectionClickListener(this));
            instance = this;
            adView = (AdView) findViewById(R.id.adView);
            adView.setAdListener(new SelectAdListener(this));
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
        } else {
            CharSequence errorMessage = getResources().getText(R.string.no_sdcard);
            showErrorDialog(errorMessage);
        }

        // Looked up even when no content view was set, in which case it is null; the dialog
        // listeners and onBackPressed check for that before using it.
        layoutBackground = (FrameLayout) findViewById(R.id.layout_black);
        exitDialog = new Dialog(this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        LinearLayout view = (LinearLayout) layoutInflater.inflate(
                R.layout.dialog_exit, null);

        RelativeLayout layoutCancel = (RelativeLayout) view.findViewById(R.id.layout_no);
        RelativeLayout layoutYes = (RelativeLayout) view.findViewById(R.id.layout_yes);
        layoutExitAds = (LinearLayout) view.findViewById(R.id.layout_ads);

        exitDialog.setContentView(view);
        exitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                if (layoutBackground != null) {
                    layoutBackground.setVisibility(View.GONE);
                }
            }
        });
        // The layout_no button dismisses the dialog, clears the dimmed background and finishes the
        // activity.
        layoutCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                exitDialog.dismiss();
                if (layoutBackground != null) {
                    layoutBackground.setVisibility(View.GONE);
                }
                finish();
            }
        });
        // The layout_yes button opens this package's store page through a market URI, falling back
        // to the web page when no app handles that URI; the dialog stays open.
        layoutYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String url = "market://details?id=" + getPackageName();
                Uri location = Uri.parse(url);
                Intent playIntent = new Intent(Intent.ACTION_VIEW, location);
                try {
                    startActivity(playIntent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + getPackageName())));
                }

            }
        });

        // initAds adds its banner to layoutExitAds, taken from the inflated dialog view above, so
        // it has to run after that lookup.
        initAds();
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the activity directly; it dims the background and asks through the
        // exit dialog.
        // Without mounted storage no content view is set, so there is no background to dim.
        if (layoutBackground != null) {
            layoutBackground.setVisibility(View.VISIBLE);
        }
        exitDialog.show();

    }


    /**
     * Spans the whole text with a CustomTypefaceSpan built from the fonts/myfont.ttf asset,
     * loading the typeface again on every call; each popup label goes through here.
     */
    private CharSequence applyCustomFont(CharSequence charSequence) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(charSequence);
        CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(getAssets(), "fonts/myfont.ttf"));
        stringBuilder.setSpan(typefaceSpan, 0, charSequence.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return stringBuilder;
    }


    /**
     * Creates a medium-rectangle banner and starts loading it at creation time, not when the exit
     * dialog is shown, then places it in the dialog's ads layout.
     */
    protected void initAds() {
        admobExitBanner = new AdView(this);
        admobExitBanner.setAdSize(AdSize.MEDIUM_RECTANGLE);
        admobExitBanner.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        admobExitBanner.loadAd(adRequest);
        layoutExitAds.addView(admobExitBanner);

    }


    /**
     * The header is the TITLE of the row the adapter cursor currently points to.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        Cursor c = cursorAdapter.getCursor();
        menu.setHeaderTitle(c.getString(c.getColumnIndexOrThrow(
                MediaStore.Audio.Media.TITLE)));
    }

    static void emptyHandlerV(RingdroidSelectActivity activity) {
    }

    // cursor utility
    public boolean openContactChooser() {
        // Below API 23 contacts access counts as granted. With it, ChooseContactActivity opens for
        // the selected row's media URI under request code 2; otherwise READ_CONTACTS is requested
        // with code 153, which onRequestPermissionsResult does not act on. The method returns true
        // in every case.
        boolean isReadContactEnable;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            isReadContactEnable = true;
        } else {
            int readContactPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
            if (readContactPermission == PackageManager.PERMISSION_GRANTED) {
                isReadContactEnable = true;
            } else {
                isReadContactEnable = false;
            }
        }
        if (isReadContactEnable) {
            try {
                Intent intent = new Intent(Intent.ACTION_EDIT, getSelectedUri());
                intent.setClassName("com.talvevio.app.mp3cutterandaudiomerger",
                        "com.talvevio.app.mp3cutterandaudiomerger.ChooseContactActivity");
                startActivityForResult(intent, 2);
            } catch (Exception e) {
                Log.e("Ringdroid", "Couldn't open Choose Contact window");
            }
        } else {
            //must requestPermisions
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS},
                    153);
        }
        return true;
    }

    static void emptyHandlerU(RingdroidSelectActivity activity) {
    }

    /**
     * Titles the dialog by the same flag order as the row icons (ringtone, alarm, notification,
     * music, then generic audio); the positive button goes to ConfirmDeleteListener, and being
     * cancelable, back simply closes it.
     */
    public void confirmDelete() {
        Cursor c = cursorAdapter.getCursor();
        String artist = c.getString(c.getColumnIndexOrThrow(
                MediaStore.Audio.Media.ARTIST));
        CharSequence ringdroidArtist = getResources().getText(R.string.artist_name);
        artist.equals(ringdroidArtist);
        CharSequence message = getResources().getText(R.string.confirm_delete_ringdroid);
        CharSequence title;
        if (c.getInt(c.getColumnIndexOrThrow(
                MediaStore.Audio.Media.IS_RINGTONE)) != 0) {
            title = getResources().getText(R.string.delete_ringtone);
        } else if (c.getInt(c.getColumnIndexOrThrow(
                MediaStore.Audio.Media.IS_ALARM)) != 0) {
            title = getResources().getText(R.string.delete_alarm);
        } else if (c.getInt(c.getColumnIndexOrThrow(
                MediaStore.Audio.Media.IS_NOTIFICATION)) != 0) {
            title = getResources().getText(R.string.delete_notification);
        } else if (c.getInt(c.getColumnIndexOrThrow(
                MediaStore.Audio.Media.IS_MUSIC)) != 0) {
            title = getResources().getText(R.string.delete_music);
        } else {
            title = getResources().getText(R.string.delete_audio);
        }
        new AlertDialog.Builder(RingdroidSelectActivity.this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.delete_ok_button, new ConfirmDeleteListener(this))
                .setNegativeButton(R.string.delete_cancel_button, new NoOpDialogListener(this))
                .setCancelable(true)
                .show();
    }

    /**
     * Starts the full editor with a data URI parsed from the word record and request code 1, so a
     * saved recording returns through the same onActivityResult path as an edit.
     */
    public void openRecorder() {
        try {
            Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse("record"));
            intent.putExtra("was_get_content_intent", wasGetContentIntent);
            intent.setClassName("com.talvevio.app.mp3cutterandaudiomerger",
                    "com.talvevio.app.mp3cutterandaudiomerger.RingdroidEditActivity");
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            Log.e("Ringdroid", "Couldn't start editor");
            e.printStackTrace();
        }
    }

    /**
     * Appends the current row as a key taken from the list size plus one and a StringPair of title
     * then path; with two entries queued, the next gets key 3. The same file can be queued more
     * than once, and the merge panel slides up only when it changes from hidden to visible.
     */
    public void addToMerge() {
        Cursor c = cursorAdapter.getCursor();
        String filename = c.getString(c.getColumnIndexOrThrow(
                MediaStore.Audio.Media.DATA));
        mergeList.add(new Pair<>(Long.valueOf(mergeList.size() + 1),
                new StringPair(c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)),
                        filename)));
        mergeAdapter.notifyDataSetChanged();
        if (mergeAdapter.getItemList().size() > 0 && mergeLayout.getVisibility() != View.VISIBLE) {
            mergeLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_up));
            mergeLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Marks the file as an alarm only, clearing the ringtone, notification and music flags on rows
     * whose DATA equals the path, in the store chosen by getContentUriForPath. A media scan and
     * the success toast follow however many rows were updated.
     */
    public void setAsAlarm() {
        Cursor c = cursorAdapter.getCursor();
        String itemfile = c.getString(c.getColumnIndexOrThrow(
                MediaStore.Audio.Media.DATA));
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        Uri uriToUpdate = MediaStore.Audio.Media.getContentUriForPath(itemfile);

        RingdroidSelectActivity.this.getContentResolver().update(uriToUpdate, values,
                MediaStore.MediaColumns.DATA + "=?", new String[]{itemfile});

        RingdroidSelectActivity.this.sendBroadcast(
                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(itemfile))));
        Toast.makeText(RingdroidSelectActivity.this, getString(R.string.add_to_alarm_success_message), Toast.LENGTH_SHORT).show();
    }

    public void shareSelected() {
        Cursor c = cursorAdapter.getCursor();
        String filename = c.getString(c.getColumnIndexOrThrow(
                MediaStore.Audio.Media.DATA));
        File file = new File(filename);
        Uri filePath = Uri.fromFile(file);
        Log.d("filePath", filePath.toString());

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("audio/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, filePath);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.common_str_share)));
    }

    /**
     * Joins the constant column's value, a "/" and _ID, e.g. the external content URI plus "/17";
     * returns null when the cursor lacks that column.
     */
    private Uri getSelectedUri() {
        Cursor c = cursorAdapter.getCursor();
        int mediaColumnIdx = getMediaColumnIndex(c);

        if (mediaColumnIdx == -1)
            return null;
        else {
            return Uri.parse(c.getString(mediaColumnIdx) +
                    "/" + c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)));
        }
    }

    /**
     * Artist, album and title map to text views, while _ID is mapped to both the icon and the
     * options button so each of those views goes through RowViewBinder. Both cursor fields are
     * cleared before initLoader so the first swap waits for both stores; then the list is
     * registered for context menus and the current tab is highlighted.
     */
    private void initAdapter() {
        Log.d("initAdapter", "initAdapter");
        cursorAdapter = new SimpleCursorAdapter(
                this,
                // Use a template that displays a text view
                R.layout.media_select_row,
                // Give it a null cursor; we'll add one later
                null,
                // Map from database columns...
                new String[]{
                        MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.ALBUM,
                        MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media._ID
                },
                // To widget ids
                new int[]{
                        R.id.row_artist,
                        R.id.row_album,
                        R.id.row_title,
                        R.id.row_icon,
                        R.id.row_options_button
                },
                // and no flags
                0);

        cursorAdapter.setViewBinder(new RowViewBinder(this));
        setListAdapter(cursorAdapter);

        getListView().setItemsCanFocus(true);

        getListView().setOnItemClickListener(new ItemClickListener(this));
        internalCursor = null;
        externalCursor = null;
        getLoaderManager().initLoader(0, null, this);
        getLoaderManager().initLoader(1, null, this);
        registerForContextMenu(getListView());
        selectTab(tabIndex);
    }

    @Override
    protected void onResume() {
        // The reset hides the merge panel and empties the queue; the flag is cleared every time
        // afterwards, so each request causes at most one reset.
        if (needsReset) {
            hideMergeLayout();
            mergeList.clear();
            mergeAdapter.notifyDataSetChanged();
        }
        needsReset = false;
        if (adView != null) {
            adView.resume();
        }
        // finishOnResume is set only after a successful result with request code 1, and finish()
        // runs before super.onResume().
        if (finishOnResume) {
            finish();
        }
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (adView != null) {
            adView.destroy();
        }

    }

    static void emptyHandlerS(RingdroidSelectActivity activity) {
    }

    /**
     * The show-all item sets showAllAudio and reloads with an empty title filter; applyFilter
     * still adds the current tab's path filter.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_about:
                RingdroidEditActivity.showAbout(this);
                return true;
            case R.id.action_record:
                openRecorder();
                return true;
            case R.id.action_show_all_audio:
                showAllAudio = true;
                applyFilter("");
                return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Once showAllAudio is true, the show-all item stays visible but disabled.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        menu.findItem(R.id.action_about).setVisible(true);

        menu.findItem(R.id.action_record).setVisible(true);

        menu.findItem(R.id.action_show_all_audio).setVisible(true);
        menu.findItem(R.id.action_show_all_audio).setEnabled(!showAllAudio);

        return true;
    }

    /**
     * Dispatches on the raw item ids 4 to 10, and any other id falls back to the default handling;
     * the contact case returns openContactChooser's result, which is always true.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case 4:
                editSelected();
                break;
            case 5:
                confirmDelete();
                break;
            case 6:
                setAsDefaultSound(true);
                break;
            case 7:
                handled = openContactChooser();
                break;
            case 8:
                addToMerge();
                break;
            case 9:
                setAsAlarm();
                break;
            case 10:
                shareSelected();
                break;
            default:
                handled = super.onContextItemSelected(item);
                break;
        }

        return handled;
    }

    /**
     * Starts the slide-down animation and sets the panel to GONE at the same time.
     */
    public final void hideMergeLayout() {
        mergeLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_down));
        mergeLayout.setVisibility(View.GONE);
    }

    // methods for Loader
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Loader 0 queries the internal store and loader 1 the external one; any other id, or
        // missing read permission, yields null. Without showAllAudio the selection ORs one DATA
        // LIKE test per each of the first eight supported extensions and excludes paths containing
        // espeak-data/scratch, giving nine arguments. A title filter and a tab_type each wrap the
        // earlier clause with an AND and add one more argument.
        Log.d("onCreateLoader", "onCreateLoader");
        Uri baseUri;
        String[] projection;
        ArrayList<String> selectionArgs = new ArrayList<String>();
        switch (id) {
            case 0:
                baseUri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
                projection = internalProjection;
                break;
            case 1:
                baseUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                projection = externalProjection;
                break;
            default:
                // An invalid id was passed in
                return null;
        }

        String selection;

        if (showAllAudio) {
            selection = "(" + MediaStore.Audio.Media.DATA + " LIKE ?)";
            selectionArgs.add("%");
        } else {
            String kAllExtensions[] = AudioData.getSupportedExtensions();

            selection = "(";
            // At j = 0 the selection is still "(" so no OR is added; the result reads "((DATA LIKE
            // ?) OR (DATA LIKE ?) ...)" with one "%.ext" argument per term, and the next lines
            // close it and add an outer pair of parentheses.
            for (int j = 0; j < 8; j++) {
                selectionArgs.add("%." + kAllExtensions[j]);
                if (selection.length() > 1)
                    selection += " OR ";
                selection += "(" + MediaStore.Audio.Media.DATA + " LIKE ?)";
            }
            selection += ")";
            selection = "(" + selection + ")";

            String allAudioSelection = selection + " AND (" + MediaStore.Audio.Media.DATA + " NOT LIKE ?)";
            selectionArgs.add("%espeak-data/scratch%");
            selection = allAudioSelection;
        }

        String filter = null;
        if (args != null)
            filter = args.getString("filter");

        // Example: filter "rock" becomes "%rock%" and matches any title containing it; an empty
        // string adds no clause, which is how applyFilter("") clears the search.
        if (filter != null && filter.length() > 0) {
            filter = "%" + filter + "%";
            selection = "(" + selection + " AND ((" + MediaStore.Audio.Media.TITLE + " LIKE ?)))";
            selectionArgs.add(filter);
        }

        // filter is reused for tab_type; when the bundle lacks that key, getString returns null
        // and no path clause is added.
        if (args != null)
            filter = args.getString("tab_type");

        if (filter != null && filter.length() > 0) {
            filter = "%" + filter + "%";
            selection = "(" + selection + " AND ((" + MediaStore.Audio.Media.DATA + " LIKE ?)))";
            selectionArgs.add(filter);
        }

        // The permission check comes after the selection is built; a null loader means this
        // store's result never reaches onLoadFinished.
        if (!PermissionHelper.hasReadStoragePermission(this)) {
            return null;
        }

        // Each store is sorted separately, so the merged list shows all sorted internal rows
        // followed by all sorted external rows.
        return new CursorLoader(
                this,
                baseUri,
                projection,
                selection,
                selectionArgs.toArray(new String[selectionArgs.size()]),
                MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Stores each result by loader id and swaps in a MergeCursor once both are non-null. A
        // later reload of only one store swaps again at once, pairing the new cursor with the
        // other store's previous one.
        Cursor cursor = (Cursor) data;
        switch (loader.getId()) {
            case 0:
                internalCursor = cursor;
                break;
            case 1:
                externalCursor = cursor;
                break;
            default:
                return;
        }
        if ((internalCursor != null) && (externalCursor != null)) {
            cursorAdapter.swapCursor(new MergeCursor(
                    new Cursor[]{internalCursor, externalCursor}));
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // A reset of either loader empties the whole list even though the other store's cursor
        // field keeps its last result.
        cursorAdapter.swapCursor(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("onRequestPermissionsResult", "onRequestPermissionsResult " + requestCode);
        // Codes 150 and 9978 start the list once the first result is granted (for 9978 that is
        // read storage), and 151 opens the recorder. Other codes, including 153 from
        // openContactChooser, are ignored.
        switch (requestCode) {
            case 150:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initAdapter();
                }
                break;
            case 9978:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initAdapter();
                }
                break;
            case 151:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openRecorder();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.select_options, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search_filter);
        searchView = (SearchView) searchItem.getActionView();

        // The query listener is attached only when the search menu item supplies a SearchView as
        // its action view.
        if (searchView != null) {
            searchView.setOnQueryTextListener(new SearchQueryListener(this));
        }
        return true;
    }
}
