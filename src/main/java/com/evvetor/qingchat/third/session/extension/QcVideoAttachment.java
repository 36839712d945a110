/*
 * Carries a video message as a custom attachment of type "VideoNtf": file size, group, bucket, two
 * web URLs, etag, duration, local path, rotation and an extra string. packData serialises these
 * under the same keys parseData reads. Neither method reads or writes progress and maxProgress, so
 * upload progress lives only on the object and never travels in the JSON.
 */
package com.evvetor.qingchat.third.session.extension;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

public class QcVideoAttachment extends CustomAttachment {

    /**
     * 文件大小
     */
    public long file_size;

    public String groupId;
    public String bucket;
    public String fileWebUrl;
    public String fileWebHttpUrl;
    public String etag;

    /**
     * 视频时长
     */
    public String duration;

    /**
     * 本地路径
     */
    public String localPath;

    /**
     * 视频角度
     */
    public String rotate;

    /**
     * 扩展字段
     */
    public String extra;

    /**
     * 上传进度
     */
    public long progress;

    /**
     * 上传最大进度
     */
    public long maxProgress;

    public QcVideoAttachment() {
        super("VideoNtf");
    }

    @Override
    protected void parseData(JSONObject data) {
        // getLongValue yields 0 when file_size is absent, whereas the string fields below become
        // null.
        file_size = data.getLongValue("file_size");
        groupId = data.getString("groupId");
        bucket = data.getString("bucket");
        fileWebUrl = data.getString("fileWebUrl");
        fileWebHttpUrl = data.getString("fileWebHttpUrl");
        etag = data.getString("etag");
        duration = data.getString("duration");
        localPath = data.getString("localPath");
        rotate = data.getString("rotate");
        extra = data.getString("extra");
        // A missing or empty rotate is read as "90". After parsing, packData therefore writes "90"
        // back, so a re-packed attachment carries an explicit angle.
        if (TextUtils.isEmpty(rotate)) {
            rotate = "90";
        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("file_size", file_size);
        data.put("groupId", groupId);
        data.put("bucket", bucket);
        data.put("fileWebUrl", fileWebUrl);
        data.put("fileWebHttpUrl", fileWebHttpUrl);
        data.put("etag", etag);
        data.put("duration", duration);
        data.put("localPath", localPath);
        data.put("rotate", rotate);
        data.put("extra", extra);
        return data;
    }
}
