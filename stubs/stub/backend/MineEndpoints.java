package stub.backend;

import com.evvetor.qingchat.common.constants.UrlConfig;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stub.backend.StubStore.User;

/**
 * STAND-IN backend endpoints (the Mine tab): profile update and avatar upload, login
 * password set and change, feedback, the QR-code lookups of users and groups, WeChat binding and
 * Alipay authorization. WeChat and Alipay can't be reached from here, so their tokens and codes are
 * never accepted. Failures answer result 1 with the message the app shows.
 */
public final class MineEndpoints {

    private static final int FAILED = 1;
    /** A wrong old password; the app then offers to set a new one with an SMS code. */
    private static final int WRONG_OLD_PASSWORD = 100606;

    /** What this area keeps: feedback and WeChat bindings (uploaded avatars are served at their address). */
    public static class MineState {
        public final List<Feedback> feedback = new CopyOnWriteArrayList<>();
        /** WeChat bindings by uid (openid); empty while WeChat sign-in can't be had. */
        final Map<String, String> wechatOpenIds = new ConcurrentHashMap<>();
    }

    public static class Feedback {
        public String uid;
        public String nickname;
        public String phone;
        public String content;
    }

    /**
     * The operator publishes a new version: the update check offers it (AccountEndpoints) and
     * its package is served at the address the check answers.
     */
    public static void publishRelease(String version, String vername, String content, byte[] apk) {
        AccountEndpoints.Release release = StubStore.get().area(AccountEndpoints.Release.class);
        release.version = version;
        release.vername = vername;
        release.content = content;
        release.upgradetype = "1";
        release.url = UrlConfig.apiRoot + "download/qingchat_" + version + ".apk";
        StubBackend.register(release.url, r -> StubBackend.raw(200, "application/vnd.android.package-archive", apk));
    }

    static void install() {
        StubBackend.register(UrlConfig.UPDATE_USER_INFO, req -> {
            User user = StubBackend.requireUser(req);
            StubBackend.FilePart avatar = req.files.get("headpic");
            String nickname = req.param("nickname");
            String sex = req.param("sex");
            String qcNum = req.param("qingtalk_num");
            if (avatar != null) {
                String url = UrlConfig.apiRoot + "upload/avatar/" + user.uid + "_" + System.nanoTime() + ".png";
                byte[] bytes = avatar.bytes;
                StubBackend.register(url, r -> StubBackend.raw(200, "image/png", bytes));
                user.headpic = url;
            } else if (req.params.containsKey("nickname")) {
                if (nickname.isEmpty() || nickname.contains(" ")) {
                    throw new StubBackend.Failure(FAILED, "昵称不能为空或包含空格");
                }
                user.nickname = nickname;
            } else if (req.params.containsKey("sex")) {
                if (!"1".equals(sex) && !"2".equals(sex)) {
                    throw new StubBackend.Failure(FAILED, "性别参数错误");
                }
                user.sex = sex;
            } else if (req.params.containsKey("qingtalk_num")) {
                if (!user.qingtalk_num.isEmpty()) {
                    throw new StubBackend.Failure(FAILED, "青聊号只能设置一次");
                }
                if (!qcNum.matches("[A-Za-z][\\w-]{5,19}")) {
                    throw new StubBackend.Failure(FAILED, "青聊号格式不正确");
                }
                for (User other : StubStore.get().usersByUid.values()) {
                    if (qcNum.equalsIgnoreCase(other.qingtalk_num)) {
                        throw new StubBackend.Failure(FAILED, "该青聊号已被使用");
                    }
                }
                user.qingtalk_num = qcNum;
            } else {
                throw new StubBackend.Failure(FAILED, "参数错误");
            }
            return StubBackend.ok(user, "修改成功");
        });
        StubBackend.register(UrlConfig.SET_LOGIN_PWD, req -> {
            User user = StubBackend.requireUser(req);
            if (!user.phone.equals(req.param("phone"))) {
                throw new StubBackend.Failure(FAILED, "手机号与当前账号不符");
            }
            if (!StubStore.get().useSmsCode(user.phone, "1", req.param("msg"))) {
                throw new StubBackend.Failure(FAILED, "验证码错误或已过期");
            }
            setPassword(user, req.param("pwd"));
            return StubBackend.ok(null, "密码设置成功");
        });
        StubBackend.register(UrlConfig.modifyPwdUrl, req -> {
            User user = StubBackend.requireUser(req);
            if (user.password == null) {
                throw new StubBackend.Failure(FAILED, "未设置登录密码");
            }
            if (!user.password.equals(req.param("old_pwd"))) {
                throw new StubBackend.Failure(WRONG_OLD_PASSWORD, "原密码错误，是否通过验证码重新设置？");
            }
            setPassword(user, req.param("pwd"));
            return StubBackend.ok(null, "密码修改成功");
        });
        StubBackend.register(UrlConfig.feedbackUrl, req -> {
            User user = StubBackend.requireUser(req);
            if (req.param("content").trim().isEmpty()) {
                throw new StubBackend.Failure(FAILED, "请输入反馈内容");
            }
            Feedback feedback = new Feedback();
            feedback.uid = user.uid;
            feedback.nickname = req.param("nickname");
            feedback.phone = req.param("phone");
            feedback.content = req.param("content");
            state().feedback.add(feedback);
            return StubBackend.ok(null, "提交成功");
        });
        StubBackend.register(UrlConfig.scanUserUrl, req -> {
            StubBackend.requireUser(req);
            User other = StubStore.get().usersByUid.get(req.param("to_uid"));
            if (other == null) {
                throw new StubBackend.Failure(FAILED, "用户不存在");
            }
            return StubBackend.ok(other);
        });
        StubBackend.register(UrlConfig.wxBindInfoUrl, req -> {
            User user = StubBackend.requireUser(req);
            String openid = state().wechatOpenIds.get(user.uid);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("status", openid == null ? 0 : 1);
            info.put("openid", openid == null ? "" : openid);
            info.put("wx_nickname", "");
            info.put("phone", user.phone);
            return StubBackend.ok(info);
        });
        StubBackend.register(UrlConfig.wxBindUrl, req -> {
            StubBackend.requireUser(req);
            // The access token would be checked with WeChat, which can't be reached: none is valid.
            throw new StubBackend.Failure(FAILED, "微信授权无效");
        });
        StubBackend.register(UrlConfig.wxUnbindUrl, req -> {
            User user = StubBackend.requireUser(req);
            if (state().wechatOpenIds.remove(user.uid) == null) {
                throw new StubBackend.Failure(FAILED, "未绑定微信");
            }
            return StubBackend.ok(null, "已解除绑定");
        });
        StubBackend.register(UrlConfig.alipayAuthInfoUrl, req -> {
            StubBackend.requireUser(req);
            Map<String, String> info = new LinkedHashMap<>();
            info.put("pid", "2088000000000000");
            info.put("appid", "2016000000000000");
            info.put("rsa_private_key", "unsigned");
            return StubBackend.ok(info);
        });
        StubBackend.register(UrlConfig.alipayAuthUrl, req -> {
            StubBackend.requireUser(req);
            // The auth code would be redeemed with Alipay, which can't be reached: none is valid.
            throw new StubBackend.Failure(FAILED, "支付宝授权无效");
        });
        StubBackend.register(UrlConfig.alipayWalletUrl, req -> {
            StubBackend.requireUser(req);
            throw new StubBackend.Failure(FAILED, "请先完成支付宝授权");
        });
    }

    private static void setPassword(User user, String pwd) {
        if (pwd.isEmpty()) {
            throw new StubBackend.Failure(FAILED, "请输入密码");
        }
        user.password = pwd;
        user.set_pwd = "1";
    }

    private static MineState state() {
        return StubStore.get().area(MineState.class);
    }
}
