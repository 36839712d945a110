/*
 * A camera QR-code scanning screen: a SurfaceView preview feeds ScanCodeCapture, whose decode
 * callback beeps, vibrates, releases the camera and passes the text to handleScanResult, and text
 * arriving through the local "erweima" broadcast takes the same path. handleScanResult routes by
 * content: plain web addresses open a page, this app's codes are URL-decoded and parsed with Gson
 * into a person or group code that starts a MinePresenter request, and other QrCodeChecker matches
 * open a link or a web-server page. Presenter replies come back through onSuccess or onFailed and
 * either open a one-to-one chat, a group detail page or team session, or restart scanning.
 * Scanning starts in onResume and is torn down in onPause, and surfaceReady records whether the
 * preview surface exists, because the camera is opened only once the surface has been created.
 */
package com.evvetor.qingchat.mine.scan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.zxing.Result;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.activity.BaseFragmentActivity;
import com.evvetor.qingchat.common.check.QrCodeChecker;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.MvpContract;
import com.evvetor.qingchat.common.prefs.PreferenceHub;
import com.evvetor.qingchat.common.prefs.UserInfoPreferences;
import com.evvetor.qingchat.common.scancode.ScanCallback;
import com.evvetor.qingchat.common.scancode.ScanCodeCapture;
import com.evvetor.qingchat.common.util.ActivityNavigator;
import com.evvetor.qingchat.common.util.Dialogs;
import com.evvetor.qingchat.common.util.ErrorHandler;
import com.evvetor.qingchat.common.util.LocalBroadcastHelper;
import com.evvetor.qingchat.common.util.Logger;
import com.evvetor.qingchat.callback.DialogCallback;
import com.evvetor.qingchat.scan.camera.CameraConfig;
import com.evvetor.qingchat.scan.camera.CameraManager;
import com.evvetor.qingchat.scan.camera.ScanLifecycle;
import com.evvetor.qingchat.mine.MinePresenter;
import com.evvetor.qingchat.mine.bean.GroupAddEntity;
import com.evvetor.qingchat.mine.bean.ScanCodeEntity;
import com.evvetor.qingchat.ui.toast.ToastUtil;
import com.evvetor.qingchat.view.ViewfinderView;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;

public class ScanQRCodeActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * 是否有预览
     */
    private boolean surfaceReady = false;

    /**
     * Recomputed on every startScanning from the ringer mode, so a change made while paused takes
     * effect on the next resume.
     */
    private boolean playSound = false;
    /**
     * Set to true only by startScanning; it starts false, so nothing vibrates before the first
     * start.
     */
    private boolean vibrateEnabled = false;
    /**
     * Created by openCamera after the preview starts and set to null by stopScanning, so each
     * restart builds a fresh capture object.
     */
    private ScanCodeCapture scanCapture;
    /**
     * 声音播放对象
     */
    private MediaPlayer beepPlayer;

    /**
     * 播放声音的音量
     */
    private static final float BEEP_VOLUME = 0.10f;
    private AudioManager audioManager;
    /**
     * 震动 vibrator for 200ms
     */
    private static final long VIBRATE_MILLIS = 200L;
    /**
     * 自定义扫描控件
     */
    private SurfaceView surfaceView = null;
    private ViewfinderView viewfinderView = null;

    private ImageView backButton = null;
    private TextView pictureButton = null;
    private TextView lightButton = null;
    /**
     * 处理扫描Lifecycle
     */
    private ScanLifecycle scanLifecycle;
    /**
     * Registered in initListener and unregistered under the same action name in onDestroy.
     */
    private LocalBroadcastHelper receiverRegistry;


    private Gson gson = new Gson();

    /**
     * 闪光灯调节器
     */
    private Camera camera = null;

    /**
     * Read again from the camera on each torch toggle rather than cached between clicks.
     */
    private Camera.Parameters cameraParameters = null;

    /**
     * 群ID
     */
    private String groupId;
    /**
     * 用户ID
     */
    private String targetUid;
    /**
     * 用户信息
     */
    private UserInfoPreferences userInfo = null;

    @Override
    public MvpContract.Presenter createPresenter() {
        // handleScanResult casts the inherited presenter field to MinePresenter, so this must stay
        // a MinePresenter.
        return newPresenter();
    }

    public MinePresenter newPresenter() {
        return new MinePresenter();
    }

    @Override
    public void onFailed(String url, int resultCode, Object data) {
        // Presenter results arrive untyped and are cast to DataEntity. Both callbacks tell
        // requests apart by the url URL.
        handleRequestFailed(url, resultCode, (DataEntity) data);
    }

    @Override
    public void onSuccess(String url, int resultCode, Object data) {
        handleRequestSuccess(url, resultCode, (DataEntity) data);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.scan_qrcode_activity);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void findViews() {
        // CameraManager is set up here, before any scan starts, so the getInstance calls in
        // openCamera and stopScanning have an instance to use.
        CameraManager.init(getApplication());
        surfaceView = findViewById(R.id.scan_code_surfaceview);
        viewfinderView = findViewById(R.id.scan_code_finderview);
        backButton = findViewById(R.id.scan_code_back);
        pictureButton = findViewById(R.id.scan_code_picture);
        lightButton = findViewById(R.id.scan_code_light);
    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(this);
        pictureButton.setOnClickListener(this);
        lightButton.setOnClickListener(this);
        receiverRegistry = new LocalBroadcastHelper();
        // The "String" extra of this broadcast goes through the same routing as a camera decode,
        // including the network and own-code checks.
        receiverRegistry.register("erweima", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String result = intent.getStringExtra("String");
                handleScanResult(result);
            }
        });
    }

    @Override
    public void initBeforeView() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Its pause in the decode callback and its release in onDestroy bracket the scanning
        // session.
        scanLifecycle = new ScanLifecycle(this);
        userInfo = PreferenceHub.getInstance().getUserInfoPrefs();
    }

    /**
     * 启动预览
     *
     * @param holder
     */
    private void openCamera(SurfaceHolder holder) {
        try {
            // These are static settings and are written before every preview start, so anything
            // else that changed them is overridden here.
            CameraConfig.zoomMode = 0;
            CameraConfig.scanMode = 1;
            CameraManager.getInstance().startPreview(holder, 0);
        } catch (Exception ioe) {
            // Any exception while starting the preview shows this dialog. Both buttons close the
            // screen, and confirming also opens the app's system settings page.
            Dialogs.showTwoButtonDialog(this, "", getString(R.string.add_authority), getString(R.string.cancel), getString(R.string.comm_setting), new DialogCallback() {
                @Override
                public void onCancel() {
                    ScanQRCodeActivity.this.finish();
                }

                @Override
                public void onConfirm() {
                    ScanQRCodeActivity.this.finish();
                    ActivityNavigator.openAppSettings(ScanQRCodeActivity.this);
                }
            });
            // Returning here skips creating scanCapture, so no decoding runs until the screen is
            // opened again.
            surfaceView.setVisibility(View.GONE);
            return;
        }
        // The capture is created only after startPreview succeeded, so decoding never starts
        // without a running preview.
        if (scanCapture == null) {
            scanCapture = new ScanCodeCapture(this, viewfinderView, null, null);
            scanCapture.setCallback(decodeCallback);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startScanning();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops a pending delayed restart posted by showNoResult, so the camera is not reopened
        // after the screen has left the foreground.
        backButton.removeCallbacks(restartScanRunnable);
        stopScanning();
    }

    @Override
    protected void onDestroy() {
        // The beep player outlives pause and resume and is released only here.
        scanLifecycle.release();
        receiverRegistry.unregister("erweima");
        if (beepPlayer != null) {
            beepPlayer.release();
            beepPlayer = null;
        }
        super.onDestroy();
    }


    /**
     * Called from onPause and right after a successful decode, so the camera is released before
     * any result handling and every path that wants to scan again must call startScanning.
     */
    public void stopScanning() {
        if (scanCapture != null) {
            scanCapture.stop();
            scanCapture = null;
        }
        CameraManager.getInstance().release();
    }

    public void startScanning() {
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // If the surface already exists the camera opens at once; otherwise surfaceCallback opens
        // it when surfaceCreated fires.
        if (surfaceReady) {
            openCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(surfaceCallback);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        playSound = true;
        // With the ringer in silent or vibrate mode the beep is skipped, but vibration still
        // happens.
        if (audioManager != null && audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playSound = false;
        }
        // initBeep builds the player only once, so later restarts reuse the prepared player.
        initBeep();
        vibrateEnabled = true;
    }

    /**
     * 完成回调接口
     */
    private ScanCallback decodeCallback = new ScanCallback() {
        @Override
        public void onScanning() {
            if (viewfinderView != null) {
                viewfinderView.clearResultBitmap();
            }
        }

        @Override
        public void onScanSuccess(Result rawResult, Bitmap barcode) {
            // Order matters here: feedback is given, then the camera is released, and only then is
            // the text routed, since several routes restart scanning themselves.
            scanLifecycle.pause();
            playBeepAndVibrate();
            stopScanning();
            String result = rawResult.getText();
            handleScanResult(result);
        }
    };

    /**
     * 声音初始化
     */
    private void initBeep() {
        // No player is created while sound is off, so a ringer switched back to normal creates one
        // on the next startScanning.
        if (playSound && beepPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            beepPlayer = new MediaPlayer();
            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            beepPlayer.setOnCompletionListener(onCompletionListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                // The raw resource is read through its file descriptor, offset and length, and the
                // descriptor is closed right after setDataSource.
                beepPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                // Both channels are set to BEEP_VOLUME, one tenth of full player volume.
                beepPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                beepPlayer.prepare();
            } catch (IOException e) {
                // Dropping the player on an IOException makes playBeepAndVibrate skip the sound
                // while vibration still works.
                beepPlayer = null;
            }
        }
    }

    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // When the beep has finished playing, rewind to queue up another one.
            beepPlayer.seekTo(0);
        }
    };

    private void playBeepAndVibrate() {
        if (playSound && beepPlayer != null) {
            beepPlayer.start();
        }
        if (vibrateEnabled) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            assert vibrator != null;
            vibrator.vibrate(VIBRATE_MILLIS);
        }
    }


    /**
     * 使用SurfaceView预览
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        /**
         * SurfaceHolder被本地创建时调用
         * @param holder
         */
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The guard keeps a repeated surfaceCreated from opening the camera twice.
            if (!surfaceReady) {
                surfaceReady = true;
                openCamera(holder);
            }
        }

        /**
         * SurfaceChanged在SurfaceView的旋转等改变时调用
         * @param holder
         * @param format
         * @param width
         * @param height
         */
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        /**
         * SurfaceHolder被销毁时调用
         * @param holder
         */
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Clearing the flag makes the next startScanning register the callback and wait for a
            // new surface.
            surfaceReady = false;
            if(camera!=null){
                CameraManager.getInstance().stopPreview();
            }

        }
    };


    /**
     * 识别结果返回
     *
     * @param result
     */
    void handleScanResult(String result) {
        Log.w("xxxx", "scancode 识别二维码：" + result);
        // Empty or null text shows the not-found toast, which restarts scanning two seconds later.
        if (TextUtils.isEmpty(result)) {//空字符串的处理
            showNoResult();
            return;
        }
        //判断是否我们的二维码
        if (!QrCodeChecker.isQrCode(result)) {//不是我们二维码的处理
            // Text that QrCodeChecker.isQrCode rejects is only opened if its scheme is http or
            // https; anything else counts as not found.
            if (isWebUrl(result)){
                ActivityNavigator.openWebPage(ScanQRCodeActivity.this, result, "");
                finish();
            }else {
                showNoResult();
            }
            return;
        }
        //二维码有效性校验和网络校验
        if (!ErrorHandler.isNetworkAvailable(this)) {//无网络处理
            ToastUtil.showShort(getString(R.string.comm_no_network));
            startScanning();
            return;
        }
        Log.w("xxxx", "scancode 1");
        //校验是否为本应用的二维码
        if (QrCodeChecker.isAppQrCode(result)) {//处理本应用二维码返回
            // decodeQrContent returns an empty string when the "qcqrcode?qr=" marker is missing,
            // which falls into the not-found branch.
            String proResult = decodeQrContent(result);
            if (TextUtils.isEmpty(proResult)) {
                showNoResult();
                return;
            }
            // A plain substring check runs before the JSON parse and rejects decoded text that
            // cannot carry a type field.
            if (!proResult.contains("type")) {
                showNoResult();
                return;
            }
            Logger.warn("xxxx", "扫描解密：" + proResult);
            ScanCodeEntity scanCodeEntity;
            try {
                // A JsonSyntaxException is turned into null, so badly formed JSON and null input
                // share the same not-found handling.
                scanCodeEntity = gson.fromJson(proResult, ScanCodeEntity.class);
            } catch (JsonSyntaxException e) {
                scanCodeEntity = null;
            }
            if (scanCodeEntity == null) {
                showNoResult();
                return;
            }
            if ("person_qrcode".equals(scanCodeEntity.type)) {//用户二维码
                // The uid is replaced by its decrypted form before the self check and the request
                // both use it.
                scanCodeEntity.uid = ErrorHandler.decryptId(scanCodeEntity.uid);
                Logger.warn("xxxx", "real uid: " + scanCodeEntity.uid);
                // The comparison is against the stored "uid" preference, with "" as the default;
                // scanning your own code restarts scanning instead of sending a request.
                if (userInfo.getString("uid", "").equals(scanCodeEntity.uid)) {//判断是己用户UID？判断是打开自己的二维码
                    ToastUtil.showShort(getString(R.string.qr_code_self_warning));
                    startScanning();
                    return;
                }
                // Kept in a field because openP2PChat reads it only after the presenter reports
                // success.
                targetUid = scanCodeEntity.uid;
                if (null != presenter) {
                    LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
                    linkedHashMap.put("to_uid", scanCodeEntity.uid);
                    ((MinePresenter) presenter).requestGroup(UrlConfig.scanUserUrl, linkedHashMap);
                } else {
                    showNoResult();
                }
            } else if ("group_qrcode".equals(scanCodeEntity.type)) {//群二维码
                // The decrypted source_id becomes targetUid and is later passed to
                // openGroupDetail, while group_id alone is sent in the request.
                scanCodeEntity.source_id = ErrorHandler.decryptId(scanCodeEntity.source_id);
                Logger.warn("xxxx", "real source_uid: " + scanCodeEntity.source_id);
                if (null != presenter) {
                    targetUid = scanCodeEntity.source_id;
                    groupId = scanCodeEntity.group_id;
                    LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
                    linkedHashMap.put("group_id", scanCodeEntity.group_id);
                    ((MinePresenter) presenter).getGroupAdd(UrlConfig.groupAddUrl, linkedHashMap);
                } else {
                    showNoResult();
                }
            } else {
                showNoResult();
            }
        } else if (QrCodeChecker.isAlipayLink(result)) {//校验是否为支付宝二维码
            ActivityNavigator.openAlipayLink(this, result.replace("HTTPS", "https"));
            finish();
        } else if (QrCodeChecker.isWebQrCode(result)) {//校验是否为网站的二维码
            Log.w("xxxx", "scancode 2");
            handleWebServerQr(result);
        } else {
            Log.w("xxxx", "scancode 3");
            //非本应用的二维码
            showNoResult();
            //如果不是本应用的二维码，则直接调用web处理
            if (isWebUrl(result)) {
                ActivityNavigator.openWebPage(this, result.replace("HTTPS", "https"), "");
                finish();
            }
        }
    }

    /**
     * 判断内容是否为http或https地址
     */
    private static boolean isWebUrl(String content) {
        String scheme = Uri.parse(content).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * 打开网站的二维码，从查询参数中读取webserverid
     */
    private void handleWebServerQr(String result) {
        // Everything after the first '?' is parsed as a JSON object; for example
        // "a?{\"webserverid\":\"7\"}" yields id "7". Without a '?', indexOf gives -1, so the whole
        // text is parsed.
        String querystring = result.substring(result.indexOf("?") + 1);
        String webServerId = "";
        try {
            org.json.JSONObject jo = new org.json.JSONObject(querystring);
            if (jo.has("webserverid")) {
                webServerId = jo.getString("webserverid");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // A parse failure or a missing key leaves the id empty, which shows the data-error toast
        // and restarts scanning immediately.
        if (TextUtils.isEmpty(webServerId)) {
            ToastUtil.showShort(getString(R.string.qr_code_data_error));
            startScanning();
        } else {
            ActivityNavigator.openWebServer(this, webServerId, "0");
            finish();
        }
    }


    /**
     * A single field instance, so onPause can remove exactly the runnable that showNoResult
     * posted.
     */
    private final Runnable restartScanRunnable = () -> startScanning();

    /**
     * 未找到相关信息
     */
    private void showNoResult() {
        ToastUtil.showShort(getString(R.string.qr_code_no_find));
        // Posted on the back button view; it runs on the main thread after 2000 ms unless onPause
        // removes it first.
        backButton.postDelayed(restartScanRunnable, 2000);
    }

    /**
     * 本应用二维码内容是URL，取出qr参数后的内容并做URL解码
     *
     * @param content url
     */
    private String decodeQrContent(String content) {
        // Returns "" when the marker is absent. Everything after the marker is decoded as UTF-8,
        // so "…qcqrcode?qr=%7B%22type%22%7D" gives {"type"}.
        String result = "";
        String key = "qcqrcode?qr=";
        int index = content.indexOf(key);
        if (-1 != index) {
            String temp = content.substring(index + key.length());
            try {
                result = URLDecoder.decode(temp, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Logger.warn("xxxx", "scancode 错误:  " + e.toString());
            }
        }

        return result;
    }

    @Override
    public void onClick(View view) {
        int buttonId = view.getId();
        // Buttons are matched by view id, so each button needs a distinct id in the layout.
        if (buttonId == backButton.getId()) {
            onBackPressed();
        } else if (buttonId == pictureButton.getId()) {
            ActivityNavigator.openPictureSelector(this);
        } else if (buttonId == lightButton.getId()) {
            // There is no camera while the preview has failed or is released, and then the click
            // does nothing.
            camera = CameraManager.getCamera();
            if (camera != null) {
                cameraParameters = camera.getParameters();
                // The torch state lives only in the button text; text matching neither string
                // leaves the flash untouched.
                String text = lightButton.getText().toString().trim();
                if (text.equals(getString(R.string.qr_code_light_open))) {
                    lightButton.setText(getString(R.string.qr_code_light_close));
                    cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(cameraParameters);
                } else if (text.equals(getString(R.string.qr_code_light_close))) {
                    lightButton.setText(getString(R.string.qr_code_light_open));
                    cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(cameraParameters);
                }
            }
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }

    /**
     * 请求失败处理
     *
     * @param url
     * @param resultCode
     * @param data
     */
    public void handleRequestFailed(String url, int resultCode, DataEntity data) {
        // Every request failure shows the retry toast and restarts scanning at once, whatever the
        // url or code.
        ToastUtil.showShort(getString(R.string.qr_code_retry));
        startScanning();
    }

    /**
     * 请求成功处理
     *
     * @param url
     * @param resultCode
     * @param data
     */
    public void handleRequestSuccess(String url, int resultCode, DataEntity data) {
        // A reply with data but an unknown url does nothing, and the screen stays without a
        // running camera.
        if (null != data) {
            if (UrlConfig.scanUserUrl.equals(url)) {
                openP2PChat();
            } else if (UrlConfig.groupAddUrl.equals(url)) {
                handleGroupAddResult(data);
            }
        } else {
            showNoResult();
        }
    }

    /**
     * 处理联系人单聊页
     */
    private void openP2PChat() {
        // targetUid is the decrypted uid stored when the person code was scanned.
        ActivityNavigator.startChat(this, targetUid, SessionTypeEnum.P2P.getValue());
        finish();
    }

    /**
     * 处理群扫描结果
     *
     * @param data
     */
    private void handleGroupAddResult(DataEntity<GroupAddEntity> data) {
        // handleRequestSuccess already checked for null, but this method repeats the check for any
        // other caller.
        if (null == data) {
            showNoResult();
            return;
        }
        GroupAddEntity groupAddEntity = data.data;
        if (null == groupAddEntity) {
            showNoResult();
            return;
        }
        // Status is compared as a string: "2" and "0" report the group state and restart scanning,
        // "1" proceeds, and any other value counts as not found.
        switch (groupAddEntity.status) {
            case "2"://已屏蔽
                ToastUtil.showShort(getString(R.string.group_block));
                startScanning();
                break;
            case "0"://已解散
                ToastUtil.showShort(getString(R.string.group_disolve));
                startScanning();
                break;
            case "1"://正常
                // within_group must be a decimal integer string, because other text makes
                // Integer.parseInt throw.
                int status = Integer.parseInt(groupAddEntity.within_group);
                if (0 == status) {//非群成员 跳到加群
                    ActivityNavigator.openGroupDetail(this, groupAddEntity, targetUid);
                } else if (1 == status) {//群成员跳群聊页
                    NimUIKitImpl.startTeamSession(this, groupAddEntity.group_id);
                }
                // The screen closes for status "1" even when within_group is neither 0 nor 1, in
                // which case nothing is opened.
                finish();
                break;
            default:
                showNoResult();
                break;
        }
    }

}
