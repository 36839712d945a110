/*
 * Collects options through chained setters and turns them into one ACTION_GET_CONTENT intent in
 * forResult. Only mode, maxSelectNum and withVideo shape that intent; every other setter returns
 * this without storing its argument. PictureSelector.openGallery creates instances. The picked
 * files come back to the activity's onActivityResult under the same requestCode, where
 * PictureSelector.obtainResult reads them.
 */
package com.evvetor.qingchat.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.evvetor.qingchat.imagepicker.config.PictureMode;

/**
 * Options for one gallery visit. The gallery is the device's (Intent.ACTION_GET_CONTENT): the
 * options it understands are the MIME types and single or multiple choice; the picker-screen
 * options (theme, grid, crop, compression) have no counterpart there and are accepted as given.
 */
public class PictureSelectionModel {

    private final Activity activity;
    private final int mode;
    /**
     * The default 1 means single choice; the intent gets only whether the value exceeds 1, not the
     * count itself.
     */
    private int maxSelectNum = 1;
    private boolean withVideo = false;

    PictureSelectionModel(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel withVideo(boolean withVideo) {
        this.withVideo = withVideo;
        return this;
    }

    public PictureSelectionModel theme(int themeStyleId) { return this; }

    public PictureSelectionModel minSelectNum(int minSelectNum) { return this; }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) { return this; }

    public PictureSelectionModel selectionMode(int selectionMode) { return this; }

    public PictureSelectionModel previewImage(boolean enable) { return this; }

    public PictureSelectionModel enableCrop(boolean enable) { return this; }

    public PictureSelectionModel isCamera(boolean isCamera) { return this; }

    public PictureSelectionModel isGif(boolean isGif) { return this; }

    public PictureSelectionModel compress(boolean isCompress) { return this; }

    public PictureSelectionModel showCamera(boolean showCamera) { return this; }

    public PictureSelectionModel overrideSize(int width, int height) { return this; }

    public PictureSelectionModel freeStyleCropEnabled(boolean enable) { return this; }

    public PictureSelectionModel isOriginalControl(boolean show) { return this; }

    public PictureSelectionModel compressQuality(int quality) { return this; }

    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // CATEGORY_OPENABLE asks for items that can be opened as a stream, which obtainMedia needs
        // in order to copy them.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (mode == PictureMode.ofAll() || withVideo) {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        } else {
            intent.setType("image/*");
        }
        // For example, maxSelectNum 9 sends true and the default 1 sends false.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectNum > 1);
        activity.startActivityForResult(intent, requestCode);
    }
}
