/*
 * Static helpers for Android Cursors: closing one quietly and reading a named column of the
 * current row as a given type. Each getter looks the column up with getColumnIndexOrThrow, so a
 * missing column throws IllegalArgumentException instead of giving a default.
 */
package com.evvetor.qingchat.chat.util;

import android.database.Cursor;

import java.io.UnsupportedEncodingException;

public class CursorUtils {
    /**
     * Private so the class is only used through its static methods.
     */
    private CursorUtils() { }

    /**
     * Closes the cursor if there is one; a null or already closed cursor is left alone.
     */
    public static void closeQuietly(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * The cursor must already be moved onto a row, e.g. after moveToNext returned true; the
     * getters below share this rule.
     */
    public static String getStringColumn(Cursor cursor, String column) {
        return 	cursor.getString(cursor.getColumnIndexOrThrow(column));

    }

    public static long getLongColumn(Cursor cursor, String column) {
        return 	cursor.getLong(cursor.getColumnIndexOrThrow(column));

    }

    public static double getDoubleColumn(Cursor cursor, String column) {
        return 	cursor.getDouble(cursor.getColumnIndexOrThrow(column));

    }

    public static float getFloatColumn(Cursor cursor, String column) {
        return 	cursor.getFloat(cursor.getColumnIndexOrThrow(column));

    }

    public static short getShortColumn(Cursor cursor, String column) {
        return 	cursor.getShort(cursor.getColumnIndexOrThrow(column));

    }

    public static int getIntColumn(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));

    }

    public static byte[] getBlobColumn(Cursor cursor, String column) {
        return cursor.getBlob(cursor.getColumnIndexOrThrow(column));
    }

    /**
     * Reads the column as a blob and decodes its bytes as UTF-8; a null cursor, null column name
     * or null blob gives "".
     */
    public static String getUtf8StringColumn(Cursor cursor, String column) {
        String result = "";
        if (cursor != null && column != null) {
            try {
                byte[] buff = null;
                buff = getBlobColumn(cursor, column);
                if (buff != null && buff.length >= 0) {
                    result = new String(buff, "UTF-8");
                }
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
