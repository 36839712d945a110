/*
 * Serializable grouping of a group's single master and its list of admins, both using the same
 * per-person record.
 */
package com.evvetor.qingchat.chat.group.bean;

import java.io.Serializable;
import java.util.List;

public class GroupManagersAllResp implements Serializable {
    private static final long serialVersionUID = -1L;

    public GroupManagersItemResp master;
    public List<GroupManagersItemResp> admin;
}
