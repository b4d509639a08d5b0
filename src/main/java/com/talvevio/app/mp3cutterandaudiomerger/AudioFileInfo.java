/*
 * Builds display metadata for one audio file path by querying the Android MediaStore through the
 * activity's ContentResolver. The constructor first sets defaults (title from the file name, empty
 * artist, album and genre, year -1) and then calls loadMetadata. Any exception is swallowed, so
 * defaults or partly loaded values remain. loadMetadata maps genre ids to names, then finds the
 * first genre whose members include the path, then reads title, artist, album and year from the
 * media row whose _data matches the path.
 */
package com.talvevio.app.mp3cutterandaudiomerger;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Media;

import java.util.HashMap;

// Lấy thông tin của file âm thanh
public final class AudioFileInfo {
    public Activity activity;
    public String album;
    public String artist;
    public Uri contentUri;
    public String filePath;
    public String genre;
    public String title;
    public int year;

    /**
     * Reads the named column of the cursor's current row and maps an empty string as well as null
     * to null; getColumnIndexOrThrow throws if the column is absent.
     */
    private static String getColumnString(Cursor cursor, String columnName) {
        String s = cursor.getString(cursor.getColumnIndexOrThrow(columnName));
        if (s == null || s.length() <= 0) {
            return null;
        }
        return s;
    }

    /**
     * Returns the text between the last '/' and the last '.', so "/music/a.b.mp3" gives "a.b".
     * With no '.' after the last '/', the whole name is returned.
     */
    private static String fileNameWithoutExtension(String filePath){
        int nameStart = filePath.lastIndexOf('/') + 1;
        int dot = filePath.lastIndexOf('.');
        return filePath.substring(nameStart, dot < nameStart ? filePath.length() : dot);
    }

    AudioFileInfo (Activity activity, String filePath){
        // The genres table URI, used both to list genres and, through its string form, to build
        // each genre's members URI.
        this.contentUri = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;
        this.artist = "";
        this.album = "";
        this.genre = "";
        this.year = -1;
        this.activity = activity;
        this.filePath = filePath;
        this.title = fileNameWithoutExtension(filePath);
        try {
            loadMetadata();
        } catch (Exception e) {
        }
    }

    // Lấy thông tin của file âm thanh như: thể loại, tên bài, nghệ sĩ, album, năm
    private void loadMetadata (){
        HashMap<String, String> genreNames = new HashMap<>();
        // Every genre row is read into genreNames as id to name before any membership query runs.
        Cursor cursor = this.activity.getContentResolver().query(this.contentUri, new String[]{"_id", "name"}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            genreNames.put(cursor.getString(0), cursor.getString(1));
            cursor.moveToNext();
        }
        cursor.close();
        this.genre = "";
        for (String genreId : genreNames.keySet()) {
            // The path is passed as the LIKE argument; the first genre whose members table has a
            // matching _data row wins and the loop stops, and with no match genre stays "".
            Cursor members = this.activity.getContentResolver().query(Uri.parse(this.contentUri.toString() + "/" + genreId + "/members"), new String[]{"_data"}, "_data LIKE ?", new String[]{this.filePath}, null);
            if (members.getCount() != 0) {
                this.genre = genreNames.get(genreId);
                members.close();
                break;
            }
            members.close();
        }
        cursor = this.activity.getContentResolver().query(Media.getContentUriForPath(this.filePath), new String[]{"_id", "title", Media.ARTIST, Media.ALBUM, Media.YEAR, "_data"}, "_data LIKE ?", new String[]{this.filePath}, null);
        // No media row matches the path, so the fields return to the constructor's defaults.
        if (cursor.getCount() == 0) {
            this.title = fileNameWithoutExtension(this.filePath);
            this.artist = "";
            this.album = "";
            this.year = -1;
            cursor.close();
            return;
        }
        cursor.moveToFirst();
        // Only the first matching row is read.
        this.title = getColumnString(cursor, "title");
        if (this.title == null || this.title.length() == 0) {
            this.title = fileNameWithoutExtension(this.filePath);
        }
        // Unlike the "" defaults, artist and album can end up null here when the column is empty
        // or null.
        this.artist = getColumnString(cursor, Media.ARTIST);
        this.album = getColumnString(cursor, Media.ALBUM);
        this.year = cursor.getInt(cursor.getColumnIndexOrThrow(Media.YEAR));
        cursor.close();
    }
}
