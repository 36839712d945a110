/*
 * Opens a camera recorder for the current session and sends what it returns. A photo path becomes
 * an image message. A video path becomes a video message that is inserted locally, uploaded
 * through MediaSender with progress refreshes, and sent by send once the upload completes.
 */
package com.evvetor.qingchat.third.session.action;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.evvetor.qingchat.QcApplication;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.download.MediaSender;
import com.evvetor.qingchat.common.util.ActivityNavigator;
import com.evvetor.qingchat.utils.ClickUtils;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

/**
 * 短视频
 */
public class QcVideoAction extends BaseAction {

    private MediaSender mAliOssHelper = null;

    protected String[] needPermissions = new String[]{
            Manifest.permission.CAMERA};


    public QcVideoAction() {
        super(R.drawable.qc_action_video_selector, R.string.input_panel_video);
    }

    @Override
    public void onClick() {
        if (!ClickUtils.isFastClick(500)) {
            // The recorder gets the account, session type and request code 2; its result comes
            // back through onActivityResult.
            ActivityNavigator.openVideoRecorder(getActivity(), getAccount(), getSessionType(), makeRequestCode(2));
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No intent means the recorder returned nothing, so nothing is sent.
        if (data == null) {
            return;
        }
        String imagePath = data.getStringExtra("image_path");
        String videoPath = data.getStringExtra("video_path");
        // A photo path wins if both extras are present; the image message is named with the fixed
        // text "图片" rather than the file name.
        if (!TextUtils.isEmpty(imagePath)) {//拍照
            final File file = new File(imagePath);
            IMMessage message = MessageBuilder.createImageMessage(getAccount(), getSessionType(), file, "图片");
            sendMessage(message);
        } else if (!TextUtils.isEmpty(videoPath)) {//录像
            final String time = data.getStringExtra("video_duration");
            // Missing extras default to a rotation of 90 and a size of 0; the duration string is
            // passed on exactly as the recorder returned it.
            int rotate = data.getIntExtra("video_rotate", 90);
            long size = data.getLongExtra("video_filesize", 0);
            final MediaSender mediaSender = new MediaSender();
            final IMMessage videoMessage = mediaSender.createVideoMessage(getAccount(), getSessionType(), time, videoPath, size, "" + rotate);
            // Insert locally first, then upload, with each progress callback refreshing the
            // inserted message through updateMessage.
            insertMessage(videoMessage);
            mediaSender.setFilePath(videoPath);
            mediaSender.sendVideo(videoMessage);
            mediaSender.setProgressListener(new MediaSender.ProgressListener() {
                @Override
                public void onProgress(long completeSize, long totalSize) {
                    updateMessage(videoMessage);
                }

                @Override
                public void onComplete(final IMMessage message) {
                    // The finished message is handed through the application's postRunnable before
                    // send is called.
                    QcApplication.getInstance().postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            send(message);
                        }
                    });
                }
            });

        }

    }

    /**
     * Removes the locally inserted message from history, then sends it as a new message with the
     * resend flag false, toasting success or the failure code; exceptions give no feedback.
     */
    public void send(IMMessage message) {
        NIMClient.getService(MsgService.class).deleteChattingHistory(message);
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Toast.makeText(getActivity(), "发送成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(int i) {
                Toast.makeText(getActivity(), "发送失败：code " + i, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
    }
}
