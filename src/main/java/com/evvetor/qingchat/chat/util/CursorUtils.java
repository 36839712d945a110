package com.evvetor.qingchat.chat.util;

import android.database.Cursor;

public class CursorUtils {
    private CursorUtils() { }

    /**
     * Closes the cursor if there is one; a null or already closed cursor is left alone.
     */
    public static void closeQuietly(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
