/*
 * Supplies the SQLite schema through SupportSQLiteOpenHelper. onCreate runs when the database file
 * is first made and creates the user info, group info, group member and chat memory tables. The
 * schema version given to the helper is 1.
 */
package com.evvetor.qingchat.chat.dao;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;

public class ChatDatabaseCallback extends SupportSQLiteOpenHelper.Callback {

    /**
     * The helper compares this with the version stored in the file. A higher value makes it call
     * onUpgrade on existing databases.
     */
    private static final int VERSION = 1;

    public ChatDatabaseCallback() {
        super(VERSION);
    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        db.execSQL(UserInfoTable.createTableSql());
        db.execSQL(GroupInfoTable.createTableSql());
        db.execSQL(GroupMemberTable.createTableSql());
        db.execSQL(ChatMemoryTable.createTableSql());
    }

    @Override
    public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
