/*
 * Holds one group's fields under the backend's names, with the member list kept behind accessors
 * that never hand back null. Serializable lets a whole group travel as an Intent extra, members
 * included, since GroupMemberInfo is Serializable too. GroupMembersActivity reads it that way
 * under "groupInfo".
 */
package com.evvetor.qingchat.chat.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A group as the backend and the local cache hold it, with its member list. The int fields use -1
 * for "not set".
 */
public class GroupInfo implements Serializable {

    public String group_id;
    public String group_name;
    public String group_pic;
    public String create_uid;
    public String announcement;
    public String am_update_time;
    public String burn;
    public String contacts;
    public String screenshot_notify;
    public String status;
    public String group_member_num;
    public String within_group;
    public String group_type;
    public String examine;
    public String remarks;
    public String banner_title;
    public String banner_url;
    public String strJson;
    /**
     * These three ints start at -1, so a value that was never filled in can be told apart from a
     * real 0.
     */
    public int message_mute = -1;
    public int banner_id = -1;
    public int close_banner_id = -1;
    public long time;
    /**
     * The setter never stores null, so a null here can only come from writing the field directly.
     * getMemberList replaces it when that happens.
     */
    private List<GroupMemberInfo> member_list = new ArrayList<>();

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from the result changes
     * this group's members.
     */
    public List<GroupMemberInfo> getMemberList() {
        if (member_list == null) {
            member_list = new ArrayList<>();
        }
        return member_list;
    }

    public void setMemberList(List<GroupMemberInfo> memberList) {
        // A null argument becomes a new empty list. Otherwise the caller's list is kept as it is,
        // so later changes the caller makes to it show up here.
        this.member_list = memberList == null ? new ArrayList<GroupMemberInfo>() : memberList;
    }

    /**
     * Each flag is on only for exactly "1"; null, "0" or any other string reads as off.
     */
    public boolean isContacts() { return "1".equals(contacts); }
    public boolean isScreenshot_notify() { return "1".equals(screenshot_notify); }

    public String getGroup_id() { return group_id; }
    public String getGroup_name() { return group_name; }
    public void setGroup_id(String group_id) { this.group_id = group_id; }
    public void setGroup_name(String group_name) { this.group_name = group_name; }
    public void setGroup_pic(String group_pic) { this.group_pic = group_pic; }
    public void setCreate_uid(String create_uid) { this.create_uid = create_uid; }
    public void setAnnouncement(String announcement) { this.announcement = announcement; }
    public void setAm_update_time(String am_update_time) { this.am_update_time = am_update_time; }
    public void setBurn(String burn) { this.burn = burn; }
    public void setContacts(String contacts) { this.contacts = contacts; }
    public void setScreenshot_notify(String screenshot_notify) { this.screenshot_notify = screenshot_notify; }
    public void setStatus(String status) { this.status = status; }
    public void setGroup_member_num(String group_member_num) { this.group_member_num = group_member_num; }
    public void setWithin_group(String within_group) { this.within_group = within_group; }
    public void setGroup_type(String group_type) { this.group_type = group_type; }
    public void setExamine(String examine) { this.examine = examine; }
    public void setRemarks(String remarks) { this.remarks = remarks; }
    public void setBanner_title(String banner_title) { this.banner_title = banner_title; }
    public void setBanner_url(String banner_url) { this.banner_url = banner_url; }
    public void setStrJson(String strJson) { this.strJson = strJson; }
    public void setMessage_mute(int message_mute) { this.message_mute = message_mute; }
    public void setBanner_id(int banner_id) { this.banner_id = banner_id; }
    public void setClose_banner_id(int close_banner_id) { this.close_banner_id = close_banner_id; }
    public void setTime(long time) { this.time = time; }
}
