/*
 * A custom-drawn view that divides its height into equal cells, one per letter, and draws each
 * letter centered in its cell. onTouchEvent maps the touch's y position to a cell. When the cell
 * changes, it updates touchedIndex, calls the listener and shows the letter in the optional
 * TextView. Lifting or cancelling the touch clears touchedIndex and hides that view. Each touch
 * event triggers a redraw, so the touched letter's highlight color follows the finger.
 */
package com.evvetor.qingchat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evvetor.qingchat.R;

/**
 * The letter index at the side of a list (A–Z, #). Touching or sliding over a letter reports it
 * to the listener and shows it in the text view set with setTextView until the finger lifts.
 */
public class SideBar extends View {

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }

    /**
     * There are 27 entries: A–Z at indexes 0–25 and "#" at index 26.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterChangedListener listener;
    private TextView textView;
    /**
     * -1 means no letter is touched, so no cell gets the highlight color.
     */
    private int touchedIndex = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(OnLetterChangedListener listener) {
        this.listener = listener;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, a height of 540 gives 20-pixel cells, so letter i has its baseline at 20·i
        // + 15, three quarters of the way down its cell.
        float cell = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(getResources().getColor(i == touchedIndex ? R.color.side_bar_letter_touched
                    : R.color.side_bar_letter));
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell * 0.75f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For example, y = 100 with a height of 540 gives 100/540·27 = 5.0, which is "F". A y just
        // above the top truncates to 0 ("A"), and y at or below the bottom gives 27 or more.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the index lets the next press report the same letter again.
                touchedIndex = -1;
                if (textView != null) {
                    textView.setVisibility(GONE);
                }
                break;
            default:
                // The listener fires only when the cell changes, so sliding within one letter
                // reports it once. The range check ignores fingers dragged past the top or bottom.
                if (index != touchedIndex && index >= 0 && index < LETTERS.length) {
                    touchedIndex = index;
                    if (listener != null) {
                        listener.onLetterChanged(LETTERS[index]);
                    }
                    if (textView != null) {
                        textView.setText(LETTERS[index]);
                        textView.setVisibility(VISIBLE);
                    }
                }
                break;
        }
        // The view redraws on every event so that the highlight moves or clears along with
        // touchedIndex.
        invalidate();
        return true;
    }
}
