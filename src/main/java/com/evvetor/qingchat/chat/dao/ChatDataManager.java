/*
 * Gives the chat code one entry point for local data and some server lookups. The constructor
 * starts a background HandlerThread and hands the same DbHandler to four DAOs, so work they post
 * to it runs one task at a time on that thread. Query methods pass through the DAOs' sqlbrite
 * Observables. Save, update and delete methods hand off to a DAO, which reports through
 * TimeCallback. The request methods build a form-parameter map and post it through
 * HttpRequestHelper to an ObjectCallback.
 */
package com.evvetor.qingchat.chat.dao;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.evvetor.qingchat.chat.bean.Draft;
import com.evvetor.qingchat.chat.bean.GroupInfo;
import com.evvetor.qingchat.chat.bean.GroupMemberInfo;
import com.evvetor.qingchat.chat.callback.TimeCallback;
import com.evvetor.qingchat.common.check.HttpRequestHelper;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.contacts.bean.Friend;
import com.evvetor.qingchat.ui.toast.LogUtil;
import com.evvetor.qingchat.callback.ObjectCallback;
import com.squareup.sqlbrite3.BriteDatabase;

import io.reactivex.Observable;

import java.util.LinkedHashMap;
import java.util.List;

public class ChatDataManager {

    /**
     * One worker thread per ChatDataManager instance. It is started in the constructor before its
     * looper is read.
     */
    private HandlerThread workerThread = new HandlerThread("LightTaskThread");
    private DbHandler handler = null;
    private FriendRepository friendDao;
    private GroupInfoDao groupDao;
    private GroupMemberDao groupMemberDao;
    private DraftDao draftDao;

    private BriteDatabase database;

    public ChatDataManager(BriteDatabase database) {
        this.database = database;
        workerThread.start();
        // This must follow start(), because a HandlerThread has no looper until it runs. Every DAO
        // below receives this same handler.
        handler = new DbHandler(workerThread.getLooper());

        friendDao = new FriendRepository(database, handler);
        groupDao = new GroupInfoDao(database, handler);
        groupMemberDao = new GroupMemberDao(database, handler);
        draftDao = new DraftDao(database, handler);
    }

    /**
     * Null-safe, so callers may pass no callback. The value is passed on as given: DraftDao sends
     * 1 or -1 for insert and delete, and the affected row count for update.
     */
    public static void deliverResult(TimeCallback callback, long result) {
        if (callback != null) {
            callback.onTimeReceived(result);
        }
    }

    //====================================FRIENDS====================================

    public FriendRepository getFriendDao() {
        return friendDao;
    }

    public GroupInfoDao getGroupDao() {
        return groupDao;
    }

    public GroupMemberDao getGroupMemberDao() {
        return groupMemberDao;
    }

    public DraftDao getDraftDao() {
        return draftDao;
    }

    public Observable<List<Friend>> queryFriends() {
        return friendDao.getAllFriends();
    }

    public Observable<Friend> queryFriend(String uid) {
        return friendDao.getFriendByUid(uid);
    }

    /**
     * Posts other_uid to the friend-info URL. The response goes only to the callback and is not
     * stored here.
     */
    public void requestFriendInfo(String otherId, ObjectCallback callback) {
        String url = UrlConfig.FRIEND_INFO_URL;
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("other_uid", otherId);
        HttpRequestHelper.post(url, params, callback);
    }

    public void saveFriend(Friend friend, TimeCallback callback) {
        friendDao.saveFriend(friend, callback);
    }

    public void updateFriendProfile(Friend friend, TimeCallback callback) {
        friendDao.updateProfile(friend, callback);
    }

    public void updateFriendRemarks(Friend friend, TimeCallback callback) {
        friendDao.updateRemarks(friend, callback);
    }

    public void saveFriends(List<Friend> friends) {
        friendDao.saveFriends(friends);
    }

    public void deleteFriend(String uid, TimeCallback callback) {
        friendDao.deleteFriend(uid, callback);
    }

    //====================================CHAT_TEAM====================================

    public Observable<List<GroupInfo>> queryGroups() {
        return groupDao.loadAllGroups();
    }

    public Observable<GroupInfo> queryGroup(String groupId) {
        return groupDao.loadGroup(groupId);
    }

    /**
     * Always sends group_id. The extra parameter is added only when members is true.
     */
    public void requestGroupInfo(String groupId, boolean members, ObjectCallback callback) {
        String url = UrlConfig.GROUP_INFO_URL;
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("group_id", groupId);
        if (members) {
            params.put("extra", "2");
        }
        HttpRequestHelper.post(url, params, callback);
    }

    public void saveGroup(GroupInfo group, TimeCallback callback) {
        groupDao.saveGroup(group, callback);
    }

    public void deleteGroup(String groupId, TimeCallback callback) {
        groupDao.deleteGroup(groupId, callback);
    }

    public Observable<List<GroupMemberInfo>> queryAllGroupMembers() {
        return groupMemberDao.loadAllGroupMembers();
    }

    public Observable<List<GroupMemberInfo>> queryGroupMembers(String groupId) {
        return groupMemberDao.loadGroupMembers(groupId);
    }

    public Observable<GroupMemberInfo> queryGroupMember(String groupId, String memberId) {
        return groupMemberDao.loadGroupMember(groupId, memberId);
    }

    public void updateMember(GroupMemberInfo member, TimeCallback callback) {
        groupMemberDao.updateMember(member, callback);
    }

    /**
     * Sends both the member's uid and the group id in a single request.
     */
    public void requestGroupMemberInfo(String groupId, String uid, ObjectCallback callback) {
        String url = UrlConfig.GROUP_MEMBER_INFO_URL;
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("other_uid", uid);
        params.put("group_id", groupId);
        HttpRequestHelper.post(url, params, callback);
    }

    public void saveMembers(String groupId, List<GroupMemberInfo> members, TimeCallback callback) {
        groupMemberDao.saveMembers(groupId, members, callback);
    }

    public void saveMember(GroupMemberInfo member, TimeCallback callback) {
        groupMemberDao.saveMember(member, callback);
    }

    public void updateRemarkAsync(GroupMemberInfo members, TimeCallback callback) {
        groupMemberDao.updateRemarkAsync(members, callback);
    }

    public void deleteGroupMembers(String groupId, TimeCallback callback) {
        groupMemberDao.deleteGroupMembers(groupId, callback);
    }

    public void deleteGroupMember(String groupId, String memberId, TimeCallback callback) {
        groupMemberDao.deleteGroupMember(groupId, memberId, callback);
    }

    //====================================DRAFT====================================

    public Observable<List<Draft>> queryAllDrafts() {
        return draftDao.queryAllDrafts();
    }

    /**
     * DraftDao returns null here when either argument is empty, so callers need a null check
     * before subscribing.
     */
    public Observable<Draft> queryDraft(@NonNull String sessionID, @NonNull String sessionType) {
        return draftDao.queryDraft(sessionID, sessionType);
    }

    public void saveDraft(Draft draft, TimeCallback callback) {
        draftDao.saveDraft(draft, callback);
    }

    public void deleteDraft(String sessionId, String sessionType, TimeCallback callback) {
        draftDao.deleteDraft(sessionId, sessionType, callback);
    }

    /**
     * Wraps every message dispatch in a catch. An exception thrown by a posted DAO task is logged,
     * and the worker thread's loop carries on with the next task. A task that throws before
     * calling deliverResult leaves its callback uncalled.
     */
    private class DbHandler extends Handler {

        DbHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (Exception e) {
                LogUtil.error("db dispatchMessage " + e.getMessage());
            }
        }
    }
}
