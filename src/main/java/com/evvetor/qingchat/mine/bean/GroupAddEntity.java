package com.evvetor.qingchat.mine.bean;

import java.io.Serializable;

/**
 * A group found by scanning its QR code. status: "0" dissolved, "1" normal, "2" blocked;
 * within_group: "0" not a member, "1" a member.
 */
public class GroupAddEntity implements Serializable {
    public String status;
    public String within_group;
    public String group_id;
    public String examine;
    public String group_pic;
    public String group_name;
    public String group_member_num;
}
