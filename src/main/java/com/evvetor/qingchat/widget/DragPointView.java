package com.evvetor.qingchat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * An unread badge. When dragging is on, the badge follows the finger and is cleared (hidden)
 * when let go more than its own size away; otherwise it springs back.
 */
public class DragPointView extends TextView {

    private boolean drag = true;
    private float downX;
    private float downY;

    public DragPointView(Context context) {
        super(context);
    }

    public DragPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrag(boolean drag) {
        this.drag = drag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!drag) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                setTranslationX(event.getRawX() - downX);
                setTranslationY(event.getRawY() - downY);
                break;
            default:
                if (Math.hypot(getTranslationX(), getTranslationY()) > Math.max(getWidth(), getHeight())) {
                    setText("");
                    setVisibility(GONE);
                }
                setTranslationX(0);
                setTranslationY(0);
                break;
        }
        return true;
    }
}
