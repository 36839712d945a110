/*
 * Stores and reads friend profiles in the user info table through a BriteDatabase, matching rows
 * by uid and turning each row into a Friend with readFriend. Reads return RxJava Observables from
 * sqlbrite queries. These emit on subscribe and again whenever that table changes through the same
 * BriteDatabase, so a save shows up in live lists without re-querying. Every write is posted to
 * the shared Handler, so writes run one at a time, in posting order, on its thread. Each write
 * reports a status code through ChatDataManager.deliverResult rather than returning it.
 */
package com.evvetor.qingchat.chat.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.text.TextUtils;

import com.evvetor.qingchat.chat.callback.TimeCallback;
import com.evvetor.qingchat.chat.util.CursorUtils;
import com.evvetor.qingchat.chat.util.TimeUtils;
import com.evvetor.qingchat.contacts.bean.Friend;
import com.squareup.sqlbrite3.BriteDatabase;
import com.squareup.sqlbrite3.SqlBrite;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class FriendRepository {
    private BriteDatabase briteDatabase;
    /**
     * Owns the thread for writes; saveFriend's lookup and write run in one posted task, so no
     * other posted write can slip in between them.
     */
    private Handler handler;

    public FriendRepository(BriteDatabase briteDatabase, Handler handler) {
        this.briteDatabase = briteDatabase;
        this.handler = handler;
    }

    /**
     * 获取所有好友列表
     */
    public Observable<List<Friend>> getAllFriends() {
        // SELECT * is safe against column order because readFriend looks every column up by name.
        String sql = "SELECT * FROM " + UserInfoTable.TABLE_NAME;
        // The table name argument is what sqlbrite watches for changes; the mapper runs once per
        // emission and builds a fresh list each time.
        return briteDatabase.createQuery(UserInfoTable.TABLE_NAME, sql, new Object[0]).map(new Function<SqlBrite.Query, List<Friend>>() {
            @Override
            public List<Friend> apply(@NonNull SqlBrite.Query queryResult) throws Exception {
                List<Friend> friendList = new ArrayList<>();
                Cursor cursor = null;
                try {
                    cursor = queryResult.run();
                    while (cursor != null && cursor.moveToNext()) {
                        Friend friend = readFriend(cursor);
                        friendList.add(friend);
                    }
                } catch (Exception ex) {
                    // Any read error is printed and swallowed, so subscribers get the rows read so
                    // far, or an empty list, instead of an error.
                    ex.printStackTrace();
                } finally {
                    CursorUtils.closeQuietly(cursor);
                }
                return friendList;
            }
        });
    }


    /**
     * 获取对应uid的好友
     */
    public Observable<Friend> getFriendByUid(String uid) {
        // A null or empty uid returns null rather than an Observable, so callers must check before
        // subscribing.
        if (TextUtils.isEmpty(uid)) return null;
        String sql = "SELECT * FROM " + UserInfoTable.TABLE_NAME + " WHERE " + UserInfoTable.UID + " = ?";
        return briteDatabase.createQuery(UserInfoTable.TABLE_NAME, sql, new Object[]{uid}).map(new Function<SqlBrite.Query, Friend>() {
            @Override
            public Friend apply(@NonNull SqlBrite.Query queryResult) throws Exception {
                Friend friend = null;
                Cursor cursor = null;
                try {
                    cursor = queryResult.run();
                    // uid is UNIQUE in the table, so at most one row can match and only the first
                    // is read.
                    if (cursor != null && cursor.moveToFirst()) {
                        friend = readFriend(cursor);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    CursorUtils.closeQuietly(cursor);
                }
                return friend;
            }
        });
    }

    /**
     * 保存好友资料
     */
    public void saveFriend(final Friend friend, final TimeCallback callback) {
        // Runs on the handler's thread, not the caller's; the callback is only reached through
        // deliverResult after the write has finished.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Existence decides insert versus update, since inserting a uid that is already
                // stored would break its UNIQUE constraint.
                Friend existFriend = queryFriendByUid(friend.getUid());
                // time is a status code here, not a timestamp; writeFriend describes its values.
                long time = writeFriend(friend, existFriend);
                ChatDataManager.deliverResult(callback, time);
            }
        });
    }


    public void saveFriends(final List<Friend> friends) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // One transaction wraps every row and is committed only once markSuccessful has
                // been called.
                BriteDatabase.Transaction transaction = briteDatabase.newTransaction();
                try {
                    // Only uids already stored are touched: a friend not yet in the table matches
                    // no row and is skipped, not inserted. updateProfileRow catches its own
                    // errors, so one bad row does not roll back the others.
                    for (Friend friend : friends) updateProfileRow(friend);
                    transaction.markSuccessful();
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    // end() commits when marked successful and rolls back otherwise; it runs in
                    // finally so the transaction is closed even after an exception.
                    transaction.end();
                }
            }
        });
    }

    /**
     * Returns 1 or -1 after an insert, depending on whether a row id came back. After an update it
     * returns the count of rows changed, which is 0 or 1 given the UNIQUE uid. It returns -1 for a
     * null friend or on any exception.
     */
    private long writeFriend(Friend friend, Friend existFriend) {
        long time = -1;
        if (friend != null) {
            try {
                ContentValues values = new ContentValues();
                // uid is set only on insert; an update already selects its row by uid.
                if (existFriend == null) {
                    values.put(UserInfoTable.UID, friend.getUid());
                }
                // Empty fields are left out so an update keeps the stored value; for example, a
                // stored friend sent with a nickname and empty remarks changes only nickname and
                // time.
                if (!TextUtils.isEmpty(friend.nickname))
                    values.put(UserInfoTable.NICKNAME, friend.nickname);
                if (!TextUtils.isEmpty(friend.remarks))
                    values.put(UserInfoTable.REMARKS, friend.remarks);
                if (!TextUtils.isEmpty(friend.headpic))
                    values.put(UserInfoTable.HEADPIC, friend.headpic);
                if (!TextUtils.isEmpty(friend.sex))
                    values.put(UserInfoTable.SEX, friend.sex);
                if (!TextUtils.isEmpty(friend.whether_friend))
                    values.put(UserInfoTable.WHETHER_FRIEND, friend.whether_friend);
                if (!TextUtils.isEmpty(friend.whether_black))
                    values.put(UserInfoTable.WHETHER_BLACK, friend.whether_black);
                if (!TextUtils.isEmpty(friend.burn))
                    values.put(UserInfoTable.BURN, friend.burn);
                if (!TextUtils.isEmpty(friend.screenshot_notify))
                    values.put(UserInfoTable.SCREENSHOT_NOTIFY, friend.screenshot_notify);
                if (!TextUtils.isEmpty(friend.message_mute))
                    values.put(UserInfoTable.MESSAGE_MUTE, friend.message_mute);
                // time is written on every insert and update, whichever other fields are present.
                values.put(UserInfoTable.TIME, TimeUtils.orNow(friend.time));
                if (existFriend == null) {
                    long id = briteDatabase.insert(UserInfoTable.TABLE_NAME, SQLiteDatabase.CONFLICT_NONE, values);
                    // An id of 0 or more means the row went in; -1 from insert means it failed.
                    time = id >= 0 ? 1 : -1;
                } else {
                    time = briteDatabase.update(UserInfoTable.TABLE_NAME, SQLiteDatabase.CONFLICT_NONE, values,
                            UserInfoTable.UID + " = ? ", friend.getUid());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return time;
    }


    /**
     * 仅更新好友头像 昵称等
     */
    public void updateProfile(final Friend friend, final TimeCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                long time = updateProfileRow(friend);
                ChatDataManager.deliverResult(callback, time);
            }
        });
    }

    /**
     * Changes only nickname, headpic and time for a stored uid. Returns the rows changed, so 0
     * when the uid is absent, and -1 for a null friend or on error.
     */
    private long updateProfileRow(Friend friend) {
        long time = -1;
        if (friend != null) {
            try {
                ContentValues values = new ContentValues();
                if (!TextUtils.isEmpty(friend.nickname))
                    values.put(UserInfoTable.NICKNAME, friend.nickname);
                if (!TextUtils.isEmpty(friend.headpic))
                    values.put(UserInfoTable.HEADPIC, friend.headpic);
                values.put(UserInfoTable.TIME, TimeUtils.orNow(friend.time));
                time = briteDatabase.update(UserInfoTable.TABLE_NAME, SQLiteDatabase.CONFLICT_NONE, values,
                        UserInfoTable.UID + " = ? ", friend.getUid());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return time;
    }


    /**
     * 设置备注名
     */
    public void updateRemarks(final Friend friend, final TimeCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                long time = updateRemarksRow(friend);
                ChatDataManager.deliverResult(callback, time);
            }
        });
    }

    private long updateRemarksRow(Friend friend) {
        long time = -1;
        if (friend != null) {
            try {
                ContentValues values = new ContentValues();
                // Written even when null or empty, so an empty remark clears the stored one,
                // unlike writeFriend, which skips empty values.
                values.put(UserInfoTable.REMARKS, friend.remarks);
                values.put(UserInfoTable.TIME, TimeUtils.orNow(friend.time));
                time = briteDatabase.update(UserInfoTable.TABLE_NAME, SQLiteDatabase.CONFLICT_NONE, values,
                        UserInfoTable.UID + " = ? ", friend.getUid());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return time;
    }


    /**
     * 删除好友
     */
    public void deleteFriend(final String uid, final TimeCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Unlike the other writes, this call sits in no try block, so a database exception
                // here is not caught in this method.
                int id = briteDatabase.delete(UserInfoTable.TABLE_NAME, UserInfoTable.UID + " = ? ", new String[]{uid});
                // delete returns the number of rows removed, which is never negative, so this is 1
                // whenever delete returns: an unknown uid removes 0 rows and still reports 1.
                long time = id >= 0 ? 1 : -1;
                ChatDataManager.deliverResult(callback, time);
            }
        });
    }


    /**
     * Blocking lookup for use inside posted tasks, unlike getFriendByUid's Observable; gives null
     * when no row matches or the query fails.
     */
    private Friend queryFriendByUid(String uid) {
        Friend friend = null;
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM " + UserInfoTable.TABLE_NAME + " WHERE " + UserInfoTable.UID + " = ?";
            cursor = briteDatabase.query(sql, new Object[]{uid});
            if (cursor != null && cursor.moveToFirst()) {
                friend = readFriend(cursor);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return friend;
    }

    /**
     * The cursor must already sit on a row; strjson is not read, and time is read as a long while
     * every other column is read as a string.
     */
    private Friend readFriend(Cursor cursor) {
        Friend friend = new Friend();
        friend.setUid(CursorUtils.getStringColumn(cursor, UserInfoTable.UID));
        friend.setNickname(CursorUtils.getStringColumn(cursor, UserInfoTable.NICKNAME));
        friend.setRemarks(CursorUtils.getStringColumn(cursor, UserInfoTable.REMARKS));
        friend.setHeadpic(CursorUtils.getStringColumn(cursor, UserInfoTable.HEADPIC));
        friend.setSex(CursorUtils.getStringColumn(cursor, UserInfoTable.SEX));
        friend.setWhether_friend(CursorUtils.getStringColumn(cursor, UserInfoTable.WHETHER_FRIEND));
        friend.setWhether_black(CursorUtils.getStringColumn(cursor, UserInfoTable.WHETHER_BLACK));
        friend.setBurn(CursorUtils.getStringColumn(cursor, UserInfoTable.BURN));
        friend.setScreenshot_notify(CursorUtils.getStringColumn(cursor, UserInfoTable.SCREENSHOT_NOTIFY));
        friend.setMessage_mute(CursorUtils.getStringColumn(cursor, UserInfoTable.MESSAGE_MUTE));
        friend.setTime(CursorUtils.getLongColumn(cursor, UserInfoTable.TIME));
        return friend;
    }

}
