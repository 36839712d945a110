/*
 * Shows one video page of a media viewer: reads a PictureEntity from the fragment arguments, loads
 * a rotated first-frame preview behind a loading ring, and wires a CNPlayerController into a
 * CNVideoPlayer. Playback needs a complete local file: checkLocalVideo looks first at the entity's
 * local path, then at a file under AppConfig.VIDEO_DIR, and otherwise startDownload fetches the
 * rest through MediaSender on the app executor, resuming from the bytes already on disk. The
 * download listener moves its callbacks to the UI thread, where a finished file is either played
 * at once or, for a save request, added to the gallery. The flags saving, saveAfterDownload and
 * downloading are shared by the menu actions, the play/pause handlers and these callbacks, and
 * initData must run before the controller-based getters, which dereference playerController.
 */
package com.evvetor.qingchat.chat.watch.viewer;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.evvetor.qingchat.QcApplication;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.listener.OnItemSelectListener;
import com.evvetor.qingchat.carema.listener.PlayerControlListener;
import com.evvetor.qingchat.carema.player.CNPlayerController;
import com.evvetor.qingchat.carema.player.CNVideoPlayer;
import com.evvetor.qingchat.carema.view.CircleProgressView;
import com.evvetor.qingchat.chat.watch.PictureEntity;
import com.evvetor.qingchat.common.bean.ShareBean;
import com.evvetor.qingchat.common.download.MediaSender;
import com.evvetor.qingchat.common.mvp.BasePresenter;
import com.evvetor.qingchat.common.mvp.MvpContract.Presenter;
import com.evvetor.qingchat.common.util.ActivityNavigator;
import com.evvetor.qingchat.common.util.Logger;
import com.evvetor.qingchat.config.AppConfig;
import com.evvetor.qingchat.glide.GlideImageLoader;
import com.evvetor.qingchat.third.session.extension.QcVideoAttachment;
import com.evvetor.qingchat.ui.toast.ToastUtil;
import com.evvetor.qingchat.utils.FileUtils;
import com.evvetor.qingchat.widget.ListDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends BasePreviewFragment {
    public static final String FRAGMENT_TAG = "videofragment";
    private int position = 0;
    /**
     * Expected total size taken from the entity; checkLocalVideo compares the on-disk file against
     * it to decide whether the file is complete.
     */
    private long fileSize = 0L;
    /**
     * Bytes already present in the target file; used as the resume offset handed to MediaSender
     * and added to the reported progress.
     */
    private long downloadedBytes = 0L;

    private String localPath = "";
    private String fileUrl = "";
    private String targetPath = "";
    private String thumbnailUrl = "";

    private Activity activity;
    private PictureEntity pictureEntity;
    private boolean initialized = false;
    private boolean viewCreated = false;
    private boolean playing = false;
    /**
     * True while a download was started by the save action, so the playback progress UI stays
     * hidden and the finished file is not auto-played.
     */
    private boolean saving = false;
    private boolean saveAfterDownload = false;
    /**
     * Set by the first progress callback and cleared on completion or release; it stops a second
     * download from starting while one runs.
     */
    private boolean downloading = false;

    private CircleProgressView progressView;
    private CNVideoPlayer videoPlayer = null;
    private CNPlayerController playerController = null;
    private ListDialog optionsDialog = null;

    private QcVideoAttachment attachment;
    private MediaSender downloadTask = null;

    /**
     * The fragment runs without a presenter: createPresenter delegates here and receives null.
     */
    public BasePresenter createDefaultPresenter() {
        return null;
    }

    @Override
    public Presenter createPresenter() {
        return createDefaultPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_video, container, false);
        videoPlayer = view.findViewById(R.id.cn_player_videoplayer);
        progressView = view.findViewById(R.id.progress_view);
        viewCreated = true;
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs when the page becomes hidden, or when the hint arrives before the view exists:
        // playback pauses, the center button returns, and any running download is released with
        // downloading cleared so a later play starts a fresh one.
        if (!isVisibleToUser || !viewCreated) {
            if (videoPlayer != null)
                videoPlayer.pause();

            if (playerController != null) {
                playerController.setCenterVisiblity(View.VISIBLE);
            }

            if (downloadTask != null) {
                downloadTask.release();
                downloading = false;
            }
        }
    }

    private void readArguments() {
        Bundle data = getArguments();
        if (data != null) {
            position = data.getInt("key_position");
            pictureEntity = data.getParcelable("key_entity");
            assert pictureEntity != null;
            // fileUrl holds the entity's localPath, which checkLocalVideo tries before the
            // download directory.
            fileUrl = pictureEntity.localPath;
            thumbnailUrl = pictureEntity.thumbnail;
            fileSize = pictureEntity.size;
        }
    }

    @Override
    public void initData() {
        readArguments();
        setupPlayer();
    }

    public void setupPlayer() {
        playerController = new CNPlayerController(activity);
        playerController.setCenterVisiblity(View.GONE);

        if (pictureEntity != null && pictureEntity.message != null) {
            attachment = ((QcVideoAttachment) pictureEntity.message.getAttachment());
            // Used as the preview rotation when the attachment's rotate text does not parse as an
            // integer.
            int rotate = 90;
            try {
                rotate = Integer.parseInt(attachment.rotate);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // first frame snapshot of the remote video
            String url = attachment.fileWebHttpUrl + "?x-oss-process=video/snapshot,t_0000,f_jpg";
            // The loader callback may arrive off the UI thread, so each update is posted to main;
            // the ring shows progress and the center play button appears only once the image has
            // fully loaded.
            GlideImageLoader.getInstance().loadRounded(QcApplication.appContext, url, playerController.getFirstFrameIv(), rotate, (progress, complete, bitmap) -> QcApplication.postToMain(() -> {
                progressView.setValue(progress);
                if (complete) {
                    progressView.setVisibility(View.GONE);
                    playerController.setCenterVisiblity(View.VISIBLE);
                } else {
                    progressView.setVisibility(View.VISIBLE);
                    playerController.setCenterVisiblity(View.GONE);
                }
            }));
        }

        downloadTask = new MediaSender();
        playerController.setControlListener(controlListener);
        playerController.setDuration(attachment.duration);
        // Transition names are built from the entity id, so each viewer page gives its first-frame
        // and play views distinct names.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            playerController.getFirstFrameIv().setTransitionName("cn_image_" + pictureEntity.id);
            playerController.getSharedViewForPlay().setTransitionName("cn_video_" + pictureEntity.id);
        }
        videoPlayer.setController(playerController);

        targetPath = AppConfig.VIDEO_DIR + this.pictureEntity.fileName;
        // Only prepares a player when a complete file already exists; the result is ignored here
        // because the download waits for a play or save request.
        checkLocalVideo(fileUrl, targetPath);
    }

    /**
     * Prepares playback from a complete local file if there is one.
     * Returns false when the video still has to be downloaded.
     */
    private boolean checkLocalVideo(String localFile, String downloadPath) {
        // Example with fileSize 1000: a 1000-byte target plays; a 400-byte target sets
        // downloadedBytes to 400 and returns false so the download resumes; a 1200-byte target is
        // deleted and the offset reset to 0.
        boolean rst = true;
        if (!TextUtils.isEmpty(localFile) && new File(localFile).exists()) {
            localPath = localFile;
            playVideo(localPath);
        } else {
            File target = new File(downloadPath);
            if (target.exists()) {
                downloadedBytes = target.length();
                if (fileSize == downloadedBytes) {
                    localPath = target.getAbsolutePath();
                    playVideo(localPath);
                } else {
                    if (downloadedBytes > fileSize) {
                        if (target.delete()) {
                            downloadedBytes = 0L;
                            Logger.warn("xxxx", "本地文件被删除：");
                        }
                    }
                    rst = false;
                }
            } else {
                downloadedBytes = 0L;
                rst = false;
            }
        }
        return rst;
    }

    private void startDownload() {
        if (downloadTask != null) {
            // A save-triggered download keeps the playback controls unchanged; a playback download
            // hides the center button and shows the controller's progress.
            if (!saving) {
                playerController.setCenterVisiblity(View.GONE);
                playerController.setProgressViewVisible(View.VISIBLE);
            }

            // Configuration and sendDownload run on the application's executor instead of the
            // calling UI thread; the listener later returns results through runOnUiThread.
            QcApplication.getInstance().getExecutor().execute(new Runnable() {

                @Override
                public void run() {
                    downloadTask.setFileSize(downloadedBytes);
                    downloadTask.setRemoteKey(pictureEntity.fileName);
                    downloadTask.setFileListener(downloadListener);
                    downloadTask.sendDownload();
                }
            });
        }
    }

    private void playVideo(String path) {
        if (TextUtils.isEmpty(path)) {
            ToastUtil.showShort("播放地址不能为空");
        } else {
            // setUp only attaches the source; playVideoAndStart below also starts playback and is
            // used once a download finishes.
            videoPlayer.setUp(path, null);
        }
    }

    private void playVideoAndStart(String path) {
        if (TextUtils.isEmpty(path)) {
            ToastUtil.showShort("播放地址不能为空");
        } else {
            videoPlayer.setUp(path, null);
            videoPlayer.start();
        }
    }

    @Override
    public void onStartPlay() {
    }

    @Override
    public void onStopPlay() {
    }

    private void saveVideo() {
        // prepareSave returns -1 when no file is available, 1 when the save is already done, and
        // any other value is taken as the byte offset from which a save download resumes.
        long rst = FileUtils.prepareSave(QcApplication.appContext, fileSize, targetPath);
        if (rst == -1L) {
            ToastUtil.showShort("文件不存在，暂时不能保存");
        } else if (rst == 1L) {
            ToastUtil.showShort("保存成功");
        } else {
            downloadedBytes = rst;
            saveAfterDownload = true;
            // A download already in progress is reused: saveAfterDownload makes its completion
            // handler add the file to the gallery.
            if (downloading) {
                ToastUtil.showShort("正在保存中...");
            } else {
                saving = true;
                startDownload();
            }
        }
    }

    private void shareVideo() {
        if (pictureEntity != null && pictureEntity.message != null) {
            ShareBean bean = new ShareBean();
            bean.enterType = "FORWARDING";
            bean.imMessage = pictureEntity.message;
            ActivityNavigator.startShareActivity(activity, bean);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoPlayer != null)
            videoPlayer.pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (videoPlayer != null)
            videoPlayer.release();
        // Resets the download bookkeeping so a recreated view measures the partial file again and
        // no release leaves a download running.
        saving = false;
        downloadedBytes = 0L;
        fileSize = 0L;
        if (downloadTask != null) {
            downloadTask.release();
        }
    }

    private MediaSender.FileListener downloadListener = new MediaSender.FileListener() {

        @Override
        public void onComplete(final File file, long size) {
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Completion clears downloading before any branch, so a failed or null
                        // result still allows a new download.
                        downloading = false;
                        if (playerController != null) {
                            playerController.onDownloadFinished();
                        }
                        if (file != null) {
                            // A file fetched for a save is not auto-played; if play was pressed
                            // meanwhile, onPlay has already cleared saving and the file plays.
                            if (!saving) {
                                localPath = file.getAbsolutePath();
                                playVideoAndStart(localPath);
                            }

                            if (saveAfterDownload) {
                                saveAfterDownload = false;
                                FileUtils.addToGallery(QcApplication.appContext, file);
                                ToastUtil.showShort("保存成功");
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onProgress(final long current, final long total) {
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (playerController != null) {
                            downloading = true;
                            if (!saving) {
                                // Progress is shown for the whole file by adding the resume
                                // offset, e.g. downloadedBytes 400, current 100, total 600
                                // displays 500 of 1000.
                                playerController.updateProgress(downloadedBytes + current,
                                        downloadedBytes + total);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onStart() {
            // When saving, a short toast is shown instead of restoring the center play button.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!saving) {
                        playerController.setCenterVisiblity(View.VISIBLE);
                    } else {
                        ToastUtil.showShort("保存失败");
                    }
                }
            });
        }
    };

    private PlayerControlListener controlListener = new PlayerControlListener() {

        @Override
        public void onClose() {
            // Ends the activity through its exit transition so the shared element can animate
            // back.
            if (getActivity() != null) {
                getActivity().supportFinishAfterTransition();
            }
        }

        @Override
        public void onMoreClicked() {
            List<String> items = new ArrayList<String>();
            items.add(getString(R.string.message_option_save_video));
            items.add(getString(R.string.message_option_transfer));
            optionsDialog = new ListDialog(activity);
            optionsDialog.setItems(items);
            optionsDialog.show();
            optionsDialog.setOnItemSelectListener(new OnItemSelectListener() {

                @Override
                public void onItemSelected(String item, int position) {
                    // Positions follow the order the two items were added: 0 saves the video, 1
                    // forwards the message.
                    switch (position) {
                        case 0:
                            saveVideo();
                            break;
                        case 1:
                            shareVideo();
                            break;
                    }
                }
            });
        }

        @Override
        public void onPlay() {
            if (playerController != null) {
                // Pressing play turns any pending save download into a playback one; the local
                // check runs again because the file may have been completed since setup.
                saving = false;
                if (!checkLocalVideo(fileUrl, targetPath)) {
                    if (downloading) {
                        ToastUtil.showShort("正在加载中...");
                    } else {
                        startDownload();
                    }
                } else {
                    playerController.play();
                }
            }
        }

        @Override
        public void onPause() {
            if (playerController != null) {
                saving = false;
                // Handled like play: without a complete file, the pause button starts or reports
                // the download instead of pausing.
                if (!checkLocalVideo(fileUrl, targetPath)) {
                    if (downloading) {
                        ToastUtil.showShort("正在加载中...");
                    } else {
                        startDownload();
                    }
                } else {
                    playerController.pause();
                }
            }
        }
    };

    @Override
    public View getFirstFrameView() {
        // Valid only after setupPlayer has created the controller.
        return playerController.getFirstFrameIv();
    }

    @Override
    public View getSharedPlayView() {
        return playerController.getSharedViewForPlay();
    }

    @Override
    public void prepareSharedElement() {
        super.prepareSharedElement();
        if (playerController != null) {
            final View view = playerController.getFirstFrameIv();
            if (view != null) { // ensure there is a view to start enter anim
                // Waits for the first frame view's first draw, removes the listener so it fires
                // once, then resumes the activity's postponed enter transition; returning true
                // lets that draw go ahead.
                view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (view != null) {
                            view.getViewTreeObserver().removeOnPreDrawListener(this);
                            if (getActivity() != null) {
                                getActivity().supportStartPostponedEnterTransition();
                            }
                        }
                        return true;
                    }
                });
            }
        }
    }
}
