// Part of the NetEase IM SDK stand-in: the IM server, in memory and in the app's process. It holds the
// accounts with their IM tokens and the teams with their members (the stub backend puts them here),
// routes sent messages to the other accounts (queued until they log in), and lets the backend push
// messages, team updates, custom notifications and broadcasts.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.BroadcastMessage;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.DismissAttachment;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ImCloud {
    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, String> teamNames = new LinkedHashMap<>();
    private static final Map<String, Set<String>> teamMembers = new HashMap<>();
    private static final Map<String, List<Runnable>> pending = new HashMap<>();

    private ImCloud() {
    }

    /** Forgets every account, team and queued message. */
    public static synchronized void reset() {
        tokens.clear();
        teamNames.clear();
        teamMembers.clear();
        pending.clear();
    }

    /** Creates the account or sets its IM token. */
    public static synchronized void putAccount(String account, String token) {
        tokens.put(account, token);
    }

    public static synchronized boolean checkToken(String account, String token) {
        return account != null && token != null && token.equals(tokens.get(account));
    }

    /** Creates the team or sets its name and members. */
    public static synchronized void putTeam(String teamId, String name, Collection<String> members) {
        teamNames.put(teamId, name);
        teamMembers.put(teamId, new LinkedHashSet<>(members));
    }

    /** The teams account belongs to, id to name. */
    public static synchronized Map<String, String> teamsOf(String account) {
        Map<String, String> result = new LinkedHashMap<>();
        for (Map.Entry<String, String> team : teamNames.entrySet()) {
            if (teamMembers.get(team.getKey()).contains(account)) {
                result.put(team.getKey(), team.getValue());
            }
        }
        return result;
    }

    /** Team fields changed by operator: each member gets the update notice. */
    public static void updateTeam(String teamId, String operator, Map<TeamFieldEnum, Object> fields) {
        if (fields.containsKey(TeamFieldEnum.Name)) {
            synchronized (ImCloud.class) {
                teamNames.put(teamId, String.valueOf(fields.get(TeamFieldEnum.Name)));
            }
        }
        push(operator, teamId, SessionTypeEnum.Team, MsgTypeEnum.notification, null, new UpdateTeamAttachment(fields), null);
    }

    /** The team is gone: its members get the dismiss notice. */
    public static void dismissTeam(String teamId, String operator) {
        push(operator, teamId, SessionTypeEnum.Team, MsgTypeEnum.notification, null, new DismissAttachment(), null);
        synchronized (ImCloud.class) {
            teamNames.remove(teamId);
            teamMembers.remove(teamId);
        }
    }

    /**
     * A message from the server side: text, or a custom message whose attachment JSON the receiver
     * parses. sessionId is the receiving account (P2P) or the team.
     */
    public static void sendMessage(String from, String sessionId, SessionTypeEnum type, String text, String customJson) {
        push(from, sessionId, type, customJson != null ? MsgTypeEnum.custom : MsgTypeEnum.text, text, null, customJson);
    }

    private static void push(String from, String sessionId, SessionTypeEnum type, MsgTypeEnum msgType, String text,
                             MsgAttachment attachment, String json) {
        IMMessage message = new IMMessage(sessionId, type, msgType, MessageBuilder.now());
        message.setFromAccount(from);
        message.setContent(text);
        message.setAttachment(attachment);
        route(message, json, true);
    }

    /** Stand-in internal: a message a client sent; 404 for an unknown account, 803 when not in the team. */
    public static int route(IMMessage message) {
        String json = message.getMsgType() == MsgTypeEnum.custom && message.getAttachment() != null
                ? message.getAttachment().toJson(true) : null;
        return route(message, json, false);
    }

    private static synchronized int route(IMMessage message, String json, boolean toSender) {
        String from = message.getFromAccount();
        if (message.getSessionType() == SessionTypeEnum.P2P) {
            if (!tokens.containsKey(message.getSessionId())) {
                return 404;
            }
            deliver(message.getSessionId(), message.copyFor(from, json != null ? null : message.getAttachment()), json);
            return 200;
        }
        Set<String> members = teamMembers.get(message.getSessionId());
        if (members == null || (!toSender && !members.contains(from))) {
            return 803;
        }
        for (String member : members) {
            if (toSender || !member.equals(from)) {
                deliver(member, message.copyFor(message.getSessionId(), json != null ? null : message.getAttachment()), json);
            }
        }
        return 200;
    }

    private static void deliver(String account, final IMMessage message, final String json) {
        queue(account, new Runnable() {
            @Override
            public void run() {
                NIMClient.getService(MsgService.class).receive(message, json);
            }
        });
    }

    /** A custom notification from account from to account to. */
    public static void sendCustomNotification(String from, String to, final String content) {
        final CustomNotification notification = new CustomNotification(from, from, SessionTypeEnum.P2P, content);
        queue(to, new Runnable() {
            @Override
            public void run() {
                NIMClient.getService(MsgServiceObserve.class).notifyCustomNotification(notification);
            }
        });
    }

    /** A broadcast to the client logged in now, if any. */
    public static void broadcast(String content) {
        if (NIMClient.getService(AuthService.class).getAccount() != null) {
            NIMClient.getService(MsgServiceObserve.class).notifyBroadcast(new BroadcastMessage(content));
        }
    }

    private static synchronized void queue(String account, Runnable delivery) {
        if (!pending.containsKey(account)) {
            pending.put(account, new ArrayList<Runnable>());
        }
        pending.get(account).add(delivery);
        if (account.equals(NIMClient.getService(AuthService.class).getAccount())) {
            online(account);
        }
    }

    /** Stand-in internal: account logged in; what was queued for it is delivered now. */
    public static void online(String account) {
        final List<Runnable> deliveries;
        synchronized (ImCloud.class) {
            deliveries = pending.remove(account);
        }
        if (deliveries != null) {
            NimFuture.post(new Runnable() {
                @Override
                public void run() {
                    for (Runnable r : deliveries) {
                        r.run();
                    }
                }
            });
        }
    }
}
