package com.evvetor.qingchat.imagepicker.photoview;

import android.widget.ImageView;

/**
 * A tap on the photo itself; x and y are the tap's place as fractions (0..1) of the photo.
 */
public interface PhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
