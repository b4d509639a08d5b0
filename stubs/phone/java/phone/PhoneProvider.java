/*
 * Stand-in for the phone's media store (authority "media", with its media scanner) and for its
 * contacts provider (authority "com.android.contacts"), on SQLite. Media: the internal and external
 * audio collections (content://media/<volume>/audio/media[/<id>]; every volume but "internal" is
 * the external one) and the genres with their members (.../audio/genres[/<id>[/members]]).
 * Contacts: content://com.android.contacts/contacts[/<id>]. Columns that a caller writes and the
 * table lacks are added.
 */
package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PhoneProvider extends ContentProvider {

    private static final String AUDIO = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT,"
            + " title_key TEXT, _display_name TEXT, artist TEXT, album TEXT, year INTEGER,"
            + " duration INTEGER, _size INTEGER, mime_type TEXT, is_ringtone INTEGER DEFAULT 0,"
            + " is_alarm INTEGER DEFAULT 0, is_notification INTEGER DEFAULT 0, is_music INTEGER DEFAULT 0)";
    private static final List<String> EXTENSIONS = Arrays.asList(
            "mp3", "wav", "ogg", "m4a", "aac", "amr", "flac", "3gp", "3gpp", "mid", "midi", "wma", "opus");

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The database lives in memory only, so every row is lost when the provider is created
        // again, unlike the phone's media store, which keeps its rows.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE internal " + AUDIO);
        db.execSQL("CREATE TABLE external " + AUDIO);
        db.execSQL("CREATE TABLE genres (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
        db.execSQL("CREATE TABLE members (_id INTEGER PRIMARY KEY AUTOINCREMENT, genre_id INTEGER,"
                + " audio_id INTEGER, _data TEXT)");
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT,"
                + " custom_ringtone TEXT, starred INTEGER DEFAULT 0, lookup TEXT)");
        return true;
    }

    private static String table(Uri uri) {
        List<String> s = uri.getPathSegments();
        if (s.get(0).equals("contacts")) {
            return "contacts";
        } else if (s.get(2).equals("genres")) {
            return s.size() > 4 ? "members" : "genres";
        }
        return s.get(0).equals("internal") ? "internal" : "external";
    }

    /** The row (or genre, for members) the Uri names, if any; null for a whole collection. */
    private static String id(Uri uri) {
        List<String> s = uri.getPathSegments();
        if (table(uri).equals("members")) {
            return s.get(3);
        }
        String last = uri.getLastPathSegment();
        return TextUtils.isDigitsOnly(last) ? last : null;
    }

    private static String where(Uri uri, String selection) {
        if (id(uri) == null) {
            return selection;
        }
        String key = table(uri).equals("members") ? "genre_id=?" : "_id=?";
        return TextUtils.isEmpty(selection) ? key : key + " AND (" + selection + ")";
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        if (id(uri) != null) {
            args.add(id(uri));
        }
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        return args.toArray(new String[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        if (table(uri).equals("external")) {
            // Every query of the external collection scans storage first, in the calling thread.
            // On the phone the media scanner runs on its own, and a query does not start it.
            scan();
        }
        Cursor cursor = db.query(table(uri), projection, where(uri, selection),
                args(uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(table(uri), null, fit(table(uri), values));
        changed(uri, 1);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int rows = db.update(table(uri), fit(table(uri), values), where(uri, selection),
                args(uri, selectionArgs));
        changed(uri, rows);
        return rows;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int rows = db.delete(table(uri), where(uri, selection), args(uri, selectionArgs));
        changed(uri, rows);
        return rows;
    }

    @Override
    public String getType(Uri uri) {
        if (table(uri).equals("contacts") || table(uri).equals("genres") || table(uri).equals("members")) {
            // Contacts get null here, whereas the phone's contacts provider returns a contact MIME
            // type.
            return null;
        } else if (id(uri) == null) {
            return "vnd.android.cursor.dir/audio";
        }
        try (Cursor c = query(uri, new String[]{"mime_type", "_data"}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            return c.isNull(0) ? "audio/" + extension(c.getString(1)) : c.getString(0);
        }
    }

    /** Adds the columns the table lacks, and keeps title_key (the default sort order) with title. */
    private ContentValues fit(String table, ContentValues values) {
        values = new ContentValues(values);
        if (values.getAsString("title") != null) {
            values.put("title_key", values.getAsString("title").toLowerCase());
        }
        try (Cursor c = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null)) {
            for (String column : values.keySet()) {
                if (c.getColumnIndex(column) < 0) {
                    // A missing column is added, where the phone's providers reject an unknown
                    // column with an error.
                    db.execSQL("ALTER TABLE " + table + " ADD COLUMN \"" + column + "\"");
                }
            }
        }
        return values;
    }

    private void changed(Uri uri, int rows) {
        if (rows > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    private static String extension(String path) {
        return path.substring(path.lastIndexOf('.') + 1).toLowerCase();
    }

    /** The media scanner: audio files under external storage get rows, vanished files lose theirs. */
    private synchronized void scan() {
        Set<String> known = new HashSet<>();
        try (Cursor c = db.query("external", new String[]{"_id", "_data"}, null, null, null, null, null)) {
            while (c.moveToNext()) {
                if (c.isNull(1) || !new File(c.getString(1)).exists()) {
                    db.delete("external", "_id=?", new String[]{c.getString(0)});
                } else {
                    known.add(c.getString(1));
                }
            }
        }
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), files);
        for (File file : files) {
            if (!known.contains(file.getPath())) {
                String name = file.getName();
                ContentValues values = new ContentValues();
                values.put("_data", file.getPath());
                values.put("_display_name", name);
                // The title is the file name without its extension, and artist and album are
                // always <unknown>. The phone's scanner reads these from the file's tags and also
                // fills duration and mime_type, which stay unset here.
                values.put("title", name.substring(0, name.lastIndexOf('.')));
                values.put("artist", "<unknown>");
                values.put("album", "<unknown>");
                values.put("title_key", values.getAsString("title").toLowerCase());
                values.put("_size", file.length());
                values.put("is_music", 1);
                db.insert("external", null, values);
            }
        }
    }

    private static void collect(File folder, List<File> files) {
        File[] children = folder.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            if (children[i].isDirectory()) {
                collect(children[i], files);
            } else if (children[i].getName().contains(".")
                    && EXTENSIONS.contains(extension(children[i].getName()))) {
                files.add(children[i]);
            }
        }
    }
}
