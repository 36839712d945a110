/*
 * Wraps a VideoView that fills the frame and lays one CNPlayerController on top of it.
 * setController links the two both ways, so that start and playback completion update the
 * controller's views. setUp must be called with a path before start has anything to play.
 */
package com.evvetor.qingchat.carema.player;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.util.Map;

/**
 * Plays one video file or URL in a VideoView, with a CNPlayerController laid over it.
 */
public class CNVideoPlayer extends FrameLayout {

    private final VideoView videoView;
    private CNPlayerController controller;

    public CNVideoPlayer(Context context) {
        this(context, null);
    }

    public CNVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        // The video view is added first, so any controller added later is drawn above it and
        // receives touches first.
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
    }

    public void setController(CNPlayerController controller) {
        // Only one controller is kept: an earlier one is removed from the layout, but it keeps its
        // reference to this player.
        if (this.controller != null) {
            removeView(this.controller);
        }
        this.controller = controller;
        controller.setPlayer(this);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUp(String path, Map<String, String> headers) {
        // The headers are sent with the request when the path is a network URL.
        videoView.setVideoURI(Uri.parse(path), headers);
        videoView.setOnCompletionListener(mp -> {
            if (controller != null) {
                controller.onPlayFinished();
            }
        });
    }

    public void start() {
        // VideoView postpones the actual start until the source is prepared, but the controller is
        // told at once, so its overlays hide before the first frame appears.
        videoView.start();
        if (controller != null) {
            controller.onPlayStarted();
        }
    }

    /**
     * Only the video is paused here; the controller's own pause() updates its flag and centre
     * button.
     */
    public void pause() {
        videoView.pause();
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void release() {
        videoView.stopPlayback();
    }
}
