package com.evvetor.qingchat.chat;

import com.evvetor.qingchat.chat.bean.GroupInfo;
import com.evvetor.qingchat.chat.group.bean.GroupExitMemberEntity;
import com.evvetor.qingchat.chat.group.bean.GroupManagerEntity;
import com.evvetor.qingchat.chat.group.bean.GroupManagersAllResp;
import com.evvetor.qingchat.common.check.HttpRequestHelper;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.BasePresenter;
import com.evvetor.qingchat.common.mvp.MvpContract;
import com.evvetor.qingchat.contacts.bean.Friend;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Requests of the group screens: friends and members to pick from, create a group, add and remove
 * members, quit, group settings, the members who left, the owner's management (admins, invitations
 * waiting for approval), and clearing a chat's local history. Each
 * answer reaches the view as success/failed with the request's address as tag.
 */
public class ChatPresenter extends BasePresenter<MvpContract.View> {

    public void loadData(String url, Map<String, String> params) {
        showLoading();
        HttpRequestHelper.post(url, params, new ViewReply<DataEntity<List<GroupExitMemberEntity>>>() {
        });
    }

    /** selfIndex: where the user stands in the member list (-1 not in it); the first 10 make the group's picture. */
    public void quitGroup(String groupId, List<String> headpics, int selfIndex) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("group_id", groupId);
        params.put("userhead", new Gson().toJson(headpics));
        params.put("type", selfIndex >= 0 && selfIndex < headpics.size() ? "update" : "default");
        showLoading();
        HttpRequestHelper.post(UrlConfig.URL_QUIT_GROUP, params, new ViewReply<DataEntity>() {
        });
    }

    /** Local only: the session's messages on this device. */
    public void clearChatHistory(String sessionId, SessionTypeEnum type) {
        NIMClient.getService(MsgService.class).clearChattingHistory(sessionId, type);
    }

    /** The answer's tag carries the setting's key. */
    public void updateGroupSetting(String groupId, final String key, String value) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("group_id", groupId);
        params.put(key, value);
        HttpRequestHelper.post(UrlConfig.URL_GROUP_SETTING, params, new ViewReply<DataEntity<GroupInfo>>() {
            @Override
            public void onSuccess(Call call, String url, int code, DataEntity<GroupInfo> data) {
                data.tag = key;
                super.onSuccess(call, url, code, data);
            }
        });
    }

    /** The owner's management: its switches and the invitations waiting for approval. */
    public void loadGroupManage(String groupId) {
        HttpRequestHelper.post(UrlConfig.URL_GROUP_MANAGE, group(groupId), new ViewReply<DataEntity<GroupManagerEntity>>() {
        });
    }

    /** The owner and the admins. */
    public void loadGroupManagers(String groupId) {
        HttpRequestHelper.post(UrlConfig.URL_GROUP_MANAGERS, group(groupId), new ViewReply<DataEntity<GroupManagersAllResp>>() {
        });
    }

    /** type "1" makes the members (uids, comma-separated) admins, "0" takes it back. */
    public void setGroupAdmins(String groupId, String uids, String type) {
        Map<String, String> params = group(groupId);
        params.put("group_uid", uids);
        params.put("type", type);
        showLoading();
        HttpRequestHelper.post(UrlConfig.URL_GROUP_ADMIN, params, new ViewReply<DataEntity>() {
        });
    }

    /** action "0" agrees to the invitation, "1" refuses it. */
    public void handleGroupApply(String groupId, String requestId, String action) {
        Map<String, String> params = group(groupId);
        params.put("request_id", requestId);
        params.put("action", action);
        HttpRequestHelper.post(UrlConfig.URL_GROUP_APPLY, params, new ViewReply<DataEntity>() {
        });
    }

    private static Map<String, String> group(String groupId) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("group_id", groupId);
        return params;
    }

    public void getFriendList(int page, int length, String whetherHelper) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("page", String.valueOf(page));
        params.put("length", String.valueOf(length));
        params.put("whether_helper", whetherHelper);
        showLoading();
        HttpRequestHelper.post(UrlConfig.FRIEND_LIST, params, new ViewReply<DataEntity<List<Friend>>>() {
        });
    }

    public void getGroupMembers(String groupId) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("group_id", groupId);
        showLoading();
        HttpRequestHelper.post(UrlConfig.GROUP_MEMBER_LIST, params, new ViewReply<DataEntity<List<Friend>>>() {
        });
    }

    /** type "update" when the group's picture changes (a removed member was among its first nine). */
    public void removeGroupMembers(String uids, String groupId, String type, String headpics) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("group_uid", uids);
        params.put("group_id", groupId);
        params.put("type", type);
        params.put("userhead", headpics);
        showLoading();
        HttpRequestHelper.post(UrlConfig.GROUP_MEMBER_REMOVE, params, new ViewReply<DataEntity>() {
        });
    }

    /** type "1": invited by sourceUid (the join by QR code sends "2"). */
    public void addGroupMembers(String uids, String groupId, String type, String sourceUid, String headpics) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("group_uid", uids);
        params.put("group_id", groupId);
        params.put("type", type);
        params.put("source_uid", sourceUid);
        params.put("userhead", headpics);
        showLoading();
        HttpRequestHelper.post(UrlConfig.GROUP_MEMBER_ADD, params, new ViewReply<DataEntity>() {
        });
    }

    public void createGroupChat(String uids, String name, String headpics) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("group_uid", uids);
        params.put("group_name", name);
        params.put("userhead", headpics);
        showLoading();
        HttpRequestHelper.post(UrlConfig.GROUP_CREATE, params, new ViewReply<DataEntity<GroupInfo>>() {
        });
    }
}
