/*
 * Lets the user pick a contact from a list sorted by name, then writes the Uri this activity was
 * started with into that contact's custom ringtone and closes with RESULT_OK. The query's cursor
 * feeds the list through a SimpleCursorAdapter. A tap reads the chosen row's name back from that
 * same cursor for the confirmation toast.
 */
package com.talvevio.app.mp3cutterandaudiomerger;

import android.app.ListActivity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

/**
 * Started with ACTION_EDIT and a media Uri as data; lists the contacts by name, and a tap gives
 * that contact the Uri as its ringtone.
 */
public class ChooseContactActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.choose_contact_title);
        setContentView(R.layout.choose_contact);
        // _ID is queried besides the name because the cursor adapter takes each row's id from it,
        // and that id is what onListItemClick receives to build the contact Uri.
        Cursor cursor = managedQuery(Contacts.CONTENT_URI,
                new String[]{Contacts._ID, Contacts.DISPLAY_NAME}, null, null, Contacts.DISPLAY_NAME);
        setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, cursor,
                new String[]{Contacts.DISPLAY_NAME}, new int[]{android.R.id.text1}, 0));
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        // A CursorAdapter returns its cursor moved to the tapped row, so the name read for the
        // toast belongs to the contact just updated.
        Cursor cursor = (Cursor) getListAdapter().getItem(position);
        ContentValues values = new ContentValues();
        values.put(Contacts.CUSTOM_RINGTONE, getIntent().getData().toString());
        getContentResolver().update(ContentUris.withAppendedId(Contacts.CONTENT_URI, id), values, null, null);
        Toast.makeText(this, getString(R.string.success_contact_ringtone,
                cursor.getString(cursor.getColumnIndexOrThrow(Contacts.DISPLAY_NAME))), Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }
}
