/*
 * A ClickableSpan whose colour comes from R.color.link_text and whose taps go to an optional
 * listener.
 */
package com.evvetor.qingchat.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.evvetor.qingchat.R;

/**
 * A tappable link inside a text: drawn in the link colour, reports taps to its listener.
 */
public class BusinessLinkSpan extends ClickableSpan {

    public interface OnSpanClickListener {
        void onSpanClick();
    }

    private final Context context;
    private OnSpanClickListener listener;

    public BusinessLinkSpan(Context context) {
        this.context = context;
    }

    public void setOnSpanClickListener(OnSpanClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        // With no listener set, a tap does nothing.
        if (listener != null) {
            listener.onSpanClick();
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Replaces ClickableSpan's default drawing, which would use the paint's link colour and an
        // underline.
        ds.setColor(context.getResources().getColor(R.color.link_text));
        ds.setUnderlineText(false);
    }
}
