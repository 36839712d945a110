package com.evvetor.qingchat.contacts;

import static com.evvetor.qingchat.contacts.ContactsTestSupport.account;
import static com.evvetor.qingchat.contacts.ContactsTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvetor.qingchat.HttpWait;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.contacts.activity.SetRemarkNameActivity;
import com.evvetor.qingchat.contacts.activity.UserProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.backend.FriendFixtures;
import stub.backend.StubStore;

/** A friend's remark name: an empty one is refused, a typed one is saved and shown. */
@RunWith(RobolectricTestRunner.class)
public class RemarkTest {

    @Test
    public void emptyRemarkIsRefusedAndTypedRemarkIsShown() {
        StubStore.User me = account("13800000001", "Me");
        StubStore.User bob = account("13800000002", "Bob");
        FriendFixtures.friends(me, bob);
        signIn(me);

        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class,
                new Intent().putExtra("uid", bob.uid)).setup().get();
        View remarkRow = profile.findViewById(R.id.user_profile_remark_tv);
        HttpWait.until(() -> remarkRow.getVisibility() == View.VISIBLE);
        remarkRow.performClick();
        Intent remarkIntent = shadowOf(profile).getNextStartedActivityForResult().intent;
        SetRemarkNameActivity remark = Robolectric.buildActivity(SetRemarkNameActivity.class, remarkIntent).setup().get();
        EditText input = remark.findViewById(R.id.set_remark_input_name_et);
        View save = remark.findViewById(R.id.comm_right_tv);

        save.performClick();
        HttpWait.until(() -> "备注名不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(remark.isFinishing());

        input.setText("老鲍");
        save.performClick();
        HttpWait.until(remark::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(remark).getResultCode());
        shadowOf(profile).receiveResult(remarkIntent, Activity.RESULT_OK, shadowOf(remark).getResultIntent());
        assertEquals("老鲍", ((TextView) profile.findViewById(R.id.user_profile_name_tv)).getText().toString());
    }
}
