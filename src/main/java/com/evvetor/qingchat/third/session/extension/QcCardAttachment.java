/*
 * Carries a shared contact card as the "CardNtf" attachment; parseData and packData use the same
 * three JSON keys, so packing and then parsing gives back every field.
 */
package com.evvetor.qingchat.third.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 个人名片: whose card it is (nickname, uid, avatar).
 */
public class QcCardAttachment extends CustomAttachment {
    public String nickName;
    public String userId;
    public String headPic;

    public QcCardAttachment() {
        super("CardNtf");
    }

    @Override
    protected void parseData(JSONObject data) {
        // A key missing from the JSON leaves its field null.
        nickName = data.getString("nickName");
        userId = data.getString("userId");
        headPic = data.getString("headPic");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("nickName", nickName);
        data.put("userId", userId);
        data.put("headPic", headPic);
        return data;
    }
}
