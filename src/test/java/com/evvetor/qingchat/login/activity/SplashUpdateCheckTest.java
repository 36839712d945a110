package com.evvetor.qingchat.login.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.evvetor.qingchat.HttpWait;
import com.evvetor.qingchat.common.prefs.PreferenceHub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashUpdateCheckTest {

    @Test
    public void startChecksForAnUpdateFindsNoneAndGoesOnToLogin() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();

        HttpWait.until(splash::isFinishing);
        assertEquals("0", PreferenceHub.getInstance().getUserInfoPrefs().getString("update_status", ""));
        assertEquals("com.evvetor.qingchat.login.activity.LoginActivity",
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
