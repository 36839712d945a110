/*
 * Attachment of type "ContactAddedNtf" that holds the new friend's nickname and a notice text,
 * written under the same two JSON keys it is read from.
 */
package com.evvetor.qingchat.third.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 添加好友成功通知: the new friend's nickname and the notice.
 */
public class QcContactNoticeAttachment extends CustomAttachment {
    public String targetNickname;
    public String message;

    public QcContactNoticeAttachment() {
        super("ContactAddedNtf");
    }

    @Override
    protected void parseData(JSONObject data) {
        targetNickname = data.getString("targetNickname");
        message = data.getString("message");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("targetNickname", targetNickname);
        data.put("message", message);
        return data;
    }

    public String getContentSummary(boolean isSelf) {
        // Two spaces separate the parts, so "A" and "joined" give "A  joined"; a null field prints
        // as "null".
        return targetNickname + "  " + message;
    }
}
