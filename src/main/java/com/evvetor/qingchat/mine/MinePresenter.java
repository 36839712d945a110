/*
 * Sends HTTP requests for a view bound to DataEntity results and passes each response back through
 * the inherited success and failed handlers. Every public method follows the same path: it may
 * call showLoading, then hands the URL, the parameter map and an anonymous ObjectCallback to
 * HttpRequestHelper, using post for plain requests and upload when a File is attached, and it
 * returns nothing. The callback's onSuccess forwards the response text, errorCode and the
 * DataEntity it receives to success, onError forwards them to failed, and onAfter calls
 * hideLoading. The methods differ only in the DataEntity type argument, the parameter map type,
 * the helper used, and whether showLoading and the super callbacks are invoked. The class declares
 * no fields, so the only shared state is what BasePresenter holds.
 */
package com.evvetor.qingchat.mine;

import com.evvetor.qingchat.chat.emotion.MyEmotionEntity;
import com.evvetor.qingchat.common.check.HttpRequestHelper;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.BasePresenter;
import com.evvetor.qingchat.common.mvp.MvpContract;
import com.evvetor.qingchat.mine.bean.AlipayAuthEntity;
import com.evvetor.qingchat.mine.bean.AlipayRedDetailsEntity;
import com.evvetor.qingchat.mine.bean.AlipayRedListEntity;
import com.evvetor.qingchat.mine.bean.BlackListEntity;
import com.evvetor.qingchat.mine.bean.FreezeTypeEntity;
import com.evvetor.qingchat.mine.bean.GroupAddEntity;
import com.evvetor.qingchat.mine.bean.NewMsgNotifyEntity;
import com.evvetor.qingchat.mine.bean.SafeEntity;
import com.evvetor.qingchat.mine.bean.UpdateEntity;
import com.evvetor.qingchat.mine.bean.UserEntity;
import com.evvetor.qingchat.mine.bean.WXLoginEntity;
import com.evvetor.qingchat.callback.ObjectCallback;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Mine Presenter
 */
public class MinePresenter extends BasePresenter<MvpContract.View<DataEntity>> {

    /**
     * Generic POST whose callback is typed with the raw DataEntity, so the data handed to success
     * or failed has no declared payload type; callers that need a typed payload use one of the
     * typed methods further down. Results reach the caller only through the callback, never
     * through a return value.
     */
    public void requestData(String url, LinkedHashMap<String, String> params) {
        // Runs before the request is handed to HttpRequestHelper, so showLoading always comes
        // before any callback of this request; the matching hideLoading is in onAfter below.
        this.showLoading();
        // The params map is passed on as given: this method neither copies nor checks it, so a
        // null or empty map goes straight to the helper. LinkedHashMap iterates keys in the order
        // the caller put them in.
        HttpRequestHelper.post(url, params, new ObjectCallback<DataEntity>() {
            @Override
            public void onSuccess(Call call, String response, int errorCode, DataEntity data) {
                // super.onSuccess runs first, so whatever ObjectCallback does on success happens
                // before success receives the same arguments.
                super.onSuccess(call, response, errorCode, data);
                // Forwards the raw response string, errorCode and DataEntity unchanged. This
                // method does no branching on errorCode, so a response with any code takes this
                // same path once the callback reports success.
                success(response, errorCode, data);
            }

            @Override
            public void onError(Call call, String response, int errorCode, DataEntity data, Exception e) {
                // The Exception e reaches only super.onError; failed below gets response,
                // errorCode and data but not the exception, so code that needs the exception's
                // details has to read it inside this override.
                super.onError(call, response, errorCode, data, e);
                failed(response, errorCode, data);
            }

            // hideLoading sits in onAfter rather than in onSuccess and onError, so it is written
            // once and is not repeated in the two branches.
            @Override
            public void onAfter() {
                super.onAfter();
                // Called after super.onAfter, so the indicator is dismissed last. Every method
                // here with a showLoading call pairs it with this one hideLoading;
                // getAlipayRedList and uploadEmotion only have the hide half.
                hideLoading();
            }
        });
    }

    /**
     * 微信登录
     */
    public void loginWeChat(String url, LinkedHashMap<String, String> params) {
        // Same show, post, forward, hide sequence as requestData. The only difference is the
        // callback type DataEntity<WXLoginEntity>, so success and failed receive data whose
        // payload is declared as a WXLoginEntity.
        showLoading();
        // The generic argument of ObjectCallback must match the parameter types of the overridden
        // onSuccess and onError below. Changing the payload type means editing all three places
        // together.
        HttpRequestHelper.post(url, params, new ObjectCallback<DataEntity<WXLoginEntity>>() {
            @Override
            public void onSuccess(Call call, String response, int errorCode, DataEntity<WXLoginEntity> data) {
                super.onSuccess(call, response, errorCode, data);
                success(response, errorCode, data);
            }

            @Override
            public void onError(Call call, String response, int errorCode, DataEntity<WXLoginEntity> data, Exception e) {
                super.onError(call, response, errorCode, data, e);
                failed(response, errorCode, data);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                hideLoading();
            }
        });
    }


    /**
     * 绑定微信
     */
    public void bindWeChat(String url, LinkedHashMap<String, String> params) {
        // Identical to loginWeChat down to the WXLoginEntity type argument; only the URL and
        // params supplied by the caller tell the two requests apart.
        showLoading();
        HttpRequestHelper.post(url, params, new ObjectCallback<DataEntity<WXLoginEntity>>() {
            @Override
            public void onSuccess(Call call, String response, int errorCode, DataEntity<WXLoginEntity> data) {
                super.onSuccess(call, response, errorCode, data);
                success(response, errorCode, data);
            }

            @Override
            public void onError(Call call, String response, int errorCode, DataEntity<WXLoginEntity> data, Exception e) {
                super.onError(call, response, errorCode, data, e);
                failed(response, errorCode, data);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                hideLoading();
            }
        });
    }

    /**
     * The body matches requestData line for line, raw DataEntity included. A change made to one of
     * these generic request methods is not picked up by the others, so shared handling has to be
     * edited in each copy.
     */
    public void requestCommand(String url, LinkedHashMap<String, String> params) {
        this.showLoading();
        HttpRequestHelper.post(url, params, new ObjectCallback<DataEntity>() {
            @Override
            public void onSuccess(Call call, String response, int errorCode, DataEntity data) {
                super.onSuccess(call, response, errorCode, data);
                success(response, errorCode, data);
            }

            @Override
            public void onError(Call call, String response, int errorCode, DataEntity data, Exception e) {
                super.onError(call, response, errorCode, data, e);
                failed(response, errorCode, data);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                hideLoading();
            }
        });
    }

    /**
     * Another copy of the requestData flow. The only textual difference is that showLoading is
     * called without the this prefix, which changes nothing about which method runs.
     */
    public void requestAction(String url, LinkedHashMap<String, String> params) {
        showLoading();
        HttpRequestHelper.post(url, params, new ObjectCallback<DataEntity>() {
            @Override
            public void onSuccess(Call call, String response, int errorCode, DataEntity data) {
                super.onSuccess(call, response, errorCode, data);
                success(response, errorCode, data);
            }

            @Override
            public void onError(Call call, String response, int errorCode, DataEntity data, Exception e) {
                super.onError(call, response, errorCode, data, e);
                failed(response, errorCode, data);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                hideLoading();
            }
        });
    }

    /**
     * 获取是否开启新消息通知
     */
    public void getNewMsgNotify(String url, LinkedHashMap<String, String> params) {
        // Typed with NewMsgNotifyEntity. Apart from that type argument and the wrapped parameter
        // lists, this is the requestData sequence of showLoading, post, forward to success or
        // failed, then hideLoading.
        showLoading();
        HttpRequestHelper.post(url, params, new ObjectCallback<DataEntity<NewMsgNotifyEntity>>() {
            @Override
            public void onSuccess(Call call, String response, int errorCode,
                                  DataEntity<NewMsgNotifyEntity> data) {
                super.onSuccess(call, response, errorCode, data);
                success(response, errorCode, data);
            }

            @Override
            public void onError(Call call, String response, int errorCode,
                                DataEntity<NewMsgNotifyEntity> data, Exception e) {
                super.onError(call, response, errorCode, data, e);
                failed(response, errorCode, data);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                hideLoading();
            }
        });
    }

    /**
     * 获取安全设置
     */
    public void getSafeSettings(String url, LinkedHashMap<String, String> params) {
        // getSafeSettings, getSafeStatus and getSafeInfo all use DataEntity<SafeEntity> and the
        // same steps, so their behaviour differs only through the URL and params the caller
        // passes.
        showLoading();
        HttpRequestHelper.post(url, params, new ObjectCallback<DataEntity<SafeEntity>>() {
            @Override
            public void onSuccess(Call call, String response, int errorCode,
                                  DataEntity<SafeEntity> data) {
                super.onSuccess(call, response, errorCode, data);
                success(response, errorCode, data);
            }

            @Override
            public void onError(Call call, String response, int errorCode,
                                DataEntity<SafeEntity> data, Exception e) {
                super.onError(call, response, errorCode, data, e);
                failed(response, errorCode, data);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                hideLoading();
            }
        });
    }

    /**
     * 获取安全设置状态
     */
    public void getSafeStatus(String url, LinkedHashMap<String, String> params) {
        // Same SafeEntity-typed flow as getSafeSettings. Calling both in a row issues two separate
        // requests and runs showLoading and hideLoading twice, once for each request.
        showLoading();
        HttpRequestHelper.post(url, params, new ObjectCallback<DataEntity<SafeEntity>>() {
            @Override
            public void onSuccess(Call call, String response, int errorCode,
                                  DataEntity<SafeEntity> data) {
                super.onSuccess(call, response, errorCode, data);
                success(response, errorCode, data);
            }

            @Override
            public void onError(Call call, String response, int errorCode,
                                DataEntity<SafeEntity> data, Exception e) {
                super.onError(call, response, errorCode, data, e);
                failed(response, errorCode, data);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                hideLoading();
            }
        });
    }

    /**
     * 获取安全信息
     */
    public void getSafeInfo(String url, LinkedHashMap<String, String> params) {
        // Third SafeEntity-typed copy; if the shared handling in getSafeSettings or getSafeStatus
        // changes, this body has to change the same way.
        showLoading();
        HttpRequestHelper.post(url, params, new ObjectCallback<DataEntity<SafeEntity>>() {
            @Override
            public void onSuccess(Call call, String response, int errorCode,
                                  DataEntity<SafeEntity> data) {
                super.onSuccess(call, response, errorCode, data);
                success(response, errorCode, data);
            }

            @Override
            public void onError(Call call, String response, int errorCode,
                                DataEntity<SafeEntity> data, Exception e) {
                super.onError(call, response, errorCode, data, e);
                failed(response, errorCode, data);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                hideLoading();
            }
        });
    }

    /**
     * Raw-DataEntity copy of requestData, with the same order of super call, forward and
     * hideLoading.
     */
    public void requestJob(String url, LinkedHashMap<String, String> params) {
        this.showLoading();
        HttpRequestHelper.post(url, params, new ObjectCallback<DataEntity>() {
            @Override
            public void onSuccess(Call call, String response, int errorCode, DataEntity data) {
                super.onSuccess(call, response, errorCode, data);
                success(response, errorCode, data);
            }

            @Override
            public void onError(Call call, String response, int errorCode, DataEntity data, Exception e) {
                super.onError(call, response, errorCode, data, e);
                failed(response, errorCode, data);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                hideLoading();
            }
        });
    }


    /**
     * Raw-DataEntity copy of requestData; nothing in the body tells it apart from requestJob.
     */
    public void requestTask(String url, LinkedHashMap<String, String> params) {
        this.showLoading();
        HttpRequestHelper.post(url, params, new ObjectCallback<DataEntity>() {
            @Override
            public void onSuccess(Call call, String response, int errorCode, DataEntity data) {
                super.onSuccess(call, response, errorCode, data);
                success(response, errorCode, data);
            }

            @Override
            public void onError(Call call, String response, int errorCode, DataEntity data, Exception e) {
                super.onError(call, response, errorCode, data, e);
                failed(response, errorCode, data);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                hideLoading();
            }
        });
    }

    /**
     * 获取黑名单列表
     */
    public void getBlackList(String url, LinkedHashMap<String, String> params) {
        // The payload type is List<BlackListEntity>, so data carries a list rather than a single
        // object. An empty list or a null payload is passed to success exactly as received,
        // because nothing here checks it.
        this.showLoading();
        HttpRequestHelper.post(url, params, new ObjectCallback<DataEntity<List<BlackListEntity>>>() {
            @Override
            public void onSuccess(Call call, String response, int errorCode, DataEntity<List<BlackListEntity>> data) {
                super.onSuccess(call, response, errorCode, data);
                success(response, errorCode, data);
            }

            @Override
            public void onError(Call call, String response, int errorCode, DataEntity<List<BlackListEntity>> data, Exception e) {
                super.onError(call, response, errorCode, data, e);
                failed(response, errorCode, data);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                hideLoading();
            }
        });
    }


    /**
     * Raw-DataEntity copy of requestData; like the other generic copies, it keeps showLoading
     * before the post and hideLoading in onAfter.
     */
    public void requestMisc(String url, LinkedHashMap<String, String> params) {
        this.showLoading();
        HttpRequestHelper.post(url, params, new ObjectCallback<DataEntity>() {
            @Override
            public void onSuccess(Call call, String response, int errorCode, DataEntity data) {
                super.onSuccess(call, response, errorCode, data);
                success(response, errorCode, data);
            }

            @Override
            public void onError(Call call, String response, int errorCode, DataEntity data, Exception e) {
                super.onError(call, response, errorCode, data, e);
                failed(response, errorCode, data);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                hideLoading();
            }
        });
    }

    /**
     * 获取冻结类型
     */
    public void getFreezeType(String url, LinkedHashMap<String, String> params) {
        // getFreezeType and getFreezeInfo share the FreezeTypeEntity type argument and identical
        // bodies, so the endpoint chosen by the caller is the only difference between them.
        this.showLoading();
        HttpRequestHelper.post(url, params, new ObjectCallback<DataEntity<FreezeTypeEntity>>() {
            @Override
            public void onSuccess(Call call, String response, int errorCode, DataEntity<FreezeTypeEntity> data) {
                super.onSuccess(call, response, errorCode, data);
                success(response, errorCode, data);
            }

            @Override
            public void onError(Call call, String response, int errorCode, DataEntity<FreezeTypeEntity> data, Exception e) {
                super.onError(call, response, errorCode, data, e);
                failed(response, errorCode, data);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                hideLoading();
            }
        });
    }

    /**
     * 获取冻结详情
     */
    public void getFreezeInfo(String url, LinkedHashMap<String, String> params) {
        // Same FreezeTypeEntity-typed request as getFreezeType; keep the two in step when editing
        // the callback.
        this.showLoading();
        HttpRequestHelper.post(url, params, new ObjectCallback<DataEntity<FreezeTypeEntity>>() {
            @Override
            public void onSuccess(Call call, String response, int errorCode, DataEntity<FreezeTypeEntity> data) {
                super.onSuccess(call, response, errorCode, data);
                success(response, errorCode, data);
            }

            @Override
            public void onError(Call call, String response, int errorCode, DataEntity<FreezeTypeEntity> data, Exception e) {
                super.onError(call, response, errorCode, data, e);
                failed(response, errorCode, data);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                hideLoading();
            }
        });
    }

    /**
     * 获取更新
     */
    public void getUpdate(String url, LinkedHashMap<String, String> params) {
        // getUpdate and checkUpdate are the same UpdateEntity-typed request. Neither compares
        // versions or reads the payload here; both only forward what the callback receives.
        this.showLoading();
        HttpRequestHelper.post(url, params, new ObjectCallback<DataEntity<UpdateEntity>>() {
            @Override
            public void onSuccess(Call call, String response, int errorCode, DataEntity<UpdateEntity> data) {
                super.onSuccess(call, response, errorCode, data);
                success(response, errorCode, data);
            }

            @Override
            public void onError(Call call, String response, int errorCode, DataEntity<UpdateEntity> data, Exception e) {
                super.onError(call, response, errorCode, data, e);
                failed(response, errorCode, data);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                hideLoading();
            }
        });
    }

    /**
     * 检查更新
     */
    public void checkUpdate(String url, LinkedHashMap<String, String> params) {
        // Identical to getUpdate. Two calls to either one produce two showLoading and two
        // hideLoading calls, one pair for each request.
        this.showLoading();
        HttpRequestHelper.post(url, params, new ObjectCallback<DataEntity<UpdateEntity>>() {
            @Override
            public void onSuccess(Call call, String response, int errorCode, DataEntity<UpdateEntity> data) {
                super.onSuccess(call, response, errorCode, data);
                success(response, errorCode, data);
            }

            @Override
            public void onError(Call call, String response, int errorCode, DataEntity<UpdateEntity> data, Exception e) {
                super.onError(call, response, errorCode, data, e);
                failed(response, errorCode, data);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                hideLoading();
            }
        });
    }

    /**
     * Raw-DataEntity copy of requestData with the same callback shape as the other generic request
     * methods.
     */
    public void requestExtra(String url, LinkedHashMap<String, String> params) {
        this.showLoading();
        HttpRequestHelper.post(url, params, new ObjectCallback<DataEntity>() {
            @Override
            public void onSuccess(Call call, String response, int errorCode, DataEntity data) {
                super.onSuccess(call, response, errorCode, data);
                success(response, errorCode, data);
            }

            @Override
            public void onError(Call call, String response, int errorCode, DataEntity data, Exception e) {
                super.onError(call, response, errorCode, data, e);
                failed(response, errorCode, data);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                hideLoading();
            }
        });
    }


    /**
     * 上传文件并返回用户信息
     */
    public void uploadUser(String url, Map<String, String> params, File file, String key) {
        // Attaches a file, so the request goes through HttpRequestHelper.upload with file and key
        // passed straight through. params is declared as a plain Map here, so its iteration order
        // depends on which Map the caller supplies.
        showLoading();
        HttpRequestHelper.upload(url, params, file, key, new ObjectCallback<DataEntity<UserEntity>>() {
            @Override
            public void onSuccess(Call call, String response, int errorCode, DataEntity<UserEntity> data) {
                // Unlike the post-based methods, this onSuccess skips super.onSuccess and calls
                // success directly, so the ObjectCallback success handling that the other methods
                // run is not run for this upload.
                success(response, errorCode, data);
            }

            @Override
            public void onError(Call call, String response, int errorCode, DataEntity<UserEntity> data, Exception e) {
                // onError here likewise skips super.onError, so the Exception e is not passed
                // anywhere and failed gets only response, errorCode and data.
                failed(response, errorCode, data);
            }

            @Override
            public void onAfter() {
                // onAfter, by contrast, still calls super before hideLoading, matching every other
                // method in the class.
                super.onAfter();
                hideLoading();
            }
        });
    }

    /**
     * Raw-DataEntity copy of requestData; showLoading is called without the this prefix here, with
     * no effect on behaviour.
     */
    public void requestSettings(String url, LinkedHashMap<String, String> params) {
        showLoading();
        HttpRequestHelper.post(url, params, new ObjectCallback<DataEntity>() {
            @Override
            public void onSuccess(Call call, String response, int errorCode, DataEntity data) {
                super.onSuccess(call, response, errorCode, data);
                success(response, errorCode, data);
            }

            @Override
            public void onError(Call call, String response, int errorCode, DataEntity data, Exception e) {
                super.onError(call, response, errorCode, data, e);
                failed(response, errorCode, data);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                hideLoading();
            }
        });
    }

    /**
     * 获取支付宝验证信息
     */
    public void getAlipayAuth(String url, LinkedHashMap<String, String> params) {
        // Typed with AlipayAuthEntity. The presenter only posts to the caller's URL and forwards
        // the reply; it reads no fields of the payload itself.
        showLoading();
        HttpRequestHelper.post(url, params, new ObjectCallback<DataEntity<AlipayAuthEntity>>() {
            @Override
            public void onSuccess(Call call, String response, int errorCode, DataEntity<AlipayAuthEntity> data) {
                super.onSuccess(call, response, errorCode, data);
                success(response, errorCode, data);
            }

            @Override
            public void onError(Call call, String response, int errorCode, DataEntity<AlipayAuthEntity> data, Exception e) {
                super.onError(call, response, errorCode, data, e);
                failed(response, errorCode, data);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                hideLoading();
            }
        });
    }

    /**
     * Raw-DataEntity copy of requestData, taking a LinkedHashMap like most methods here.
     */
    public void requestAlipay(String url, LinkedHashMap<String, String> params) {
        showLoading();
        HttpRequestHelper.post(url, params, new ObjectCallback<DataEntity>() {
            @Override
            public void onSuccess(Call call, String response, int errorCode, DataEntity data) {
                super.onSuccess(call, response, errorCode, data);
                success(response, errorCode, data);
            }

            @Override
            public void onError(Call call, String response, int errorCode, DataEntity data, Exception e) {
                super.onError(call, response, errorCode, data, e);
                failed(response, errorCode, data);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                hideLoading();
            }
        });
    }


    /**
     * 获取支付宝红包列表
     */
    public void getAlipayRedList(String url, Map<String, String> params) {
        // 不显示加载框，结束时仍调用 hideLoading
        HttpRequestHelper.post(url, params, new ObjectCallback<DataEntity<AlipayRedListEntity>>() {
            @Override
            public void onSuccess(Call call, String response, int errorCode, DataEntity<AlipayRedListEntity> data) {
                // No super.onSuccess here, and no super.onError below either, the same as in
                // uploadUser, requestRedPacket and getAlipayRedDetails; only onAfter calls its
                // super method.
                success(response, errorCode, data);
            }

            @Override
            public void onError(Call call, String response, int errorCode, DataEntity<AlipayRedListEntity> data, Exception e) {
                failed(response, errorCode, data);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                hideLoading();
            }
        });
    }

    /**
     * Raw-DataEntity request that takes a plain Map, like getAlipayRedList and
     * getAlipayRedDetails, and skips the super calls in onSuccess and onError while keeping
     * super.onAfter.
     */
    public void requestRedPacket(String url, Map<String, String> params) {
        // Unlike getAlipayRedList just above, this method calls showLoading, so each call has one
        // show matched by the hideLoading in its onAfter.
        showLoading();
        HttpRequestHelper.post(url, params, new ObjectCallback<DataEntity>() {
            @Override
            public void onSuccess(Call call, String response, int errorCode, DataEntity data) {
                success(response, errorCode, data);
            }

            @Override
            public void onError(Call call, String response, int errorCode, DataEntity data, Exception e) {
                failed(response, errorCode, data);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                hideLoading();
            }
        });
    }

    /**
     * 获取支付宝红包详情
     */
    public void getAlipayRedDetails(String url, Map<String, String> params) {
        // Typed with AlipayRedDetailsEntity. It shows loading as most methods do but, like
        // requestRedPacket, bypasses super in onSuccess and onError.
        showLoading();
        HttpRequestHelper.post(url, params, new ObjectCallback<DataEntity<AlipayRedDetailsEntity>>() {
            @Override
            public void onSuccess(Call call, String response, int errorCode, DataEntity<AlipayRedDetailsEntity> data) {
                success(response, errorCode, data);
            }

            @Override
            public void onError(Call call, String response, int errorCode, DataEntity<AlipayRedDetailsEntity> data, Exception e) {
                failed(response, errorCode, data);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                hideLoading();
            }
        });
    }

    /**
     * Raw-DataEntity copy of requestData, again taking a LinkedHashMap and calling every super
     * callback.
     */
    public void requestGroup(String url, LinkedHashMap<String, String> params) {
        showLoading();
        HttpRequestHelper.post(url, params, new ObjectCallback<DataEntity>() {
            @Override
            public void onSuccess(Call call, String response, int errorCode, DataEntity data) {
                super.onSuccess(call, response, errorCode, data);
                success(response, errorCode, data);
            }

            @Override
            public void onError(Call call, String response, int errorCode, DataEntity data, Exception e) {
                super.onError(call, response, errorCode, data, e);
                failed(response, errorCode, data);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                hideLoading();
            }
        });
    }

    /**
     * 获取群组添加
     */
    public void getGroupAdd(String url, LinkedHashMap<String, String> params) {
        // Typed with GroupAddEntity; the steps are those of requestData, and the payload is
        // forwarded without being read.
        showLoading();
        HttpRequestHelper.post(url, params, new ObjectCallback<DataEntity<GroupAddEntity>>() {
            @Override
            public void onSuccess(Call call, String response, int errorCode, DataEntity<GroupAddEntity> data) {
                super.onSuccess(call, response, errorCode, data);
                success(response, errorCode, data);
            }

            @Override
            public void onError(Call call, String response, int errorCode, DataEntity<GroupAddEntity> data, Exception e) {
                super.onError(call, response, errorCode, data, e);
                failed(response, errorCode, data);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                hideLoading();
            }
        });
    }

    /**
     * 获取我的表情
     */
    public void getMyEmotions(String url, LinkedHashMap<String, String> params) {
        // The payload is a List<MyEmotionEntity>. refreshMyEmotions further down is the same
        // request, so the caller's URL and params are all that separate a first load from a
        // refresh.
        showLoading();
        HttpRequestHelper.post(url, params, new ObjectCallback<DataEntity<List<MyEmotionEntity>>>() {

            @Override
            public void onSuccess(Call call, String response, int errorCode, DataEntity<List<MyEmotionEntity>> data) {
                super.onSuccess(call, response, errorCode, data);
                success(response, errorCode, data);
            }

            @Override
            public void onError(Call call, String response, int errorCode, DataEntity<List<MyEmotionEntity>> data, Exception e) {
                super.onError(call, response, errorCode, data, e);
                failed(response, errorCode, data);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                hideLoading();
            }
        });
    }

    /**
     * 上传表情
     */
    public void uploadEmotion(String url, LinkedHashMap<String, String> params, File emotion, String emotionName) {
        // 不显示加载框，结束时仍调用 hideLoading
        HttpRequestHelper.upload(url, params, emotion, emotionName, new ObjectCallback<DataEntity<MyEmotionEntity>>() {
            // uploadEmotion uses HttpRequestHelper.upload like uploadUser, with emotion as the
            // file and emotionName as the key argument. Unlike uploadUser it does call the super
            // callbacks, and its result is typed as a single MyEmotionEntity rather than a list.
            @Override
            public void onSuccess(Call call, String response, int errorCode, DataEntity<MyEmotionEntity> data) {
                super.onSuccess(call, response, errorCode, data);
                success(response, errorCode, data);
            }

            @Override
            public void onError(Call call, String response, int errorCode, DataEntity<MyEmotionEntity> data, Exception e) {
                super.onError(call, response, errorCode, data, e);
                failed(response, errorCode, data);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                hideLoading();
            }
        });
    }

    /**
     * 刷新我的表情
     */
    public void refreshMyEmotions(String url, LinkedHashMap<String, String> params) {
        // Same List<MyEmotionEntity> request as getMyEmotions, including the super calls and the
        // showLoading and hideLoading pair.
        showLoading();
        HttpRequestHelper.post(url, params, new ObjectCallback<DataEntity<List<MyEmotionEntity>>>() {
            @Override
            public void onSuccess(Call call, String response, int errorCode, DataEntity<List<MyEmotionEntity>> data) {
                super.onSuccess(call, response, errorCode, data);
                success(response, errorCode, data);
            }

            @Override
            public void onError(Call call, String response, int errorCode, DataEntity<List<MyEmotionEntity>> data, Exception e) {
                super.onError(call, response, errorCode, data, e);
                failed(response, errorCode, data);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                hideLoading();
            }
        });
    }
}
