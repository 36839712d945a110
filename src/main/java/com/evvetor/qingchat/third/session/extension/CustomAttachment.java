/*
 * Base for the custom attachments: it keeps the type name and plugs each subclass's parseData and
 * packData into the SDK's MsgAttachment contract, with fromJson as the parser's entry point.
 */
package com.evvetor.qingchat.third.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * 自定义消息附件解析
 */
public abstract class CustomAttachment implements MsgAttachment {

    protected String objectName;

    public CustomAttachment(String objectName) {
        this.objectName = objectName;
    }

    public void fromJson(JSONObject data) {
        if (data != null) {
            parseData(data);
        }
    }

    /**
     * The send flag is ignored, so sending and storing produce identical text.
     */
    @Override
    public String toJson(boolean send) {
        return CustomAttachParser.packData(objectName, packData());
    }

    protected abstract void parseData(JSONObject data);

    protected abstract JSONObject packData();

    public String getType() {
        return objectName;
    }
}
