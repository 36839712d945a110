// Stand-in for the NetEase IM UIKit: the row of an image-like message, showing the thumbnail the subclass
// names for the attachment's file in the layout's "message_item_thumb_thumbnail" ImageView.
package com.netease.nim.uikit.business.session.viewholder;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

public abstract class MsgViewHolderThumbBase extends MsgViewHolderBase {
    private ImageView thumbnail;

    public MsgViewHolderThumbBase(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    /** Half the screen width: the longest edge of a thumbnail. */
    public static int getImageMaxEdge() {
        return Resources.getSystem().getDisplayMetrics().widthPixels / 2;
    }

    @Override
    protected void inflateContentView() {
        int id = context.getResources().getIdentifier("message_item_thumb_thumbnail", "id", context.getPackageName());
        thumbnail = id == 0 ? null : (ImageView) view.findViewById(id);
    }

    @Override
    protected void bindContentView() {
        if (thumbnail == null || !(message.getAttachment() instanceof FileAttachment)) {
            return;
        }
        String thumb = thumbFromSourceFile(((FileAttachment) message.getAttachment()).getPath());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(thumb, options);
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / getImageMaxEdge());
        options.inJustDecodeBounds = false;
        thumbnail.setImageBitmap(BitmapFactory.decodeFile(thumb, options));
    }

    protected abstract String thumbFromSourceFile(String path);
}
