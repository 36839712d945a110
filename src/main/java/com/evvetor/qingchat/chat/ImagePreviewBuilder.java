/*
 * Builds a dialog that holds a single ImageView. The setters store the size and the address, and
 * build() turns them into the view's layout parameters, starts the image load and makes a tap on
 * the image dismiss the dialog. Call the setters before build(), because changes made afterwards
 * don't reach a dialog that is already built.
 */
package com.evvetor.qingchat.chat;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvetor.qingchat.glide.ImageLoader;

/**
 * A dialog showing one image (a sticker) at its own size; a tap closes it.
 */
public class ImagePreviewBuilder {

    private final Context context;
    private int width;
    private int height;
    private String url;

    public ImagePreviewBuilder(Context context) {
        this.context = context;
    }

    public ImagePreviewBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    public ImagePreviewBuilder setHeight(int height) {
        this.height = height;
        return this;
    }

    public ImagePreviewBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public Dialog build() {
        final Dialog dialog = new Dialog(context);
        ImageView image = new ImageView(context);
        // A width or height of zero or less falls back to WRAP_CONTENT on that side, so the image
        // keeps its own size there. That includes the default 0 when the setter is never called.
        image.setLayoutParams(new ViewGroup.LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT,
                height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ImageLoader.loadImage(context, url, image);
        dialog.setContentView(image, image.getLayoutParams());
        return dialog;
    }
}
