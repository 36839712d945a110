// Stand-in for the NetEase IM SDK: the client's message store (per logged-in account, in memory):
// send through the stand-in server, save, query, update, delete, revoke, recent contacts with
// unread counts, the incoming-message filter and the custom attachment parser; a received message's
// file is fetched from its url (preloadAttach).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.ImCloud;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimFuture;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MsgService {
    private static final long REVOKE_LIMIT_MS = 2 * 60 * 1000;
    private final Map<String, List<IMMessage>> messages = new HashMap<>();
    private final Map<String, Map<String, RecentContact>> recents = new HashMap<>();
    private IMMessageFilter filter;
    private MsgAttachmentParser parser;
    private String chatting;

    private static String me() {
        String account = NIMClient.getService(AuthService.class).getAccount();
        return account == null ? "" : account;
    }

    private List<IMMessage> messages() {
        if (!messages.containsKey(me())) {
            messages.put(me(), new ArrayList<IMMessage>());
        }
        return messages.get(me());
    }

    private Map<String, RecentContact> recents() {
        if (!recents.containsKey(me())) {
            recents.put(me(), new HashMap<String, RecentContact>());
        }
        return recents.get(me());
    }

    private static String key(String sessionId, SessionTypeEnum type) {
        return type + "/" + sessionId;
    }

    private static MsgServiceObserve observe() {
        return NIMClient.getService(MsgServiceObserve.class);
    }

    /** Stores message (or replaces its stored copy) and makes it its session's recent message. */
    private synchronized void store(IMMessage message) {
        List<IMMessage> list = messages();
        int i = indexOf(message);
        if (i >= 0) {
            list.set(i, message);
        } else {
            list.add(message);
        }
        String key = key(message.getSessionId(), message.getSessionType());
        RecentContact contact = recents().get(key);
        if (contact == null) {
            contact = new RecentContact(message.getSessionId(), message.getSessionType());
            recents().put(key, contact);
        }
        boolean unread = i < 0 && counts(message) && !key.equals(chatting);
        contact.update(message, contact.getUnreadCount() + (unread ? 1 : 0));
        observe().notifyRecent(Collections.singletonList(contact));
    }

    /** Whether message counts to its session's unread messages when it arrives. */
    private static boolean counts(IMMessage message) {
        return message.getDirect() == MsgDirectionEnum.In && (message.getConfig() == null || message.getConfig().enableUnreadCount);
    }

    private int indexOf(IMMessage message) {
        List<IMMessage> list = messages();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isTheSame(message)) {
                return i;
            }
        }
        return -1;
    }

    /** Fails with 1000 when logged out; otherwise with the server's code (404 unknown account, 803 not in team). */
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        if (me().isEmpty()) {
            message.setStatus(MsgStatusEnum.fail);
            return NimFuture.failed(1000);
        }
        message.setFromAccount(me());
        message.setDirect(MsgDirectionEnum.Out);
        message.setStatus(MsgStatusEnum.sending);
        if (!resend) {
            message.setTime(MessageBuilder.now());
        }
        store(message);
        int code = ImCloud.route(message);
        message.setStatus(code == 200 ? MsgStatusEnum.success : MsgStatusEnum.fail);
        store(message);
        observe().notifyStatus(message);
        return code == 200 ? NimFuture.<Void>success(null) : NimFuture.<Void>failed(code);
    }

    public InvocationFuture<Void> saveMessageToLocal(IMMessage message, boolean notify) {
        store(message);
        if (notify) {
            observe().notifyReceive(Collections.singletonList(message));
        }
        return NimFuture.success(null);
    }

    /** Stand-in internal: a message the server delivers; a custom attachment is parsed from attachJson. */
    public void receive(IMMessage message, String attachJson) {
        if (attachJson != null && parser != null) {
            message.setAttachment(parser.parse(attachJson));
        }
        if (filter != null && filter.shouldIgnore(message)) {
            return;
        }
        store(message);
        observe().notifyReceive(Collections.singletonList(message));
        if (message.getAttachment() instanceof FileAttachment && NIMClient.getOptions().preloadAttach) {
            fetch(message, (FileAttachment) message.getAttachment());
        }
    }

    /** Downloads the file of a received message into the SDK's folder, then redraws the message. */
    private void fetch(final IMMessage message, final FileAttachment file) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(file.getUrl()).openStream()) {
                    final File local = new File(NIMClient.getOptions().sdkStorageRootPath, new URL(file.getUrl()).getPath());
                    local.getParentFile().mkdirs();
                    Files.copy(in, local.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    NimFuture.post(new Runnable() {
                        @Override
                        public void run() {
                            file.setPath(local.getPath());
                            observe().notifyStatus(message);
                        }
                    });
                } catch (IOException e) {
                    // A failed download is only printed and the message is never redrawn, whereas
                    // the real SDK marks the attachment's status as failed and tells the status
                    // observers.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public synchronized void deleteChattingHistory(IMMessage message) {
        int i = indexOf(message);
        if (i >= 0) {
            messages().remove(i);
        }
    }

    public synchronized void updateIMMessageStatus(IMMessage message) {
        updateIMMessage(message);
    }

    public synchronized void updateIMMessage(IMMessage message) {
        int i = indexOf(message);
        if (i >= 0) {
            messages().set(i, message);
        }
        observe().notifyStatus(message);
    }

    /** Own messages sent within the last two minutes only (508 otherwise); the message is deleted here and by the receivers. */
    public InvocationFuture<Void> revokeMessage(IMMessage message) {
        if (message.getDirect() != MsgDirectionEnum.Out || message.getStatus() != MsgStatusEnum.success
                || System.currentTimeMillis() - message.getTime() > REVOKE_LIMIT_MS) {
            return NimFuture.failed(508);
        }
        deleteChattingHistory(message);
        ImCloud.revoke(message);
        return NimFuture.success(null);
    }

    /**
     * Stand-in internal: the server tells of a message that revokeAccount revoked; this client's copy is
     * deleted, and no longer counts as unread if it did (shouldConsiderRevokedMessageUnreadCount).
     */
    public synchronized void revoked(String uuid, String revokeAccount) {
        List<IMMessage> list = messages();
        for (int i = 0; i < list.size(); i++) {
            IMMessage m = list.get(i);
            if (m.getUuid().equals(uuid)) {
                list.remove(i);
                RecentContact contact = recents().get(key(m.getSessionId(), m.getSessionType()));
                int newerUnread = 0;
                for (IMMessage newer : list.subList(i, list.size())) {
                    boolean sameSession = newer.getSessionId().equals(m.getSessionId()) && newer.getSessionType() == m.getSessionType();
                    newerUnread += sameSession && counts(newer) ? 1 : 0;
                }
                if (contact != null && counts(m) && newerUnread < contact.getUnreadCount()
                        && NIMClient.getOptions().shouldConsiderRevokedMessageUnreadCount) {
                    contact.update(null, contact.getUnreadCount() - 1);
                    observe().notifyRecent(Collections.singletonList(contact));
                }
                observe().notifyRevoke(new RevokeMsgNotification(m, revokeAccount));
                return;
            }
        }
    }

    public synchronized List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        List<IMMessage> result = new ArrayList<>();
        for (IMMessage m : messages()) {
            if (uuids.contains(m.getUuid())) {
                result.add(m);
            }
        }
        return result;
    }

    /**
     * Messages of the anchor's session older (QUERY_OLD) or newer (QUERY_NEW) than the anchor,
     * nearest first, up to limit; toTime (0 = none) bounds the other end. Other messages of the
     * anchor's own time count too (an empty message made for a time anchors there).
     */
    public InvocationFuture<List<IMMessage>> queryMessageListByTypes(List<MsgTypeEnum> types, IMMessage anchor, long toTime,
                                                                     QueryDirectionEnum direction, int limit, boolean persist) {
        return NimFuture.success(query(types, null, null, anchor, toTime, direction, limit));
    }

    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        List<IMMessage> result = query(null, null, null, anchor, 0, direction, limit);
        if (asc == (direction == QueryDirectionEnum.QUERY_OLD)) {
            Collections.reverse(result);
        }
        return NimFuture.success(result);
    }

    /** Older messages of the anchor's session whose text holds keyword or whose sender is in fromAccounts. */
    public InvocationFuture<List<IMMessage>> searchMessageHistory(String keyword, List<String> fromAccounts, IMMessage anchor, int limit) {
        return NimFuture.success(query(null, keyword, fromAccounts, anchor, 0, QueryDirectionEnum.QUERY_OLD, limit));
    }

    private synchronized List<IMMessage> query(List<MsgTypeEnum> types, String keyword, List<String> from, IMMessage anchor,
                                               long toTime, QueryDirectionEnum direction, int limit) {
        boolean old = direction == QueryDirectionEnum.QUERY_OLD;
        long t = anchor.getTime();
        List<IMMessage> result = new ArrayList<>();
        for (IMMessage m : messages()) {
            long mt = m.getTime();
            boolean atAnchorTime = mt == t && !m.isTheSame(anchor);
            boolean inRange = old ? (t == 0 || mt < t || atAnchorTime) && (toTime == 0 || mt >= toTime)
                    : (mt > t || atAnchorTime) && (toTime == 0 || mt <= toTime);
            boolean matches = keyword == null
                    || (m.getContent() != null && m.getContent().contains(keyword))
                    || (from != null && from.contains(m.getFromAccount()));
            if (inRange && matches && m.getSessionId().equals(anchor.getSessionId()) && m.getSessionType() == anchor.getSessionType()
                    && (types == null || types.contains(m.getMsgType()))) {
                result.add(m);
            }
        }
        if (old) {
            Collections.reverse(result);
        }
        return new ArrayList<>(result.subList(0, Math.min(limit, result.size())));
    }

    /** Newest first. */
    public synchronized InvocationFuture<List<RecentContact>> queryRecentContacts() {
        List<RecentContact> result = new ArrayList<>(recents().values());
        Collections.sort(result, new Comparator<RecentContact>() {
            @Override
            public int compare(RecentContact a, RecentContact b) {
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        return NimFuture.success(result);
    }

    public synchronized void updateRecent(RecentContact contact) {
        recents().put(key(contact.getContactId(), contact.getSessionType()), contact);
        observe().notifyRecent(Collections.singletonList(contact));
    }

    /** The session open on screen: its unread count is cleared and stays 0 while it is open. */
    public synchronized void setChattingAccount(String account, SessionTypeEnum type) {
        // Any non-null account is taken as one session here; the real SDK's constant for all
        // sessions, MsgService.MSG_CHATTING_ACCOUNT_ALL, gets no special handling.
        chatting = account == null ? null : key(account, type);
        RecentContact contact = chatting == null ? null : recents().get(chatting);
        if (contact != null && contact.getUnreadCount() > 0) {
            contact.update(null, 0);
            observe().notifyRecent(Collections.singletonList(contact));
        }
    }

    /** Deletes the session's messages; its recent contact stays. */
    public synchronized void clearChattingHistory(String sessionId, SessionTypeEnum type) {
        Iterator<IMMessage> it = messages().iterator();
        while (it.hasNext()) {
            IMMessage m = it.next();
            if (m.getSessionId().equals(sessionId) && m.getSessionType() == type) {
                it.remove();
            }
        }
    }

    /** Takes the session off the recent contacts. */
    public synchronized void deleteRecentContact2(String sessionId, SessionTypeEnum type) {
        recents().remove(key(sessionId, type));
    }

    public synchronized void clearMsgDatabase(boolean clearRecent) {
        messages().clear();
        if (clearRecent) {
            recents().clear();
        }
    }

    public void registerIMMessageFilter(IMMessageFilter filter) {
        this.filter = filter;
    }

    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        this.parser = parser;
    }
}
