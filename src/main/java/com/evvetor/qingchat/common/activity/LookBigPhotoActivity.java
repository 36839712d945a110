/*
 * Shows one picture full screen in a zoomable PhotoView, loading it from the "headpic" string
 * extra of the launching intent, and closes the screen when the picture is tapped.
 */
package com.evvetor.qingchat.common.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.glide.ImageLoader;
import com.evvetor.qingchat.imagepicker.photoview.PhotoView;

public class LookBigPhotoActivity extends AppCompatActivity implements View.OnClickListener {

    private PhotoView photoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar so the picture can use the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_look_big_photo);
        photoView = findViewById(R.id.look_big_photo_view);
        ImageLoader.loadImage(this, getIntent().getStringExtra("headpic"), photoView);
        photoView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the photo view registers this listener, so any tap on the picture closes the
        // viewer.
        finish();
    }
}
