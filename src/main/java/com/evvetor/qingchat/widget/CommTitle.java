/*
 * A title bar view that inflates its layout into itself, looks up its four parts once and then
 * only forwards calls to them. Screens set the title and the right-hand text or icon through the
 * setters, and either attach listeners to the parts they get back or compare clicked ids with the
 * id getters. Setting the right text is also what makes it visible, while the right icon's
 * visibility is set separately.
 */
package com.evvetor.qingchat.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvetor.qingchat.R;

/**
 * The screens' title bar: a back icon on the left, the title in the middle, and on the right
 * either a text button or an icon (both hidden until used). Screens listen to the parts
 * themselves and tell them apart by getLeftIvId() / getRightTvId() / getRightIvId().
 */
public class CommTitle extends RelativeLayout {

    /**
     * Assigned once in the constructor right after inflating, and used by every setter and getter.
     * They hold views only if the inflated layout contains views with those ids.
     */
    private ImageView leftIv;
    private TextView titleTv;
    private TextView rightTv;
    private ImageView rightIv;

    public CommTitle(Context context) {
        this(context, null);
    }

    public CommTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The super constructor has already applied any background given in XML, so the default
        // color only fills in when the layout sets none.
        if (getBackground() == null) {
            setBackgroundResource(R.color.comm_title_bg);
        }
        // Attaching to this view puts the bar's children directly under it, which is why the
        // lookups that follow find them.
        LayoutInflater.from(context).inflate(R.layout.comm_title_bar, this, true);
        leftIv = findViewById(R.id.comm_left_iv);
        titleTv = findViewById(R.id.comm_title_tv);
        rightTv = findViewById(R.id.comm_right_tv);
        rightIv = findViewById(R.id.comm_right_iv);
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public void setTitle(int resId) {
        titleTv.setText(resId);
    }

    /** Longer titles are cut with "…" after this many characters' width. */
    public void setTitleTextLength(int length) {
        titleTv.setMaxEms(length);
        // The title is kept to one line so that a long title is cut off rather than wrapping to a
        // second line.
        titleTv.setSingleLine(true);
        titleTv.setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setLeftVisible(int visibility) {
        leftIv.setVisibility(visibility);
    }

    public ImageView getLeftIv() {
        return leftIv;
    }

    /**
     * The id comes from the inflated layout, so one click listener shared by several parts can
     * tell them apart with view.getId().
     */
    public int getLeftIvId() {
        return leftIv.getId();
    }

    public void setRightTxt(String text) {
        // The text button stays hidden until it is given text, and giving it text also makes it
        // visible.
        rightTv.setText(text);
        rightTv.setVisibility(View.VISIBLE);
    }

    public void setRightTxt(int resId) {
        // Resolving the string here routes the call through the String overload, so the text is
        // made visible too.
        setRightTxt(getContext().getString(resId));
    }

    public void setRightText(String text, OnClickListener listener) {
        setRightTxt(text);
        rightTv.setOnClickListener(listener);
    }

    public void setRightTxtColor(int color) {
        rightTv.setTextColor(color);
    }

    /**
     * Attaching a click listener later makes a view clickable again, so disabling must come after
     * setRightText.
     */
    public void setRightTvClick(boolean clickable) {
        rightTv.setClickable(clickable);
    }

    public TextView getRightTv() {
        return rightTv;
    }

    public int getRightTvId() {
        return rightTv.getId();
    }

    /**
     * This controls only the right icon. The right text becomes visible through setRightTxt.
     */
    public void setRightVisible(int visibility) {
        rightIv.setVisibility(visibility);
    }

    public void setRightImageResource(int resId) {
        rightIv.setImageResource(resId);
    }

    public ImageView getRightIv() {
        return rightIv;
    }

    public int getRightIvId() {
        return rightIv.getId();
    }
}
