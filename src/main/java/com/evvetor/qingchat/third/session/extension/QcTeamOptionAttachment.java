/*
 * Carries a group operation notice as a custom attachment of type "GrpNtf": who acted, what the
 * operation was, and optional data, message and extra strings. packData always writes
 * operatorUserId and operation. It leaves out data, message and extra when they are null or empty,
 * and parseData reads those absent keys back as null.
 */
package com.evvetor.qingchat.third.session.extension;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonIOException;

/**
 * 群操作通知消息
 */
public class QcTeamOptionAttachment extends CustomAttachment {

    public String operatorUserId; //操作用户accid

    public String operation;

    public String data;

    public String message;

    public String extra;

    public QcTeamOptionAttachment() {
        super("GrpNtf");
    }


    @Override
    protected void parseData(JSONObject data) {
        operatorUserId = data.getString("operatorUserId");
        operation = data.getString("operation");
        // The qualifier is needed because the parameter named data shadows the field of the same
        // name.
        this.data = data.getString("data");
        message = data.getString("message");
        extra = data.getString("extra");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        try {
            data.put("operatorUserId", operatorUserId);
            data.put("operation", operation);
            if (!TextUtils.isEmpty(this.data)) {
                data.put("data", this.data);
            }
            if (!TextUtils.isEmpty(message)) {
                data.put("message", message);
            }
            if (!TextUtils.isEmpty(extra)) {
                data.put("extra", extra);
            }
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        return data;
    }


}
