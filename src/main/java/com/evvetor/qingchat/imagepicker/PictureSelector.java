package com.evvetor.qingchat.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.evvetor.qingchat.imagepicker.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry to the gallery: create(activity).openGallery(mode)...forResult(code) opens it, and
 * obtainResult reads the picked files back from the result intent.
 */
public final class PictureSelector {

    /** The result intent carries the picked files under this key, as a list of LocalMedia. */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mode) {
        return new PictureSelectionModel(activity, mode);
    }

    public static List<LocalMedia> obtainResult(Intent data) {
        List<LocalMedia> result = data.getParcelableArrayListExtra(EXTRA_RESULT_SELECTION);
        return result != null ? result : new ArrayList<LocalMedia>();
    }
}
