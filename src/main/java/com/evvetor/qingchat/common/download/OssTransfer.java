/*
 * Moves objects between the device and an OSS bucket through one shared client built from STS
 * credentials. Callers get the single instance, call initClient before any transfer, then start
 * download or upload, which run asynchronously and report progress, success and failure through
 * the matching callback interface. Both transfers store their handle in one shared task field, so
 * cancel, await and isDone act on whichever transfer was started last. A download writes the
 * received stream to a local file, and an upload copies the service's ETag and request id back
 * into the caller's bean.
 */
package com.evvetor.qingchat.common.download;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.model.Range;
import com.evvetor.qingchat.common.bean.AliOssResp;
import com.evvetor.qingchat.common.bean.CNOSSFileBean;
import com.evvetor.qingchat.utils.FileUtils;

import java.io.File;
import java.io.InputStream;

public class OssTransfer {
  /**
   * Process-wide instance, volatile so the double-checked lock in getInstance sees a fully built
   * object.
   */
  private static volatile OssTransfer instance = null;
  /**
   * Application context rather than the caller's, so the singleton keeps no reference to the
   * caller's own context.
   */
  private Context appContext;
  /**
   * Handle of the most recently started transfer; each download or upload replaces it.
   */
  private OSSAsyncTask task;
  /**
   * Null until initClient gets a non-null response, so initClient must run before download or
   * upload.
   */
  private OSS client;

  /**
   * Only the first call's context is used; later calls ignore their context and return the
   * existing instance.
   */
  public static OssTransfer getInstance(Context context) {
    // The unlocked check skips the lock once the instance exists; the second check inside the lock
    // stops two threads from each building one.
    if (instance == null) {
      synchronized (OssTransfer.class) {
        if (instance == null) {
          instance = new OssTransfer(context);
          return instance;
        }
      }
    }

    return instance;
  }

  private OssTransfer(Context context) {
    this.appContext = context.getApplicationContext();
  }

  /**
   * Builds a new client on each call, replacing the old one; a null response leaves any previous
   * client in place.
   */
  public void initClient(AliOssResp resp) {
    if (resp != null) {
      String endpoint = "http://" + resp.region + ".aliyuncs.com";
      OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(resp.AccessKeyId, resp.AccessKeySecret, resp.SecurityToken);
      ClientConfiguration configuration = new ClientConfiguration();
      // Timeouts are in milliseconds: 15 s to connect and 15 s on socket reads, with at most 5
      // concurrent requests and 2 retries per failed request.
      configuration.setConnectionTimeout(15000);
      configuration.setSocketTimeout(15000);
      configuration.setMaxConcurrentRequest(5);
      configuration.setMaxErrorRetry(2);
      this.client = new OSSClient(this.appContext, endpoint, credentialProvider, configuration);
    }

  }

  /**
   * Fetches from byte offset to the end of the object and saves it under objectKey; an offset of 0
   * fetches the whole object.
   */
  public void download(String bucket, final String objectKey, long offset, final DownloadCallback callback) {
    GetObjectRequest getObjectRequest = new GetObjectRequest(bucket, objectKey);
    // resume from the given offset up to the end of the object
    getObjectRequest.setRange(new Range(offset, -1L));
    getObjectRequest.setProgressListener(new OSSProgressCallback<GetObjectRequest>() {
      @Override
      public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {
        callback.onProgress(currentSize, totalSize);
      }
    });
    // Replacing task here means a previous transfer can no longer be cancelled or awaited through
    // this object.
    this.task = this.client.asyncGetObject(getObjectRequest, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
      @Override
      public void onSuccess(GetObjectRequest request, GetObjectResult result) {
        try {
          InputStream inputStream = result.getObjectContent();
          // Errors while writing the stream to a file are caught below and reported through
          // onFailure instead of being thrown.
          File localFile = FileUtils.writeToFile(objectKey, inputStream);
          // For a ranged request the content length counts only the bytes from offset onward, not
          // the full object size.
          callback.onSuccess(result.getContentLength(), localFile);
        } catch (Exception error) {
          error.printStackTrace();
          callback.onFailure();
        }
      }

      @Override
      public void onFailure(GetObjectRequest request, ClientException clientError, ServiceException serviceError) {
        // Service errors reach onFailure without detail; only client errors are printed.
        callback.onFailure();
        if (clientError != null) {
          clientError.printStackTrace();
        }
      }
    });
  }

  /**
   * Does nothing before any transfer has been started.
   */
  public void cancel() {
    if (this.task != null) {
      this.task.cancel();
    }

  }

  /**
   * Blocks the calling thread until the last started transfer ends.
   */
  public void await() {
    if (this.task != null) {
      this.task.waitUntilFinished();
    }

  }

  /**
   * False before any transfer has been started.
   */
  public boolean isDone() {
    return this.task == null ? false : this.task.isCompleted();
  }

  /**
   * Uploads localFile under the key fileName; fileBean serves as both input and, on success,
   * output.
   */
  public void upload(String bucket, final CNOSSFileBean fileBean, final UploadCallback callback) {
    PutObjectRequest putObjectRequest = new PutObjectRequest(bucket, fileBean.fileName, fileBean.localFile);
    // Has the SDK check a CRC64 checksum of the sent data against the service's.
    putObjectRequest.setCRC64(OSSRequest.CRC64Config.YES);
    ObjectMetadata metadata = new ObjectMetadata();
    // Every upload is stored with the generic binary content type, whatever the file's real type.
    metadata.setContentType("application/octet-stream");
    putObjectRequest.setMetadata(metadata);
    putObjectRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
      @Override
      public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
        callback.onProgress(currentSize, totalSize);
      }
    });
    this.task = this.client.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
      @Override
      public void onSuccess(PutObjectRequest request, PutObjectResult result) {
        fileBean.eTag = result.getETag();
        fileBean.requestId = result.getRequestId();
        // Size is passed as 0 here; callers read the result from fileBean's eTag and requestId.
        callback.onSuccess(0L, fileBean);
      }

      @Override
      public void onFailure(PutObjectRequest request, ClientException clientError, ServiceException serviceError) {
        callback.onFailure();
        if (clientError != null) {
          clientError.printStackTrace();
        }
      }
    });
  }

  /**
   * Download results; onFailure carries no error detail.
   */
  public interface DownloadCallback {
    void onSuccess(long size, File localFile);

    void onFailure();

    void onProgress(long currentSize, long totalSize);
  }

  /**
   * Upload results; onSuccess returns the same bean given to upload, now with eTag and requestId
   * set.
   */
  public interface UploadCallback {
    void onSuccess(long size, CNOSSFileBean fileBean);

    void onFailure();

    void onProgress(long currentSize, long totalSize);
  }
}
