package com.evvetor.qingchat.chat.watch;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.evvetor.qingchat.chat.watch.viewer.ImageWatchFragment;
import com.evvetor.qingchat.chat.watch.viewer.VideoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The viewer's pages: an ImageWatchFragment for an image, a VideoFragment for a video. Older
 * pictures are put in front, newer ones at the end.
 */
public class MediaPagerAdapter extends FragmentStatePagerAdapter {

    private final List<PictureEntity> pictures = new ArrayList<>();
    private int currentPosition = -1;

    public MediaPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    /**
     * firstLoad: the pictures around the message the viewer opened on; prependOld: put them before
     * the pages already there.
     */
    public void addPictures(List<PictureEntity> list, boolean firstLoad, boolean prependOld) {
        if (firstLoad) {
            pictures.clear();
        }
        if (prependOld) {
            pictures.addAll(0, list);
        } else {
            pictures.addAll(list);
        }
        notifyDataSetChanged();
    }

    public PictureEntity getPicture(int position) {
        return pictures.get(position);
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public Fragment getItem(int position) {
        PictureEntity picture = pictures.get(position);
        Fragment fragment = picture.type == 2 ? new VideoFragment() : new ImageWatchFragment();
        Bundle args = new Bundle();
        args.putInt("key_position", position);
        args.putBoolean("key_is_current", currentPosition < 0 || position == currentPosition);
        args.putParcelable("key_entity", picture);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setPrimaryItem(android.view.ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        currentPosition = position;
    }

    @Override
    public int getItemPosition(Object object) {
        // pages move when older ones are put in front, so each is made again
        return POSITION_NONE;
    }
}
