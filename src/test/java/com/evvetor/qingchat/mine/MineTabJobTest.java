package com.evvetor.qingchat.mine;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.mine.user.PersonalInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.StubStore;

/** The Mine tab's header shows the signed-in user's name and QC number; the profile shows the rest. */
@RunWith(RobolectricTestRunner.class)
public class MineTabJobTest {

    @Test
    public void headerShowsNameAndNumberAndOpensTheProfile() {
        StubStore.User user = StubStore.get().newUser("13700000008");
        user.qingtalk_num = "qc_lilei";
        user.nickname = "Li Lei";
        user.sex = "2";
        MineStart.signIn(user);

        MineFragment tab = MineStart.mineTab();
        assertEquals("Li Lei", text(tab.getView().findViewById(R.id.mineUserProfileName)));
        assertEquals("青聊号：qc_lilei", text(tab.getView().findViewById(R.id.mineUserProfileNumber)));

        tab.getView().findViewById(R.id.mineUserProfileLayout).performClick();
        PersonalInfoActivity profile = MineStart.next(tab.getActivity());
        assertEquals("13700000008", text(profile.findViewById(R.id.personal_phone)));
        assertEquals("女", text(profile.findViewById(R.id.personal_gender)));
        assertEquals("qc_lilei", text(profile.findViewById(R.id.personal_qingchat)));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
