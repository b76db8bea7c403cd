package com.quarelin.calculatorphotovault;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in the host's contacts provider: contacts (name, lookup key, numbers) that a test adds,
 * the phone rows of a lookup key, delete by lookup Uri, and the rows that inserts write.
 */
public class TestContacts extends TestProvider {
    static final List<String[]> contacts = new ArrayList<>();
    static final List<ContentValues> written = new ArrayList<>();
    static final List<String> deleted = new ArrayList<>();
    /** When set, inserts fail, as on a device that refuses the write. */
    static boolean refusing;

    static void install() {
        contacts.clear();
        written.clear();
        deleted.clear();
        refusing = false;
        Robolectric.setupContentProvider(TestContacts.class, ContactsContract.AUTHORITY);
    }

    /** A contact: name then numbers; gives the Uri the contact picker would return. */
    static Uri add(String... nameAndNumbers) {
        contacts.add(nameAndNumbers);
        return ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contacts.size() - 1);
    }

    static boolean present(String name) {
        return !deleted.contains(name);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        if (uri.getPath().startsWith("/data/phones")) {
            MatrixCursor phones = new MatrixCursor(new String[]{Phone.NUMBER});
            for (String[] contact : contacts) {
                for (int i = 1; contact[0].equals(args[0]) && i < contact.length; i++) {
                    phones.addRow(new Object[]{contact[i]});
                }
            }
            return phones;
        }
        String[] contact = contacts.get((int) ContentUris.parseId(uri));
        MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts.HAS_PHONE_NUMBER,
                ContactsContract.Contacts.LOOKUP_KEY, ContactsContract.Contacts.DISPLAY_NAME});
        // the name serves as the lookup key
        cursor.addRow(new Object[]{contact.length > 1 ? "1" : "0", contact[0], contact[0]});
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        deleted.add(uri.getLastPathSegment());
        return 1;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (refusing) {
            throw new IllegalStateException("write refused");
        }
        written.add(values);
        return ContentUris.withAppendedId(uri, written.size());
    }
}
