/*
 * Shows one loading dialog for the whole app, with an optional message. A static field holds it,
 * so static show and dismiss calls from any caller act on the same window. show builds and
 * displays a new dialog only when none is showing and the given Activity is not finishing; dismiss
 * closes it and clears the field. Builder instead returns a dialog that the static field does not
 * track.
 */
package com.evvetor.qingchat.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.ui.toast.ToastUtil;

public class LoadingDialog extends Dialog {
    private String message;
    private TextView messageView;
    /**
     * Null, or a dialog that is not showing, lets the next show build a new one; the field keeps
     * the dialog and its Context reachable until dismiss clears it.
     */
    private static LoadingDialog instance;

    private boolean cancelable;

    public LoadingDialog(Context context, boolean cancelable, String message) {
        super(context);
        this.cancelable = cancelable;
        this.message = message;
        getContext().setTheme(android.R.style.Theme_InputMethod);
        setContentView(R.layout.layout_dialog_loading);
        // The view is only looked up when there is text, so for a null or empty message the
        // layout's own text stays and messageView remains null.
        if (!TextUtils.isEmpty(message)) {
            messageView = findViewById(R.id.show_message);
            messageView.setText(message);
        }
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Assigning replaces every flag the window had with this single value rather than adding
        // to them.
        attributes.flags = 2;
        attributes.dimAmount = 0.5f;
        window.setAttributes(attributes);
        window.setLayout(-2, -2);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean key;
        // Back with cancelable true is consumed: it toasts the message and leaves the dialog open,
        // while other keys, and back when not cancelable, get Dialog's default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.cancelable) {
            ToastUtil.showShort(this.message);
            key = true;
        } else {
            key = super.onKeyDown(keyCode, event);
        }
        return key;
    }

    /**
     * Both public overloads pass cancelable false, so their dialogs never take the back-key toast
     * path.
     */
    public static void show(Context context) {
        showDialog(context, null, false);
    }

    public static void show(Context context, String message) {
        showDialog(context, message, false);
    }


    private static void showDialog(Context context, String message, boolean cancelable) {
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            // A dialog already on screen is kept, so a second call with another message does not
            // change its text.
            if (instance == null || !instance.isShowing()) {
                instance = new LoadingDialog(context, cancelable, message);
                instance.show();
            }
        }
    }

    public static void dismiss(Context context) {
        try {
            // For a finishing caller the reference is dropped without dismissing the window.
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                instance = null;
            } else if (instance != null && instance.isShowing()) {
                Context current_context = instance.getContext();
                if (current_context != null && current_context instanceof Activity && ((Activity) current_context).isFinishing()) {
                    instance = null;
                } else {
                    instance.dismiss();
                    instance = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            instance = null;
        }
    }

    /** Builds a loading dialog showing a message; cancel settings as for any dialog. */
    public static class Builder {
        private final Context context;
        private String message;
        private boolean cancelable = true;
        private boolean cancelOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelOutside(boolean cancelOutside) {
            this.cancelOutside = cancelOutside;
            return this;
        }

        public LoadingDialog create() {
            // The constructor gets false, so back handling is left to setCancelable below, which
            // defaults to true like outside-touch cancel.
            LoadingDialog dialog = new LoadingDialog(context, false, message);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelOutside);
            return dialog;
        }
    }
}
