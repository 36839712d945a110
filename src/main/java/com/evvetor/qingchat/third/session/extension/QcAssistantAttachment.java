/*
 * Holds an assistant notice's title, creation time and text, which are read from and written to
 * three string keys of the payload under the type AssistantNtf.
 */
package com.evvetor.qingchat.third.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 小助手消息: a server broadcast shown as a message of the assistant.
 */
public class QcAssistantAttachment extends CustomAttachment {
    public String title;
    public String create_time;
    public String message;

    public QcAssistantAttachment() {
        super("AssistantNtf");
    }

    @Override
    protected void parseData(JSONObject data) {
        // Each absent key yields null, and create_time stays the raw string it was sent as.
        title = data.getString("title");
        create_time = data.getString("create_time");
        message = data.getString("message");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("title", title);
        data.put("create_time", create_time);
        data.put("message", message);
        return data;
    }
}
