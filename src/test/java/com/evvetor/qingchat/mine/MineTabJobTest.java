package com.evvetor.qingchat.mine;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvetor.qingchat.HttpWait;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.mine.user.PersonalInfoActivity;
import com.evvetor.qingchat.mine.user.PersonalInfoSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.StubStore;

/**
 * The Mine tab's header shows the signed-in user's name and QC number; the profile shows the rest
 * and edits the nickname and sex on the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTabJobTest {

    @Test
    public void headerShowsNameAndNumberAndTheProfileEditsNicknameAndSex() {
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

        profile.findViewById(R.id.personal_nickname_llyt).performClick();
        PersonalInfoSettingActivity nickname = MineStart.next(profile);
        ((EditText) nickname.findViewById(R.id.personalInfoSettingEtName)).setText("HanMeimei");
        nickname.findViewById(R.id.comm_right_tv).performClick();
        HttpWait.until(nickname::isFinishing);
        assertEquals("HanMeimei", user.nickname);
        assertEquals("HanMeimei", text(profile.findViewById(R.id.personal_nickname)));
        assertEquals("HanMeimei", text(tab.getView().findViewById(R.id.mineUserProfileName)));

        profile.findViewById(R.id.personal_gender_llyt).performClick();
        PersonalInfoSettingActivity sex = MineStart.next(profile);
        sex.findViewById(R.id.personalInfoSettingLayoutMale).performClick();
        sex.findViewById(R.id.comm_right_tv).performClick();
        HttpWait.until(sex::isFinishing);
        assertEquals("1", user.sex);
        assertEquals("男", text(profile.findViewById(R.id.personal_gender)));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
