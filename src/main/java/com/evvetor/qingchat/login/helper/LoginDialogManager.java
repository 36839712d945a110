/*
 * Keeps at most one permission dialog at a time, in one shared instance. Showing a new dialog
 * dismisses the old one. The positive button opens this app's settings page and waits for a
 * result, and the negative button finishes the activity.
 */
package com.evvetor.qingchat.login.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.evvetor.qingchat.R;

/**
 * The dialog shown when the start-up permissions are refused: it leads to the app's system
 * settings, which answer with request code 1000.
 */
public class LoginDialogManager {

    public static final int SETTINGS_REQUEST = 1000;

    private static final LoginDialogManager instance = new LoginDialogManager();
    private AlertDialog dialog;

    public static LoginDialogManager getInstance() {
        return instance;
    }

    public void showPermissionDialog(final Activity activity) {
        dismissDialog();
        // It cannot be cancelled, so back or a touch outside it does not close it; the user must
        // choose settings or exit.
        dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.permission_required)
                .setCancelable(false)
                .setPositiveButton(R.string.go_to_settings, (d, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivityForResult(intent, SETTINGS_REQUEST);
                })
                .setNegativeButton(R.string.exit, (d, which) -> activity.finish())
                .show();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        // Cleared even when the dialog was no longer showing, so the next show starts fresh.
        dialog = null;
    }
}
