/*
 * Friend notice attachment of type "ContactNtf". Both JSON keys go out through packData and come
 * back through parseData unchanged, and the summary adds a prefix only for friend requests.
 */
package com.evvetor.qingchat.third.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 好友通知: operation "Request" is a friend request, with its message.
 */
public class QcContactAttachment extends CustomAttachment {
    public String operation;
    public String message;

    public QcContactAttachment() {
        super("ContactNtf");
    }

    @Override
    protected void parseData(JSONObject data) {
        operation = data.getString("operation");
        message = data.getString("message");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("operation", operation);
        data.put("message", message);
        return data;
    }

    public String getContentSummary(boolean isSelf) {
        // "Request" with message "hi" gives "[好友申请]hi". Any other operation, null included,
        // returns the message unchanged.
        return "Request".equals(operation) ? "[好友申请]" + message : message;
    }
}
