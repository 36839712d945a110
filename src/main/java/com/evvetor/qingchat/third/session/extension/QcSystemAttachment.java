package com.evvetor.qingchat.third.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 系统通知: a notice about the user uid; extra "19" marks one that is not shown.
 */
public class QcSystemAttachment extends CustomAttachment {
    public String uid;
    public String message;
    public String extra;

    public QcSystemAttachment() {
        super("GeneralNtf");
    }

    @Override
    protected void parseData(JSONObject data) {
        uid = data.getString("uid");
        message = data.getString("message");
        extra = data.getString("extra");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("uid", uid);
        data.put("message", message);
        data.put("extra", extra);
        return data;
    }

    /** The notice as shown in the chat; the same text whether or not it is about the user. */
    public String getContent(boolean isSelf) {
        return message;
    }

    public String getContentSummary(boolean isSelf) {
        return getContent(isSelf);
    }
}
