// Stand-in for the NetEase IM UIKit: an input-panel action ("+" panel) of a session screen.
package com.netease.nim.uikit.business.session.actions;

import android.app.Activity;
import android.content.Intent;

import com.netease.nim.uikit.business.session.helper.MessageListPanelHelper;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;

public abstract class BaseAction implements Serializable {
    private final int titleId;
    private transient Container container;
    private int index;

    protected BaseAction(int iconResId, int titleId) {
        this.titleId = titleId;
    }

    public int getTitleId() {
        return titleId;
    }

    /** Stand-in internal: the screen and position of this action. */
    public void setContainer(Container container, int index) {
        this.container = container;
        this.index = index;
    }

    public Activity getActivity() {
        return container.activity;
    }

    public String getAccount() {
        return container.account;
    }

    public SessionTypeEnum getSessionType() {
        return container.sessionType;
    }

    public abstract void onClick();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** The screen routes a result with this code back to this action, with requestCode in the low 8 bits. */
    protected int makeRequestCode(int requestCode) {
        return ((index + 1) << 8) + (requestCode & 0xff);
    }

    protected void sendMessage(IMMessage message) {
        container.proxy.sendMessage(message);
    }

    /** Shows a local message (such as one still uploading) in the list without sending it. */
    protected void insertMessage(IMMessage message) {
        MessageListPanelHelper.getInstance().notifyAddMessage(message);
    }

    /** Redraws the message's row (on the screen's thread: upload progress reports from others). */
    protected void updateMessage(final IMMessage message) {
        container.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MessageListPanelHelper.getInstance().notifyAddMessage(message);
            }
        });
    }
}
