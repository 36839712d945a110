/*
 * Manages the user's stickers. initData loads them through the presenter, and the adapter's add
 * cell opens the gallery. Each picked file is uploaded in its own request. onSuccess tells the two
 * answers apart by URL: an upload appends one sticker and sends a local broadcast, while the list
 * answer replaces the stickers shown. The grid always redraws from the emotions field.
 */
package com.evvetor.qingchat.chat.emotion;

import android.content.Intent;
import android.widget.GridView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.activity.BaseFragmentActivity;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.MvpContract;
import com.evvetor.qingchat.common.util.ErrorHandler;
import com.evvetor.qingchat.common.util.LocalBroadcastHelper;
import com.evvetor.qingchat.imagepicker.PictureSelector;
import com.evvetor.qingchat.imagepicker.config.PictureMode;
import com.evvetor.qingchat.imagepicker.entity.LocalMedia;
import com.evvetor.qingchat.mine.MinePresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 我的表情：列出我的表情，从相册添加一个（上传后告知聊天输入的表情面板 "update_emotion"）
 */
public class MyEmotionActivity extends BaseFragmentActivity implements MyEmotionAdapter.OnAddClickListener {

    /**
     * The upload address is also the tag of the upload's answer, which is how onSuccess recognises
     * it.
     */
    public static final String UPLOAD_EMOTION_URL = UrlConfig.apiRoot + "emotion/upload";

    private List<MyEmotionEntity> emotions = new ArrayList<>();
    private MyEmotionAdapter adapter;

    @Override
    protected MvpContract.Presenter createPresenter() {
        return new MinePresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.my_emotion_activity);
    }

    @Override
    protected void initView() {
        setTitleText(getString(R.string.my_emotion));
        enableBack();
        adapter = new MyEmotionAdapter(this, emotions, 1);
        adapter.setAddListener(this);
        ((GridView) findViewById(R.id.myEmotionGrid)).setAdapter(adapter);
    }

    @Override
    protected void initData() {
        ((MinePresenter) presenter).getMyEmotions(UrlConfig.myEmotionsUrl, new LinkedHashMap<String, String>());
    }

    @Override
    public void onAddClick() {
        // Request code 1 must match the check in onActivityResult, or the picked files are
        // ignored.
        PictureSelector.create(this).openGallery(PictureMode.ofAll()).forResult(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            // Each picked item is uploaded separately. Picking three files sends three requests
            // and leads to three onSuccess calls, each appending one sticker.
            for (LocalMedia media : PictureSelector.obtainResult(data)) {
                ((MinePresenter) presenter).uploadEmotion(UPLOAD_EMOTION_URL, new LinkedHashMap<String, String>(),
                        new File(media.getPath()), "emotion");
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(String url, int code, Object data) {
        if (UPLOAD_EMOTION_URL.equals(url)) {
            // The uploaded sticker is appended to the current list. A later list answer replaces
            // the whole list, including stickers appended this way.
            emotions.add((MyEmotionEntity) ((DataEntity) data).data);
            new LocalBroadcastHelper().sendBroadcast("update_emotion");
        } else {
            // Any tag other than the upload address is taken as the list answer. The returned list
            // becomes the field itself, which later uploads append to.
            emotions = (List<MyEmotionEntity>) ((DataEntity) data).data;
        }
        adapter.setEmotions(emotions, 1);
    }

    @Override
    public void onFailed(String url, int code, Object data) {
        ErrorHandler.handleError((DataEntity) data, this);
    }
}
