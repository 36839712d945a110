package stub.backend;

import com.evvetor.qingchat.common.constants.UrlConfig;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.ImCloud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * STAND-IN backend endpoints: the discover tab's menu, and the web (PC) login that the
 * app confirms by scanning the web page's QR code and later logs out.
 *
 * A web page asks for a login QR code (newWebQr, what the web client does); the app confirms it
 * (WEB_LOGIN_CONFIRM): the web session is the user's and the user's devices get the "WebLoginNtf"
 * custom notification with type "0" (web logged in). WEB_LOGOUT ends the user's web session.
 */
public final class MainScreenEndpoints {

    private static final int FAILED = 1;

    /** One entry of the discover menu, as DiscoverMenuEntity reads it. */
    static class Menu {
        String id;
        String title;
        String url;
        /** "" = open url; otherwise message is shown instead. */
        String status;
        String message;

        Menu(String id, String title, String url, String status, String message) {
            this.id = id;
            this.title = title;
            this.url = url;
            this.status = status;
            this.message = message;
        }
    }

    static class State {
        final List<Menu> menus = new ArrayList<>();
        /** QR codes the web pages show, not yet confirmed: qruuid to "". */
        final Map<String, String> pendingQrs = new LinkedHashMap<>();
        /** Logged-in web sessions: uid to qruuid. */
        final Map<String, String> webSessions = new LinkedHashMap<>();

        State() {
            menus.add(new Menu("1", "百度", "https://www.baidu.com/", "", ""));
            menus.add(new Menu("2", "游戏", "https://www.app.example/game", "1", "游戏中心即将上线"));
        }
    }

    private static final Gson gson = new Gson();

    static void install() {
        StubBackend.register(UrlConfig.discoverMenuUrl, req -> {
            StubBackend.requireUser(req);
            return StubBackend.ok(state().menus);
        });
        StubBackend.register(UrlConfig.WEB_LOGIN_CONFIRM, req -> {
            StubStore.User user = StubBackend.requireUser(req);
            String qruuid = req.param("qruuid");
            State state = state();
            synchronized (state) {
                if (state.pendingQrs.remove(qruuid) == null) {
                    throw new StubBackend.Failure(FAILED, "二维码已失效，请刷新网页后重新扫描");
                }
                state.webSessions.put(user.uid, qruuid);
            }
            ImCloud.sendCustomNotification(user.uid, user.uid, webLoginNotice("0"));
            return StubBackend.ok(null, "网页版已登录");
        });
        StubBackend.register(UrlConfig.WEB_LOGOUT, req -> {
            StubStore.User user = StubBackend.requireUser(req);
            State state = state();
            synchronized (state) {
                if (state.webSessions.remove(user.uid) == null) {
                    throw new StubBackend.Failure(FAILED, "网页版未登录");
                }
            }
            return StubBackend.ok(null, "网页版已退出");
        });
    }

    /** What a web page does to show its login QR code: a new qruuid, waiting for an app to confirm it. */
    public static String newWebQr() {
        String qruuid = UUID.randomUUID().toString().replace("-", "");
        State state = state();
        synchronized (state) {
            state.pendingQrs.put(qruuid, "");
        }
        return qruuid;
    }

    private static String webLoginNotice(String type) {
        Map<String, String> content = new LinkedHashMap<>();
        content.put("objectName", "WebLoginNtf");
        content.put("os", "web");
        content.put("type", type);
        return gson.toJson(content);
    }

    private static State state() {
        return StubStore.get().area(State.class);
    }
}
