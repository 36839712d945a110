// Part of the NetEase IM SDK stand-in: the IM server, in memory and in the app's process. Its accounts
// and IM tokens are the stub backend's users; the backend puts the teams here (putTeam). It routes sent
// messages (a message's file stored in the stub backend's object store, the receivers get its address)
// and revokes to the other accounts (queued until they log in) and lets the backend push messages, team
// updates, custom notifications and broadcasts.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.BroadcastMessage;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.DismissAttachment;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import stub.backend.ChatEndpoints;
import stub.backend.StubStore;

public final class ImCloud {
    /** The server's teams and undelivered messages, kept in the stub backend's store (fresh with each backend start). */
    public static class State {
        final Map<String, String> teamNames = new LinkedHashMap<>();
        final Map<String, Set<String>> teamMembers = new HashMap<>();
        final Map<String, List<Runnable>> pending = new HashMap<>();
    }

    private ImCloud() {
    }

    private static State state() {
        return StubStore.get().area(State.class);
    }

    /** Whether token is the IM token the backend issued to account. */
    public static boolean checkToken(String account, String token) {
        StubStore.User user = account == null ? null : StubStore.get().usersByUid.get(account);
        return user != null && token != null && token.equals(user.im_token);
    }

    /** Creates the team or sets its name and members. */
    public static synchronized void putTeam(String teamId, String name, Collection<String> members) {
        state().teamNames.put(teamId, name);
        state().teamMembers.put(teamId, new LinkedHashSet<>(members));
    }

    /** The teams account belongs to, id to name. */
    public static synchronized Map<String, String> teamsOf(String account) {
        Map<String, String> result = new LinkedHashMap<>();
        for (Map.Entry<String, String> team : state().teamNames.entrySet()) {
            if (state().teamMembers.get(team.getKey()).contains(account)) {
                result.put(team.getKey(), team.getValue());
            }
        }
        return result;
    }

    /** Team fields changed by operator: each member gets the update notice. */
    public static void updateTeam(String teamId, String operator, Map<TeamFieldEnum, Object> fields) {
        if (fields.containsKey(TeamFieldEnum.Name)) {
            synchronized (ImCloud.class) {
                state().teamNames.put(teamId, String.valueOf(fields.get(TeamFieldEnum.Name)));
            }
        }
        push(operator, teamId, SessionTypeEnum.Team, MsgTypeEnum.notification, null, new UpdateTeamAttachment(fields), null);
    }

    /** The team is gone: its members get the dismiss notice. */
    public static void dismissTeam(String teamId, String operator) {
        push(operator, teamId, SessionTypeEnum.Team, MsgTypeEnum.notification, null, new DismissAttachment(), null);
        synchronized (ImCloud.class) {
            state().teamNames.remove(teamId);
            state().teamMembers.remove(teamId);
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

    /**
     * Stand-in internal: a message a client sent; 404 for an unknown account, 803 when not in the team,
     * 400 when its file can't be read.
     */
    public static int route(IMMessage message) {
        String json = message.getMsgType() == MsgTypeEnum.custom && message.getAttachment() != null
                ? message.getAttachment().toJson(true) : null;
        if (message.getAttachment() instanceof FileAttachment && json == null) {
            FileAttachment file = (FileAttachment) message.getAttachment();
            try {
                if (file.getUrl().startsWith("file:")) {
                    file.setUrl(ChatEndpoints.putObject("nim/" + UUID.randomUUID() + "/" + new File(file.getPath()).getName(),
                            Files.readAllBytes(new File(file.getPath()).toPath())));
                }
            } catch (IOException e) {
                return 400;
            }
        }
        return route(message, json, false);
    }

    /** Stand-in internal: a client revoked its message; the accounts it went to are told. */
    public static synchronized void revoke(final IMMessage message) {
        Collection<String> receivers = message.getSessionType() == SessionTypeEnum.P2P
                ? Collections.singleton(message.getSessionId()) : state().teamMembers.get(message.getSessionId());
        for (String account : receivers != null ? receivers : Collections.<String>emptySet()) {
            if (!account.equals(message.getFromAccount())) {
                queue(account, new Runnable() {
                    @Override
                    public void run() {
                        NIMClient.getService(MsgService.class).revoked(message.getUuid(), message.getFromAccount());
                    }
                });
            }
        }
    }

    private static synchronized int route(IMMessage message, String json, boolean toSender) {
        String from = message.getFromAccount();
        if (message.getSessionType() == SessionTypeEnum.P2P) {
            if (!StubStore.get().usersByUid.containsKey(message.getSessionId())) {
                return 404;
            }
            deliver(message.getSessionId(), message.copyFor(from, received(message.getAttachment(), json)), json);
            return 200;
        }
        Set<String> members = state().teamMembers.get(message.getSessionId());
        if (members == null || (!toSender && !members.contains(from))) {
            return 803;
        }
        for (String member : members) {
            if (toSender || !member.equals(from)) {
                deliver(member, message.copyFor(message.getSessionId(), received(message.getAttachment(), json)), json);
            }
        }
        return 200;
    }

    /** What a receiver's copy carries: no custom attachment (its json is parsed), a file's address only. */
    private static MsgAttachment received(MsgAttachment attachment, String json) {
        return json != null ? null : attachment instanceof FileAttachment ? ((FileAttachment) attachment).received() : attachment;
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
        Map<String, List<Runnable>> pending = state().pending;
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
            deliveries = state().pending.remove(account);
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
