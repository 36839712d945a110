/*
 * Tests HttpRequestHelper.post against the stub backend: what the helper adds to every request,
 * and how refusals and missing endpoints reach the callback. loggedIn creates a stub user with a
 * fresh session and stores its uid and token in the user preferences. post sends an empty
 * parameter map, records whichever callback fires into answers and blocks until that record
 * appears.
 */
package com.evvetor.qingchat.common.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.evvetor.qingchat.HttpWait;
import com.evvetor.qingchat.QcApplication;
import com.evvetor.qingchat.callback.ObjectCallback;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.prefs.PreferenceHub;
import com.evvetor.qingchat.common.prefs.UserInfoPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.StubBackend;
import stub.backend.StubStore;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestHelperTest {

    /**
     * Each entry is {kind, url, code, entity}; entries pile up across calls within one test, which
     * is why post remembers the size before sending.
     */
    private final List<Object[]> answers = new ArrayList<>();

    /** Posts and waits for the answer: {"success"|"error", url, code, entity}. */
    private Object[] post(String url) {
        int before = answers.size();
        HttpRequestHelper.post(url, new HashMap<String, String>(), new ObjectCallback<DataEntity<Map<String, String>>>() {
            @Override
            public void onSuccess(Call call, String url, int code, DataEntity<Map<String, String>> data) {
                answers.add(new Object[]{"success", url, code, data});
            }

            @Override
            public void onError(Call call, String url, int code, DataEntity<Map<String, String>> data, Exception e) {
                answers.add(new Object[]{"error", url, code, data});
            }
        });
        HttpWait.until(() -> answers.size() > before);
        // Returning the entry at the old size picks this call's answer, not an earlier one.
        return answers.get(before);
    }

    private StubStore.User loggedIn() {
        StubStore.User user = StubStore.get().newSession(StubStore.get().newUser("13700000000"));
        UserInfoPreferences prefs = PreferenceHub.getInstance().getUserInfoPrefs();
        prefs.putString("uid", user.uid);
        prefs.putString("token", user.token);
        return user;
    }

    @SuppressWarnings("unchecked")
    @Test
    public void sessionAndClientInfoGoOutAsUidTokenAndAppinfo() throws Exception {
        StubStore.User user = loggedIn();
        String echo = UrlConfig.apiRoot + "test/echo";
        // The echo handler returns the request's own parameters as data, so the test sees exactly
        // what the helper sent.
        StubBackend.register(echo, request -> StubBackend.ok(request.params));

        Object[] answer = post(echo);

        assertEquals(echo, answer[1]);
        Map<String, String> sent = ((DataEntity<Map<String, String>>) answer[3]).data;
        assertEquals(user.uid, sent.get("uid"));
        assertEquals(user.token, sent.get("token"));
        // The caller passes no parameters, so uid, token and appinfo all come from the helper;
        // appinfo is a JSON string whose app_version equals QcApplication.getClientInfo().
        assertEquals(QcApplication.getClientInfo(), new JSONObject(sent.get("appinfo")).getString("app_version"));
    }

    @Test
    public void refusalsArriveAsErrorsWithTheServersCodeAndMessage() {
        loggedIn();
        // Logout ends the session, so a second logout with the same token is refused.
        assertEquals("success", post(UrlConfig.logoutUrl)[0]);

        Object[] refused = post(UrlConfig.logoutUrl);
        assertEquals("error", refused[0]);
        // The refusal keeps the server's own code, 100003, and its message text in the entity.
        assertEquals(100003, refused[2]);
        assertEquals("登录已失效，请重新登录", ((DataEntity) refused[3]).getContent());

        Object[] unanswered = post(UrlConfig.apiRoot + "no/such/endpoint");
        assertEquals("error", unanswered[0]);
        // An endpoint with no handler comes back as an error with code -1, and the callback still
        // gets a non-null entity.
        assertEquals(-1, unanswered[2]);
        assertNotNull(unanswered[3]);
    }
}
