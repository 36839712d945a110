/*
 * Shows a CommDialog on a plain activity and clicks its OK button, which must call onConfirm and
 * close the dialog. It then shows the dialog again and clicks cancel, which must call onCancel.
 * The recorded calls must read confirm then cancel, each exactly once.
 */
package com.evvetor.qingchat.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.callback.DialogCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommDialogTest {

    @Test
    public void okButtonReachesOnConfirmAndCancelButtonOnCancel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        DialogCallback callback = new DialogCallback() {
            @Override
            public void onConfirm() {
                calls.add("confirm");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        };

        CommDialog dialog = new CommDialog(activity, "title", "desc", callback);
        dialog.show();
        dialog.findViewById(R.id.comm_dialog_ok).performClick();
        // OK has to close the dialog, or the second show would not be a fresh display.
        assertFalse(dialog.isShowing());

        dialog.show();
        dialog.findViewById(R.id.comm_dialog_cancel).performClick();
        assertEquals(List.of("confirm", "cancel"), calls);
    }
}
