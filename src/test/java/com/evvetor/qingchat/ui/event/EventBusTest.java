/*
 * Checks that a post made on a background thread reaches a listener on the main looper only after
 * that looper runs. It also checks that registering the same listener twice still delivers one
 * event, and that after unregister the listener hears nothing.
 */
package com.evvetor.qingchat.ui.event;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventBusTest {

    @Test
    public void postFromAnotherThreadReachesListenerOnMainThreadUntilUnregistered() throws Exception {
        List<String> heard = new ArrayList<>();
        EventListener listener = (key, value) ->
                heard.add(key + "=" + value + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : "@bg"));
        EventBus.getInstance().register(listener);
        // The second registration must not double delivery: the assertion below expects exactly
        // one entry.
        EventBus.getInstance().register(listener);

        Thread poster = new Thread(() -> EventBus.getInstance().post("mt_web_notice", "2"));
        poster.start();
        // Joining makes sure the post is queued before the main looper is idled.
        poster.join();
        // The listener runs only when the main looper processes its queue, so the result would be
        // empty without this.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("mt_web_notice=2@main"), heard);

        EventBus.getInstance().unregister(listener);
        EventBus.getInstance().post("mt_web_notice", "0");
        shadowOf(Looper.getMainLooper()).idle();
        // After one unregister, the "0" post adds nothing even though the listener had been
        // registered twice.
        assertEquals(1, heard.size());
    }
}
