/*
 * Gives names and pictures of a group and its members for display, reading the local chat cache
 * only and never the server. It falls back to the given id or account whenever the cache lacks the
 * group, the member or the field.
 */
package com.evvetor.qingchat.third.helper;

import android.text.TextUtils;

import com.evvetor.qingchat.chat.ChatCacheManager;
import com.evvetor.qingchat.chat.bean.GroupInfo;
import com.evvetor.qingchat.chat.bean.GroupMemberInfo;
import com.evvetor.qingchat.contacts.bean.Friend;

/**
 * 群名称、群头像和群成员显示名（取自本地群缓存）
 */
public class TeamHelper {

    /** 群名称，未缓存时为群号 */
    public static String getTeamName(String teamId) {
        GroupInfo group = ChatCacheManager.getInstance().getGroup(teamId);
        return group == null || TextUtils.isEmpty(group.getGroup_name()) ? teamId : group.getGroup_name();
    }

    /**
     * Null when the group is not cached. An uncached group has no picture, unlike the name, which
     * falls back to the id.
     */
    public static String getTeamHeadPic(String teamId) {
        GroupInfo group = ChatCacheManager.getInstance().getGroup(teamId);
        return group == null ? null : group.group_pic;
    }

    /** 有备注名时使用备注名，否则使用群昵称，都没有时为帐号 */
    public static String getTeamMemberDisplayName(String teamId, String account) {
        Friend friend = ChatCacheManager.getInstance().getFriend(account);
        if (friend != null && !TextUtils.isEmpty(friend.getRemarks())) {
            return friend.getRemarks();
        }
        GroupMemberInfo member = ChatCacheManager.getInstance().getGroupMember(teamId, account);
        return member == null || TextUtils.isEmpty(member.getNickname()) ? account : member.getNickname();
    }
}
