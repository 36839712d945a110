/*
 * Loads images into ImageViews through three tiers. It tries an in-memory LruCache keyed by URL,
 * then a file under the app's files directory named by CryptoUtils.hash of the URL, then a network
 * load through ImageLoader. A network result is shown, put in memory and written to disk on a
 * ThreadUtil worker, so later calls hit an earlier tier. A single instance is created by the
 * holder class when getInstance first runs.
 */
package com.evvetor.qingchat.common.util;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.util.LruCache;
import android.widget.ImageView;

import com.evvetor.qingchat.QcApplication;
import com.evvetor.qingchat.glide.ImageLoader;
import com.evvetor.qingchat.glide.callback.BitmapCallback;
import com.evvetor.qingchat.utils.CryptoUtils;
import com.evvetor.qingchat.utils.FileUtils;
import com.evvetor.qingchat.utils.ThreadUtil;

import java.io.File;

public class ImageCache {
  private LruCache<String, Bitmap> memoryCache = null;
  private String cacheDirPath = "/qc/";

  public ImageCache() {
    int maxMemory = (int) Runtime.getRuntime().totalMemory();
    // The cap is in bytes, because sizeOf counts rowBytes times height. With 64 MB total memory
    // the cap is 8 MB; a 1000x1000 ARGB_8888 bitmap costs 4,000,000 bytes, so two fit.
    int mCacheSize = maxMemory / 8;
    memoryCache = new LruCache<String, Bitmap>(mCacheSize) {
      @Override protected int sizeOf(String key, Bitmap value) {
        return bitmapSize(key, value);
      }

      protected int bitmapSize(String key, Bitmap value) {
        return value.getRowBytes() * value.getHeight();
      }
    };
  }

  public static ImageCache getInstance() {
    return SingletonHolder.INSTANCE;
  }

  public void loadImage(final ImageView imageView, final String url) {
    Bitmap bitmap = memoryCache.get(url);
    if (bitmap != null) {
      ImageLoader.loadImage(QcApplication.appContext, bitmap, imageView);
    } else {
      File file = getCachedFile(url);
      if (file != null) {
        ImageLoader.loadImage(QcApplication.appContext, file.getAbsoluteFile(), imageView);
      } else {
        ImageLoader.loadBitmap(QcApplication.appContext, url, new BitmapCallback() {
          @Override public void onBitmapReady(@Nullable final Bitmap bitmap) {
            imageView.setImageBitmap(bitmap);
            memoryCache.put(url, bitmap);
            ThreadUtil.execute(new Runnable() {
              @Override public void run() {
                FileUtils.saveBitmap(bitmap, cacheDirPath, CryptoUtils.hash(url));
              }
            });
          }
        });
      }
    }
  }

  /**
   * Returns null when nothing is on disk, which sends loadImage to the network path.
   */
  public File getCachedFile(String imgUrl) {
    String path = QcApplication.appContext.getFilesDir().getAbsolutePath() + cacheDirPath;
    String name = CryptoUtils.hash(imgUrl) + ".jpg";
    File file = new File(path + name);
    if (!file.exists()) {
      return null;
    }
    return file;
  }

  static class SingletonHolder {
    static ImageCache INSTANCE = new ImageCache();
  }
}
