/*
 * Chooses the chat background from six built-in options or a cropped gallery image. Tapping a
 * built-in thumbnail opens the details preview with its type "1" to "6". Its result comes back
 * through onActivityResult with request code 103 and moves the visible selection mark. The picker
 * path runs in steps: pick an image (101), crop it with the system crop action into outputFile
 * (102), then store that file's absolute path. The shared "filePath" user-info preference
 * therefore holds either a type string or a file path. selectViews turns either value into which
 * mark is shown.
 */
package com.evvetor.qingchat.mine;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvetor.qingchat.utils.ClickUtils;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.activity.BaseFragmentActivity;
import com.evvetor.qingchat.common.mvp.BasePresenter;
import com.evvetor.qingchat.common.prefs.PreferenceHub;
import com.evvetor.qingchat.common.util.ActivityNavigator;
import com.evvetor.qingchat.common.util.ErrorHandler;
import com.evvetor.qingchat.config.AppConfig;
import com.evvetor.qingchat.utils.FileUtils;
import com.evvetor.qingchat.widget.CommTitle;

import java.io.File;

/**
 * @description 聊天背景设置
 */
public class ChatBGSettingInActivity extends BaseFragmentActivity implements View.OnClickListener {
    private CommTitle commTitle;
    private LinearLayout selectLayout;
    private ImageView selectOne, selectTwo, selectThree, selectFour, selectFive, selectSix;
    /**
     * Destination of the cropped image. It is resolved in initExtras, before any pick can start.
     */
    private File outputFile;
    private ImageView imgOne, imgTwo, imgThree, imgFour, imgFive, imgSix;
    /**
     * Index i holds the mark for built-in type i + 1; showSelected depends on this order.
     */
    private ImageView[] selectViews;
    private PreferenceHub prefs;

    @Override
    protected BasePresenter getPresenter() {
        return createPresenter();
    }

    protected MinePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initExtras() {
        outputFile = FileUtils.getFile(this, AppConfig.CHAT_BG_FILE);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.chat_bg_setting_activity);
    }

    @Override
    public void initView() {
        commTitle = findViewById(R.id.chatBGsettingActivityCommtitle);
        selectLayout = findViewById(R.id.chatBGsettingActivityLayoutSelect);

        selectOne = findViewById(R.id.chatBGsettingActivityImgSelectOne);
        selectTwo = findViewById(R.id.chatBGsettingActivityImgSelectTwo);
        selectThree = findViewById(R.id.chatBGsettingActivityImgSelectThree);
        selectFour = findViewById(R.id.chatBGsettingActivityImgSelectFour);
        selectFive = findViewById(R.id.chatBGsettingActivityImgSelectFive);
        selectSix = findViewById(R.id.chatBGsettingActivityImgSelectSix);

        imgOne = findViewById(R.id.chatBGsettingActivityImgOne);
        imgTwo = findViewById(R.id.chatBGsettingActivityImgTwo);
        imgThree = findViewById(R.id.chatBGsettingActivityImgThree);
        imgFour = findViewById(R.id.chatBGsettingActivityImgFour);
        imgFive = findViewById(R.id.chatBGsettingActivityImgFive);
        imgSix = findViewById(R.id.chatBGsettingActivityImgSix);
        // Built in the same order as the thumbnails, so "1" maps to index 0 through "6" to index
        // 5.
        selectViews = new ImageView[]{selectOne, selectTwo, selectThree, selectFour, selectFive, selectSix};

        commTitle.setTitle(getString(R.string.chat_bg_bg));
    }

    @Override
    public void initListener() {
        selectLayout.setOnClickListener(this);
        imgOne.setOnClickListener(this);
        imgTwo.setOnClickListener(this);
        imgThree.setOnClickListener(this);
        imgFour.setOnClickListener(this);
        imgFive.setOnClickListener(this);
        imgSix.setOnClickListener(this);
        commTitle.getLeftIv().setOnClickListener(this);
    }

    @Override
    public void initData() {
        prefs = PreferenceHub.getInstance();
        // An empty or missing value marks the first built-in background as the default.
        String bgType = prefs.getUserInfoPrefs().getString("filePath", "");
        if (!TextUtils.isEmpty(bgType)) {
            // A stored file path from a crop reaches selectByType too, but matches none of its
            // cases, so the marks stay as the layout sets them.
            selectByType(bgType);
        } else {
            showSelected(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_left_iv:
                finish();
                break;
            case R.id.chatBGsettingActivityLayoutSelect:
                // Taps within 500 ms of the previous one are ignored, so a double tap does not
                // open the picker twice.
                if (!ClickUtils.isFastClick(500)) {
                    pickImage();
                }
                break;
            case R.id.chatBGsettingActivityImgOne:
                applyBackground("1");
                break;
            case R.id.chatBGsettingActivityImgTwo:
                applyBackground("2");
                break;
            case R.id.chatBGsettingActivityImgThree:
                applyBackground("3");
                break;
            case R.id.chatBGsettingActivityImgFour:
                applyBackground("4");
                break;
            case R.id.chatBGsettingActivityImgFive:
                applyBackground("5");
                break;
            case R.id.chatBGsettingActivityImgSix:
                applyBackground("6");
                break;
        }
    }

    private void applyBackground(String type) {
        // Opens the details preview for this type. Nothing is saved here; saving happens only if
        // the user confirms there.
        ActivityNavigator.startChatBGDetails(this, type);
    }

    private void pickImage() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Request code 101 routes the picked image into cropImage from onActivityResult.
        startActivityForResult(intent, 101);
    }

    private void cropImage(Uri oldFile, Uri newFile) {
        // The extras ask the system crop activity for a 1:1 crop, scaled to 300x300 and written as
        // JPEG to newFile. "return-data" also asks for the bitmap in the result intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(oldFile, "image/*");
        intent.putExtra("output", newFile);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 102);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch needs a result intent. A cancelled pick or crop that returns no data does
        // nothing.
        if (data != null) {
            switch (requestCode) {
                case 101:
                    // The picked image URI becomes the crop source, and the crop writes to
                    // outputFile.
                    cropImage(data.getData(), Uri.fromFile(outputFile));
                    break;
                case 102:
                    // -1 is Activity.RESULT_OK, so the saved path is stored only when the crop
                    // finishes successfully.
                    if (resultCode == -1) {
                        String addressFile = outputFile.getAbsolutePath();
                        prefs.getUserInfoPrefs().putString("filePath", addressFile);
                        // The path matches no built-in type, so this call leaves the marks as they
                        // were.
                        selectByType(addressFile);
                    }
                    break;
                case 103:
                    if (data != null) {
                        String typeStr = data.getStringExtra("bgDetails");
                        if (!TextUtils.isEmpty(typeStr)) {
                            selectByType(typeStr);
                        } else {
                            // An empty or missing "bgDetails" value stores the literal "one" in
                            // place of a type.
                            prefs.getUserInfoPrefs().putString("filePath", "one");
                        }
                    }
            }
        }
    }

    private void selectByType(String bgType) {
        // Turns "1" to "6" into indexes 0 to 5. Any other value, including a file path, changes
        // nothing.
        switch (bgType) {
            case "1":
                showSelected(0);
                break;
            case "2":
                showSelected(1);
                break;
            case "3":
                showSelected(2);
                break;
            case "4":
                showSelected(3);
                break;
            case "5":
                showSelected(4);
                break;
            case "6":
                showSelected(5);
                break;
        }
    }

    /**
     * 是否显示选择框
     */
    private void showSelected(int selectType) {
        // Shows exactly the mark at selectType and hides the rest. For example, showSelected(2)
        // shows only selectThree, and an index outside 0 to 5 hides all six.
        for (int i = 0; i < selectViews.length; i++) {
            if (selectType == i) {
                selectViews[i].setVisibility(View.VISIBLE);
            } else {
                selectViews[i].setVisibility(View.GONE);
            }
        }
    }
}
