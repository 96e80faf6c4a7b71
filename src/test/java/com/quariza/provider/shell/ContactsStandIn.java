/*
 * A content provider that answers every query from the static PEOPLE list, whatever the URI,
 * selection or sort order. Inserts, updates and deletes change nothing, and getType returns null.
 */
package com.quariza.provider.shell;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/** The device's contacts under the test: the rows a test puts in, answered to any projection of name and number. */
public class ContactsStandIn extends ContentProvider {
    /**
     * Each entry is {name, number}. The list is static, so every instance and every test shares
     * it, and callers must clear it themselves.
     */
    static final List<String[]> PEOPLE = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // The cursor's columns are exactly the requested projection, so callers may ask for the
        // columns in any order.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (String[] person : PEOPLE) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // For example, projection {"display_name", "_id", "data1"} with the entry
                // {"Zhang", "13811112222"} gives the row ("Zhang", 0, "13811112222"). Every column
                // other than the two known ones reads 0.
                if ("display_name".equals(projection[i])) row[i] = person[0];
                else if ("data1".equals(projection[i])) row[i] = person[1];
                else row[i] = 0;
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
