/*
 * Carries one album folder between components as a Parcelable. writeToParcel writes the name and
 * then the path list, and the Parcel constructor, reached through CREATOR, reads them back in that
 * order.
 */
package com.evvetor.qingchat.mine.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One folder of the photo album: its name and the paths of its images.
 */
public class PhotoAlbumEntity implements Parcelable {
    public String filename;
    public List<String> filecontent;

    public PhotoAlbumEntity(String filename, List<String> filecontent) {
        this.filename = filename;
        this.filecontent = filecontent;
    }

    protected PhotoAlbumEntity(Parcel in) {
        filename = in.readString();
        // Must stay in step with writeToParcel; a null list written there reads back as null.
        filecontent = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filename);
        dest.writeStringList(filecontent);
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried.
        return 0;
    }

    public static final Creator<PhotoAlbumEntity> CREATOR = new Creator<PhotoAlbumEntity>() {
        @Override
        public PhotoAlbumEntity createFromParcel(Parcel in) {
            return new PhotoAlbumEntity(in);
        }

        @Override
        public PhotoAlbumEntity[] newArray(int size) {
            return new PhotoAlbumEntity[size];
        }
    };
}
