/*
 * Attachment for the "WebLoginNtf" type, carrying os and type strings that are read from and
 * written to top-level keys of the same names; a missing key leaves its field null.
 */
package com.evvetor.qingchat.third.session.extension;

import com.alibaba.fastjson.JSONObject;

public class QcMultiportAttachment extends CustomAttachment {
    public String os;
    public String type;

    public QcMultiportAttachment() {
        super("WebLoginNtf");
    }

    @Override
    protected void parseData(JSONObject data) {
        this.os = data.getString("os");
        this.type = data.getString("type");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("os", os);
        data.put("type", type);
        return data;
    }
}
