/*
 * Starts the app from a stored login and opens the discover tab. It checks that the backend's two
 * menu entries show in order. Tapping the second entry shows a coming-soon toast, and tapping the
 * first starts a web screen carrying that entry's URL.
 */
package com.evvetor.qingchat.discover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evvetor.qingchat.HttpWait;
import com.evvetor.qingchat.MainActivity;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.StartApp;
import com.evvetor.qingchat.StoredLogin;
import com.evvetor.qingchat.common.constants.CommonConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {

    @Test
    public void discoverTabListsTheBackendMenuAndOpensAnEntry() {
        StoredLogin.store("13700000001");
        MainActivity main = (MainActivity) StartApp.launch();

        main.findViewById(R.id.main_tab_discover).performClick();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.discoverFragmentList);
        // This counts attached row views, not adapter items.
        HttpWait.until(() -> list.getChildCount() == 2);
        assertEquals("百度", title(list, 0));
        assertEquals("游戏", title(list, 1));

        list.getChildAt(1).performClick();
        assertEquals("游戏中心即将上线", ShadowToast.getTextOfLatestToast());

        list.getChildAt(0).performClick();
        // The web address travels in the extra named by CommonConstants.webviewUrlKey.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals("https://www.baidu.com/", web.getStringExtra(CommonConstants.webviewUrlKey));
    }

    /**
     * Reads the title from the attached child at the given index. That index matches the adapter
     * position only while the list is unscrolled.
     */
    private static String title(RecyclerView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.discoverFragmentTxt)).getText().toString();
    }
}
