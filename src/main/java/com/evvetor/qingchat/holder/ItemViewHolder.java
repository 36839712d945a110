/*
 * Wraps a view and stores itself as the view's tag, so code that holds only the view can get its
 * holder back through getTag.
 */
package com.evvetor.qingchat.holder;

import android.view.View;

public class ItemViewHolder {
    public View itemView;

    public ItemViewHolder(View itemView) {
        this.itemView = itemView;
        itemView.setTag(this);
    }

    public View getItemView() {
        return itemView;
    }
}
