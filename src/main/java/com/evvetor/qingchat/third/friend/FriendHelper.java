/*
 * Sends add-friend and add-to-blacklist requests for one target uid through FriendPresenter and
 * acts on the results, which come back through the MvpContract.View callbacks. setFriendUid must
 * be called before any request, because every request map reads mFriendUid. When an add-friend
 * request fails with code 101006, a dialog collects a message and its confirm button resends the
 * request with that text as to_say. onSuccess tells the two requests apart by url, shows a toast
 * and reports success to the optional FriendListener.
 */
package com.evvetor.qingchat.third.friend;

import android.app.Activity;

import com.evvetor.qingchat.QcApplication;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.MvpContract;
import com.evvetor.qingchat.common.prefs.PreferenceHub;
import com.evvetor.qingchat.common.prefs.UserInfoPreferences;
import com.evvetor.qingchat.common.util.ErrorHandler;
import com.evvetor.qingchat.callback.DialogCallback;
import com.evvetor.qingchat.ui.toast.ToastUtil;
import com.evvetor.qingchat.view.CommDialog;

import java.util.HashMap;
import java.util.Map;

public class FriendHelper implements MvpContract.View<DataEntity> {

    /**
     * Target of every request; if it is still null, to_uid is put into the HashMap with a null
     * value.
     */
    private String mFriendUid;
    private FriendPresenter mPresenter = null;
    private Activity mActivity;

    /**
     * Set when a 101006 failure opened the message dialog; it picks the add-friend success toast
     * and is not cleared, so later successes on this instance show the same text.
     */
    private boolean isShowDialog = false;
    /**
     * Created only by showAddFriend; until then addFriendForOk sends nothing.
     */
    private CommDialog mCommDialog;
    private FriendListener mFriendListener;

    /**
     * Attaching this view lets presenter results reach onSuccess and onFailed; destory is the
     * matching detach.
     */
    public FriendHelper(Activity mActivity) {
        this.mActivity = mActivity;
        mPresenter = new FriendPresenter();
        mPresenter.attachView(this);
    }

    public void setFriendUid(String mFriendUid) {
        this.mFriendUid = mFriendUid;
    }

    /**
     * First attempt, with to_uid only and no message.
     */
    public void addFriend() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("to_uid", mFriendUid);
        mPresenter.addFriend(UrlConfig.ADD_FRIEND_URL, paramsMap);
    }

    /**
     * Resend after the dialog, adding the text typed in the dialog's search field as to_say.
     */
    public void addFriendForOk() {
        if (mCommDialog != null) {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("to_uid", mFriendUid);
            paramsMap.put("to_say", mCommDialog.getSearchEditText().getText().toString());
            mPresenter.addFriend(UrlConfig.ADD_FRIEND_URL, paramsMap);
        }
    }

    public void addBlackList() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("to_uid", mFriendUid);
        mPresenter.addBlacklist(UrlConfig.ADD_BLACKLIST_URL, paramsMap);
    }


    public void destory() {
        mPresenter.detachView();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }

    /**
     * A null result is ignored whatever the url. Add-friend failures either open the dialog (code
     * 101006) or toast the server's content; failures of any other url go to ErrorHandler.
     */
    @Override
    public void onFailed(String url, int code, DataEntity result) {
        if (result != null){
            if (UrlConfig.ADD_FRIEND_URL.equals(url)) {
                if (101006 == code) {
                    isShowDialog = true;
                    showAddFriend();
                }else{
                    ToastUtil.showShort(result.content);
                }
            }else {
                ErrorHandler.handleError(result, mActivity);
            }
        }
    }

    /**
     * Nothing happens without an activity, and listeners are only ever called with true from here.
     */
    @Override
    public void onSuccess(String url, int code, DataEntity result) {
        if (mActivity != null){
            if (UrlConfig.ADD_FRIEND_URL.equals(url)) {
                if (isShowDialog) {
                    ToastUtil.showShort(QcApplication.appContext.getResources().getString(R.string.add_friend_re_txt));
                }else{
                    ToastUtil.showShort(QcApplication.appContext.getResources().getString(R.string.add_successful));
                }
                if (mFriendListener!=null){
                    mFriendListener.onAddFriend(true);
                }
            }else if (UrlConfig.ADD_BLACKLIST_URL.equals(url)) {
                ToastUtil.showShort("加入黑名单成功");
                if (mFriendListener!=null){
                    mFriendListener.onAddBlackList(true);
                }
            }
        }
    }


    /**
     * Each call builds a new dialog and replaces mCommDialog. The title is prefilled with "我是"
     * plus the stored nickname (empty if none). The callback is set after show(); confirm resends
     * through addFriendForOk and cancel does nothing.
     */
    private void showAddFriend() {
        UserInfoPreferences userPreferences = PreferenceHub.getInstance().getUserInfoPrefs();

        mCommDialog = new CommDialog(mActivity);
        mCommDialog.showSearch();
        mCommDialog.setSearchTitle("我是" + userPreferences.getString("nickname", ""));
        mCommDialog.setOkText(QcApplication.getResString(R.string.determine));
        mCommDialog.setOkTextColor(mActivity.getResources().getColor(R.color.color_4768f3));
        mCommDialog.show();
        mCommDialog.setCallback(new DialogCallback() {
            @Override
            public void onConfirm() {
                addFriendForOk();
            }
            @Override
            public void onCancel() {

            }
        });
    }


    public void setFriendListener(FriendListener friendListener) {
        this.mFriendListener = friendListener;
    }

    /**
     * Both methods are called only from onSuccess, always with true.
     */
    public interface FriendListener{
        void onAddFriend(boolean isSuccess);
        void onAddBlackList(boolean isSuccess);
    }
}
