/*
 * Fallback the parser uses for unmatched type names; it stores the received object as text and
 * rebuilds it on output under the type name "0".
 */
package com.evvetor.qingchat.third.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 未识别类型的自定义消息，保存原始 JSON 内容
 */
public class DefaultCustomAttachment extends CustomAttachment {
    private String content;

    public DefaultCustomAttachment() {
        super("0");
    }

    @Override
    protected void parseData(JSONObject data) {
        content = data.toJSONString();
    }

    /**
     * For example, a received {"objectName":"Foo","x":1} is packed back as
     * {"objectName":"0","x":1}, because the parser's packData overwrites the type key; unparseable
     * content yields null.
     */
    @Override
    protected JSONObject packData() {
        JSONObject jsonObject = null;
        try {
            jsonObject = JSONObject.parseObject(content);
        } catch (Exception e) {
        }
        return jsonObject;
    }

    public String getContent() {
        return content;
    }
}
