/*
 * Keeps one chat draft per session in table qcchatmemory, keyed by uid (the session id) and
 * sessionType. The query methods return sqlbrite Observables that run again whenever that table
 * changes through the same BriteDatabase. Saves and deletes are posted to the shared handler and
 * report through ChatDataManager.deliverResult. A save first reads any existing row, then inserts
 * or updates. Content is stored as UTF-8 bytes and decoded again by readDraft.
 */
package com.evvetor.qingchat.chat.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;

import com.evvetor.qingchat.chat.bean.Draft;
import com.evvetor.qingchat.chat.callback.TimeCallback;
import com.evvetor.qingchat.chat.util.ByteUtils;
import com.evvetor.qingchat.chat.util.CursorUtils;
import com.squareup.sqlbrite3.BriteDatabase;
import com.squareup.sqlbrite3.SqlBrite;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class DraftDao {

    private BriteDatabase database;
    private Handler handler;

    public DraftDao(BriteDatabase database, Handler handler) {
        this.database = database;
        this.handler = handler;
    }

    public Observable<List<Draft>> queryAllDrafts() {
        String sql = "SELECT * FROM qcchatmemory";
        return database.createQuery("qcchatmemory", sql)
                .map(new Function<Object, List<Draft>>() {
                    @Override
                    public List<Draft> apply(@NonNull Object o) throws Exception {
                        SqlBrite.Query c = (SqlBrite.Query) o;
                        return collectDrafts(c);
                    }
                });
    }

    /**
     * Returns null instead of an Observable when sessionID or sessionType is empty. Otherwise it
     * gives the first matching row, or null when there is none.
     */
    public Observable<Draft> queryDraft(@NonNull String sessionID, @NonNull String sessionType) {
        if (!TextUtils.isEmpty(sessionID) && !TextUtils.isEmpty(sessionType)) {
            String sql = "SELECT * FROM qcchatmemory WHERE uid = ? AND sessionType = ?";

            return database.createQuery("qcchatmemory", sql, sessionID, sessionType)
                    .map(new Function<Object, Draft>() {
                        @Override
                        public Draft apply(@NonNull Object o) throws Exception {
                            SqlBrite.Query c = (SqlBrite.Query) o;
                            return firstDraft(c);
                        }
                    });
        }
        return null;
    }

    /**
     * The lookup and the write run in the same posted task. On the single worker thread, no other
     * posted save can run between them.
     */
    public void saveDraft(final Draft draft, final TimeCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String sessionID = draft.sessionID;
                String sessionType = draft.sessionType;

                Draft old = queryDraftBySession(sessionID, sessionType);
                long result = upsertDraft(draft, old);
                ChatDataManager.deliverResult(callback, result);
            }
        });
    }

    public void deleteDraft(final String sessionID, final String sessionType, final TimeCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String table = "qcchatmemory";
                String whereClause = "uid = ? AND sessionType = ?";
                String[] whereArgs = new String[]{sessionID, sessionType};
                long result = database.delete(table, whereClause, whereArgs);
                // delete returns the number of rows removed. Any count of zero or more, including
                // 0 when no draft matched, is reported as 1.
                ChatDataManager.deliverResult(callback, result >= 0 ? 1 : -1);
            }
        });
    }

    /**
     * A read error is printed and the drafts read so far are returned. The cursor is closed in
     * every case.
     */
    private List<Draft> collectDrafts(SqlBrite.Query c) throws Exception {
        Cursor cursor = null;
        List<Draft> drafts = new ArrayList<>();
        try {
            cursor = c.run();
            while (cursor != null && cursor.moveToNext()) {
                Draft draft = readDraft(cursor);
                drafts.add(draft);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return drafts;
    }

    /**
     * Returns null when there is no row or the query throws.
     */
    protected Draft firstDraft(@NonNull SqlBrite.Query c) {
        Cursor cursor = null;
        Draft draft = null;
        try {
            cursor = c.run();

            if (cursor != null && cursor.moveToFirst()) {
                draft = readDraft(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return draft;
    }

    /**
     * A null draft gives -1. Key columns are set only for a new row; an update leaves them as they
     * are. Content is written only when non-empty, so saving an empty draft over an existing row
     * keeps the old content.
     */
    private long upsertDraft(Draft draft, Draft old) {
        long result = -1;
        if (draft == null) {
            return result;
        }

        try {
            ContentValues values = new ContentValues();
            if (old == null) {
                values.put("uid", draft.sessionID);
                values.put("sessionType", draft.sessionType);
            }
            if (!TextUtils.isEmpty(draft.content)) {
                values.put("content", ByteUtils.stringToUtf8Bytes(draft.content));
            }

            long time = draft.time;
            // A time of 0 or less is replaced by the current time in milliseconds: time 0 saves
            // the moment of the save, while 1700 stays 1700.
            time = time > 0 ? time : System.currentTimeMillis();
            values.put("time", time);

            if (old == null) {
                result = database.insert("qcchatmemory", 0, values);
                // insert returns a row id or -1, which is reduced to 1 or -1. update returns the
                // affected row count unchanged, for example 1 when the row existed. Any exception
                // leaves -1.
                result = result >= 0 ? 1 : -1;
            } else {
                String whereClause = "uid = ? AND sessionType = ?";
                String[] whereArgs = new String[]{draft.sessionID, draft.sessionType};
                result = database.update("qcchatmemory", 0, values,
                        whereClause, whereArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A synchronous query on the calling thread, meant for the worker thread. It uses the same uid
     * and sessionType match as queryDraft.
     */
    private Draft queryDraftBySession(String sessionID, String sessionType) {
        String table = "qcchatmemory";
        Cursor cursor = null;
        Draft draft = null;

        try {
            StringBuilder sql = new StringBuilder("SELECT * FROM ").append(table);
            sql.append(" WHERE ").append("uid = ? AND ").append("sessionType = ?");
            cursor = database.query(sql.toString(), sessionID, sessionType);

            if (cursor != null && cursor.moveToFirst()) {
                draft = readDraft(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CursorUtils.closeQuietly(cursor);
        }

        return draft;
    }

    /**
     * Maps column uid to sessionID. The content column is decoded from UTF-8 bytes, the reverse of
     * upsertDraft.
     */
    private Draft readDraft(Cursor cursor) {
        Draft draft = new Draft();
        draft.sessionID = CursorUtils.getStringColumn(cursor, "uid");
        draft.sessionType = CursorUtils.getStringColumn(cursor, "sessionType");
        draft.content = CursorUtils.getUtf8StringColumn(cursor, "content");
        draft.time = CursorUtils.getLongColumn(cursor, "time");
        return draft;
    }
}
