/*
 * Builds the album list by querying the external images table for each file path and folder name,
 * sorted by date added. Each row's path is appended to its folder's list, and every folder then
 * becomes one PhotoAlbumEntity.
 */
package com.evvetor.qingchat.common.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.evvetor.qingchat.mine.bean.PhotoAlbumEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's images from the media store, grouped by folder, oldest first in each.
 */
public class PhotoAlbumLoader {
    private final Context context;

    public PhotoAlbumLoader(Context context) {
        this.context = context;
    }

    public List<PhotoAlbumEntity> loadAlbums() {
        // Insertion order is kept, so folders appear in the order of their oldest image.
        Map<String, List<String>> folders = new LinkedHashMap<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_ADDED);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column indices follow the projection: 0 is the file path, 1 is the folder name.
                String folder = cursor.getString(1);
                if (!folders.containsKey(folder)) {
                    folders.put(folder, new ArrayList<>());
                }
                folders.get(folder).add(cursor.getString(0));
            }
            cursor.close();
        }
        // When the query returns no cursor, the result is an empty list.
        List<PhotoAlbumEntity> albums = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : folders.entrySet()) {
            albums.add(new PhotoAlbumEntity(entry.getKey(), entry.getValue()));
        }
        return albums;
    }
}
