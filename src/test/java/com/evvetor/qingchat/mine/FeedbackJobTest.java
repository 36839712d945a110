/*
 * Opens the feedback screen from the Mine tab and submits it twice: first with only the contact
 * fields filled, then with the content filled too. It checks the stub backend's list of received
 * feedback. The list is fetched from the backend state before any submit and read afterwards, so
 * it sees entries added later.
 */
package com.evvetor.qingchat.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.evvetor.qingchat.HttpWait;
import com.evvetor.qingchat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stub.backend.MineEndpoints;
import stub.backend.StubStore;

/** Mine tab → feedback: an empty text is refused, a filled form reaches the backend. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobTest {

    @Test
    public void emptyFeedbackIsRefusedAndAFilledOneIsSent() {
        StubStore.User user = MineStart.signIn("13700000002");
        MineFragment tab = MineStart.mineTab();
        tab.getView().findViewById(R.id.mineFeedback).performClick();
        FeedbackActivity feedback = MineStart.next(tab.getActivity());
        // Holding this reference before submitting works only while the backend keeps adding to
        // the same list object.
        List<MineEndpoints.Feedback> received = StubStore.get().area(MineEndpoints.MineState.class).feedback;

        ((EditText) feedback.findViewById(R.id.feedbackEtSecond)).setText("Li Lei");
        ((EditText) feedback.findViewById(R.id.feedbackEtThird)).setText("13700000002");
        feedback.findViewById(R.id.feedbackBtn).performClick();
        // With the content field empty, the screen shows the enter-content toast and stays open.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.feedbackEtFirst)).setText("The chat list is slow");
        feedback.findViewById(R.id.feedbackBtn).performClick();
        // The submit goes over HTTP, and the screen finishes once it succeeds.
        HttpWait.until(feedback::isFinishing);
        assertEquals(1, received.size());
        assertEquals(user.uid, received.get(0).uid);
        assertEquals("The chat list is slow", received.get(0).content);
        // showedToast looks through every toast shown so far, so the check holds even if another
        // toast came after it.
        assertTrue(ShadowToast.showedToast("提交成功，感谢您的反馈"));
    }
}
