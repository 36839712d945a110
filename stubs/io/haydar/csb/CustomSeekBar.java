/*
 * Stand-in for the seek bar library io.haydar.csb (custom-seekbar 1.0), which no registry serves.
 * Written from the app's calls (TextSizeActivity): a View with setOnValueChanged(OnValueChanged)
 * whose onValueChanged(int) gets the step the user taps or drags to. Five steps (0..4); the
 * starting step comes from the layout attribute app:csb_selection.
 */
package io.haydar.csb;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evvetor.qingchat.R;

public class CustomSeekBar extends View {
    private static final int STEPS = 5;

    public interface OnValueChanged {
        void onValueChanged(int value);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int selection;
    private OnValueChanged listener;

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomSeekBar);
        selection = a.getInt(R.styleable.CustomSeekBar_csb_selection, 0);
        a.recycle();
        density = getResources().getDisplayMetrics().density;
    }

    public void setOnValueChanged(OnValueChanged listener) {
        this.listener = listener;
    }

    private float stepX(int step) {
        float pad = 16 * density;
        return pad + step * (getWidth() - 2 * pad) / (STEPS - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), (int) (40 * density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(2 * density);
        canvas.drawLine(stepX(0), y, stepX(STEPS - 1), y, paint);
        for (int i = 0; i < STEPS; i++) {
            canvas.drawLine(stepX(i), y - 6 * density, stepX(i), y + 6 * density, paint);
        }
        paint.setColor(0xFF2D8CF0);
        canvas.drawCircle(stepX(selection), y, 10 * density, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int nearest = 0;
        for (int i = 1; i < STEPS; i++) {
            if (Math.abs(event.getX() - stepX(i)) < Math.abs(event.getX() - stepX(nearest))) {
                nearest = i;
            }
        }
        if (nearest != selection || event.getAction() == MotionEvent.ACTION_UP) {
            selection = nearest;
            invalidate();
            if (listener != null) {
                listener.onValueChanged(selection);
            }
        }
        return true;
    }
}
