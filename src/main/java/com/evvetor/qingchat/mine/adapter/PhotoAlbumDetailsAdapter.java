/*
 * Shows one image per String item, passing the string to ImageLoader as the image source. A tap on
 * an image reports that string and its position through PhotoItemClickListener. Each bind replaces
 * the image's click handler, so a reused cell reports its current photo.
 */
package com.evvetor.qingchat.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.adapter.BaseRecyclerAdapter;
import com.evvetor.qingchat.glide.ImageLoader;

public class PhotoAlbumDetailsAdapter extends BaseRecyclerAdapter<String, RecyclerView.ViewHolder> {
    private PhotoItemClickListener listener;
    public interface PhotoItemClickListener{
        void onPhotoClick(String imgUrl, int position);
    }

    public PhotoAlbumDetailsAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new PhotoAlbumDetailsViewHolder(inflater.inflate(R.layout.photo_album_details_item, parent, false));
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder h, final int position) {
        final String photo = items.get(position);
        PhotoAlbumDetailsViewHolder holder = (PhotoAlbumDetailsViewHolder) h;
        ImageLoader.loadImageNoTransform(context,photo,holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onPhotoClick(photo,position);
            }
        });
    }

    /**
     * The handlers read this field when clicked, so it must be set before any photo can be tapped.
     */
    public void setListener(PhotoItemClickListener listener) {
        this.listener = listener;
    }
}
