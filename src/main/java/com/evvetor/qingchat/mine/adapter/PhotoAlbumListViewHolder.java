/*
 * Caches the cover image, album name and photo count views of one album row, found by id once, for
 * PhotoAlbumListAdapter to fill.
 */
package com.evvetor.qingchat.mine.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvetor.qingchat.R;

public class PhotoAlbumListViewHolder extends RecyclerView.ViewHolder{
    public ImageView image;
    public TextView name;
    /**
     * Displays the photo count as text.
     */
    public TextView num;

    public PhotoAlbumListViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.photoAlbumListImg);
        name = itemView.findViewById(R.id.photoAlbumListTxtName);
        num = itemView.findViewById(R.id.photoAlbumListTxtNum);
    }
}
