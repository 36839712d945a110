/*
 * Drives the font-size job end to end under Robolectric. A signed-in user opens settings, taps the
 * far right of the seek bar and confirms. The test then checks that the screen closes, the size is
 * stored and the app's font scale follows it.
 */
package com.evvetor.qingchat.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evvetor.qingchat.QcApplication;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.prefs.PreferenceHub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings → font size: the size chosen on the seek bar is stored and applied to the app. */
@RunWith(RobolectricTestRunner.class)
public class TextSizeJobTest {

    @Test
    public void theChosenSizeIsStoredAndApplied() {
        MineStart.signIn("13700000005");
        SettingActivty settings = MineStart.settings();
        settings.findViewById(R.id.settingActivityFontSizeLayout).performClick();
        TextSizeActivity textSize = MineStart.next(settings);

        View seekBar = textSize.findViewById(R.id.cusSeekBartwo);
        // One pixel in from the right edge, the tap lands on the bar's last position, which the
        // test expects to be size 20.
        tap(seekBar, seekBar.getWidth() - 1);
        textSize.findViewById(R.id.comm_right_tv).performClick();

        assertTrue(textSize.isFinishing());
        assertEquals(20, PreferenceHub.getInstance().getUserInfoPrefs().getInt("textsize", 0));
        // The scale is the stored size over 16, so 20 gives 1.25.
        assertEquals(20 / 16f, QcApplication.getInstance().getResources().getConfiguration().fontScale, 0.001f);
    }

    private static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
    }
}
