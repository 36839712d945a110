/*
 * Lets the user pick up to nine gallery items, images or videos, and sends each one as its own
 * message. The picker result arrives in onActivityResult, which routes every item by MIME type.
 * Still images go straight out through sendMessage. GIFs are uploaded on a worker thread by
 * MediaSender and sent as expressions when done. Videos are first inserted locally, refreshed on
 * each upload progress event, then sent by send. Completion callbacks from MediaSender are handed
 * back through the application's postRunnable before the message goes out.
 */
package com.evvetor.qingchat.third.session.action;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.evvetor.qingchat.QcApplication;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.download.MediaSender;
import com.evvetor.qingchat.imagepicker.PictureSelector;
import com.evvetor.qingchat.imagepicker.config.PictureMode;
import com.evvetor.qingchat.imagepicker.entity.LocalMedia;
import com.evvetor.qingchat.utils.ClickUtils;
import com.evvetor.qingchat.utils.ThreadUtil;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.List;

/**
 * 图片
 */
public class QcImageAction extends BaseAction {

    public QcImageAction() {
        super(R.drawable.qc_action_image_selector, R.string.input_panel_image);
    }

    @Override
    public void onClick() {
        if (!ClickUtils.isFastClick(500)) {
            selectImage(getActivity());
        }
    }

    private void selectImage(Activity activity) {
        // Request code 1 here is the value onActivityResult switches on; selection mode 2 with a
        // minimum of 1 and a maximum of 9 allows several picks, and withVideo(true) is why video
        // items must be handled later.
        PictureSelector.create(activity)
                .openGallery(PictureMode.ofAll())
                .theme(R.style.picture_default_style)
                .maxSelectNum(9)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(2)// 多选 or 单选
                .previewImage(true)// 是否可预览图片
                .enableCrop(true)// 是否裁剪
                .isCamera(true)
                .isGif(false)// 是否显示gif图片
                .compress(true)// 是否压缩
                .showCamera(true)
                .withVideo(true)
                .overrideSize(160, 160)//长宽，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .freeStyleCropEnabled(true)
                .isOriginalControl(false)//是否显示原图选项
                .compressQuality(100)// 图片压缩后输出质量
                .forResult(makeRequestCode(1));//结果回调onActivityResult code

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without a result may return no intent, in which case nothing is sent.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 1://选择图片
                List<LocalMedia> selectList = PictureSelector.obtainResult(data);
                // When the extra is absent it defaults to false, so images are sent from the
                // cropped path when one exists.
                boolean isOriginal = data.getBooleanExtra("IS_ORIGINAL", false);
                if (selectList.size() > 0) {
                    for (int index = 0; index < selectList.size(); index++) {
                        LocalMedia media = selectList.get(index);
                        String mimeType = media.getMimeType();
                        // The GIF test must come first, because "image/gif" also starts with
                        // "image" and would otherwise go out as a plain image; a type such as
                        // "audio/mpeg" matches no branch and is skipped.
                        if (mimeType.endsWith("gif")) {
                            sendGifMessage(media);
                        } else if (mimeType.startsWith("video")) {
                            sendVideoMessage(media);
                        } else if (mimeType.startsWith("image")) {
                            sendCommonImageMessage(isOriginal, media);
                        }
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * 发送普通图片
     *
     * @param isOriginal 是否是原图
     */
    private void sendCommonImageMessage(boolean isOriginal, LocalMedia media) {
        // Cropped output is preferred; an empty cut path falls back to the original path, so both
        // files below then point at the same file.
        String compressPath = media.getCutPath();
        if (TextUtils.isEmpty(compressPath)) {
            compressPath = media.getPath();
        }
        File file_compress = new File(compressPath);
        File file_original = new File(media.getPath());
        File file = isOriginal ? file_original : file_compress;
        if (file != null) {
            IMMessage message = MessageBuilder.createImageMessage(getAccount(), getSessionType(),
                    file, file.getName());
            sendMessage(message);
        }
    }

    /**
     * 发送视频
     */
    private void sendVideoMessage(LocalMedia media) {
        // Duration is in milliseconds; for example 12345 ms becomes 12.345, floors to 12.0, and
        // since Math.floor returns a double the string passed on is "12.0".
        String time = "" + Math.floor(media.getDuration() / 1000f);
        final MediaSender mediaSender = new MediaSender();
        final IMMessage videoMessage = mediaSender.createVideoMessage(getAccount(), getSessionType(), time, media.getPath(), media.getSize(), "" + media.getRotation());
        // The message is inserted into the local conversation before the upload starts, and each
        // progress callback refreshes it through updateMessage; send later deletes this local copy
        // before the real send.
        insertMessage(videoMessage);
        mediaSender.setFilePath(media.getPath());
        mediaSender.sendVideo(videoMessage);
        mediaSender.setProgressListener(new MediaSender.ProgressListener() {
            @Override
            public void onProgress(long completeSize, long totalSize) {
                updateMessage(videoMessage);
            }

            @Override
            public void onComplete(final IMMessage message) {
                QcApplication.getInstance().postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        send(message);
                    }
                });
            }
        });
    }

    /**
     * 发送GIF
     */
    private void sendGifMessage(final LocalMedia media) {
        // The upload is started on ThreadUtil's executor, not the calling thread; the picked width
        // and height are passed into the expression message.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                new MediaSender().setFilePath(media.getPath())
                        .sendExpression(media.getWidth(), media.getHeight(), getAccount(), getSessionType())
                        .setProgressListener(new MediaSender.ProgressListener() {
                    @Override
                    public void onProgress(long completeSize, long totalSize) {
                    }

                    @Override
                    public void onComplete(final IMMessage message) {
                        QcApplication.getInstance().postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // GIFs go out through BaseAction.sendMessage, because unlike
                                // videos they were never inserted locally and need no history
                                // removal.
                                sendMessage(message);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Deletes the locally inserted copy from chat history, then sends the message with the resend
     * flag false and toasts success or the failure code; exceptions give no feedback.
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
