/*
 * A fake contacts provider for Robolectric tests. install fills a static name-to-number map,
 * clearing it first, and registers this provider under the contacts authority. query then returns
 * one MatrixCursor row per stored pair, shaped by the caller's projection. Rows come back in the
 * order the pairs were given to install.
 */
package com.evvetor.qingchat.contacts;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.evvetor.qingchat.QueryOnlyProvider;

import org.robolectric.Robolectric;

import java.util.LinkedHashMap;
import java.util.Map;

/** The device's contacts: names and numbers the phone-contacts screens query. */
public class PhoneContactsProvider extends QueryOnlyProvider {
    /**
     * Keeps insertion order. A repeated name replaces the earlier number but keeps its first
     * position. Null numbers are accepted.
     */
    static final Map<String, String> contacts = new LinkedHashMap<>();

    /**
     * The arguments alternate name then number, so an even count is needed; an odd count fails at
     * i + 1.
     */
    static void install(String... nameThenNumber) {
        contacts.clear();
        for (int i = 0; i < nameThenNumber.length; i += 2) {
            contacts.put(nameThenNumber[i], nameThenNumber[i + 1]);
        }
        Robolectric.setupContentProvider(PhoneContactsProvider.class, ContactsContract.AUTHORITY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        MatrixCursor cursor = new MatrixCursor(projection);
        int id = 1;
        for (Map.Entry<String, String> contact : contacts.entrySet()) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                String column = projection[i];
                // Any column other than display name and number gets the 1-based row counter. For
                // example, the second installed contact has "2" in such a column. Selection,
                // arguments and sort order are ignored.
                row[i] = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME.equals(column) ? contact.getKey()
                        : ContactsContract.CommonDataKinds.Phone.NUMBER.equals(column) ? contact.getValue()
                        : String.valueOf(id);
            }
            cursor.addRow(row);
            id++;
        }
        return cursor;
    }
}
