package com.evvetor.qingchat.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;

import com.evvetor.qingchat.QcApplication;
import com.evvetor.qingchat.config.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files the app keeps: saved bitmaps and camera output in its files folder, downloaded videos in
 * AppConfig.VIDEO_DIR; and handing a saved file to the gallery.
 */
public class FileUtils {

    /**
     * Writes the bitmap as filesDir + dir + name + ".jpg"; null when it cannot be written.
     */
    public static File saveBitmap(Bitmap bitmap, String dir, String name) {
        File file = new File(QcApplication.appContext.getFilesDir().getAbsolutePath() + dir + name + ".jpg");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Writes the bitmap under a new name in the files folder's "/image/". */
    public static File saveBitmap(Context context, Bitmap bitmap) {
        return saveBitmap(bitmap, "/image/", String.valueOf(System.currentTimeMillis()));
    }

    /**
     * A downloaded video: the stream goes after what AppConfig.VIDEO_DIR + key holds (a download
     * resumed from that length), where the viewer looks for it.
     */
    public static File writeToFile(String key, InputStream in) throws IOException {
        return writeToFile(new File(AppConfig.VIDEO_DIR + key), in, true);
    }

    /** Writes the stream to the file (creating folders), after its bytes when appending, and returns it. */
    public static File writeToFile(File file, InputStream in, boolean append) throws IOException {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file, append)) {
            copy(in, out);
        }
        return file;
    }

    /** The file at this path in the files folder, its folder created. */
    public static File getFile(Context context, String path) {
        File file = new File(context.getFilesDir(), path);
        file.getParentFile().mkdirs();
        return file;
    }

    /** 0 when copied, -1 when it could not be. */
    public static int copyFile(String from, String to) {
        new File(to).getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            copy(in, out);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * Before saving a download: -1 when there is nothing to save (unknown size or path), 1 when
     * the file is complete (it is handed to the gallery), else the bytes already downloaded.
     */
    public static long prepareSave(Context context, long fileSize, String targetPath) {
        if (fileSize <= 0 || targetPath == null || targetPath.isEmpty()) {
            return -1L;
        }
        File file = new File(targetPath);
        if (file.exists() && file.length() >= fileSize) {
            addToGallery(context, file);
            return 1L;
        }
        return file.exists() ? file.length() : 0L;
    }

    /** Lets the gallery pick the file up. */
    public static void addToGallery(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
