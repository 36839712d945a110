/*
 * Carries a group approval notice as a custom attachment of type "GrpAuditNtf", holding the group
 * id, the requesting user's uid and nickname, and a message. parseData fills the public fields
 * from JSON and packData writes the same four keys back, so the key names must stay in step in
 * both methods.
 */
package com.evvetor.qingchat.third.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 审批通知
 */
public class QcTeamAuditAttachment extends CustomAttachment {
    public String group_id;
    public String source_uid;
    public String source_nickname;
    public String message;
    public QcTeamAuditAttachment(){
        super("GrpAuditNtf");
    }
    @Override
    protected void parseData(JSONObject data) {
        // Fastjson's getString returns null for a missing key, so any absent field comes back as
        // null rather than failing.
        group_id = data.getString("group_id");
        source_uid = data.getString("source_uid");
        source_nickname = data.getString("source_nickname");
        message = data.getString("message");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        try {
            data.put("group_id", group_id);
            data.put("source_uid", source_uid);
            data.put("source_nickname", source_nickname);
            data.put("message", message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
}
