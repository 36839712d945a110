package stub.backend;

import android.util.Log;

import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN state of the backend (see StubBackend): everything the stub server knows, in memory,
 * fresh on each StubBackend.start. Shared by every area's endpoints and by the IM stand-in running
 * in the same process.
 *
 *   StubStore.get().usersByUid / usersByPhone   accounts (User: the fields a LoginBean reads)
 *   StubStore.get().newUser(phone)              creates an account with uid, tokens and defaults (the IM
 *                                               stand-in's ImCloud reads its uid + im_token from here)
 *   StubStore.get().area(FriendState.class)     one instance per class, made on first use: an area keeps
 *                                               its own tables (friends, groups, ...) in its own class,
 *                                               keyed by uid where they refer to users
 *   StubStore.get().lastSmsCode(phone)          the last SMS code issued to a phone (what the user reads)
 */
public final class StubStore {

    private static volatile StubStore instance = new StubStore();

    /** An account. Gson turns it into the LoginBean shape; transient fields stay on the server. */
    public static class User {
        public String uid;
        public String phone;
        public String token;
        public String im_token;
        public String nickname;
        public String headpic = "";
        public String sex = "1";
        public String ctime;
        public String qingtalk_num = "";
        public String allow_qingtalk_search = "1";
        public String allow_search = "1";
        public String msg_notify = "1";
        public String news_detail = "1";
        public String set_pwd = "0";
        public String added_friend_whether_validate = "1";
        public String user_type = "1";
        /** As the client sends it (already encoded); null until one is set. */
        public transient String password;
    }

    static class SmsCode {
        final String code;
        final String type;
        final long expires;

        SmsCode(String code, String type, long expires) {
            this.code = code;
            this.type = type;
            this.expires = expires;
        }
    }

    public final Map<String, User> usersByUid = new ConcurrentHashMap<>();
    public final Map<String, User> usersByPhone = new ConcurrentHashMap<>();
    final Map<String, SmsCode> smsCodes = new ConcurrentHashMap<>();
    private final Map<Class<?>, Object> areas = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private int nextUid = 100001;

    public static StubStore get() {
        return instance;
    }

    /** A fresh backend, and with it a fresh IM server (ImCloud keeps its state in an area). */
    static void reset() {
        instance = new StubStore();
    }

    public synchronized User newUser(String phone) {
        User user = new User();
        user.uid = String.valueOf(nextUid++);
        user.phone = phone;
        user.nickname = phone.length() > 4 ? "用户" + phone.substring(phone.length() - 4) : phone;
        user.ctime = String.valueOf(System.currentTimeMillis() / 1000);
        user.im_token = UUID.randomUUID().toString().replace("-", "");
        usersByUid.put(user.uid, user);
        usersByPhone.put(phone, user);
        return user;
    }

    /** A new session token for the user (any earlier one stops working). */
    public User newSession(User user) {
        user.token = UUID.randomUUID().toString().replace("-", "");
        return user;
    }

    @SuppressWarnings("unchecked")
    public <T> T area(Class<T> type) {
        Object state = areas.get(type);
        if (state == null) {
            synchronized (areas) {
                state = areas.get(type);
                if (state == null) {
                    try {
                        state = type.newInstance();
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                    areas.put(type, state);
                }
            }
        }
        return (T) state;
    }

    /** Issues a 6-digit code for the phone, valid 5 minutes; the stand-in "sends" it to the log. */
    synchronized String issueSmsCode(String phone, String type) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, new SmsCode(code, type, System.currentTimeMillis() + 5 * 60 * 1000));
        Log.i("StubBackend", "SMS to " + phone + ": verification code " + code);
        return code;
    }

    /** True once for a matching, unexpired code of that type; the code is used up. */
    synchronized boolean useSmsCode(String phone, String type, String code) {
        SmsCode sms = smsCodes.get(phone);
        if (sms == null || !sms.code.equals(code) || !sms.type.equals(type)
                || sms.expires < System.currentTimeMillis()) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    public String lastSmsCode(String phone) {
        SmsCode sms = smsCodes.get(phone);
        return sms == null ? null : sms.code;
    }
}
