package stub.backend;

import com.evvetor.qingchat.common.constants.UrlConfig;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.ImCloud;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import stub.backend.StubStore.User;

/**
 * STAND-IN backend endpoints: groups. Create, details and members, add and remove members,
 * quit (the owner's quit dismisses the group), join (invited or by QR code), the scan preview, the
 * per-user settings (saved to contacts, screenshot notice), the members who left, my groups and my
 * saved groups; the name and announcement, the owner's management (approval of members'
 * invitations, red packets, member protection, admins up to 5, the invitations waiting for approval). Every group is also an IM team (ImCloud.putTeam with its members), and each change
 * reaches the members as the team notice "GrpNtf" the app shows in the chat.
 * Roles: 2 owner, 1 admin, 0 member. Status: 1 normal, 0 dismissed.
 */
final class GroupEndpoints {

    static final int FAILED = 1;
    private static final Gson gson = new Gson();

    /** One member who left: type 1 quit, 2 removed by the operator (role 1 admin, 2 owner). */
    static class Exit {
        String uid;
        String nickname;
        String headpic;
        String operator_uid;
        String operator_name;
        int type;
        int operator_role;
        int quit_time;
    }

    /** A plain member's invitation while approval is on (InvitedEntity): status 0 waiting, 1 agreed, 2 refused. */
    static class Apply {
        String request_id;
        String the_inviter_nickname;
        String inviter_nickname;
        String headpic;
        String status = "0";
        transient String uid;
        transient String inviterUid;
    }

    static class Group {
        String id;
        String name;
        String createUid;
        String screenshotNotify = "0";
        String status = "1";
        String announcement = "";
        String announcementTime = "";
        /** The owner's switches (examine, is_allow_receive_redpacket, is_protect_groupuser): "1" on. */
        final Map<String, String> switches = new ConcurrentHashMap<>();
        final List<Apply> applies = new ArrayList<>();
        final List<String> members = new ArrayList<>();
        final Map<String, Integer> roles = new ConcurrentHashMap<>();
        final Set<String> savedBy = ConcurrentHashMap.newKeySet();
        final List<Exit> exits = new ArrayList<>();

        int role(String uid) {
            Integer role = roles.get(uid);
            return role == null ? 0 : role;
        }

        String flag(String key) {
            String value = switches.get(key);
            return value == null ? "0" : value;
        }
    }

    public static class GroupState {
        final Map<String, Group> groups = new LinkedHashMap<>();
        int nextId = 200001;
    }

    private static GroupState state() {
        return StubStore.get().area(GroupState.class);
    }

    static void install() {
        StubBackend.register(UrlConfig.GROUP_CREATE, req -> {
            User me = StubBackend.requireUser(req);
            List<String> uids = users(req.param("group_uid"));
            uids.remove(me.uid);
            if (uids.isEmpty()) {
                throw new StubBackend.Failure(FAILED, "请至少邀请一位好友");
            }
            Group group = new Group();
            synchronized (state()) {
                group.id = String.valueOf(state().nextId++);
                state().groups.put(group.id, group);
            }
            group.createUid = me.uid;
            group.members.add(me.uid);
            group.members.addAll(uids);
            group.roles.put(me.uid, 2);
            group.name = req.param("group_name").isEmpty() ? names(group.members) : req.param("group_name");
            syncTeam(group);
            notice(group, me, "Create", uids);
            return StubBackend.ok(info(group, me.uid, false), "群组创建成功");
        });
        StubBackend.register(UrlConfig.GROUP_INFO_URL, req -> {
            User me = StubBackend.requireUser(req);
            return StubBackend.ok(info(group(req), me.uid, "2".equals(req.param("extra"))));
        });
        StubBackend.register(UrlConfig.GROUP_MEMBERS, req -> {
            User me = StubBackend.requireUser(req);
            Group group = memberOf(req, me);
            List<Map<String, Object>> list = new ArrayList<>();
            for (String uid : group.members) {
                list.add(member(group, uid));
            }
            return StubBackend.ok(list);
        });
        StubBackend.register(UrlConfig.GROUP_MEMBER_INFO_URL, req -> {
            User me = StubBackend.requireUser(req);
            Group group = memberOf(req, me);
            if (!group.members.contains(req.param("other_uid"))) {
                throw new StubBackend.Failure(FAILED, "该用户不在群内");
            }
            return StubBackend.ok(member(group, req.param("other_uid")));
        });
        StubBackend.Handler join = req -> {
            User me = StubBackend.requireUser(req);
            Group group = group(req);
            if (!"1".equals(group.status)) {
                throw new StubBackend.Failure(FAILED, "该群已解散");
            }
            boolean invited = !"2".equals(req.param("type"));
            if (invited && !group.members.contains(me.uid)) {
                throw new StubBackend.Failure(FAILED, "你不在该群内");
            }
            boolean approval = invited && "1".equals(group.flag("examine")) && group.role(me.uid) == 0;
            List<String> added = new ArrayList<>();
            for (String uid : users(req.param("group_uid"))) {
                if (group.members.contains(uid)) {
                    continue;
                }
                if (approval) {
                    User user = StubStore.get().usersByUid.get(uid);
                    Apply apply = new Apply();
                    apply.request_id = String.valueOf(group.applies.size() + 1);
                    apply.uid = uid;
                    apply.the_inviter_nickname = user.nickname;
                    apply.headpic = user.headpic;
                    apply.inviterUid = me.uid;
                    apply.inviter_nickname = me.nickname;
                    group.applies.add(apply);
                } else {
                    group.members.add(uid);
                    added.add(uid);
                }
            }
            if (approval) {
                return StubBackend.ok(null, "邀请已提交，等待群主审核");
            }
            syncTeam(group);
            if (!added.isEmpty()) {
                notice(group, invited ? me : StubStore.get().usersByUid.get(added.get(0)), "Add", added);
            }
            return StubBackend.ok(null, invited ? "添加成功" : "加入成功");
        };
        StubBackend.register(UrlConfig.GROUP_MEMBER_ADD, join);
        StubBackend.register(UrlConfig.URL_JOIN_GROUP, join);
        StubBackend.register(UrlConfig.GROUP_MEMBER_REMOVE, req -> {
            User me = StubBackend.requireUser(req);
            Group group = memberOf(req, me);
            int myRole = group.role(me.uid);
            List<String> removed = new ArrayList<>();
            for (String uid : users(req.param("group_uid"))) {
                if (myRole == 0 || group.role(uid) >= myRole) {
                    throw new StubBackend.Failure(FAILED, "没有权限移除该成员");
                }
                if (group.members.contains(uid)) {
                    removed.add(uid);
                }
            }
            for (String uid : removed) {
                leave(group, uid, me, myRole);
            }
            syncTeam(group);
            notice(group, me, "Kicked", removed);
            return StubBackend.ok(null, "移除成功");
        });
        StubBackend.register(UrlConfig.URL_QUIT_GROUP, req -> {
            User me = StubBackend.requireUser(req);
            Group group = memberOf(req, me);
            if (me.uid.equals(group.createUid)) {
                group.status = "0";
                ImCloud.dismissTeam(group.id, me.uid);
                group.members.clear();
                return StubBackend.ok(null, "群已解散");
            }
            // The leaver is out of the team before the notice goes to the members.
            leave(group, me.uid, null, 0);
            syncTeam(group);
            notice(group, me, "Quit", Collections.singletonList(me.uid));
            return StubBackend.ok(null, "已退出群聊");
        });
        StubBackend.register(UrlConfig.URL_EXIT_GROUP_MEMBERS, req -> {
            Group group = memberOf(req, StubBackend.requireUser(req));
            List<Exit> list = new ArrayList<>(group.exits);
            Collections.reverse(list);
            return StubBackend.ok(list);
        });
        StubBackend.register(UrlConfig.URL_GROUP_SETTING, req -> {
            User me = StubBackend.requireUser(req);
            Group group = memberOf(req, me);
            if (req.params.containsKey("contacts")) {
                if ("1".equals(req.param("contacts"))) {
                    group.savedBy.add(me.uid);
                } else {
                    group.savedBy.remove(me.uid);
                }
            }
            if (req.params.containsKey("screenshot_notify")) {
                if (group.role(me.uid) == 0) {
                    throw new StubBackend.Failure(FAILED, "只有群主和管理员才能操作");
                }
                group.screenshotNotify = "1".equals(req.param("screenshot_notify")) ? "1" : "0";
            }
            if (req.params.containsKey("group_name")) {
                require(group.role(me.uid) > 0, "只有群主和管理员才能操作");
                require(!req.param("group_name").trim().isEmpty(), "群名称不能为空");
                group.name = req.param("group_name").trim();
                syncTeam(group);
                notice(group, me, "Rename", Collections.<String>emptyList());
            }
            if (req.params.containsKey("announcement")) {
                require(group.role(me.uid) == 2, "只有群主才能发布群公告");
                group.announcement = req.param("announcement");
                group.announcementTime = String.valueOf(System.currentTimeMillis() / 1000);
            }
            for (String key : new String[]{"examine", "is_allow_receive_redpacket", "is_protect_groupuser"}) {
                if (req.params.containsKey(key)) {
                    require(group.role(me.uid) == 2, "只有群主才能操作");
                    group.switches.put(key, "1".equals(req.param(key)) ? "1" : "0");
                }
            }
            return StubBackend.ok(info(group, me.uid, false));
        });
        StubBackend.register(UrlConfig.URL_GROUP_MANAGE, req -> {
            User me = StubBackend.requireUser(req);
            Group group = memberOf(req, me);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("group_number", String.valueOf(group.members.size()));
            for (String key : new String[]{"examine", "is_allow_receive_redpacket", "is_protect_groupuser"}) {
                data.put(key, group.flag(key));
            }
            data.put("role", String.valueOf(group.role(me.uid)));
            data.put("create_uid", group.createUid);
            data.put("admin_num", admins(group).size());
            List<Apply> applies = new ArrayList<>(group.applies);
            Collections.reverse(applies);
            data.put("apply_list", applies);
            return StubBackend.ok(data);
        });
        StubBackend.register(UrlConfig.URL_GROUP_MANAGERS, req -> {
            Group group = memberOf(req, StubBackend.requireUser(req));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("master", member(group, group.createUid));
            List<Map<String, Object>> admins = new ArrayList<>();
            for (String uid : admins(group)) {
                admins.add(member(group, uid));
            }
            data.put("admin", admins);
            return StubBackend.ok(data);
        });
        StubBackend.register(UrlConfig.URL_GROUP_ADMIN, req -> {
            User me = StubBackend.requireUser(req);
            Group group = memberOf(req, me);
            require(group.role(me.uid) == 2, "只有群主才能设置管理员");
            boolean set = "1".equals(req.param("type"));
            List<String> uids = users(req.param("group_uid"));
            List<String> after = admins(group);
            for (String uid : uids) {
                require(group.members.contains(uid) && group.role(uid) < 2, "该成员不能设为管理员");
                after.remove(uid);
                if (set) {
                    after.add(uid);
                }
            }
            require(after.size() <= 5, "最多只能添加5个管理员");
            for (String uid : uids) {
                if (set) {
                    group.roles.put(uid, 1);
                } else {
                    group.roles.remove(uid);
                }
            }
            if (set) {
                notice(group, me, "addAdmin", uids);
            }
            return StubBackend.ok(null, set ? "设置成功" : "已取消管理员");
        });
        StubBackend.register(UrlConfig.URL_GROUP_APPLY, req -> {
            User me = StubBackend.requireUser(req);
            Group group = memberOf(req, me);
            require(group.role(me.uid) > 0, "只有群主和管理员才能操作");
            for (Apply apply : group.applies) {
                if (apply.request_id.equals(req.param("request_id"))) {
                    require("0".equals(apply.status), "该申请已处理");
                    boolean agree = "0".equals(req.param("action"));
                    apply.status = agree ? "1" : "2";
                    if (agree && !group.members.contains(apply.uid)) {
                        group.members.add(apply.uid);
                        syncTeam(group);
                        notice(group, StubStore.get().usersByUid.get(apply.inviterUid), "Add", Collections.singletonList(apply.uid));
                    }
                    return StubBackend.ok(null, agree ? "已同意" : "已拒绝");
                }
            }
            throw new StubBackend.Failure(FAILED, "申请不存在");
        });
        StubBackend.register(UrlConfig.groupAddUrl, req -> {
            User me = StubBackend.requireUser(req);
            Group group = group(req);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("group_id", group.id);
            data.put("group_name", group.name);
            data.put("group_pic", "");
            data.put("group_member_num", String.valueOf(group.members.size()));
            data.put("examine", group.flag("examine"));
            data.put("status", group.status);
            data.put("within_group", group.members.contains(me.uid) ? "1" : "0");
            return StubBackend.ok(data);
        });
        StubBackend.register(UrlConfig.teamListUrl, req -> {
            User me = StubBackend.requireUser(req);
            int length = Math.max(1, number(req.param("length"), 20));
            int from = (Math.max(1, number(req.param("page"), 1)) - 1) * length;
            List<Map<String, Object>> mine = myGroups(me.uid, false);
            return StubBackend.ok(new ArrayList<>(mine.subList(Math.min(from, mine.size()), Math.min(from + length, mine.size()))));
        });
        StubBackend.register(UrlConfig.SAVED_TEAMS, req -> StubBackend.ok(myGroups(StubBackend.requireUser(req).uid, true)));
    }

    private static Group group(StubBackend.Request req) {
        Group group;
        synchronized (state()) {
            group = state().groups.get(req.param("group_id"));
        }
        if (group == null) {
            throw new StubBackend.Failure(FAILED, "群不存在");
        }
        return group;
    }

    private static Group memberOf(StubBackend.Request req, User me) {
        Group group = group(req);
        if (!group.members.contains(me.uid)) {
            throw new StubBackend.Failure(FAILED, "你不在该群内");
        }
        return group;
    }

    /** The accounts of a comma-separated uid list, in order, each once; an unknown uid fails. */
    private static List<String> users(String csv) {
        List<String> uids = new ArrayList<>();
        for (String uid : csv.split(",")) {
            uid = uid.trim();
            if (uid.isEmpty() || uids.contains(uid)) {
                continue;
            }
            if (!StubStore.get().usersByUid.containsKey(uid)) {
                throw new StubBackend.Failure(FAILED, "用户不存在");
            }
            uids.add(uid);
        }
        return uids;
    }

    private static void require(boolean allowed, String message) {
        if (!allowed) {
            throw new StubBackend.Failure(FAILED, message);
        }
    }

    /** The admins, in member order. */
    private static List<String> admins(Group group) {
        List<String> admins = new ArrayList<>();
        for (String uid : group.members) {
            if (group.role(uid) == 1) {
                admins.add(uid);
            }
        }
        return admins;
    }

    private static void leave(Group group, String uid, User operator, int operatorRole) {
        User user = StubStore.get().usersByUid.get(uid);
        Exit exit = new Exit();
        exit.uid = uid;
        exit.nickname = user.nickname;
        exit.headpic = user.headpic;
        exit.type = operator == null ? 1 : 2;
        if (operator != null) {
            exit.operator_uid = operator.uid;
            exit.operator_name = operator.nickname;
            exit.operator_role = operatorRole;
        }
        exit.quit_time = (int) (System.currentTimeMillis() / 1000);
        group.exits.add(exit);
        group.members.remove(uid);
        group.roles.remove(uid);
        group.savedBy.remove(uid);
    }

    private static void syncTeam(Group group) {
        ImCloud.putTeam(group.id, group.name, group.members);
    }

    /** The team notice of an operation, as the app's "GrpNtf" custom message. */
    private static void notice(Group group, User operator, String operation, List<String> targets) {
        List<String> targetNames = new ArrayList<>();
        for (String uid : targets) {
            targetNames.add(StubStore.get().usersByUid.get(uid).nickname);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("operatorNickname", operator.nickname);
        data.put("targetUserIds", targets);
        data.put("targetUserDisplayNames", targetNames);
        data.put("targetGroupName", group.name);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("objectName", "GrpNtf");
        json.put("operatorUserId", operator.uid);
        json.put("operation", operation);
        json.put("data", gson.toJson(data));
        ImCloud.sendMessage(operator.uid, group.id, SessionTypeEnum.Team, null, gson.toJson(json));
    }

    private static String names(List<String> uids) {
        StringBuilder sb = new StringBuilder();
        for (String uid : uids) {
            sb.append(sb.length() == 0 ? "" : "、").append(StubStore.get().usersByUid.get(uid).nickname);
        }
        return sb.toString();
    }

    /** A member as the app reads it (GroupMemberInfo / Friend with its role). */
    private static Map<String, Object> member(Group group, String uid) {
        User user = StubStore.get().usersByUid.get(uid);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", uid);
        m.put("nickname", user.nickname);
        m.put("headpic", user.headpic);
        m.put("qingtalk_num", user.qingtalk_num);
        m.put("sex", number(user.sex, 0));
        m.put("role", group.role(uid));
        m.put("groupID", group.id);
        m.put("remarks", "");
        m.put("phone", user.phone);
        return m;
    }

    /** The group as uid sees it (GroupInfo), with its members when withMembers. */
    private static Map<String, Object> info(Group group, String uid, boolean withMembers) {
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("group_id", group.id);
        g.put("group_name", group.name);
        g.put("group_pic", "");
        g.put("create_uid", group.createUid);
        g.put("announcement", group.announcement);
        g.put("am_update_time", group.announcementTime);
        g.put("examine", group.flag("examine"));
        g.put("screenshot_notify", group.screenshotNotify);
        g.put("status", group.status);
        g.put("contacts", group.savedBy.contains(uid) ? "1" : "0");
        g.put("within_group", group.members.contains(uid) ? "1" : "0");
        g.put("group_member_num", String.valueOf(group.members.size()));
        if (withMembers) {
            List<Map<String, Object>> members = new ArrayList<>();
            for (String member : group.members) {
                members.add(member(group, member));
            }
            g.put("member_list", members);
        }
        return g;
    }

    /** uid's groups (only those saved to contacts when saved), oldest first, as TeamListEntity / TeamBean. */
    private static List<Map<String, Object>> myGroups(String uid, boolean saved) {
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (state()) {
            for (Group group : state().groups.values()) {
                if (group.members.contains(uid) && (!saved || group.savedBy.contains(uid))) {
                    Map<String, Object> t = new LinkedHashMap<>();
                    t.put("group_id", group.id);
                    t.put("group_name", group.name);
                    t.put("group_pic", "");
                    t.put("announcement", group.announcement);
                    t.put("total_num", group.members.size());
                    list.add(t);
                }
            }
        }
        return list;
    }

    private static int number(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }
}
