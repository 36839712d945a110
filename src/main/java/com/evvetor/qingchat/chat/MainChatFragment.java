/*
 * Hosts the chat tab, which shows a conversation list plus a connection-status bar and a multiport
 * bar. onInit finds the views, sets click listeners, subscribes to the app EventBus and to NIM
 * online-status changes, then puts a ConversationListFragment into the messages container. Status
 * codes decide the bar text. Codes that will not auto-login end in the kickout tip, and UNLOGIN or
 * a tap on the status label calls reLogin with the uid and token stored in user preferences. The
 * list callback forwards unread counts, opens P2P or team sessions and builds digest text for
 * custom attachments and tip messages. onDestroy removes both subscriptions.
 */
package com.evvetor.qingchat.chat;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evvetor.qingchat.MainActivity;
import com.evvetor.qingchat.QcApplication;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.account.AccountManager;
import com.evvetor.qingchat.common.prefs.PreferenceHub;
import com.evvetor.qingchat.common.prefs.UserInfoPreferences;
import com.evvetor.qingchat.common.util.ActivityNavigator;
import com.evvetor.qingchat.ui.event.EventBus;
import com.evvetor.qingchat.ui.event.EventListener;
import com.evvetor.qingchat.login.helper.LoginHelper;
import com.evvetor.qingchat.third.RecentContactsCallback;
import com.evvetor.qingchat.third.ThirdManager;
import com.evvetor.qingchat.third.fragment.ConversationListFragment;
import com.evvetor.qingchat.third.fragment.MainTabFragment;
import com.evvetor.qingchat.third.reminder.ReminderManager;
import com.evvetor.qingchat.third.session.SessionHelper;
import com.evvetor.qingchat.third.session.extension.QcAlipayRpAttachment;
import com.evvetor.qingchat.third.session.extension.QcAssistantAttachment;
import com.evvetor.qingchat.third.session.extension.QcCardAttachment;
import com.evvetor.qingchat.third.session.extension.QcContactAttachment;
import com.evvetor.qingchat.third.session.extension.QcContactNoticeAttachment;
import com.evvetor.qingchat.third.session.extension.QcExpressionAttachment;
import com.evvetor.qingchat.third.session.extension.QcRpNoticeAttachment;
import com.evvetor.qingchat.third.session.extension.QcRpRefundAttachment;
import com.evvetor.qingchat.third.session.extension.QcSdkShareAttachment;
import com.evvetor.qingchat.third.session.extension.QcSystemAttachment;
import com.evvetor.qingchat.third.session.extension.QcTeamAuditAttachment;
import com.evvetor.qingchat.third.session.extension.QcTeamOptionAttachment;
import com.evvetor.qingchat.third.session.extension.QcVideoAttachment;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

public class MainChatFragment extends MainTabFragment implements View.OnClickListener, EventListener {
    private View statusNotifyBar;
    private TextView statusDescLabel;
    private View multiportNotifyBar;

    /**
     * Called by the NIM SDK for each online-status change. If wontAutoLogin is true, no reconnect
     * will follow, so the code goes to kickout handling. Otherwise each of the four listed states
     * shows the bar with its own text. Any other code hides the bar.
     */
    Observer<StatusCode> onlineStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            if (code.wontAutoLogin()) {
                MainChatFragment.this.handleKickout(code);
            } else {
                if (code == StatusCode.NET_BROKEN) {
                    statusNotifyBar.setVisibility(View.VISIBLE);
                    statusDescLabel.setText(R.string.net_broken);
                } else if (code == StatusCode.UNLOGIN) {
                    statusNotifyBar.setVisibility(View.VISIBLE);
                    statusDescLabel.setText(R.string.nim_status_unlogin);
                    reLogin();
                } else if (code == StatusCode.CONNECTING) {
                    statusNotifyBar.setVisibility(View.VISIBLE);
                    statusDescLabel.setText(R.string.nim_status_connecting);
                } else if (code == StatusCode.LOGINING) {
                    statusNotifyBar.setVisibility(View.VISIBLE);
                    statusDescLabel.setText(R.string.nim_status_logining);
                } else {
                    statusNotifyBar.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    public void setContentView() {
        setContentView(R.layout.qc_qingchat_fragment);
    }

    @Override
    protected void onInit() {
        initViews();
        bindListeners();
        // Registered with true; onDestroy unregisters it.
        observeOnlineStatus(true);
        showConversationList();
    }

    private void observeOnlineStatus(boolean observe) {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, observe);
    }

    /**
     * Needs getView() to be non-null, so it only works after the fragment's view exists. Both bars
     * start hidden and appear only after a status change or a notice event.
     */
    private void initViews() {
        statusNotifyBar = getView().findViewById(R.id.status_notify_bar);
        statusDescLabel = getView().findViewById(R.id.status_desc_label);
        statusNotifyBar.setVisibility(View.GONE);
        multiportNotifyBar = getView().findViewById(R.id.multiport_notify_bar);
        multiportNotifyBar.setVisibility(View.GONE);
    }

    private void bindListeners() {
        statusDescLabel.setOnClickListener(this);
        multiportNotifyBar.setOnClickListener(this);
        // This registration is what routes "MT_App_Login" and "mt_web_notice" to onMessage.
        // onDestroy removes it.
        EventBus.getInstance().register(this);
    }

    /**
     * PWD_ERROR adds an error log and a login_failed toast. Every other code is only logged. Both
     * paths end in the same kickout tip.
     */
    private void handleKickout(StatusCode code) {
        if (code == StatusCode.PWD_ERROR) {
            LogUtil.e("Auth", "user password error");
            Toast.makeText(getActivity(), R.string.login_failed, Toast.LENGTH_SHORT).show();
        } else {
            LogUtil.i("Auth", "Kicked!");
        }
        showKickoutTips();
    }

    private void showKickoutTips() {
        LoginHelper.showKickout(getActivity(), QcApplication.getResString(R.string.user_kickout_tips));
    }

    /**
     * Uses the host activity's fragment manager, not a child manager, so the activity must be a
     * MainActivity whose layout has the messages_fragment container. commit only schedules the
     * replace, so the callback set right after is in place before the fragment runs.
     */
    private void showConversationList() {
        ConversationListFragment recent = new ConversationListFragment();
        MainActivity activity = (MainActivity) getActivity();
        assert activity != null;
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.messages_fragment, recent).commit();
        recent.setCallback(new RecentContactsCallback() {
            @Override
            public void onRecentContactsLoaded() {
                // 最近联系人列表加载完毕
            }

            @Override
            public void onUnreadCountChange(int unreadCount) {
                // The count from the list is passed on unchanged, so the reminder shows the list's
                // total of unread messages.
                ReminderManager.getInstance().updateSessionUnreadNum(unreadCount);
            }

            @Override
            public void onItemClick(RecentContact recent) {
                // Only P2P and Team recents open a session. Any other session type ignores the
                // tap.
                switch (recent.getSessionType()) {
                    case P2P:
                        SessionHelper.startP2PSession(getActivity(), recent.getContactId());
                        break;
                    case Team:
                        SessionHelper.startTeamSession(getActivity(), recent.getContactId());
                        break;
                    default:
                        break;
                }
            }

            @Override
            public String getDigestOfAttachment(RecentContact recent, MsgAttachment attachment) {
                String contentSummary = null;
                if (attachment instanceof QcCardAttachment) {
                    contentSummary = "[名片]";
                } else if (attachment instanceof QcVideoAttachment) {
                    contentSummary = "[视频]";
                } else if (attachment instanceof QcExpressionAttachment) {
                    contentSummary = "[动态表情]";
                } else if (attachment instanceof QcAlipayRpAttachment) {
                    contentSummary = "[支付宝红包]";
                } else if (attachment instanceof QcSystemAttachment) {
                    QcSystemAttachment systemAttachment = (QcSystemAttachment) attachment;
                    // isSelf is true only when the attachment's uid equals the logged-in account's
                    // uid, which lets the system attachment pick wording for the current user.
                    boolean isSelf = systemAttachment.uid.equals(AccountManager.getInstance().getUid());
                    contentSummary = systemAttachment.getContentSummary(isSelf);
                } else if (attachment instanceof QcContactAttachment) {
                    // Contact and contact-notice summaries always pass false here, unlike the
                    // system case, which works the flag out.
                    contentSummary = ((QcContactAttachment) attachment).getContentSummary(false);
                } else if (attachment instanceof QcRpNoticeAttachment) {
                    QcRpNoticeAttachment rpAttachment = (QcRpNoticeAttachment) attachment;
                    contentSummary = rpAttachment.getContentSummary(rpAttachment);
                } else if (attachment instanceof QcTeamAuditAttachment) {
                    contentSummary = "[群认证消息]";
                } else if (attachment instanceof QcTeamOptionAttachment) {
                    contentSummary = "[群组通知]";
                } else if (attachment instanceof QcContactNoticeAttachment) {
                    QcContactNoticeAttachment noticeAttachment = (QcContactNoticeAttachment) attachment;
                    contentSummary = noticeAttachment.getContentSummary(false);
                } else if (attachment instanceof QcAssistantAttachment) {
                    contentSummary = "[系统消息]";
                } else if (attachment instanceof QcSdkShareAttachment) {
                    contentSummary = "[链接]";
                } else if (attachment instanceof QcRpRefundAttachment) {
                    QcRpRefundAttachment rpNoticeAttachment = (QcRpRefundAttachment) attachment;
                    contentSummary = rpNoticeAttachment.getContentSummary(rpNoticeAttachment);
                }
                return contentSummary;
            }

            @Override
            public String getDigestOfTipMsg(RecentContact recent) {
                // Fetches the single recent message by its uuid with the SDK's blocking query, on
                // the calling thread. If no message is found, it returns null.
                String msgId = recent.getRecentMessageId();
                List<String> uuids = new ArrayList<>(1);
                uuids.add(msgId);
                List<IMMessage> msgs = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
                if (msgs != null && !msgs.isEmpty()) {
                    IMMessage msg = msgs.get(0);
                    return ThirdManager.getTipMsg(msg);
                }
                return null;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Tapping the status label retries login at once. Tapping the multiport bar opens a web
        // page through ActivityNavigator with the arguments given here.
        switch (v.getId()) {
            case R.id.status_desc_label:
                reLogin();
                break;
            case R.id.multiport_notify_bar:
                ActivityNavigator.openWebServer(getActivity(), null, "2");
                break;
            default:
                break;
        }
    }

    /**
     * Missing preference keys fall back to the defaults given here and are passed on to
     * LoginHelper unchanged. The same path serves the UNLOGIN status and the label tap.
     */
    private void reLogin() {
        UserInfoPreferences userPrefs = PreferenceHub.getInstance().getUserInfoPrefs();
        String uid = userPrefs.getString("uid", "");
        String token = userPrefs.getString("im_token", "");
        LoginHelper.login(getCurrentActivity(), uid, token);
    }

    @Override
    public void onDestroy() {
        // Undoes both registrations from onInit. If they were left in place, the bus and the SDK
        // would keep calling into a destroyed fragment.
        super.onDestroy();
        EventBus.getInstance().unregister(this);
        observeOnlineStatus(false);
    }

    @Override
    public void onMessage(String channel, Object data) {
        if ("MT_App_Login".equals(channel)) {
            // For this channel, data must be a non-null Boolean; unboxing null would throw. A
            // false value changes nothing.
            boolean success = (boolean) data;
            if (success) {
                onInit();
            }
        } else if ("mt_web_notice".equals(channel)) {
            // Only the exact string "0" shows the multiport bar. Any other string, or null, hides
            // it.
            String noticeCode = (String) data;
            if ("0".equals(noticeCode)) {
                multiportNotifyBar.setVisibility(View.VISIBLE);
            } else {
                multiportNotifyBar.setVisibility(View.GONE);
            }
        }
    }
}
