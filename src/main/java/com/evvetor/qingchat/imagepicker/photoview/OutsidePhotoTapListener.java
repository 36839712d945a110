package com.evvetor.qingchat.imagepicker.photoview;

import android.widget.ImageView;

/**
 * A tap on the view outside the drawn photo.
 */
public interface OutsidePhotoTapListener {
    void onOutsidePhotoTap(ImageView imageView);
}
