// Stand-in for the NetEase IM SDK: the team notice telling which members joined or left.
package com.netease.nimlib.sdk.team.model;

import com.alibaba.fastjson.JSON;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.util.ArrayList;
import java.util.List;

public class MemberChangeAttachment implements MsgAttachment {
    private final ArrayList<String> targets;

    public MemberChangeAttachment(List<String> targets) {
        this.targets = new ArrayList<>(targets);
    }

    public List<String> getTargets() {
        return targets;
    }

    @Override
    public String toJson(boolean send) {
        return JSON.toJSONString(targets);
    }
}
