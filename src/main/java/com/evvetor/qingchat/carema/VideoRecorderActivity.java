/*
 * Lets the user take a photo or record a video with the device's camera app and returns the file
 * to the caller. A photo is written to a file chosen in advance (photoFile), whose path survives
 * the activity being recreated while the camera is open. A video comes back as a URI, which
 * PictureSelector turns into a LocalMedia; its length, rotation and size are then passed back
 * together with its path. Both actions wait until the CAMERA permission is granted.
 */
package com.evvetor.qingchat.carema;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.activity.BaseFragmentActivity;
import com.evvetor.qingchat.common.util.ErrorHandler;
import com.evvetor.qingchat.imagepicker.PictureSelector;
import com.evvetor.qingchat.imagepicker.entity.LocalMedia;
import com.evvetor.qingchat.utils.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * 短视频: 拍照 or 录像 with the device's camera. The chat gets back "image_path" for a photo, or
 * "video_path" with "video_duration" (seconds), "video_rotate" (degrees) and "video_filesize".
 */
public class VideoRecorderActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Request codes that onActivityResult uses to tell a photo result from a video result.
     */
    private static final int PHOTO = 1;
    private static final int VIDEO = 2;

    private final String[] permissions = {Manifest.permission.CAMERA};
    private File photoFile;

    @Override
    protected void initLayout() {
        setContentView(R.layout.video_recorder_activity);
    }

    @Override
    protected void initView() {
        setTitleText(getString(R.string.input_panel_video));
        enableBack();
        // A timestamped name gives each capture its own file; when the activity is restored,
        // onRestoreInstanceState replaces this path with the saved one.
        photoFile = FileUtils.getFile(this, "camera/photo_" + System.currentTimeMillis() + ".jpg");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera app can cause this activity to be destroyed and recreated. Saving the path
        // keeps the file the camera is writing to, rather than a newly named empty one.
        outState.putString("photo_path", photoFile.getPath());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String path = savedInstanceState.getString("photo_path");
        if (path != null) {
            photoFile = new File(path);
        }
    }

    @Override
    protected void initListener() {
        findViewById(R.id.recorder_photo).setOnClickListener(this);
        findViewById(R.id.recorder_video).setOnClickListener(this);
    }

    /** The camera app is used only once CAMERA is granted (it refuses apps that declare it ungranted). */
    @Override
    public void onClick(View v) {
        // A denied permission makes the click do nothing, so the user must tap again once it is
        // granted.
        if (!ErrorHandler.checkPermissions(this, permissions)) {
            return;
        }
        if (v.getId() == R.id.recorder_photo) {
            // The write grant lets the camera app write to the content URI that FileProvider hands
            // out.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= 24
                    ? FileProvider.getUriForFile(this, "com.evvetor.qingchat.qcprovider", photoFile)
                    : Uri.fromFile(photoFile));
            startActivityForResult(intent, PHOTO);
        } else {
            // No output location is given for video, so the camera app picks one and returns its
            // URI in data.
            startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), VIDEO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed capture leaves this screen open and sets no result.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == PHOTO) {
            // data is not read for a photo because the image is already in photoFile; with
            // EXTRA_OUTPUT set, the returned intent may be null.
            setResult(RESULT_OK, new Intent().putExtra("image_path", photoFile.getPath()));
            finish();
        } else if (requestCode == VIDEO && data != null && data.getData() != null) {
            try {
                LocalMedia video = PictureSelector.obtainMedia(this, data.getData());
                // The duration is divided by 1000 and sent as a string of whole seconds, so 12500
                // becomes "12".
                setResult(RESULT_OK, new Intent().putExtra("video_path", video.getPath())
                        .putExtra("video_duration", String.valueOf(video.getDuration() / 1000))
                        .putExtra("video_rotate", video.getRotation())
                        .putExtra("video_filesize", video.getSize()));
                finish();
            } catch (IOException e) {
                // If the media cannot be read, the screen stays open and no result is set.
                e.printStackTrace();
            }
        }
    }
}
