/*
 * Keeps group member rows in the SQLite table qcgroupmemberinfo behind a SqlBrite BriteDatabase,
 * addressing rows by groupid and uid. The list and single-member reads are live Observables that
 * run again whenever this BriteDatabase changes the table, and they convert rows with readMember.
 * Every write is posted to the shared Handler and runs on its thread in posting order, then
 * reports a number through ChatDataManager.deliverResult. saveMembers depends on that order: it
 * posts a delete of the group's rows before it posts the batch insert.
 */
package com.evvetor.qingchat.chat.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.text.TextUtils;

import com.evvetor.qingchat.chat.bean.GroupMemberInfo;
import com.evvetor.qingchat.chat.callback.TimeCallback;
import com.evvetor.qingchat.chat.util.CursorUtils;
import com.evvetor.qingchat.chat.util.TimeUtils;
import com.squareup.sqlbrite3.BriteDatabase;
import com.squareup.sqlbrite3.SqlBrite;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberDao {
    private BriteDatabase database;
    private Handler handler;

    public GroupMemberDao(BriteDatabase database, Handler handler) {
        this.database = database;
        this.handler = handler;
    }

    public Observable<List<GroupMemberInfo>> loadAllGroupMembers() {
        return queryMembersBySql("SELECT * FROM qcgroupmemberinfo");
    }

    /**
     * Returns null rather than an Observable when groupID is empty. Otherwise it emits that
     * group's members, and the query runs again on any change to the table.
     */
    public Observable<List<GroupMemberInfo>> loadGroupMembers(String groupID) {
        if (TextUtils.isEmpty(groupID)) return null;
        return queryMembersBySql("SELECT * FROM qcgroupmemberinfo WHERE groupid = ?", groupID);
    }

    /**
     * Both ids must be non-empty, or null is returned. They are bound in the order groupid, uid,
     * and only the first matching row is read.
     */
    public Observable<GroupMemberInfo> loadGroupMember(String groupID, String uid) {
        if (TextUtils.isEmpty(groupID) || TextUtils.isEmpty(uid)) return null;
        return database
                .createQuery("qcgroupmemberinfo",
                        "SELECT * FROM qcgroupmemberinfo WHERE groupid = ? AND uid = ?",
                        groupID, uid)
                .map(
                        new Function<SqlBrite.Query, GroupMemberInfo>() {
                            @Override
                            public GroupMemberInfo apply(@NonNull SqlBrite.Query cursor) throws Exception {
                                Cursor queryCursor = null;
                                GroupMemberInfo entity = null;
                                try {
                                    queryCursor = cursor.run();
                                    if (queryCursor != null && queryCursor.moveToFirst()) {
                                        entity = readMember(queryCursor);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    CursorUtils.closeQuietly(queryCursor);
                                }
                                return entity;
                            }
                        }
                );
    }

    /**
     * Shared by the list loaders. args are bound to the ? placeholders in order, so a call without
     * args needs SQL that has no placeholders. After a read error, the rows gathered up to that
     * point are returned.
     */
    private Observable<List<GroupMemberInfo>> queryMembersBySql(String sql, Object... args) {
        return database
                .createQuery("qcgroupmemberinfo", sql, args)
                .map(
                        new Function<SqlBrite.Query, List<GroupMemberInfo>>() {
                            @Override
                            public List<GroupMemberInfo> apply(@NonNull SqlBrite.Query cursor) throws Exception {
                                Cursor queryCursor = null;
                                List<GroupMemberInfo> list = new ArrayList<>();
                                try {
                                    queryCursor = cursor.run();
                                    while (queryCursor != null && queryCursor.moveToNext()) {
                                        list.add(readMember(queryCursor));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    CursorUtils.closeQuietly(queryCursor);
                                }
                                return list;
                            }
                        }
                );
    }

    public void saveMembers(String groupID, List<GroupMemberInfo> members, TimeCallback callback) {

        // Clear the group's stored members before writing the new list.
        deleteGroupMembers(groupID, null);

        // This runnable is queued behind the delete posted just above, so the old rows are gone
        // before the inserts run. The delete runs outside the transaction; only the inserts share
        // it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // count ends as the result of the last member written. With an empty list, or when
                // no member has a uid, it stays 1.
                long count = 1;
                // BriteDatabase holds table notifications until the transaction ends, so
                // subscribers see the new list once instead of once per member.
                BriteDatabase.Transaction transaction = database.newTransaction();
                try {
                    for (GroupMemberInfo member : members) {
                        // Members without a uid are skipped. A member that lacks a groupID is
                        // given the target group, so its row lands under that group.
                        if (!TextUtils.isEmpty(member.uid)) {
                            if (TextUtils.isEmpty(member.groupID)) {
                                member.setGroupID(groupID);
                            }
                            // dbMember is null, so every member is inserted. This relies on the
                            // earlier delete having removed the group's rows.
                            count = upsertMember(member, null);
                        }
                    }
                    // Reached only when the loop finishes without throwing. Otherwise end() closes
                    // the transaction unmarked, the inserts roll back, and the callback still
                    // runs.
                    transaction.markSuccessful();
                } finally {
                    transaction.end();
                    ChatDataManager.deliverResult(callback, count);
                }
            }
        });
    }

    /**
     * Calls updateProfile, which inserts nothing. It changes the profile columns of every stored
     * row with this uid, across all groups.
     */
    public void saveMember(GroupMemberInfo member, TimeCallback callback) {
        handler.post(() -> {
            ChatDataManager.deliverResult(callback, updateProfile(member));
        });
    }

    /**
     * Looks up the row by groupID and uid. It inserts the member when the row is absent and
     * updates that row when it is present.
     */
    public void updateMember(GroupMemberInfo member, TimeCallback callback) {
        handler.post(() -> {
            ChatDataManager.deliverResult(callback, upsertMember(member, queryMember(member)));
        });
    }

    public void updateRemarkAsync(GroupMemberInfo member, TimeCallback callback) {
        handler.post(() -> {
            ChatDataManager.deliverResult(callback, updateRemark(member));
        });
    }

    /**
     * Removes every row of the group. saveMembers calls this with a null callback. A count of 0
     * still reports 1.
     */
    public void deleteGroupMembers(final String groupID, final TimeCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                int count = database.delete("qcgroupmemberinfo",
                        "groupid = ? ",
                        new String[]{groupID});
                ChatDataManager.deliverResult(callback, count >= 0 ? 1 : -1);
            }
        });
    }

    /**
     * Deletes only the row matching both ids. Any count, including 0, maps to 1.
     */
    public void deleteGroupMember(final String groupID, final String uid, final TimeCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                int count = database.delete("qcgroupmemberinfo",
                        "groupid = ? AND uid = ? ",
                        new String[]{groupID, uid});
                ChatDataManager.deliverResult(callback, count >= 0 ? 1 : -1);
            }
        });
    }

    // Inserts the member when no stored row exists, otherwise updates the stored row.
    private long upsertMember(GroupMemberInfo member, GroupMemberInfo dbMember) {
        long result = -1;
        if (member == null) return result;
        try {
            ContentValues values = new ContentValues();
            // groupid and uid are written only on insert. On update they serve as the WHERE key.
            if (dbMember == null) {
                values.put("groupid", member.groupID);
                values.put("uid", member.getUid());
            }
            // Unlike the group upsert, every column here is written unconditionally, so a null
            // field replaces the stored value.
            values.put("nickname", member.getNickname());
            values.put("groupnickname", member.groupNickname);
            values.put("headpic", member.headpic);
            values.put("sex", member.sex);
            values.put("role", member.role);
            values.put("remarks", member.getRemarks());
            values.put("qingtalk_num", member.qingtalk_num);
            values.put("time", TimeUtils.orNow(member.time));
            if (dbMember == null) {
                long id = database.insert("qcgroupmemberinfo",
                        SQLiteDatabase.CONFLICT_NONE,
                        values);
                result = id >= 0 ? 1 : -1;
            } else {
                // Returns the number of rows that match groupid and uid: 1 for a stored member, 0
                // when none matches.
                result = database.update("qcgroupmemberinfo",
                        SQLiteDatabase.CONFLICT_NONE,
                        values,
                        "groupid = ? AND uid = ? ",
                        new String[]{member.groupID, member.getUid()});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Writes only remarks, even when it is null or empty, to the row matching groupID and uid.
     * Returns the changed row count, or -1 after an exception.
     */
    private long updateRemark(GroupMemberInfo member) {
        long result = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("remarks", member.remarks);
            result = database.update("qcgroupmemberinfo",
                    SQLiteDatabase.CONFLICT_NONE,
                    values,
                    "groupid = ? AND uid = ? ",
                    new String[]{member.groupID, member.getUid()});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Matches on uid alone, so a user stored in three groups gives 3. Empty strings are skipped,
     * so only the supplied profile fields change, while time is always set.
     */
    private long updateProfile(GroupMemberInfo member) {
        long result = -1;
        try {
            ContentValues values = new ContentValues();
            if (!TextUtils.isEmpty(member.nickname))
                values.put("nickname", member.nickname);
            if (!TextUtils.isEmpty(member.headpic))
                values.put("headpic", member.headpic);
            if (!TextUtils.isEmpty(member.remarks))
                values.put("remarks", member.remarks);
            if (!TextUtils.isEmpty(member.qingtalk_num))
                values.put("qingtalk_num", member.qingtalk_num);
            values.put("time", TimeUtils.orNow(member.time));
            result = database.update("qcgroupmemberinfo",
                    SQLiteDatabase.CONFLICT_NONE,
                    values,
                    "uid = ? ",
                    new String[]{member.getUid()});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Synchronous lookup used by updateMember on the handler thread. Returns the first row
     * matching the member's groupID and uid, or null.
     */
    private GroupMemberInfo queryMember(GroupMemberInfo member) {
        Cursor cursor = null;
        GroupMemberInfo entity = null;
        try {
            cursor = database.query("SELECT * FROM qcgroupmemberinfo WHERE groupid = ? AND uid = ? ",
                    member.groupID,
                    member.getUid());
            if (cursor != null && cursor.moveToFirst()) {
                entity = readMember(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return entity;
    }

    /**
     * Fills a member from the cursor's current row. Column names must match those written in
     * upsertMember.
     */
    private GroupMemberInfo readMember(Cursor cursor) {
        GroupMemberInfo entity = new GroupMemberInfo();
        entity.setGroupID(CursorUtils.getStringColumn(cursor, "groupid"));
        entity.setNickname(CursorUtils.getStringColumn(cursor, "nickname"));
        entity.setGroupNickname(CursorUtils.getStringColumn(cursor, "groupnickname"));
        entity.setHeadpic(CursorUtils.getStringColumn(cursor, "headpic"));
        entity.setUid(CursorUtils.getStringColumn(cursor, "uid"));
        entity.setSex(CursorUtils.getIntColumn(cursor, "sex"));
        entity.setRole(CursorUtils.getIntColumn(cursor, "role"));
        entity.setRemarks(CursorUtils.getStringColumn(cursor, "remarks"));
        entity.setQingtalk_num(CursorUtils.getStringColumn(cursor, "qingtalk_num"));
        entity.setTime(CursorUtils.getLongColumn(cursor, "time"));
        return entity;
    }
}
