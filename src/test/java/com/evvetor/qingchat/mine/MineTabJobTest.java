/*
 * Checks the Mine tab header and the profile screens against stub-backend users. The header and
 * profile show the user's fields, and nickname and sex edits reach the backend and refresh both
 * screens. A sex that was never chosen is not sent as male, and a QC number must pass the field's
 * rule and a confirm dialog. Screens that were destroyed or recreated stop following profile
 * changes. Each test signs in its own phone number, and text reads any TextView as a string.
 */
package com.evvetor.qingchat.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvetor.qingchat.HttpWait;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.http.HttpClientFactory;
import com.evvetor.qingchat.mine.user.PersonalInfoActivity;
import com.evvetor.qingchat.mine.user.PersonalInfoSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.StubStore;

/**
 * The Mine tab's header shows the signed-in user's name and QC number; the profile shows the rest
 * and edits the nickname and sex on the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTabJobTest {

    @Test
    public void headerShowsNameAndNumberAndTheProfileEditsNicknameAndSex() {
        // The fields are set on the backend user before signIn, because signIn copies the user
        // into the app's saved login info.
        StubStore.User user = StubStore.get().newUser("13700000008");
        user.qingtalk_num = "qc_lilei";
        user.nickname = "Li Lei";
        // Sex "2" is shown as 女; after choosing male, the backend holds "1" and the profile shows
        // 男.
        user.sex = "2";
        MineStart.signIn(user);

        MineFragment tab = MineStart.mineTab();
        assertEquals("Li Lei", text(tab.getView().findViewById(R.id.mineUserProfileName)));
        // The header puts 青聊号： in front of the QC number.
        assertEquals("青聊号：qc_lilei", text(tab.getView().findViewById(R.id.mineUserProfileNumber)));

        tab.getView().findViewById(R.id.mineUserProfileLayout).performClick();
        PersonalInfoActivity profile = MineStart.next(tab.getActivity());
        assertEquals("13700000008", text(profile.findViewById(R.id.personal_phone)));
        assertEquals("女", text(profile.findViewById(R.id.personal_gender)));
        assertEquals("qc_lilei", text(profile.findViewById(R.id.personal_qingchat)));

        profile.findViewById(R.id.personal_nickname_llyt).performClick();
        PersonalInfoSettingActivity nickname = MineStart.next(profile);
        ((EditText) nickname.findViewById(R.id.personalInfoSettingEtName)).setText("HanMeimei");
        // The top-right text saves, and the screen finishes only after the backend replies.
        nickname.findViewById(R.id.comm_right_tv).performClick();
        HttpWait.until(nickname::isFinishing);
        assertEquals("HanMeimei", user.nickname);
        // Both the open profile and the tab show the new nickname without being reopened.
        assertEquals("HanMeimei", text(profile.findViewById(R.id.personal_nickname)));
        assertEquals("HanMeimei", text(tab.getView().findViewById(R.id.mineUserProfileName)));

        profile.findViewById(R.id.personal_gender_llyt).performClick();
        PersonalInfoSettingActivity sex = MineStart.next(profile);
        // Tapping the male row selects it, and the save that follows sends "1".
        sex.findViewById(R.id.personalInfoSettingLayoutMale).performClick();
        sex.findViewById(R.id.comm_right_tv).performClick();
        HttpWait.until(sex::isFinishing);
        assertEquals("1", user.sex);
        assertEquals("男", text(profile.findViewById(R.id.personal_gender)));
    }

    @Test
    public void aSexNeverChosenIsNotSavedAsMale() {
        StubStore.User user = StubStore.get().newUser("13700000018");
        // Sex "0" is a value no choice has set; the test opens the sex editor and saves without
        // choosing anything.
        user.sex = "0";
        MineStart.signIn(user);
        MineFragment tab = MineStart.mineTab();
        tab.getView().findViewById(R.id.mineUserProfileLayout).performClick();
        PersonalInfoActivity profile = MineStart.next(tab.getActivity());
        profile.findViewById(R.id.personal_gender_llyt).performClick();
        PersonalInfoSettingActivity sex = MineStart.next(profile);
        sex.findViewById(R.id.comm_right_tv).performClick();
        // No screen finishes here, so the test waits until the HTTP client has no running calls,
        // meaning any request the save started has completed before the backend is checked.
        HttpWait.until(() -> HttpClientFactory.getClient(false).dispatcher().runningCallsCount() == 0);
        assertEquals("0", user.sex);
        // The screen stays open after a save with no choice made.
        assertFalse(sex.isFinishing());
    }

    @Test
    public void aQcNumberIsCheckedConfirmedAndThenShownInTheHeader() {
        StubStore.User user = MineStart.signIn("13700000010");
        MineFragment tab = MineStart.mineTab();
        // A new user has no QC number, so the header's number row is hidden.
        assertEquals(View.GONE, tab.getView().findViewById(R.id.mineUserProfileNumber).getVisibility());
        tab.getView().findViewById(R.id.mineUserProfileLayout).performClick();
        PersonalInfoActivity profile = MineStart.next(tab.getActivity());
        profile.findViewById(R.id.personal_qingchat_llyt).performClick();
        PersonalInfoSettingActivity number = MineStart.next(profile);

        EditText field = (EditText) number.findViewById(R.id.personalInfoSettingEtQSNum);
        // This value fails the field's rule: the save button becomes unclickable and the warning
        // is shown.
        field.setText("1hanmei");
        assertFalse(number.findViewById(R.id.comm_right_tv).isClickable());
        assertEquals(View.VISIBLE, number.findViewById(R.id.personalInfoSettingTxtQCNumwarning).getVisibility());
        // This value passes the rule, so the save button becomes clickable again.
        field.setText("hanmei_1");
        assertTrue(number.findViewById(R.id.comm_right_tv).isClickable());
        number.findViewById(R.id.comm_right_tv).performClick();
        // Saving first asks for confirmation, and the OK button is what sends the number.
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_ok).performClick();

        HttpWait.until(number::isFinishing);
        assertEquals("hanmei_1", user.qingtalk_num);
        // The header row is shown again, now with the new number.
        assertEquals("青聊号：hanmei_1", text(tab.getView().findViewById(R.id.mineUserProfileNumber)));
        assertEquals("hanmei_1", text(profile.findViewById(R.id.personal_qingchat)));
    }

    @Test
    public void closedScreensNoLongerFollowProfileChanges() {
        MineStart.signIn("13700000020");
        // oldTab belongs to the first main screen, which is recreated further down.
        MineFragment oldTab = MineStart.mineTab();
        TextView oldTabName = oldTab.getView().findViewById(R.id.mineUserProfileName);
        // This profile is closed with its back icon and destroyed before any edit, so it must not
        // update.
        ActivityController<PersonalInfoActivity> closedProfile = openProfile(oldTab);
        closedProfile.get().findViewById(R.id.comm_left_iv).performClick();
        closedProfile.pause().stop().destroy();
        // A second profile stays open for the rest of the test and must update.
        ActivityController<PersonalInfoActivity> profile = openProfile(oldTab);
        // the phone is turned: the main screen and its Mine tab are made anew
        oldTab.getActivity().recreate();
        // Idling runs the recreation posted to the main looper, so the new main screen and tab
        // exist before the edit.
        shadowOf(Looper.getMainLooper()).idle();

        profile.get().findViewById(R.id.personal_nickname_llyt).performClick();
        PersonalInfoSettingActivity nickname = MineStart.next(profile.get());
        ((EditText) nickname.findViewById(R.id.personalInfoSettingEtName)).setText("HanMeimei");
        nickname.findViewById(R.id.comm_right_tv).performClick();
        HttpWait.until(nickname::isFinishing);
        assertEquals("HanMeimei", text(profile.get().findViewById(R.id.personal_nickname)));
        // The closed profile keeps the nickname it showed while open, here 用户 followed by the
        // phone's last four digits, 0020.
        assertEquals("用户0020", text(closedProfile.get().findViewById(R.id.personal_nickname)));
        // The old tab's name view was taken before recreation and must keep the old name.
        assertEquals("用户0020", text(oldTabName));
    }

    /**
     * Builds the started profile directly so the test keeps its controller and can later destroy
     * it or read from it.
     */
    private static ActivityController<PersonalInfoActivity> openProfile(MineFragment tab) {
        tab.getView().findViewById(R.id.mineUserProfileLayout).performClick();
        return Robolectric.buildActivity(PersonalInfoActivity.class,
                shadowOf(tab.getActivity()).getNextStartedActivity()).setup();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
