/*
 * Reads and writes group rows in the SQLite table qcgroupinfo through a SqlBrite BriteDatabase.
 * Reads return Observables from createQuery. These emit a result when subscribed and again
 * whenever this BriteDatabase changes qcgroupinfo, and each row is converted with readGroup.
 * Writes are posted to the shared Handler, so they run one after another on its thread. saveGroup
 * first looks the group up synchronously to choose insert or update, then hands a numeric result
 * and the caller's callback to ChatDataManager.deliverResult.
 */
package com.evvetor.qingchat.chat.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.text.TextUtils;

import com.evvetor.qingchat.chat.bean.GroupInfo;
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

public class GroupInfoDao {
    /**
     * Writes made through this object also make the live queries on qcgroupinfo run again.
     */
    private BriteDatabase database;
    /**
     * Every write is posted here, so the writes of this DAO run in posting order and never
     * overlap.
     */
    private Handler handler;

    public GroupInfoDao(BriteDatabase database, Handler handler) {
        this.database = database;
        this.handler = handler;
    }

    /**
     * Emits the whole table as a list on each change. An empty table gives an empty list.
     */
    public Observable<List<GroupInfo>> loadAllGroups() {
        return database
                .createQuery("qcgroupinfo",
                        "SELECT * FROM qcgroupinfo")
                .map(
                        new Function<SqlBrite.Query, List<GroupInfo>>() {
                            @Override
                            public List<GroupInfo> apply(@NonNull SqlBrite.Query cursor) throws Exception {
                                Cursor queryCursor = null;
                                List<GroupInfo> list = new ArrayList<>();
                                try {
                                    queryCursor = cursor.run();
                                    while (queryCursor != null && queryCursor.moveToNext()) {
                                        list.add(readGroup(queryCursor));
                                    }
                                } catch (Exception e) {
                                    // A read error is printed, and the rows read before it are
                                    // still returned, so a failure can show up as a shorter list.
                                    e.printStackTrace();
                                } finally {
                                    // Runs on success and on failure, so the cursor is handed to
                                    // closeQuietly before the list leaves the mapper.
                                    CursorUtils.closeQuietly(queryCursor);
                                }
                                return list;
                            }
                        }
                );
    }

    /**
     * Returns null instead of an Observable when groupID is null or empty, so callers must check
     * before subscribing. The query runs again on any change to qcgroupinfo, not only on changes
     * to this group's row.
     */
    public Observable<GroupInfo> loadGroup(String groupID) {
        if (TextUtils.isEmpty(groupID)) return null;
        return database
                .createQuery("qcgroupinfo",
                        "SELECT * FROM qcgroupinfo WHERE group_id = ?", groupID)
                .map(cursor -> {
                    Cursor queryCursor = null;
                    GroupInfo groupInfo = null;
                    try {
                        queryCursor = cursor.run();
                        // Only the first matching row is read. groupInfo stays null when no row
                        // matches or the query throws.
                        if (queryCursor != null && queryCursor.moveToFirst()) {
                            groupInfo = readGroup(queryCursor);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        CursorUtils.closeQuietly(queryCursor);
                    }
                    return groupInfo;
                });
    }

    /**
     * On the handler thread, queryGroupById decides whether a row exists, and upsertGroup then
     * inserts or updates it. The callback gets 1 or -1 for an insert. For an update it gets the
     * changed row count, for example 1.
     */
    public void saveGroup(GroupInfo group, TimeCallback callback) {
        handler.post(() -> {
            ChatDataManager.deliverResult(callback, upsertGroup(group, queryGroupById(group.getGroup_id())));
        });
    }

    public void deleteGroup(final String groupID, final TimeCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                int count = database.delete("qcgroupinfo",
                        "group_id = ? ",
                        new String[]{groupID});
                // A row count of 0 still maps to 1, so deleting a group that is not stored reports
                // 1.
                ChatDataManager.deliverResult(callback, count >= 0 ? 1 : -1);
            }
        });
    }

    // Inserts the group when no stored row exists, otherwise updates the stored row.
    private long upsertGroup(GroupInfo group, GroupInfo dbGroup) {
        long result = -1;
        if (group == null) return result;
        try {
            ContentValues values = new ContentValues();
            // group_id is written only on insert. On update it serves as the WHERE key and is not
            // rewritten.
            if (dbGroup == null)
                values.put("group_id", group.getGroup_id());
            // Null or empty strings are skipped, so an update never blanks a stored text column.
            // For example, a group carrying only group_name "A" updates group_name and time and
            // leaves the other columns as stored.
            if (!TextUtils.isEmpty(group.group_name))
                values.put("group_name", group.group_name);
            if (!TextUtils.isEmpty(group.group_pic))
                values.put("group_pic", group.group_pic);
            if (!TextUtils.isEmpty(group.create_uid))
                values.put("create_uid", group.create_uid);
            if (!TextUtils.isEmpty(group.announcement))
                values.put("announcement", group.announcement);
            if (!TextUtils.isEmpty(group.am_update_time))
                values.put("am_update_time", group.am_update_time);
            if (!TextUtils.isEmpty(group.burn))
                values.put("burn", group.burn);
            if (!TextUtils.isEmpty(group.contacts))
                values.put("contacts", group.contacts);
            if (!TextUtils.isEmpty(group.screenshot_notify))
                values.put("screenshot_notify", group.screenshot_notify);
            if (!TextUtils.isEmpty(group.status))
                values.put("status", group.status);
            if (!TextUtils.isEmpty(group.group_member_num))
                values.put("group_member_num", group.group_member_num);
            if (!TextUtils.isEmpty(group.within_group))
                values.put("within_group", group.within_group);
            if (!TextUtils.isEmpty(group.group_type))
                values.put("group_type", group.group_type);
            if (!TextUtils.isEmpty(group.examine))
                values.put("examine", group.examine);
            // -1 marks an unset int field. It is left out of values, so an update keeps the stored
            // value.
            if (group.message_mute != -1) {
                values.put("message_mute", group.message_mute);
            }
            if (!TextUtils.isEmpty(group.remarks))
                values.put("remarks", group.remarks);
            if (!TextUtils.isEmpty(group.banner_title))
                values.put("banner_title", group.banner_title);
            if (!TextUtils.isEmpty(group.banner_url))
                values.put("banner_url", group.banner_url);
            if (group.banner_id != -1) {
                values.put("banner_id", group.banner_id);
            }
            if (group.close_banner_id != -1) {
                values.put("close_banner_id", group.close_banner_id);
            }
            // The field strJson maps to the column strjson, the same name readGroup reads back.
            if (!TextUtils.isEmpty(group.strJson))
                values.put("strjson", group.strJson);
            // time is written on every insert and update, using whatever TimeUtils.orNow returns
            // for group.time.
            values.put("time", TimeUtils.orNow(group.time));
            if (dbGroup == null) {
                long id = database.insert("qcgroupinfo",
                        SQLiteDatabase.CONFLICT_NONE,
                        values);
                // A row id of 0 or more becomes 1, and a negative id becomes -1.
                result = id >= 0 ? 1 : -1;
            } else {
                // The result is the number of rows changed under this group_id, so 0 means that no
                // row matched.
                result = database.update("qcgroupinfo",
                        SQLiteDatabase.CONFLICT_NONE,
                        values,
                        "group_id = ? ",
                        new String[]{group.getGroup_id()});
            }
        } catch (Exception e) {
            // After an exception, result stays at -1, and that is what the callback receives.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Synchronous lookup used by saveGroup on the handler thread. Returns the first matching row,
     * or null when none matches or the query throws.
     */
    private GroupInfo queryGroupById(String groupID) {
        Cursor cursor = null;
        GroupInfo groupInfo = null;
        try {
            cursor = database.query("SELECT * FROM qcgroupinfo WHERE group_id = ?",
                    groupID);
            if (cursor != null && cursor.moveToFirst()) {
                groupInfo = readGroup(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return groupInfo;
    }

    /**
     * Reads the cursor's current row without moving the cursor. Column names must match those
     * written in upsertGroup.
     */
    private GroupInfo readGroup(Cursor cursor) {
        GroupInfo entity = new GroupInfo();
        entity.setGroup_id(CursorUtils.getStringColumn(cursor, "group_id"));
        entity.setGroup_name(CursorUtils.getStringColumn(cursor, "group_name"));
        entity.setGroup_pic(CursorUtils.getStringColumn(cursor, "group_pic"));
        entity.setCreate_uid(CursorUtils.getStringColumn(cursor, "create_uid"));
        entity.setAnnouncement(CursorUtils.getStringColumn(cursor, "announcement"));
        entity.setAm_update_time(CursorUtils.getStringColumn(cursor, "am_update_time"));
        entity.setBurn(CursorUtils.getStringColumn(cursor, "burn"));
        entity.setContacts(CursorUtils.getStringColumn(cursor, "contacts"));
        entity.setScreenshot_notify(CursorUtils.getStringColumn(cursor, "screenshot_notify"));
        entity.setStatus(CursorUtils.getStringColumn(cursor, "status"));
        entity.setGroup_member_num(
                CursorUtils.getStringColumn(cursor, "group_member_num"));
        entity.setWithin_group(CursorUtils.getStringColumn(cursor, "within_group"));
        entity.setGroup_type(CursorUtils.getStringColumn(cursor, "group_type"));
        entity.setExamine(CursorUtils.getStringColumn(cursor, "examine"));
        entity.setMessage_mute(CursorUtils.getIntColumn(cursor, "message_mute"));
        entity.setRemarks(CursorUtils.getStringColumn(cursor, "remarks"));
        entity.setBanner_title(CursorUtils.getStringColumn(cursor, "banner_title"));
        entity.setBanner_url(CursorUtils.getStringColumn(cursor, "banner_url"));
        entity.setBanner_id(CursorUtils.getIntColumn(cursor, "banner_id"));
        entity.setClose_banner_id(CursorUtils.getIntColumn(cursor, "close_banner_id"));
        entity.setStrJson(CursorUtils.getStringColumn(cursor, "strjson"));
        entity.setTime(CursorUtils.getLongColumn(cursor, "time"));
        return entity;
    }
}
