package com.evvetor.qingchat.chat.bean;

import java.util.List;

/**
 * The data of a team operation notice: who did it, to whom, and the new group name.
 */
public class TeamEntity {
    public String operatorNickname;
    public List<String> targetUserDisplayNames;
    public List<String> targetUserIds;
    public String targetGroupName;
}
