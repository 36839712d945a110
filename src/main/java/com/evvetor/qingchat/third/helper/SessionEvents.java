package com.evvetor.qingchat.third.helper;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.account.AccountManager;
import com.evvetor.qingchat.callback.ObjectCallback;
import com.evvetor.qingchat.common.check.AesHelper;
import com.evvetor.qingchat.common.check.HttpRequestHelper;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.util.ErrorHandler;
import com.evvetor.qingchat.common.util.LocalBroadcastHelper;
import com.evvetor.qingchat.third.ThirdManager;
import com.evvetor.qingchat.third.session.extension.QcExpressionAttachment;
import com.evvetor.qingchat.chat.ChatCacheManager;
import com.evvetor.qingchat.chat.callback.ChatCallbacks;
import com.evvetor.qingchat.chat.bean.Draft;
import com.evvetor.qingchat.chat.dao.ChatDataManager;
import com.evvetor.qingchat.chat.bean.GroupMemberInfo;
import com.evvetor.qingchat.chat.redpacket.RedPacketSender;
import com.evvetor.qingchat.common.bean.ShareBean;
import com.evvetor.qingchat.common.util.ActivityNavigator;
import com.evvetor.qingchat.contacts.bean.Friend;
import com.evvetor.qingchat.ui.toast.ToastUtil;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.api.wrapper.MessageRevokeTip;
import com.netease.nim.uikit.business.session.helper.MessageListPanelHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * What a chat screen does when the user acts on a message: a long press opens the message menu
 * (MessageDialog: copy, revoke, delete, forward, add sticker), a tap on a group member's avatar the
 * avatar menu (AvatarClickedDialog: @ mention, red packet), and "@" typed in a group chat opens the
 * member picker (AitActivity), whose choice is written after the "@". What is left typed in the input is kept as
 * the chat's draft (ChatDataManager): shown in the conversation list and in the input when the chat opens again;
 * leaving with an empty input (as after sending) drops it. A message the screen sends goes
 * the app's way (ThirdManager: a text encrypted, with the members its "@" names force-pushed), and a
 * text reads decrypted.
 */
public class SessionEvents implements SessionEventListener {

    /** Saves a received sticker among the user's own: {id, remote_path, filecode, pixW, pixH}. */
    public static final String ADD_EMOTION_URL = UrlConfig.apiRoot + "emotion/add";

    /** A message revoked by the other side leaves the chat, and the revoke tip takes its place. */
    public static final Observer<RevokeMsgNotification> REVOKE_OBSERVER = new Observer<RevokeMsgNotification>() {
        @Override
        public void onEvent(RevokeMsgNotification notification) {
            showRevoked(notification.getMessage(), notification.getRevokeAccount());
        }
    };

    /** What the member picker or the avatar menu wrote into the input ("name "), and that member's account. */
    private static final Map<String, String> aits = new HashMap<>();

    @Override
    public void onMessageLongClicked(Context context, IMMessage message) {
        final Activity activity = (Activity) context;
        MessageDialog dialog = new MessageDialog(activity, false);
        dialog.setListener(new MessageDialog.MessageLongListener() {
            @Override
            public void onResend(IMMessage im) {
                NIMClient.getService(MsgService.class).sendMessage(im, true);
            }

            @Override
            public void onDelete(IMMessage im) {
                NIMClient.getService(MsgService.class).deleteChattingHistory(im);
                MessageListPanelHelper.getInstance().notifyDeleteMessage(im);
            }

            @Override
            public void onRevoke(final IMMessage im) {
                NIMClient.getService(MsgService.class).revokeMessage(im).setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        showRevoked(im, im.getFromAccount());
                    }

                    @Override
                    public void onFailed(int code) {
                        ToastUtil.showShort(activity.getString(R.string.revoke_failed));
                    }

                    @Override
                    public void onException(Throwable exception) {
                        ToastUtil.showShort(activity.getString(R.string.network_err_please_check_and_try_again));
                    }
                });
            }

            @Override
            public void onCopy(IMMessage im) {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText(null, AesHelper.decrypt(im.getContent())));
                ToastUtil.showShort(activity.getString(R.string.copy_text_success));
            }

            @Override
            public void onForward(IMMessage im) {
                ShareBean bean = new ShareBean();
                bean.enterType = "FORWARDING";
                bean.imMessage = im;
                // a message without attachment is forwarded as a text
                bean.textOrImage = "text";
                ActivityNavigator.startShareActivity(activity, bean);
            }

            @Override
            public void addEmotion(IMMessage im) {
                QcExpressionAttachment sticker = (QcExpressionAttachment) im.getAttachment();
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put("id", sticker.id);
                params.put("remote_path", sticker.remote_path);
                params.put("filecode", sticker.filecode);
                params.put("pixW", String.valueOf(sticker.pixW));
                params.put("pixH", String.valueOf(sticker.pixH));
                HttpRequestHelper.post(ADD_EMOTION_URL, params, new ObjectCallback<DataEntity<Object>>() {
                    @Override
                    public void onSuccess(Call call, String url, int code, DataEntity<Object> result) {
                        ToastUtil.showShort(activity.getString(R.string.add_emotion_success));
                        new LocalBroadcastHelper().sendBroadcast("update_emotion");
                    }

                    @Override
                    public void onError(Call call, String url, int code, DataEntity<Object> result, Exception e) {
                        ErrorHandler.handleError(result, activity);
                    }
                });
            }
        });
        dialog.show(message);
    }

    @Override
    public void onAvatarClicked(Context context, IMMessage message) {
        if (message.getDirect() != MsgDirectionEnum.In || message.getSessionType() != SessionTypeEnum.Team) {
            return;
        }
        final Activity activity = (Activity) context;
        AvatarClickedDialog dialog = new AvatarClickedDialog(activity);
        dialog.setListener(new AvatarClickedDialog.MessageLongListener() {
            @Override
            public void onAit(IMMessage im) {
                GroupMemberInfo member = ChatCacheManager.getInstance().getGroupMember(im.getSessionId(), im.getFromAccount());
                insertAit(activity, "@" + (member != null ? member.getGroupDisplayName() : im.getFromAccount()) + " ", im.getFromAccount());
            }

            @Override
            public void onAlipay(IMMessage im) {
                new RedPacketSender(activity, im.getSessionId()).start();
            }
        });
        dialog.show(message);
    }

    @Override
    public void onAitTyped(Activity activity, String teamId) {
        AitPick pick = new AitPick();
        Bundle args = new Bundle();
        args.putString("group_id", teamId);
        pick.setArguments(args);
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(pick, "ait").commitNow();
    }

    @Override
    public void onInputShown(Activity activity, String sessionId, SessionTypeEnum sessionType, final EditText input) {
        ChatDataManager chat = ChatCacheManager.getInstance().getChatService();
        if (chat == null) {
            return;
        }
        // No draft (the query maps to null) ends in the error branch.
        chat.queryDraft(sessionId, String.valueOf(sessionType.getValue())).take(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(draft -> {
                    if (input.length() == 0) {
                        input.append(draft.content);
                    }
                }, noDraft -> {
                });
    }

    @Override
    public void onInputLeft(String sessionId, SessionTypeEnum sessionType, String text) {
        ChatDataManager chat = ChatCacheManager.getInstance().getChatService();
        if (chat == null) {
            return;
        }
        String type = String.valueOf(sessionType.getValue());
        if (text.trim().isEmpty()) {
            chat.deleteDraft(sessionId, type, null);
        } else {
            Draft draft = new Draft();
            draft.sessionID = sessionId;
            draft.sessionType = type;
            draft.content = text;
            chat.saveDraft(draft, null);
        }
    }

    @Override
    public void onSendMessage(IMMessage message) {
        if (message.getMsgType() == MsgTypeEnum.text) {
            String text = message.getContent();
            message.setContent(AesHelper.encrypt(text));
            List<String> accounts = new ArrayList<>();
            for (Map.Entry<String, String> ait : aits.entrySet()) {
                if (text.contains(ait.getKey())) {
                    accounts.add(ait.getValue());
                }
            }
            aits.clear();
            ThirdManager.appendTeamMemberPush(message, accounts);
        }
        ThirdManager.sendMessage(message, null);
    }

    @Override
    public String getDisplayText(IMMessage message) {
        return AesHelper.decrypt(message.getContent());
    }

    /**
     * The revoked message leaves the open chat, and a tip telling who revoked it is put in its place: once the
     * app has their name (a revoke that came while the user was away arrives before the app has loaded it).
     */
    private static void showRevoked(final IMMessage message, final String revokeAccount) {
        MessageListPanelHelper.getInstance().notifyDeleteMessage(message);
        final Runnable tip = new Runnable() {
            @Override
            public void run() {
                ThirdManager.insertMessageTips(message, MessageRevokeTip.getRevokeTipContent(message, revokeAccount));
            }
        };
        if (revokeAccount.equals(AccountManager.getInstance().getUid()) || ChatCacheManager.getInstance().getFriend(revokeAccount) != null) {
            tip.run();
            return;
        }
        ChatCacheManager.getInstance().fetchFriendFromServer(revokeAccount, true, new ChatCallbacks.FriendCallback() {
            @Override
            public void onReqComplete(boolean success, Friend friend) {
                // the cache takes the answer right after this call
                new Handler(Looper.getMainLooper()).post(tip);
            }
        });
    }

    /** Writes text, which names the member of account, at the cursor of the chat screen's input. */
    private static void insertAit(Activity activity, String text, String account) {
        EditText input = activity.getWindow().getDecorView().findViewWithTag("input");
        if (input != null) {
            input.getText().insert(input.getSelectionStart(), text);
            aits.put(text, account);
        }
    }

    /** Opens the member picker for the chat screen and writes the chosen name after the "@". */
    public static class AitPick extends Fragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState == null) {
                ActivityNavigator.openAit(this, getArguments().getString("group_id"), 1);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (resultCode == Activity.RESULT_OK && data != null) {
                Friend friend = data.getParcelableExtra("friend_entity");
                if (friend != null) {
                    insertAit(getActivity(), friend.nickname + " ", friend.uid);
                }
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
