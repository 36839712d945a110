package stub.backend;

import com.evvetor.qingchat.common.constants.UrlConfig;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.backend.StubStore.User;

/**
 * STAND-IN backend endpoints: the open platform other apps use through QingChat's open
 * SDK. An app is registered with its id, secret, name, logo and package (OpenApps.register). The
 * app's info is answered for its id and secret; a logged-in user's consent gives a one-time code
 * for that app, and the code with the app's secret gives the access token, the user's openid for
 * that app and a refresh token. From then on the app is bound to that user (user_type "1" and the
 * uid in its info). Shares made through the SDK are counted per app and type.
 */
public final class OpenSdkEndpoints {

    static final int FAILED = 1;

    /** A registered app. */
    public static class App {
        String appid;
        String secret;
        String name;
        String logo;
        String packageName;
        /** The user who last authorised the app; null until one has. */
        volatile String boundUid;
    }

    /** The registered apps, the codes given out and not yet used, and the shares reported. */
    public static class OpenApps {
        final Map<String, App> apps = new ConcurrentHashMap<>();
        final Map<String, String> codes = new ConcurrentHashMap<>();
        public final List<String> shares = new CopyOnWriteArrayList<>();

        public void register(String appid, String secret, String name, String logo, String packageName) {
            App app = new App();
            app.appid = appid;
            app.secret = secret;
            app.name = name;
            app.logo = logo;
            app.packageName = packageName;
            apps.put(appid, app);
        }
    }

    private OpenSdkEndpoints() {
    }

    static void install() {
        StubBackend.register(UrlConfig.openAppInfo, req -> {
            App app = checkedApp(req);
            Map<String, String> data = new LinkedHashMap<>();
            data.put("name", app.name);
            data.put("logo", app.logo);
            data.put("package_name", app.packageName);
            data.put("user_type", app.boundUid == null ? "0" : "1");
            data.put("uid", app.boundUid == null ? "" : app.boundUid);
            return StubBackend.ok(data);
        });
        StubBackend.register(UrlConfig.openOauth2, req -> {
            User user = StubBackend.requireUser(req);
            App app = state().apps.get(req.param("appid"));
            if (app == null) {
                throw new StubBackend.Failure(FAILED, "应用不存在");
            }
            String code = UUID.randomUUID().toString().replace("-", "");
            state().codes.put(code, app.appid + "/" + user.uid);
            Map<String, String> data = new LinkedHashMap<>();
            data.put("code", code);
            return StubBackend.ok(data);
        });
        StubBackend.register(UrlConfig.openAccessToken, req -> {
            App app = checkedApp(req);
            User user = StubBackend.requireUser(req);
            String granted = state().codes.remove(req.param("code"));
            if (!(app.appid + "/" + user.uid).equals(granted)) {
                throw new StubBackend.Failure(FAILED, "授权码无效");
            }
            app.boundUid = user.uid;
            Map<String, String> data = new LinkedHashMap<>();
            data.put("access_token", UUID.randomUUID().toString().replace("-", ""));
            data.put("openid", UUID.nameUUIDFromBytes(granted.getBytes()).toString().replace("-", ""));
            data.put("refresh_token", UUID.randomUUID().toString().replace("-", ""));
            return StubBackend.ok(data);
        });
        StubBackend.register(UrlConfig.shareRunUrl, req -> {
            StubBackend.requireUser(req);
            state().shares.add(req.param("appid") + "/" + req.param("type"));
            return StubBackend.ok(null);
        });
    }

    private static App checkedApp(StubBackend.Request req) {
        App app = state().apps.get(req.param("appid"));
        if (app == null || !app.secret.equals(req.param("appsecret"))) {
            throw new StubBackend.Failure(FAILED, "应用不存在或appsecret错误");
        }
        return app;
    }

    private static OpenApps state() {
        return StubStore.get().area(OpenApps.class);
    }
}
