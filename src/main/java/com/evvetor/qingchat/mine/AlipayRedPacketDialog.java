/*
 * Bottom dialog with an authorize action and a cancel action for the red packet receiving setting.
 * The constructor inflates the layout, routes both text views to this dialog's onClick, and
 * installs the view with setContent and applyBottomLayout. A tap calls onAuth or onCancel on the
 * listener set through setListener and then dismisses the dialog. When no listener is set, any tap
 * only dismisses it.
 */
package com.evvetor.qingchat.mine;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evvetor.qingchat.view.BottomDialog;
import com.evvetor.qingchat.R;

/**
 * 接收支付宝红包设置 dialog
 */
public class AlipayRedPacketDialog extends BottomDialog implements View.OnClickListener {

    private View contentView = null;
    private Listener listener = null;

    public AlipayRedPacketDialog(Activity context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the view is handed to the dialog through setContent
        // rather than attached here.
        contentView = inflater.inflate(R.layout.mine_alipay_redpacket, null);
        TextView authTV = contentView.findViewById(R.id.mine_alipay_auth);
        TextView cancelTV = contentView.findViewById(R.id.mine_alipay_cancel);

        authTV.setOnClickListener(this);
        cancelTV.setOnClickListener(this);

        setContent(contentView);
        applyBottomLayout();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Without a listener a tap still closes the dialog.
        if (null == listener) {
            this.dismiss();
            return;
        }

        if (id == R.id.mine_alipay_auth) {
            listener.onAuth();
        } else if (id == R.id.mine_alipay_cancel) {
            listener.onCancel();
        }

        // Both actions close the dialog after the listener has run.
        this.dismiss();

    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        /**
         * 授权登录
         */
        void onAuth();

        void onCancel();
    }

}
