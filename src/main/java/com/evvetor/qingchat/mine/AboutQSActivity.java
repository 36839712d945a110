/*
 * Shows the app name with its version and checks for an update when the screen opens.
 * UpdateChecker reports back through the UpdateListener methods: onUpdateStatus toggles the red
 * dot, and onUpdateFound stores the UpdateEntity. A later tap on the new-version row reads that
 * entity to open the update dialog or to report that the app is current. initData relies on
 * initView having created the checker, and onDestroy releases it.
 */
package com.evvetor.qingchat.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.activity.BaseFragmentActivity;
import com.evvetor.qingchat.common.check.UpdateChecker;
import com.evvetor.qingchat.common.check.UpdateListener;
import com.evvetor.qingchat.common.mvp.MvpContract;
import com.evvetor.qingchat.common.util.Dialogs;
import com.evvetor.qingchat.common.util.ErrorHandler;
import com.evvetor.qingchat.callback.DialogCallback;
import com.evvetor.qingchat.mine.bean.UpdateEntity;
import com.evvetor.qingchat.ui.toast.ToastUtil;
import com.evvetor.qingchat.widget.CommTitle;

public class AboutQSActivity extends BaseFragmentActivity implements View.OnClickListener, UpdateListener {
    private LinearLayout newVersionLayout;//新版本LinearLayout
    private TextView versionText;//app版本
    private ImageView redDotImage;//新版本小红点
    private LinearLayout errorLayout;
    /**
     * 更新信息
     */
    private UpdateEntity updateInfo = null;
    /**
     * Built with this activity as both context and listener; created in initView, used by initData
     * and released in onDestroy.
     */
    private UpdateChecker updateChecker = null;

    private CommTitle titleBar;// 标题栏


    @Override
    protected MvpContract.Presenter getPresenter() {
        return createPresenter();
    }

    protected MinePresenter createPresenter() {
        return new MinePresenter();// 创建MVP
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_about_qs);

    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.aboutActivityCommtitle);
        versionText = findViewById(R.id.aboutActivityTxtAppName);
        redDotImage = findViewById(R.id.aboutActivityImgRedDot);
        newVersionLayout = findViewById(R.id.aboutActivityLayoutNewVersion);
        errorLayout = findViewById(R.id.aboutActivityErrorLayout);

        titleBar.setTitle(R.string.about);

        errorLayout.setVisibility(View.GONE);
        updateChecker = new UpdateChecker(this);
        updateChecker.setUpdateListener(this);
        // With auto-show off, this screen opens the dialog itself from onClick, using the
        // UpdateEntity kept by onUpdateFound.
        updateChecker.setAutoShow(false);


    }

    @Override
    protected void initListener() {
        newVersionLayout.setOnClickListener(this);
        errorLayout.setOnClickListener(this);
        titleBar.getLeftIv().setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The version name is appended straight after the app name with no separator, so any
        // spacing must come from the strings themselves.
        String versionStr = getString(R.string.app_name) +
                ErrorHandler.getVersionName(this);
        versionText.setText(versionStr);// 当前版本
        updateChecker.checkUpdate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_left_iv://左边按钮
                finish();
                break;
            case R.id.aboutActivityLayoutNewVersion://版本更新
                // updateInfo stays null until onUpdateFound runs, so a tap before the check
                // answers, or when it found nothing, is ignored.
                if (updateInfo != null) {
                    // update_status "1" opens the update dialog with url, version name, notes,
                    // upgrade type and version; "0" shows the current-version toast; any other
                    // value, null included, does nothing.
                    if ("1".equals(updateInfo.update_status)) {
                        Dialogs.showUpdateCheckDialog(
                                new DialogCallback() {

                                    @Override
                                    public void onCancel() {
                                    }

                                    @Override
                                    public void onConfirm() {

                                    }
                                },
                                this,
                                updateInfo.url,
                                updateInfo.vername,
                                updateInfo.content,
                                updateInfo.upgradetype,
                                updateInfo.version).show();
                    } else if ("0".equals(updateInfo.update_status)){
                        ToastUtil.showShort(getString(R.string.about_check_current_new_version));
                    }
                }
                break;
        }
    }

    @Override
    public void onUpdateDismiss() {
    }

    @Override
    public void onUpdateError(String message) {
        // Check errors only show a toast; the red dot and any stored update keep their previous
        // state.
        ToastUtil.showShort(message);
    }

    @Override
    public void onUpdateFound(UpdateEntity update) {
        this.updateInfo = update;
    }

    @Override
    public void onUpdateStatus(String status) {
        // Same "1"/"0" convention as update_status in onClick; any other status leaves the red dot
        // as the layout or an earlier call set it.
        if ("1".equals(status)) {
            redDotImage.setVisibility(View.VISIBLE);
        } else if ("0".equals(status)){
            redDotImage.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        updateChecker.release();
    }
}
