package com.evvetor.qingchat.chat.redpacket;

import com.evvetor.qingchat.chat.bean.ForbidEntity;
import com.evvetor.qingchat.common.check.HttpRequestHelper;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.BasePresenter;
import com.evvetor.qingchat.common.mvp.MvpContract;

import java.util.LinkedHashMap;


/**
 * The checks before a red packet is sent: is the user's Alipay account bound (authorised), and has
 * the group forbidden red packets (data ForbidEntity). Answers go to the view under the url asked.
 */
public class RedPacketPresenter extends BasePresenter<MvpContract.View> {

    public void isBindAlipay(String url, LinkedHashMap<String, String> params) {
        showLoading();
        HttpRequestHelper.post(url, params, new ViewReply<DataEntity<Object>>() {
        });
    }

    public void checkForbidRedpacket(String url, LinkedHashMap<String, String> params) {
        showLoading();
        HttpRequestHelper.post(url, params, new ViewReply<DataEntity<ForbidEntity>>() {
        });
    }
}
