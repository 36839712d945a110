/*
 * Sticker attachment of type "ExpressionNtf": three text fields plus the pixel width and height
 * travel under matching JSON keys, so packData output parses back to the same values.
 */
package com.evvetor.qingchat.third.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 动态表情: the sticker's id, where it is stored and its size in pixels.
 */
public class QcExpressionAttachment extends CustomAttachment {
    public String id;
    public String remote_path;
    public String filecode;
    public int pixW;
    public int pixH;

    public QcExpressionAttachment() {
        super("ExpressionNtf");
    }

    @Override
    protected void parseData(JSONObject data) {
        id = data.getString("id");
        remote_path = data.getString("remote_path");
        filecode = data.getString("filecode");
        // getIntValue yields 0 when a size is missing or null.
        pixW = data.getIntValue("pixW");
        pixH = data.getIntValue("pixH");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("id", id);
        data.put("remote_path", remote_path);
        data.put("filecode", filecode);
        data.put("pixW", pixW);
        data.put("pixH", pixH);
        return data;
    }
}
