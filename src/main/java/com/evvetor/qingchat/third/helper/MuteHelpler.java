/*
 * A process-wide singleton that reports and changes notification settings for teams and single
 * accounts through the NIM SDK. Team state is read from a team list cached by updateMute, which
 * the constructor fills on first use, while account state is read live from FriendService. Each
 * setter calls the SDK and, on success, refreshes the team cache, posts
 * "MT_GROUP_SETTING_NOTIFY_MUTE" on the app EventBus with the id, and then forwards the result to
 * an optional caller callback. Failures and exceptions go only to the callback.
 */
package com.evvetor.qingchat.third.helper;

import com.evvetor.qingchat.ui.event.EventBus;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;

public class MuteHelpler {

    /**
     * Replaced wholesale by updateMute; while it is null or empty, every team reports
     * notifications on.
     */
    public static List<Team> sTeamList = null;
    private MuteHelpler() {
        updateMute();
    }

    /**
     * The holder class is initialised on the first getInstance call, which builds the instance and
     * loads the team list at that moment.
     */
    private static class InstanceHolder {

        public static MuteHelpler instance = new MuteHelpler();
    }

    public static MuteHelpler getInstance() {
        return MuteHelpler.InstanceHolder.instance;
    }


    /**
     * Returns the result of isGroupNotify or isNeedMessageNotify unchanged, so true means that
     * chat's notifications are on.
     */
    public boolean isMute(final String key, boolean isGroup) {
        if (isGroup){
            return isGroupNotify(key);
        }else{
            return isNeedMessageNotify(key);
        }
    }

    /**
     * The SDK returns the list directly, so the calling thread waits for the query.
     */
    private void updateMute() {

        sTeamList = NIMClient.getService(TeamService.class).queryTeamListBlock();
    }

    /**
     * Scans the cached list. A matching team yields true only when its notify type is All, so a
     * team set to Mute yields false. An unknown id or an empty cache yields true.
     */
    public boolean isGroupNotify(String id) {
        boolean res = true;
        if (sTeamList != null && !sTeamList.isEmpty()) {
            for (Team t : sTeamList) {
                if (t != null && t.getId().equals(id)) {
                    res = TeamMessageNotifyTypeEnum.All == t.getMessageNotifyType();
                    break;
                }
            }
        }
        return res;
    }

    /**
     * on maps to All and off maps to Mute; the cache changes only after SDK success, so
     * isGroupNotify reflects the new value from the success callback onward.
     */
    public void setGroupNotify(String teamId, boolean on, final RequestCallback<Void> callback) {

        TeamMessageNotifyTypeEnum status;
        if(on) {
            status = TeamMessageNotifyTypeEnum.All;
        } else {
            status = TeamMessageNotifyTypeEnum.Mute;
        }

        NIMClient.getService(TeamService.class).muteTeam(teamId,
                status).setCallback(new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                notifySuccess((Void)obj);
            }
            // The cache is refreshed before the event and the callback, so their handlers already
            // read the new team state.
            private void notifySuccess(Void arg) {
                updateMute();
                EventBus.getInstance().post("MT_GROUP_SETTING_NOTIFY_MUTE", teamId);
                if(callback!=null) {
                    callback.onSuccess(arg);
                }
            }
            @Override
            public void onFailed(int code) {
                if(callback!=null) {
                    callback.onFailed(code);
                }
            }
            @Override
            public void onException(Throwable exception) {
                if(callback!=null) {
                    callback.onException(exception);
                }
            }
        });

    }

    /**
     * 是否开启消息提醒
     * @param account
     */
    public boolean isNeedMessageNotify(String account) {
        // Read from the SDK on each call; no cached list is involved.
        return NIMClient.getService(FriendService.class).isNeedMessageNotify(account);
    }

    /**
     * The success path also reloads the team cache and posts the same event key as the team
     * setter, with the account as the payload.
     */
    public void setNeedMessageNotify(String account, boolean on, final RequestCallback<Void> callback) {

        // The SDK receives on as the notify flag, so on=true sends true.
        NIMClient.getService(FriendService.class).setMessageNotify(account, on)
                .setCallback(new RequestCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        notifySuccess((Void)obj);
                    }
                    private void notifySuccess(Void arg) {
                        updateMute();
                        EventBus.getInstance().post("MT_GROUP_SETTING_NOTIFY_MUTE", account);
                        if(callback!=null) {
                            callback.onSuccess(arg);
                        }
                    }
                    @Override
                    public void onFailed(int code) {
                        if(callback!=null) {
                            callback.onFailed(code);
                        }
                    }
                    @Override
                    public void onException(Throwable exception) {
                        if(callback!=null) {
                            callback.onException(exception);
                        }
                    }
                });
    }



}
