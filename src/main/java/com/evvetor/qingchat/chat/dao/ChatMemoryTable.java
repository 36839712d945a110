/*
 * Names the chat memory table and its columns and builds its CREATE statement; each row holds a
 * content blob and a time for a uid and session type.
 */
package com.evvetor.qingchat.chat.dao;

public class ChatMemoryTable {
    public static final String TABLE_NAME = "qcchatmemory";

    public static final String ID ="_id";
    public static final String UID ="uid";
    public static final String SESSION_TYPE ="sessionType";
    public static final String CONTENT ="content";
    public static final String TIME  ="time";

    /**
     * Neither uid nor sessionType is unique, so one uid may own many rows.
     */
    public static String createTableSql() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + UID + " TEXT NOT NULL,"
                + SESSION_TYPE + " TEXT NOT NULL,"
                + CONTENT + " BLOB,"
                + TIME + " INTEGER, "
                + "field1 TEXT, field2 TEXT, field3 TEXT, field4 TEXT, field5 TEXT)";
    }

}
