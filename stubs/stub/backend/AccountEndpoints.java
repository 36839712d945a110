package stub.backend;

import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.utils.CryptoUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import stub.backend.StubStore.User;

/**
 * STAND-IN backend endpoints: SMS codes (logged; token_key must be the hash the app
 * sends), register, password and code login, logout, and the update check. Failures answer result
 * 1 with the message the app shows.
 */
final class AccountEndpoints {

    private static final int FAILED = 1;

    /** The newest published release; none until one is set, so no client is told to update. */
    static class Release {
        String version;
        String vername;
        String content;
        String upgradetype = "0";
        String url;
    }

    static void install() {
        StubBackend.register(UrlConfig.sendCodeUrl, req -> {
            String phone = checkedPhone(req);
            if (!CryptoUtils.hash("YOUR_TOKEN_SALT" + phone).toLowerCase().equals(req.param("token_key"))) {
                throw new StubBackend.Failure(FAILED, "请求无效");
            }
            String type = req.param("type");
            boolean registered = StubStore.get().usersByPhone.containsKey(phone);
            if ("2".equals(type) && registered) {
                throw new StubBackend.Failure(FAILED, "该手机号已注册");
            }
            if ("1".equals(type) && !registered) {
                throw new StubBackend.Failure(FAILED, "该手机号未注册");
            }
            StubStore.get().issueSmsCode(phone, type);
            return StubBackend.ok(null, "验证码已发送");
        });
        StubBackend.register(UrlConfig.registerUrl, req -> {
            String phone = checkedPhone(req);
            StubStore store = StubStore.get();
            if (store.usersByPhone.containsKey(phone)) {
                throw new StubBackend.Failure(FAILED, "该手机号已注册");
            }
            checkCode(phone, "2", req);
            return StubBackend.ok(store.newSession(store.newUser(phone)), "注册成功");
        });
        StubBackend.register(UrlConfig.codeLoginUrl, req -> {
            User user = registeredUser(req);
            checkCode(user.phone, "", req);
            return StubBackend.ok(StubStore.get().newSession(user), "登录成功");
        });
        StubBackend.register(UrlConfig.passwordLoginUrl, req -> {
            User user = registeredUser(req);
            if (user.password == null) {
                throw new StubBackend.Failure(FAILED, "未设置登录密码，请使用验证码登录");
            }
            if (!user.password.equals(req.param("pwd"))) {
                throw new StubBackend.Failure(FAILED, "密码错误");
            }
            return StubBackend.ok(StubStore.get().newSession(user), "登录成功");
        });
        StubBackend.register(UrlConfig.logoutUrl, req -> {
            StubBackend.requireUser(req).token = null;
            return StubBackend.ok(null, "已退出登录");
        });
        StubBackend.register(UrlConfig.checkUpdateUrl, req -> {
            String current = req.param("version");
            Release release = StubStore.get().area(Release.class);
            boolean newer = release.version != null && compareVersions(release.version, current) > 0;
            Map<String, String> data = new LinkedHashMap<>();
            data.put("update_status", newer ? "1" : "0");
            data.put("version", newer ? release.version : current);
            data.put("vername", newer ? release.vername : current);
            data.put("content", newer ? release.content : "");
            data.put("upgradetype", newer ? release.upgradetype : "0");
            data.put("url", newer ? release.url : "");
            return StubBackend.ok(data, newer ? "发现新版本" : "已是最新版本");
        });
    }

    private static String checkedPhone(StubBackend.Request req) {
        String phone = req.param("phone");
        if (!phone.matches("1\\d{10}")) {
            throw new StubBackend.Failure(FAILED, "请输入正确的手机号");
        }
        return phone;
    }

    private static User registeredUser(StubBackend.Request req) {
        User user = StubStore.get().usersByPhone.get(req.param("phone"));
        if (user == null) {
            throw new StubBackend.Failure(FAILED, "该手机号未注册");
        }
        return user;
    }

    private static void checkCode(String phone, String type, StubBackend.Request req) {
        if (!StubStore.get().useSmsCode(phone, type, req.param("msg"))) {
            throw new StubBackend.Failure(FAILED, "验证码错误或已过期");
        }
    }

    /** Dotted version names compared number by number ("1.10" is newer than "1.9"). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
