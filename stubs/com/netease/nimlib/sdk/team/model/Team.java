// Stand-in for the NetEase IM SDK: a team the logged-in account belongs to, with its notify setting.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;

import java.io.Serializable;

public class Team implements Serializable {
    private final String id;
    private final String name;
    private final TeamMessageNotifyTypeEnum notifyType;

    public Team(String id, String name, TeamMessageNotifyTypeEnum notifyType) {
        this.id = id;
        this.name = name;
        this.notifyType = notifyType;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public TeamMessageNotifyTypeEnum getMessageNotifyType() {
        return notifyType;
    }
}
