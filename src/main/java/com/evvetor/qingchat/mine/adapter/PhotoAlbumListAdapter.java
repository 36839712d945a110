/*
 * Shows albums as rows with a name, a photo count and a cover image taken from filecontent. A tap
 * on the cover passes the album and its bind-time position to AlbumClickListener. The listener is
 * read when clicked, so setListener must come before taps.
 */
package com.evvetor.qingchat.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.adapter.BaseRecyclerAdapter;
import com.evvetor.qingchat.glide.ImageLoader;
import com.evvetor.qingchat.mine.bean.PhotoAlbumEntity;

public class PhotoAlbumListAdapter extends BaseRecyclerAdapter<PhotoAlbumEntity, RecyclerView.ViewHolder> {
    private AlbumClickListener listener;
    public interface AlbumClickListener{
        void onAlbumClick(PhotoAlbumEntity photoAlbumEntity, int position);
    }

    public PhotoAlbumListAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new PhotoAlbumListViewHolder(inflater.inflate(R.layout.photo_album_list_item, parent, false));
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder h,final int position) {
        final PhotoAlbumEntity photoAlbumEntity = items.get(position);
        PhotoAlbumListViewHolder holder = (PhotoAlbumListViewHolder) h;
        holder.name.setText(photoAlbumEntity.filename);
        // The count is filecontent's size, appended to "" so setText receives text rather than an
        // int, which TextView would treat as a resource id.
        int num = photoAlbumEntity.filecontent.size();
        holder.num.setText(num + "");
        // the first photo serves as the album cover
        ImageLoader.loadImageNoTransform(context,photoAlbumEntity.filecontent.get(0),holder.image);
        // Only the cover image is clickable, not the whole row.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAlbumClick(photoAlbumEntity,position);
            }
        });

    }

    public void setListener(AlbumClickListener listener) {
        this.listener = listener;
    }
}
