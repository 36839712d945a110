package com.evvetor.qingchat.chat.bean;

/**
 * The group the backend created.
 */
public class CreateTeamEntity {
    public String group_id;
    public String group_name;
    public String group_pic;
}
