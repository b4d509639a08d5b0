/*
 * Robolectric test for the contact chooser: it seeds two contacts and one audio row, opens the
 * chooser with that row's content URI as ACTION_EDIT data, taps a list row, and reads the contacts
 * back to see which one got the ringtone.
 */
package com.talvevio.app.mp3cutterandaudiomerger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class ChooseContactActivityTest {

    /** C1: of two contacts, listed by name, the tapped one gets the ringtone, with a toast. */
    @Test
    public void tapGivesThatContactTheRingtone() throws Exception {
        // The audio query below relies on this empty file showing up as a row in the external
        // audio table of the directory Phone.install() prepares.
        new File(Phone.install(), "tone.mp3").createNewFile();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri bob = addContact(resolver, "Bob");
        Uri ann = addContact(resolver, "Ann");
        Uri tone;
        try (Cursor c = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            c.moveToFirst();
            // With no projection, column 0 is read as the row id and appended to build the tone's
            // content URI.
            tone = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, c.getLong(0));
        }
        Intent intent = new Intent(Intent.ACTION_EDIT, tone);
        intent.setClassName("com.talvevio.app.mp3cutterandaudiomerger",
                "com.talvevio.app.mp3cutterandaudiomerger.ChooseContactActivity");
        ChooseContactActivity activity = Robolectric.buildActivity(ChooseContactActivity.class, intent).setup().get();

        // Position 1 is Bob although Ann was inserted last: sorted by name, Ann is row 0 and Bob
        // row 1.
        shadowOf(activity.getListView()).performItemClick(1);

        // The contact stores the tone's URI as text, hence toString(); Ann's column stays null
        // because only the tapped contact changes.
        assertEquals(tone.toString(), ringtone(resolver, bob));
        assertNull(ringtone(resolver, ann));
        assertEquals("Ringtone assigned to Bob", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    private static Uri addContact(ContentResolver resolver, String name) {
        ContentValues values = new ContentValues();
        values.put(Contacts.DISPLAY_NAME, name);
        return resolver.insert(Contacts.CONTENT_URI, values);
    }

    /**
     * Reads one contact's CUSTOM_RINGTONE; null when none was set.
     */
    private static String ringtone(ContentResolver resolver, Uri contact) {
        try (Cursor c = resolver.query(contact, new String[]{Contacts.CUSTOM_RINGTONE}, null, null, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }
}
