// Stand-in for the NetEase IM SDK: the team notice telling which team fields changed.
package com.netease.nimlib.sdk.team.model;

import com.alibaba.fastjson.JSON;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;

import java.util.HashMap;
import java.util.Map;

public class UpdateTeamAttachment implements MsgAttachment {
    private final HashMap<TeamFieldEnum, Object> fields;

    public UpdateTeamAttachment(Map<TeamFieldEnum, Object> fields) {
        this.fields = new HashMap<>(fields);
    }

    public Map<TeamFieldEnum, Object> getUpdatedFields() {
        return fields;
    }

    @Override
    public String toJson(boolean send) {
        return JSON.toJSONString(fields);
    }
}
