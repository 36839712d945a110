package com.evvetor.qingchat.chat.dao;

import android.arch.b.a.c;
import android.arch.b.a.d.a;

public class ChatDatabaseCallback extends a {

    private static final int VERSION = 1;

    public ChatDatabaseCallback() {
        super(VERSION);
    }

    @Override
    public void b(c db) {
        // Passes each table's create SQL to db in this order.
        db.c(UserInfoTable.getCreateSql());
        db.c(GroupInfoTable.getCreateSql());
        db.c(GroupMemberTable.getCreateSql());
        db.c(ChatMemoryTable.getCreateSql());
    }

    @Override
    public void a(c db, int oldVersion, int newVersion) {

    }

}
