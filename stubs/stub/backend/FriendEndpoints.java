/*
 * Registers handlers with StubBackend for the friend endpoints, and all of them read and write one
 * FriendState taken from StubStore.area. Each handler first resolves the caller with requireUser.
 * Other accounts are looked up through user(), which fails with code 1 on an unknown uid. Entries
 * are built by friendOf, which adds the viewer's remark and the friend and blacklist flags. An add
 * either befriends both sides at once, answers 101006 when the target requires validation and no
 * to_say key is sent, or records a Request and sends an IM custom notification;
 * HANDLE_FRIEND_REQUEST later sets that request's status and befriends only on status 1. Lists go
 * through page(): page=2 and length=10 on 25 items give items 10 to 19, and a missing or
 * unparsable length puts the whole list on one page.
 */
package stub.backend;

import com.evvetor.qingchat.common.constants.UrlConfig;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.ImCloud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import stub.backend.StubStore.User;

/**
 * STAND-IN backend endpoints: friends, friend requests, remarks, the blacklist, matching
 * the phone's contacts against accounts, and user search. State in FriendState (StubStore.area).
 * A user whose added_friend_whether_validate is "1" can only be asked: an add without a greeting
 * (to_say) answers 101006, and the app then asks for one and sends it as a request, which the
 * other account is told of by an IM custom notification.
 */
final class FriendEndpoints {

    static final int FAILED = 1;
    static final int NEEDS_VERIFICATION = 101006;
    /** The assistant, listed first in the friend list when whether_helper is "1". */
    static final String HELPER_UID = "1";

    /** One friend request, from uid to toUid. response_status: 0 open, 1 agreed, 2 refused, 3 ignored, 4 deleted. */
    static class Request {
        String requestId;
        String uid;
        String toUid;
        String toSay;
        String responseStatus = "0";
    }

    /** Who is whose friend, each user's remarks for others, each user's blacklist, and the requests. */
    public static class FriendState {
        final Map<String, Set<String>> friends = new ConcurrentHashMap<>();
        final Map<String, Map<String, String>> remarks = new ConcurrentHashMap<>();
        final Map<String, Set<String>> blacklist = new ConcurrentHashMap<>();
        final List<Request> requests = new ArrayList<>();

        Set<String> friendsOf(String uid) {
            return friends.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet());
        }

        Set<String> blacklistOf(String uid) {
            return blacklist.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet());
        }

        String remark(String owner, String other) {
            String remark = remarks.computeIfAbsent(owner, k -> new ConcurrentHashMap<>()).get(other);
            return remark == null ? "" : remark;
        }

        void befriend(String a, String b) {
            friendsOf(a).add(b);
            friendsOf(b).add(a);
        }

        public boolean areFriends(String a, String b) {
            return friendsOf(a).contains(b);
        }
    }

    static void install() {
        StubBackend.register(UrlConfig.FRIEND_LIST, req -> {
            User me = StubBackend.requireUser(req);
            List<Map<String, Object>> list = new ArrayList<>();
            if ("1".equals(req.param("whether_helper"))) {
                list.add(helper());
            }
            if ("1".equals(req.param("show_self"))) {
                list.add(friendOf(me, me));
            }
            for (String uid : state().friendsOf(me.uid)) {
                User user = StubStore.get().usersByUid.get(uid);
                if (user != null) {
                    list.add(friendOf(me, user));
                }
            }
            return StubBackend.ok(page(list, req));
        });
        StubBackend.register(UrlConfig.FRIEND_INFO_URL, req -> {
            User me = StubBackend.requireUser(req);
            String other = req.param("other_uid");
            return StubBackend.ok(HELPER_UID.equals(other) ? helper() : friendOf(me, user(other)));
        });
        StubBackend.register(UrlConfig.SEARCH_USER, req -> {
            User me = StubBackend.requireUser(req);
            String query = req.param("phone");
            User found = StubStore.get().usersByPhone.get(query);
            if (found != null && !"1".equals(found.allow_search)) {
                found = null;
            }
            if (found == null) {
                for (User user : StubStore.get().usersByUid.values()) {
                    if (!query.isEmpty() && query.equals(user.qingtalk_num) && "1".equals(user.allow_qingtalk_search)) {
                        found = user;
                    }
                }
            }
            return StubBackend.ok(found == null ? null : friendOf(me, found));
        });
        StubBackend.register(UrlConfig.ADD_FRIEND, req -> {
            User me = StubBackend.requireUser(req);
            User other = user(req.param("to_uid"));
            FriendState state = state();
            if (other.uid.equals(me.uid)) {
                throw new StubBackend.Failure(FAILED, "不能添加自己为好友");
            }
            if (state.areFriends(me.uid, other.uid)) {
                throw new StubBackend.Failure(FAILED, "对方已是你的好友");
            }
            if (state.blacklistOf(other.uid).contains(me.uid)) {
                throw new StubBackend.Failure(FAILED, "对方拒绝添加你为好友");
            }
            if (!"1".equals(other.added_friend_whether_validate)) {
                state.befriend(me.uid, other.uid);
                return StubBackend.ok(friendOf(me, other), "添加成功");
            }
            if (!req.params.containsKey("to_say")) {
                throw new StubBackend.Failure(NEEDS_VERIFICATION, "对方需要验证，请填写验证信息");
            }
            synchronized (state.requests) {
                Request request = new Request();
                request.requestId = String.valueOf(state.requests.size() + 1);
                request.uid = me.uid;
                request.toUid = other.uid;
                request.toSay = req.param("to_say");
                state.requests.add(request);
            }
            // The other account hears of it as a custom notification (QcNotificationObserver).
            ImCloud.sendCustomNotification(me.uid, other.uid, "{\"objectName\":\"ContactNtf\"}");
            return StubBackend.ok(null, "好友申请已发送");
        });
        StubBackend.register(UrlConfig.NEW_FRIEND_LIST, req -> {
            User me = StubBackend.requireUser(req);
            FriendState state = state();
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (state.requests) {
                for (int i = state.requests.size() - 1; i >= 0; i--) {
                    Request request = state.requests.get(i);
                    User from = StubStore.get().usersByUid.get(request.uid);
                    if (request.toUid.equals(me.uid) && from != null) {
                        Map<String, Object> bean = new LinkedHashMap<>();
                        bean.put("request_id", request.requestId);
                        bean.put("uid", from.uid);
                        bean.put("nickname", from.nickname);
                        bean.put("headpic", from.headpic);
                        bean.put("sex", from.sex);
                        bean.put("to_say", request.toSay);
                        bean.put("response_status", request.responseStatus);
                        bean.put("whether_friend", state.areFriends(me.uid, from.uid) ? "1" : "0");
                        bean.put("whether_black", state.blacklistOf(me.uid).contains(from.uid) ? "1" : "0");
                        list.add(bean);
                    }
                }
            }
            return StubBackend.ok(page(list, req));
        });
        StubBackend.register(UrlConfig.HANDLE_FRIEND_REQUEST, req -> {
            User me = StubBackend.requireUser(req);
            String status = req.param("status");
            if (!status.matches("[1-4]")) {
                throw new StubBackend.Failure(FAILED, "参数错误");
            }
            FriendState state = state();
            synchronized (state.requests) {
                for (Request request : state.requests) {
                    if (request.requestId.equals(req.param("request_id")) && request.toUid.equals(me.uid)) {
                        if ("1".equals(status)) {
                            state.befriend(request.uid, request.toUid);
                        }
                        request.responseStatus = status;
                        return StubBackend.ok(null, "操作成功");
                    }
                }
            }
            throw new StubBackend.Failure(FAILED, "好友申请不存在");
        });
        StubBackend.register(UrlConfig.SET_REMARK, req -> {
            User me = StubBackend.requireUser(req);
            User other = user(req.param("to_uid"));
            String remarks = req.param("remarks").trim();
            if (remarks.isEmpty()) {
                throw new StubBackend.Failure(FAILED, "备注名不能为空");
            }
            state().remarks.computeIfAbsent(me.uid, k -> new ConcurrentHashMap<>()).put(other.uid, remarks);
            return StubBackend.ok(null, "设置成功");
        });
        StubBackend.register(UrlConfig.ADD_BLACKLIST, req -> {
            User me = StubBackend.requireUser(req);
            state().blacklistOf(me.uid).add(user(req.param("to_uid")).uid);
            return StubBackend.ok(null, "已加入黑名单");
        });
        StubBackend.register(UrlConfig.REMOVE_BLACKLIST, req -> {
            User me = StubBackend.requireUser(req);
            state().blacklistOf(me.uid).remove(user(req.param("to_uid")).uid);
            return StubBackend.ok(null, "已移出黑名单");
        });
        StubBackend.register(UrlConfig.MATCH_MOBILE_CONTACTS, req -> {
            User me = StubBackend.requireUser(req);
            List<Map<String, Object>> list = new ArrayList<>();
            JsonArray contacts = new Gson().fromJson(req.param("data"), JsonArray.class);
            for (JsonElement element : contacts == null ? new JsonArray() : contacts) {
                JsonObject contact = element.getAsJsonObject();
                String phone = contact.has("userPhoneNum") ? contact.get("userPhoneNum").getAsString() : "";
                User user = StubStore.get().usersByPhone.get(phone);
                if (user != null && !user.uid.equals(me.uid)) {
                    Map<String, Object> bean = new LinkedHashMap<>();
                    bean.put("userName", contact.has("userName") ? contact.get("userName").getAsString() : "");
                    bean.put("phone", phone);
                    bean.put("uid", user.uid);
                    bean.put("nickname", user.nickname);
                    bean.put("headpic", user.headpic);
                    bean.put("whether_friend", state().areFriends(me.uid, user.uid) ? "1" : "0");
                    list.add(bean);
                }
            }
            return StubBackend.ok(list);
        });
    }

    static FriendState state() {
        return StubStore.get().area(FriendState.class);
    }

    private static User user(String uid) {
        User user = StubStore.get().usersByUid.get(uid);
        if (user == null) {
            throw new StubBackend.Failure(FAILED, "该用户不存在");
        }
        return user;
    }

    /** The assistant as a friend entry. */
    private static Map<String, Object> helper() {
        Map<String, Object> helper = new LinkedHashMap<>();
        helper.put("uid", HELPER_UID);
        helper.put("nickname", "青聊小助手");
        helper.put("headpic", "");
        helper.put("remarks", "");
        helper.put("friend_remarks", "");
        helper.put("phone", "");
        return helper;
    }

    /** The user as the viewer sees them: the viewer's remark for them and whether they are friends. */
    private static Map<String, Object> friendOf(User viewer, User user) {
        FriendState state = state();
        Map<String, Object> friend = new LinkedHashMap<>();
        friend.put("uid", user.uid);
        friend.put("nickname", user.nickname);
        friend.put("headpic", user.headpic);
        friend.put("remarks", state.remark(viewer.uid, user.uid));
        friend.put("friend_remarks", "");
        friend.put("phone", user.phone);
        friend.put("qingtalk_num", user.qingtalk_num);
        friend.put("sex", user.sex);
        friend.put("whether_friend", state.areFriends(viewer.uid, user.uid) ? "1" : "0");
        friend.put("whether_black", state.blacklistOf(viewer.uid).contains(user.uid) ? "1" : "0");
        return friend;
    }

    private static <T> List<T> page(List<T> list, StubBackend.Request req) {
        int page = Math.max(1, parse(req.param("page"), 1));
        int length = Math.max(1, parse(req.param("length"), list.size() + 1));
        int from = Math.min(list.size(), (page - 1) * length);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + length)));
    }

    private static int parse(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
