/*
 * Counts down before a verification code can be sent again by driving one TextView: each tick
 * disables it and shows the whole seconds left, and finishing re-enables it with the resend text
 * in the other color. The caller starts it with start() from CountDownTimer; cancel() does not
 * call onFinish, so a cancelled timer leaves the view disabled.
 */
package com.evvetor.qingchat.common.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.evvetor.qingchat.R;

/**
 * VerifyCodeTimer
 * 验证码倒计时器
 */
public class VerifyCodeTimer extends CountDownTimer {

    private TextView textView;
    private Context context;

    public VerifyCodeTimer(TextView textView, long millisInFuture, long countDownInterval, Context context) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.context = context;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setEnabled(false);
        textView.setClickable(false);
        textView.setTextColor(context.getResources().getColor(R.color.color_565656));
        // Integer division floors, so 59800 ms shows 59.
        textView.setText((millisUntilFinished / 1000) + "秒后可重新发送");
    }

    @Override
    public void onFinish() {
        textView.setText("重新获取验证码");
        textView.setClickable(true);
        textView.setEnabled(true);
        textView.setTextColor(context.getResources().getColor(R.color.color_4768f3));
    }
}
