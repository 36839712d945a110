/*
 * Holds the single image view of a photo cell, looked up by id, which PhotoAlbumDetailsAdapter
 * loads and makes clickable.
 */
package com.evvetor.qingchat.mine.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.evvetor.qingchat.R;

public class PhotoAlbumDetailsViewHolder extends RecyclerView.ViewHolder{
    public ImageView image;

    public PhotoAlbumDetailsViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.photoAlbumDetailsItemImg);
    }
}
