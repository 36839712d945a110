/*
 * Posts requests for friend, group and member data and hands each parsed reply, with its tag and
 * id, to success or failed inherited from BasePresenter. Every public load method checks the
 * network first. When the network is down, a toast appears and no request, callback or loading
 * change follows. Otherwise the request goes out through HttpRequestHelper with an ObjectCallback
 * whose generic type selects what the reply body is parsed into. The methods differ in whether
 * they show loading before posting and whether their callbacks call the parent handler first, but
 * every onAfter calls hideLoading.
 */
package com.evvetor.qingchat.contacts.presenter;

import com.evvetor.qingchat.QcApplication;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.chat.bean.GroupMemberInfo;
import com.evvetor.qingchat.common.check.HttpRequestHelper;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.BasePresenter;
import com.evvetor.qingchat.common.mvp.MvpContract;
import com.evvetor.qingchat.common.util.ErrorHandler;
import com.evvetor.qingchat.callback.ObjectCallback;
import com.evvetor.qingchat.contacts.bean.Friend;
import com.evvetor.qingchat.contacts.bean.MobileContactBean;
import com.evvetor.qingchat.contacts.bean.NewFriendBean;
import com.evvetor.qingchat.contacts.bean.TeamBean;
import com.evvetor.qingchat.ui.toast.ToastUtil;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * The view type is parameterised on raw DataEntity, and each typed reply is cast to raw DataEntity
 * before it reaches success or failed.
 */
public class ContactsPresenter extends BasePresenter<MvpContract.View<DataEntity>> {

    /**
     * Parses a list of Friend. showLoading is not called before posting, yet onAfter still calls
     * hideLoading.
     */
    public void loadFriends(String url, Map<String, String> params) {
        // Offline, the user sees one toast, and neither the request nor any callback runs.
        if (!ErrorHandler.isNetworkAvailable(QcApplication.context)) {
            ToastUtil.showShort(QcApplication.context
                    .getString(R.string.network_err_please_check_and_try_again));
        } else {

            // The type argument List<Friend> decides what the body is parsed into. These callbacks
            // skip the parent onSuccess and onError and call only the presenter's methods.
            HttpRequestHelper.post(url, params, new ObjectCallback<DataEntity<List<Friend>>>() {
                @Override
                public void onSuccess(Call call, String tag, int id, DataEntity<List<Friend>> response) {
                    // The cast to raw DataEntity only changes the static type; the object passed
                    // on is the same parsed reply.
                    ContactsPresenter.this.success(tag, id, (DataEntity) response);
                }

                @Override
                public void onError(Call call, String tag, int id, DataEntity<List<Friend>> res, Exception ex) {
                    ContactsPresenter.this.failed(tag, id, (DataEntity) res);
                }

                @Override
                public void onAfter() {
                    // The parent onAfter runs before the loading indicator is hidden.
                    super.onAfter();
                    ContactsPresenter.this.hideLoading();
                }

            });
        }
    }

    /**
     * Chooses by a string type: only "1" takes the new-friend request, and any other value, null
     * included, takes the friend request. Calling equals on the literal keeps a null type from
     * throwing.
     */
    public void loadFriendsByType(String url, Map<String, String> params, String type) {
        if ("1".equals(type)) {
            requestNewFriend(url, params);
        } else {
            requestFriend(url, params);
        }
    }

    /**
     * Parses a single NewFriendBean, not a list, and shows loading before posting. Each callback
     * runs the parent handler before the presenter's method.
     */
    private void requestNewFriend(String url, Map<String, String> params) {
        if (!ErrorHandler.isNetworkAvailable(QcApplication.context)) {
            ToastUtil.showShort(QcApplication.context
                    .getString(R.string.network_err_please_check_and_try_again));
        } else {
            // Shown only after the network check passes, so an offline call never shows the
            // loading indicator.
            showLoading();
            HttpRequestHelper.post(url, params, new ObjectCallback<DataEntity<NewFriendBean>>() {
                @Override
                public void onSuccess(Call call, String tag, int id, DataEntity<NewFriendBean> destRes) {
                    // The parent handler runs first, so whatever it does is finished before
                    // success is called.
                    super.onSuccess(call, tag, id, destRes);
                    ContactsPresenter.this.success(tag, id, (DataEntity) destRes);
                }

                @Override
                public void onError(Call call, String tag, int id, DataEntity<NewFriendBean> res, Exception e) {
                    super.onError(call, tag, id, res, e);
                    ContactsPresenter.this.failed(tag, id, (DataEntity) res);
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    ContactsPresenter.this.hideLoading();
                }

            });
        }
    }

    /**
     * Shared by loadFriendsByType, loadFriendDetail and loadFriendProfile. It parses one Friend,
     * so all three callers get the same request and reply handling and differ only in url and
     * params.
     */
    private void requestFriend(String url, Map<String, String> params) {
        if (!ErrorHandler.isNetworkAvailable(QcApplication.context)) {
            ToastUtil.showShort(QcApplication.context
                    .getString(R.string.network_err_please_check_and_try_again));
        } else {
            showLoading();
            HttpRequestHelper.post(url, params, new ObjectCallback<DataEntity<Friend>>() {
                @Override
                public void onSuccess(Call call, String tag, int id, DataEntity<Friend> destRes) {
                    super.onSuccess(call, tag, id, destRes);
                    ContactsPresenter.this.success(tag, id, (DataEntity) destRes);
                }

                @Override
                public void onError(Call call, String tag, int id, DataEntity<Friend> res, Exception e) {
                    super.onError(call, tag, id, res, e);
                    ContactsPresenter.this.failed(tag, id, (DataEntity) res);
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    ContactsPresenter.this.hideLoading();
                }

            });
        }
    }

    public void loadFriendDetail(String url, Map<String, String> params) {
        requestFriend(url, params);
    }

    /**
     * Delegates unchanged to requestFriend, as loadFriendDetail does, so any change to
     * requestFriend changes both.
     */
    public void loadFriendProfile(String url, Map<String, String> params) {
        requestFriend(url, params);
    }


    /**
     * Parses a list of NewFriendBean. No showLoading precedes the post, but onAfter still hides
     * loading.
     */
    public void loadNewFriends(String url, Map<String, String> params) {
        if (!ErrorHandler.isNetworkAvailable(QcApplication.context)) {
            ToastUtil.showShort(QcApplication.context
                    .getString(R.string.network_err_please_check_and_try_again));
        } else {
            // Parses a list of NewFriendBean, whereas requestNewFriend parses a single one. The
            // callbacks call their parent handlers before the presenter's methods.
            HttpRequestHelper.post(url, params, new ObjectCallback<DataEntity<List<NewFriendBean>>>() {
                @Override
                public void onSuccess(Call call, String tag, int id, DataEntity<List<NewFriendBean>>  destRes) {
                    super.onSuccess(call, tag, id, destRes);
                    ContactsPresenter.this.success(tag, id, (DataEntity) destRes);
                }

                @Override
                public void onError(Call call, String tag, int id, DataEntity<List<NewFriendBean>> res, Exception e) {
                    super.onError(call, tag, id, res, e);
                    ContactsPresenter.this.failed(tag, id, (DataEntity) res);
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    ContactsPresenter.this.hideLoading();
                }

            });
        }
    }

    /**
     * Uses raw DataEntity with no data type, so no cast is needed before success or failed.
     * Loading is shown first, and each callback runs its parent handler before the presenter's
     * method.
     */
    public void loadGroupData(String url, Map<String, String> params) {
        if (!ErrorHandler.isNetworkAvailable(QcApplication.context)) {
            ToastUtil.showShort(QcApplication.context
                    .getString(R.string.network_err_please_check_and_try_again));
        } else {
            showLoading();
            HttpRequestHelper.post(url, params, new ObjectCallback<DataEntity>() {
                @Override
                public void onSuccess(Call call, String tag, int id, DataEntity DataEntity) {
                    super.onSuccess(call, tag, id, DataEntity);
                    ContactsPresenter.this.success(tag, id, DataEntity);
                }

                @Override
                public void onError(Call call, String tag, int id, DataEntity res, Exception e) {
                    super.onError(call, tag, id, res, e);
                    ContactsPresenter.this.failed(tag, id, res);
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    ContactsPresenter.this.hideLoading();
                }

            });
        }

    }

    /**
     * Parses a list of MobileContactBean. Loading is shown before posting and hidden in onAfter,
     * after the parent onAfter has run.
     */
    public void loadMobileContacts(String url, Map<String, String> params) {
        if (!ErrorHandler.isNetworkAvailable(QcApplication.context)) {
            ToastUtil.showShort(QcApplication.context
                    .getString(R.string.network_err_please_check_and_try_again));
        } else {
            showLoading();
            HttpRequestHelper.post(url, params, new ObjectCallback<DataEntity<List<MobileContactBean>>>() {
                @Override
                public void onSuccess(Call call, String tag, int id, DataEntity<List<MobileContactBean>> destRes) {
                    super.onSuccess(call, tag, id, destRes);
                    ContactsPresenter.this.success(tag, id, (DataEntity) destRes);
                }

                @Override
                public void onError(Call call, String tag, int id, DataEntity<List<MobileContactBean>> res, Exception e) {
                    super.onError(call, tag, id, res, e);
                    ContactsPresenter.this.failed(tag, id, (DataEntity) res);
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    ContactsPresenter.this.hideLoading();
                }

            });
        }
    }

    /**
     * Same raw DataEntity parsing as loadGroupData, but none of its callbacks call the parent
     * handler, so only success, failed and hideLoading run.
     */
    public void loadPlainData(String url, Map<String, String> params) {
        if (!ErrorHandler.isNetworkAvailable(QcApplication.context)) {
            ToastUtil.showShort(QcApplication.context
                    .getString(R.string.network_err_please_check_and_try_again));
        } else {
            showLoading();
            HttpRequestHelper.post(url, params, new ObjectCallback<DataEntity>() {
                @Override
                public void onSuccess(Call call, String tag, int id, DataEntity response) {
                    ContactsPresenter.this.success(tag, id, response);
                }

                @Override
                public void onError(Call call, String tag, int id, DataEntity res, Exception ex) {
                    ContactsPresenter.this.failed(tag, id, res);
                }

                @Override
                public void onAfter() {
                    // No parent onAfter call here, so only the loading indicator is hidden.
                    ContactsPresenter.this.hideLoading();
                }

            });
        }
    }

    /**
     * Parses one Friend with the same loading and callback chain as requestFriend, as a separate
     * public entry point.
     */
    public void loadFriendInfo(String url, Map<String, String> params) {
        if (!ErrorHandler.isNetworkAvailable(QcApplication.context)) {
            ToastUtil.showShort(QcApplication.context
                    .getString(R.string.network_err_please_check_and_try_again));
        } else {
            showLoading();
            HttpRequestHelper.post(url, params, new ObjectCallback<DataEntity<Friend>>() {
                @Override
                public void onSuccess(Call call, String tag, int id, DataEntity<Friend> destRes) {
                    super.onSuccess(call, tag, id, destRes);
                    ContactsPresenter.this.success(tag, id, (DataEntity) destRes);
                }

                @Override
                public void onError(Call call, String tag, int id, DataEntity<Friend> res, Exception e) {
                    super.onError(call, tag, id, res, e);
                    ContactsPresenter.this.failed(tag, id, (DataEntity) res);
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    ContactsPresenter.this.hideLoading();
                }

            });
        }
    }

    /**
     * Parses a list of TeamBean. No showLoading precedes the post, and onAfter skips the parent
     * onAfter.
     */
    public void loadTeams(String url, Map<String, String> params) {
        if (!ErrorHandler.isNetworkAvailable(QcApplication.context)) {
            ToastUtil.showShort(QcApplication.context
                    .getString(R.string.network_err_please_check_and_try_again));
        } else {
            // Only onSuccess and onError chain to their parent handlers here.
            HttpRequestHelper.post(url, params, new ObjectCallback<DataEntity<List<TeamBean>>>() {
                @Override
                public void onSuccess(Call call, String tag, int id, DataEntity<List<TeamBean>> destRes) {
                    super.onSuccess(call, tag, id, destRes);
                    ContactsPresenter.this.success(tag, id, (DataEntity) destRes);
                }

                @Override
                public void onError(Call call, String tag, int id, DataEntity<List<TeamBean>> res, Exception e) {
                    super.onError(call, tag, id, res, e);
                    ContactsPresenter.this.failed(tag, id, (DataEntity) res);
                }

                @Override
                public void onAfter() {
                    ContactsPresenter.this.hideLoading();
                }

            });
        }
    }

    /**
     * Picks the reply type by flag: true parses GroupMemberInfo and false parses Friend. Both
     * branches use the same url and params, and neither branch's callbacks call the parent
     * handlers.
     */
    public void loadMemberInfo(String url, Map<String, String> params, boolean isGroupMember) {
        if (!ErrorHandler.isNetworkAvailable(QcApplication.context)) {
            ToastUtil.showShort(QcApplication.context
                    .getString(R.string.network_err_please_check_and_try_again));
        } else {
            // Shown once before the branch, so either path pairs with the hideLoading in its own
            // onAfter.
            showLoading();

            if (isGroupMember) {
                HttpRequestHelper.post(url, params, new ObjectCallback<DataEntity<GroupMemberInfo>>() {
                    @Override
                    public void onSuccess(Call call, String tag, int id, DataEntity<GroupMemberInfo> response) {
                        ContactsPresenter.this.success(tag, id, (DataEntity) response);
                    }

                    @Override
                    public void onError(Call call, String tag, int id, DataEntity<GroupMemberInfo> res, Exception ex) {
                        ContactsPresenter.this.failed(tag, id, (DataEntity) res);
                    }

                    @Override
                    public void onAfter() {
                        ContactsPresenter.this.hideLoading();
                    }

                });
            } else {
                // Parses the same type as requestFriend but skips the parent handlers that
                // requestFriend's callbacks call.
                HttpRequestHelper.post(url, params, new ObjectCallback<DataEntity<Friend>>() {
                    @Override
                    public void onSuccess(Call call, String tag, int id, DataEntity<Friend> response) {
                        ContactsPresenter.this.success(tag, id, (DataEntity) response);
                    }

                    @Override
                    public void onError(Call call, String tag, int id, DataEntity<Friend> res, Exception ex) {
                        ContactsPresenter.this.failed(tag, id, (DataEntity) res);
                    }

                    @Override
                    public void onAfter() {
                        ContactsPresenter.this.hideLoading();
                    }

                });
            }
        }
    }
}
