package com.evvetor.qingchat.glide.transform;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * Crops the image to a circle (Glide's CircleCrop).
 */
public class CircleCropTransformation extends CircleCrop {
}
