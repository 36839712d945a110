/*
 * Draws a control layer over a CNVideoPlayer and turns taps into requests to a
 * PlayerControlListener. The controller does not act on those taps itself. The player links itself
 * in through setPlayer and reports back through onPlayStarted and onPlayFinished. Those two calls,
 * together with pause, keep the playing flag and the visibility of the centre button, the first
 * frame and the progress ring in step. A tap anywhere outside the buttons counts as a pause
 * request only while playing is true.
 */
package com.evvetor.qingchat.carema.player;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.carema.listener.PlayerControlListener;
import com.evvetor.qingchat.carema.view.CircleProgressView;

/**
 * The controls over a CNVideoPlayer: the first frame until playback starts, the centre play button,
 * the download progress ring, the duration, and close / more buttons. A tap on the playing video
 * asks for a pause.
 */
public class CNPlayerController extends FrameLayout implements View.OnClickListener {

    private final ImageView firstFrameIv;
    private final ImageView centerPlayIv;
    private final CircleProgressView progressView;
    private final TextView durationTv;
    /**
     * Set only by CNVideoPlayer.setController, so play and pause do nothing until the controller
     * has been attached to a player.
     */
    private CNVideoPlayer player;
    private PlayerControlListener controlListener;
    /**
     * Set true only by onPlayStarted and false by pause or onPlayFinished; play() itself does not
     * change it.
     */
    private boolean playing = false;

    public CNPlayerController(Activity activity) {
        super(activity);
        LayoutInflater.from(activity).inflate(R.layout.cn_player_controller, this, true);
        firstFrameIv = findViewById(R.id.cn_controller_first_frame);
        centerPlayIv = findViewById(R.id.cn_controller_play);
        progressView = findViewById(R.id.cn_controller_progress);
        durationTv = findViewById(R.id.cn_controller_duration);
        centerPlayIv.setOnClickListener(this);
        findViewById(R.id.cn_controller_close).setOnClickListener(this);
        findViewById(R.id.cn_controller_more).setOnClickListener(this);
        setOnClickListener(this);
    }

    void setPlayer(CNVideoPlayer player) {
        this.player = player;
    }

    public void setControlListener(PlayerControlListener listener) {
        controlListener = listener;
    }

    public ImageView getFirstFrameIv() {
        return firstFrameIv;
    }

    public View getSharedViewForPlay() {
        return centerPlayIv;
    }

    public void setCenterVisiblity(int visibility) {
        centerPlayIv.setVisibility(visibility);
    }

    public void setDuration(String duration) {
        durationTv.setText(duration);
    }

    public void setProgressViewVisible(int visibility) {
        progressView.setVisibility(visibility);
    }

    /**
     * The maximum is set before the value so the fraction uses the new total. For example, 512 of
     * 2048 bytes draws a quarter ring labelled 25%.
     */
    public void updateProgress(long current, long total) {
        progressView.setVisibility(View.VISIBLE);
        progressView.setMaxValue(total);
        progressView.setValue(current);
    }

    public void onDownloadFinished() {
        progressView.setVisibility(View.GONE);
    }

    /**
     * Does not change playing or the views directly; player.start calls back into onPlayStarted,
     * which does that.
     */
    public void play() {
        if (player != null) {
            player.start();
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
        playing = false;
        centerPlayIv.setVisibility(View.VISIBLE);
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Called by the player right after it starts. The first frame is hidden here, so it stays
     * visible until the first start.
     */
    void onPlayStarted() {
        playing = true;
        firstFrameIv.setVisibility(View.GONE);
        centerPlayIv.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
    }

    void onPlayFinished() {
        playing = false;
        centerPlayIv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Without a listener, every tap, including close and more, is ignored.
        if (controlListener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.cn_controller_close) {
            controlListener.onClose();
        } else if (id == R.id.cn_controller_more) {
            controlListener.onMoreClicked();
        } else if (v == centerPlayIv) {
            controlListener.onPlay();
        } else if (playing) {
            controlListener.onPause();
        }
    }
}
