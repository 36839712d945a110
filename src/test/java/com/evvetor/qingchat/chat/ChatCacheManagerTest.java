/*
 * Tests of ChatCacheManager against the per-account SQLite file, which is named after the uid and
 * placed in the app's database folder. A stored login followed by an app launch or a login event
 * opens that file. Friends, groups and drafts are then written and read back through the manager,
 * and the raw file's tables are checked. Writes with a callback are awaited on a CountDownLatch,
 * and writes without one are polled with HttpWait. The @After step closes the cache so the next
 * test opens its own account.
 */
package com.evvetor.qingchat.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evvetor.qingchat.HttpWait;
import com.evvetor.qingchat.StartApp;
import com.evvetor.qingchat.StoredLogin;
import com.evvetor.qingchat.chat.bean.Draft;
import com.evvetor.qingchat.chat.bean.GroupInfo;
import com.evvetor.qingchat.contacts.bean.Friend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ChatCacheManagerTest {
    /**
     * The value ends in 123 ms, so a store that dropped milliseconds would read back a different
     * time.
     */
    private static final long TIME = 1734300000123L;

    /** The cache outlives the test's app, as it outlives a login: closed as a logout closes it. */
    @After
    public void closeCache() {
        ChatCacheManager.getInstance().onMessage("MT_App_Login", false);
    }

    @Test
    public void startingLoggedInOpensTheAccountDatabaseWhoseFriendsAndGroupsAreReadBack() throws Exception {
        // Here the whole app is started, and the database file's appearance shows that the cache
        // has opened for this uid.
        String uid = StoredLogin.store("13700000002").uid;
        StartApp.launch();
        HttpWait.until(() -> database(uid).exists());
        ChatCacheManager cache = ChatCacheManager.getInstance();

        Friend friend = new Friend("200001", "小明", "");
        friend.time = TIME;
        // updateFriend takes no callback, so the read-back further on polls until the friend is
        // found.
        cache.updateFriend(friend);
        GroupInfo group = new GroupInfo();
        group.group_id = "300001";
        group.group_name = "周末爬山";
        CountDownLatch written = new CountDownLatch(1);
        cache.updateGroup(group, time -> written.countDown());
        // The latch is awaited on the test thread without running the looper, so passing requires
        // the write callback to arrive from another thread.
        assertTrue(written.await(5, TimeUnit.SECONDS));

        HttpWait.until(() -> cache.getFriend("200001") != null && cache.getGroup("300001") != null);
        assertEquals("小明", cache.getFriend("200001").nickname);
        assertEquals(TIME, cache.getFriend("200001").time);
        assertEquals("周末爬山", cache.getGroup("300001").group_name);
        // Four tables match the "qc" prefix in the account's database.
        assertEquals(4, tables(uid).size());
    }

    @Test
    public void aDraftKeepsItsMillisecondTime() throws Exception {
        String uid = StoredLogin.store("13700000003").uid;
        ChatCacheManager cache = ChatCacheManager.getInstance();
        // Without launching the app, the login event is delivered to the manager directly, which
        // opens the account's database.
        cache.onMessage("MT_App_Login", true);
        HttpWait.until(() -> database(uid).exists());

        Draft draft = new Draft();
        draft.sessionID = "200002";
        draft.sessionType = "0";
        draft.content = "晚上见";
        draft.time = TIME;
        CountDownLatch written = new CountDownLatch(1);
        cache.getChatService().saveDraft(draft, time -> written.countDown());
        assertTrue(written.await(5, TimeUnit.SECONDS));

        // queryDraft returns a stream, and blockingFirst waits for its first value.
        Draft read = cache.getChatService().queryDraft("200002", "0").blockingFirst();
        assertEquals("晚上见", read.content);
        assertEquals(TIME, read.time);
    }

    private static File database(String uid) {
        return RuntimeEnvironment.getApplication().getDatabasePath(uid + ".db");
    }

    private static List<String> tables(String uid) {
        String path = database(uid).getPath();
        List<String> names = new ArrayList<>();
        // The file is opened read-only and separately from the manager's connection. The name
        // filter excludes SQLite's own tables and Android's metadata table.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name LIKE 'qc%'", null);
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));
        }
        cursor.close();
        db.close();
        return names;
    }
}
