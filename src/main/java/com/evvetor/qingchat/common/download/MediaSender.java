/*
 * Moves media between the app and OSS in two steps: an auth request through UploadRequest, then
 * the transfer through OssUploader. It uploads a GIF expression or a video for a chat message, or
 * downloads a remote file. Callers set filePath, remoteKey and fileSize with the chained setters,
 * then call sendExpression, sendVideo or sendDownload, each of which tags its auth request with an
 * objectKey. When the response returns, dispatchResult uses that tag to pick the transfer and its
 * matching inner callback. Upload callbacks write the remote location into the message's
 * attachment and report to ProgressListener; the download callback reports to FileListener.
 */
package com.evvetor.qingchat.common.download;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.evvetor.qingchat.QcApplication;
import com.evvetor.qingchat.common.bean.AliOssResp;
import com.evvetor.qingchat.common.bean.CNOSSFileBean;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.MvpContract;
import com.evvetor.qingchat.third.session.extension.QcExpressionAttachment;
import com.evvetor.qingchat.third.session.extension.QcVideoAttachment;
import com.evvetor.qingchat.util.MediaPathUtil;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 提供上传接口，提供回调接口
 */
public class MediaSender implements MvpContract.View {
    /**
     * Source file for uploads in buildFileBean, and also the expression attachment's first
     * remote_path and filecode.
     */
    private String filePath = "";
    /**
     * Object key and expected size used only by downloadFile.
     */
    private String remoteKey = "";
    private long fileSize = 0;

    private OssUploader ossUploader = null;
    private UploadRequest messageRequest = null;
    private AttachmentCallback callback;
    /**
     * Holds the FileListener from setFileListener, which receives download events; listener below
     * holds the ProgressListener for uploads.
     */
    private FileListener progressListener = null;
    private ProgressListener listener = null;

    public MediaSender() {
        init();
    }

    private void init() {
        ossUploader = new OssUploader(QcApplication.appContext);
        messageRequest = new UploadRequest();
        // Attaching this object as the view lets UploadRequest deliver its results back to
        // onSuccess and onFailed here.
        messageRequest.attachView(this);
    }

    public MediaSender setFilePath(String path) {
        this.filePath = path;
        return this;
    }

    public MediaSender setRemoteKey(String remoteKey) {
        this.remoteKey = remoteKey;
        return this;
    }

    public MediaSender setFileSize(long fileSize) {
        this.fileSize = fileSize;
        return this;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void onSuccess(String url, int requestCode, Object data) {
        DataEntity result = (DataEntity) data;
        dispatchResult(url, requestCode, result);
    }

    @Override
    public void onFailed(String url, int requestCode, Object data) {
        DataEntity result = (DataEntity) data;
        handleFailed(url, requestCode, result);
    }

    public void handleFailed(String url, int requestCode, DataEntity result) {
        // A refused auth request leaves a download back at its start, as a failed transfer does.
        if (progressListener != null) {
            progressListener.onStart();
        }
    }

    public void dispatchResult(String url, int requestCode, DataEntity result) {
        // Only auth responses lead to a transfer; when data is null nothing is transferred and no
        // listener is told.
        if (url.equals(UrlConfig.ossAuthUrl)) {
            AliOssResp data = (AliOssResp) result.data;
            IMMessage message = result.message;
            if (data != null) {
                // The tag is the objectKey that UploadRequest copied from the request params; an
                // unknown tag starts nothing.
                if ("gif".equals(result.tag)) {
                    uploadExpression(message, data);
                } else if ("video".equals(result.tag)) {
                    uploadVideo(message, data);
                } else if ("download".equals(result.tag)) {
                    downloadFile(message, data);
                }
            }
        }
    }

    private void uploadVideo(IMMessage message, AliOssResp data) {
        CNOSSFileBean fileBean = buildFileBean(data);
        ossUploader.initClient(data);
        // VideoProgressCallback writes into the attachment, so this needs a non-null message whose
        // attachment is a QcVideoAttachment.
        ossUploader.upload(data.bucket, fileBean, new VideoProgressCallback(message));
    }

    private void uploadExpression(IMMessage message, AliOssResp data) {
        CNOSSFileBean fileBean = buildFileBean(data);
        ossUploader.initClient(data);
        ossUploader.upload(data.bucket, fileBean, new ExpressionUploadCallback(message));
    }

    private void downloadFile(IMMessage message, AliOssResp remoteData) {
        ossUploader.initClient(remoteData);
        // The object to fetch comes from remoteKey set beforehand, not from the auth response.
        String key = remoteKey;
        ossUploader.initClient(remoteData);
        ossUploader.download(remoteData.bucket, key, fileSize, new VideoUploadCallback(message));
    }

    /**
     * Used only by downloadFile; it forwards every transfer event to the FileListener, if one is
     * set.
     */
    private class VideoUploadCallback extends AttachmentCallback<QcVideoAttachment> {

        public VideoUploadCallback(IMMessage message) {
            super(message);
        }

        @Override
        protected void onFinished(QcVideoAttachment attachment, File file,
                                  CNOSSFileBean fileBean, long byte_size) {
            if (progressListener != null) {
                progressListener.onComplete(file, byte_size);
            }
        }

        @Override
        protected void onProgress(QcVideoAttachment attachment, long current, long total) {
            if (progressListener != null) {
                progressListener.onProgress(current, total);
            }
        }

        @Override
        public void onStart() {
            if (progressListener != null) {
                progressListener.onStart();
            }
        }
    }

    public void release() {
        if (ossUploader != null) {
            ossUploader.cancel();
        }
    }

    private class VideoProgressCallback extends AttachmentCallback<QcVideoAttachment> {

        VideoProgressCallback(IMMessage message) {
            super(message);
        }

        @Override
        protected void onProgress(QcVideoAttachment attachment, long current, long total) {
            // Progress is stored on the attachment itself as well as being reported to the
            // listener.
            attachment.progress = current;
            attachment.maxProgress = total;
            if (listener != null) {
                listener.onProgress(current, total);
            }
        }

        @Override
        protected void onFinished(QcVideoAttachment attachment, File file, CNOSSFileBean fileBean,
                                  long byte_size) {
            attachment.etag = fileBean.eTag;
            // fileWebUrl keeps the bare object key, while fileWebHttpUrl prepends the OSS host to
            // it.
            attachment.fileWebUrl = fileBean.fileName;
            attachment.fileWebHttpUrl = fileBean.host + fileBean.fileName;
            Log.w("qc_log", "onSuccess = " + attachment.fileWebHttpUrl);
            if (listener != null) {
                listener.onComplete(message);
            }
        }

    }


    private class ExpressionUploadCallback extends AttachmentCallback<QcExpressionAttachment> {

        public ExpressionUploadCallback(IMMessage message) {
            super(message);
        }

        @Override
        protected void onProgress(QcExpressionAttachment attachment, long current, long total) {
            if (listener != null) {
                listener.onProgress(current, total);
            }
        }

        @Override
        protected void onFinished(QcExpressionAttachment attachment, File file,
                                  CNOSSFileBean fileBean, long byte_size) {
            // Replaces the local path that sendExpression put in remote_path with host plus object
            // key once the upload finishes.
            attachment.remote_path = fileBean.host + fileBean.fileName;
            if (listener != null) {
                listener.onComplete(message);
            }
        }
    }


    public MediaSender sendExpression(int pixW, int pixH, String sessionId,
                                      SessionTypeEnum sessionType) {
        QcExpressionAttachment attachment = new QcExpressionAttachment();
        attachment.id = sessionId;
        attachment.remote_path = filePath;
        // remote_path and filecode both start as the local file path until the upload callback
        // overwrites remote_path.
        attachment.filecode = filePath;
        attachment.pixW = pixW;
        attachment.pixH = pixH;
        IMMessage message = MessageBuilder.createCustomMessage(sessionId,
                sessionType, "动态表情", attachment);
        Map<String, String> map = new HashMap<>();
        map.put("objectKey", "gif");
        // The message travels with the auth request and comes back on result.message for the
        // upload callback.
        messageRequest.request(UrlConfig.ossAuthUrl, map, message);
        return this;
    }

    public MediaSender sendVideo(IMMessage videoMessage) {
        Map<String, String> map = new HashMap<>();
        map.put("objectKey", "video");
        // The message should come from createVideoMessage, so that its attachment is the
        // QcVideoAttachment that VideoProgressCallback fills in.
        messageRequest.request(UrlConfig.ossAuthUrl, map, videoMessage);
        return this;
    }

    @NonNull
    public IMMessage createVideoMessage(String sessionId, SessionTypeEnum sessionType,
                                        String duration, String localPath,
                                        long file_size, String rotate) {
        // Only builds the message; uploading it still needs sendVideo.
        QcVideoAttachment attachment = new QcVideoAttachment();
        attachment.groupId = sessionId;
        attachment.duration = duration;
        attachment.localPath = localPath;
        attachment.file_size = file_size;
        attachment.rotate = rotate;
        return MessageBuilder.createCustomMessage(sessionId, sessionType, "视频", attachment);
    }

    public MediaSender sendDownload() {
        Map<String, String> map = new HashMap<>();
        map.put("objectKey", "download");
        // Downloads carry no message, so the download callback gets a null attachment.
        messageRequest.request(UrlConfig.ossAuthUrl, map, null);
        return this;
    }

    @NonNull
    private CNOSSFileBean buildFileBean(AliOssResp data) {
        // Example: filePath "/sd/a/clip.mp4" gives fileName "clip.mp4", and with no
        // media_directory the key is "web_media/" plus the subdirectory plus "/clip.mp4". A path
        // without "/" gives index -1, so the whole path is used.
        int lastIndex = filePath.lastIndexOf("/");
        String fileName = filePath.substring(lastIndex + 1);
        CNOSSFileBean fileBean = new CNOSSFileBean();
        fileBean.host = data.OSS_WEB_SITE;
        if (TextUtils.isEmpty(data.media_directory)) {
            fileBean.fileName = "web_media/" + MediaPathUtil.getSubDirectory() + "/" + fileName;
        } else {
            // media_directory is joined to the subdirectory with no separator added between them.
            fileBean.fileName = data.media_directory + MediaPathUtil.getSubDirectory() + "/" + fileName;
        }
        fileBean.localFile = filePath;
        return fileBean;
    }

    public void setProgressListener(
            ProgressListener progressListener) {
        this.listener = progressListener;
    }

    public void setFileListener(FileListener fileListener) {
        this.progressListener = fileListener;
    }

    /**
     * Upload events; onComplete receives the message whose attachment now holds the remote
     * location.
     */
    public interface ProgressListener {
        void onProgress(long progress, long max);

        void onComplete(IMMessage message);
    }

    /**
     * Download events; onStart is also called when the auth request fails.
     */
    public interface FileListener {
        void onStart();

        void onProgress(long progress, long max);

        void onComplete(File file, long fileSize);
    }
}
