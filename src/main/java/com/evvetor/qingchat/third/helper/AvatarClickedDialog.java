/*
 * Shows a list dialog when a chat avatar is clicked, offering the same two actions each time. show
 * rebinds the selection handler to the clicked message, fills the items and opens the dialog. A
 * selection is matched against the same string resources used to build the items and passed to the
 * MessageLongListener together with that message.
 */
package com.evvetor.qingchat.third.helper;

import android.app.Activity;

import com.evvetor.qingchat.QcApplication;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.listener.OnItemSelectListener;
import com.evvetor.qingchat.widget.ListDialog;
import com.netease.nim.uikit.business.session.audio.MessageAudioControl;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天中点击头像弹出框
 */
public class AvatarClickedDialog {

    private Activity mActivity = null;
    private ListDialog mListDialog = null;

    public AvatarClickedDialog(Activity activity) {
        mActivity = activity;
        mListDialog = new ListDialog(mActivity);
    }

    /**
     * Each call replaces the selection handler, so a selection always refers to the message of the
     * latest show.
     */
    public void show(final IMMessage message) {
        final List<String> operations = new ArrayList<>();
        mListDialog.setOnItemSelectListener(new OnItemSelectListener() {

            @Override
            public void onItemSelected(String name, int position) {
                // Without a listener a selection is ignored; items are matched by display text, so
                // labels and checks must use the same resources.
                if (mMessageLongListener != null) {
                    if (QcApplication.getResString(R.string.avatar_ait).equals(name)) {
                        mMessageLongListener.onAit(message);
                    } else if (QcApplication.getResString(R.string.avatar_alipay_redpacket).equals(name)) {
                        mMessageLongListener.onAlipay(message);
                    }
                }
            }
        });
        prepareDialogItems(message, operations);
        mListDialog.setItems(operations);
        mListDialog.show();
    }

    /**
     * Stops any audio playing through MessageAudioControl before the menu opens, then adds the
     * mention item followed by the red-packet item.
     */
    private void prepareDialogItems(IMMessage message, List<String> operations) {
        message.getMsgType();
        MessageAudioControl.getInstance(mActivity).stopAudio();
        operations.add(QcApplication.getResString(R.string.avatar_ait));
        operations.add(QcApplication.getResString(R.string.avatar_alipay_redpacket));
    }

    /**
     * Stays null until setListener; set it before show for selections to have any effect.
     */
    private MessageLongListener mMessageLongListener = null;

    public interface MessageLongListener {
        public void onAit(IMMessage im);

        public void onAlipay(IMMessage im);

    }

    public void setListener(MessageLongListener messageLongListener) {
        mMessageLongListener = messageLongListener;
    }

}
