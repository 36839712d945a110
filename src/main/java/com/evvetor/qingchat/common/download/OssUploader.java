package com.evvetor.qingchat.common.download;

import android.content.Context;

import com.evvetor.qingchat.common.bean.AliOssResp;
import com.evvetor.qingchat.common.bean.CNOSSFileBean;

import java.io.File;

/**
 * One sender's transfers through the OSS client (OssTransfer): load an auth answer's credentials,
 * then upload a file or download an object (from an offset, to resume). Progress and the end reach
 * the TransferListener; a transfer that fails reports onTransferStart, i.e. it is back at its
 * start.
 */
public class OssUploader {

    private final OssTransfer transfer;

    public OssUploader(Context context) {
        transfer = OssTransfer.getInstance(context);
    }

    public void initClient(AliOssResp resp) {
        transfer.initClient(resp);
    }

    public void upload(String bucket, CNOSSFileBean fileBean, final TransferListener listener) {
        transfer.upload(bucket, fileBean, new OssTransfer.UploadCallback() {
            @Override
            public void onSuccess(long size, CNOSSFileBean bean) {
                listener.onTransferSuccess(size, new File(bean.localFile), bean);
            }

            @Override
            public void onFailure() {
                listener.onTransferStart();
            }

            @Override
            public void onProgress(long currentSize, long totalSize) {
                listener.onTransferProgress(currentSize, totalSize);
            }
        });
    }

    public void download(String bucket, String objectKey, long offset, final TransferListener listener) {
        transfer.download(bucket, objectKey, offset, new OssTransfer.DownloadCallback() {
            @Override
            public void onSuccess(long size, File localFile) {
                listener.onTransferSuccess(size, localFile, null);
            }

            @Override
            public void onFailure() {
                listener.onTransferStart();
            }

            @Override
            public void onProgress(long currentSize, long totalSize) {
                listener.onTransferProgress(currentSize, totalSize);
            }
        });
    }

    public void cancel() {
        transfer.cancel();
    }

    public interface TransferListener {
        void onTransferStart();

        void onTransferProgress(long current, long total);

        void onTransferSuccess(long byteSize, File file, CNOSSFileBean fileBean);
    }
}
