/*
 * Adapts OssUploader's transfer events to hooks for each kind of attachment. Start, progress and
 * success are forwarded, and the attachment is taken from the message held since construction and
 * cast to the subclass's type T. Subclasses implement onProgress and onFinished and may override
 * onStart, which does nothing by default.
 */
package com.evvetor.qingchat.common.download;

import com.evvetor.qingchat.common.bean.CNOSSFileBean;
import com.evvetor.qingchat.third.session.extension.CustomAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

/**
 * 处理每个附件的不同回调
 */
public abstract class AttachmentCallback<T extends CustomAttachment> implements
        OssUploader.TransferListener {
    /**
     * Null for transfers started without a message, as with MediaSender's downloads; the hooks
     * then receive a null attachment.
     */
    public IMMessage message = null;

    public AttachmentCallback(IMMessage message) {
        this.message = message;
    }

    @Override
    public void onTransferProgress(long current, long total) {
        if (message != null) {
            // The cast is unchecked, so the message's attachment must really be a T; a mismatch
            // shows up as a ClassCastException when the subclass's override is entered.
            onProgress((T) message.getAttachment(), current, total);
        } else {
            onProgress(null, current, total);
        }
    }

    @Override
    public void onTransferSuccess(long byte_size, File file, CNOSSFileBean fileBean) {
        if (message != null) {
            onFinished((T) message.getAttachment(), file, fileBean, byte_size);
        } else {
            onFinished(null, file, fileBean, byte_size);
        }
    }

    protected abstract void onProgress(T attachment, long current, long total);

    protected abstract void onFinished(T attachment, File file, CNOSSFileBean fileBean,
                                       long byte_size);

    @Override
    public void onTransferStart() {
        onStart();
    }

    public void onStart() {

    }
}
