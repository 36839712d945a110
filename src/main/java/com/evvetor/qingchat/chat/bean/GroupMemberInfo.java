/*
 * One group member: profile fields plus a numeric role, which getRoleType, isRole and isHighRole
 * read as owner, admin or member. The one-argument constructor makes a placeholder grid cell that
 * carries only a show status. The three-argument one makes a minimal member with just group, uid
 * and nickname. It is Serializable because it travels inside GroupInfo.
 */
package com.evvetor.qingchat.chat.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One member of a group: role 2 is the owner, 1 an admin, anything else a plain member.
 * tmpMemberShowStatus 2 and 3 mark the grid's add and delete cells.
 */
public class GroupMemberInfo implements Serializable {

    public enum GrouppostType { LORD, ADMIN, MEMBER }

    public String uid;
    public String nickname;
    public String headpic;
    public String remarks;
    public String qingtalk_num;
    public String groupID;
    public String groupNickname;
    public String phone;
    public String wechat_account;
    public String alipay_account;
    public List<String> description;
    public int sex;
    public int role;
    public long time;
    public int tmpMemberShowStatus;

    public GroupMemberInfo() {
    }

    public GroupMemberInfo(int tmpMemberShowStatus) {
        this.tmpMemberShowStatus = tmpMemberShowStatus;
    }

    public GroupMemberInfo(String groupId, String uid, String nickname) {
        this.groupID = groupId;
        this.uid = uid;
        this.nickname = nickname;
    }

    public void setGroupMemberInfo(String uid, String nickname, String headpic, String qingtalk_num) {
        this.uid = uid;
        this.nickname = nickname;
        this.headpic = headpic;
        this.qingtalk_num = qingtalk_num;
    }

    public GrouppostType getRoleType() {
        // For example, role 2 gives LORD and 1 gives ADMIN, while 0, 3 or -1 all give MEMBER.
        return role == 2 ? GrouppostType.LORD : role == 1 ? GrouppostType.ADMIN : GrouppostType.MEMBER;
    }

    /** Owner or admin. */
    public boolean isRole() {
        // Any other value, including 0 and negative numbers, counts as a plain member.
        return role == 1 || role == 2;
    }

    /** Owner. */
    public boolean isHighRole() {
        return role == 2;
    }

    public String getGroupDisplayName() {
        // The group nickname is used only when it is non-null and non-empty. An empty string falls
        // back to the account nickname, which may itself be null.
        return groupNickname != null && groupNickname.length() > 0 ? groupNickname : nickname;
    }

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getRemarks() { return remarks; }
    public void setRemarks(String remarks) { this.remarks = remarks; }
    public void setGroupID(String groupID) { this.groupID = groupID; }
    public void setGroupNickname(String groupNickname) { this.groupNickname = groupNickname; }
    public void setHeadpic(String headpic) { this.headpic = headpic; }
    public void setSex(int sex) { this.sex = sex; }
    public void setRole(int role) { this.role = role; }
    public void setQingtalk_num(String qingtalk_num) { this.qingtalk_num = qingtalk_num; }
    public void setTime(long time) { this.time = time; }
}
