/*
 * Draws a round progress indicator for a value out of maxValue. The fraction is clamped to 0 to 1,
 * and an unset or non-positive maximum gives 0. The constructor reads colours, sizes, start angle,
 * radius and text options from the cpv_* attributes, falling back to defaults. onDraw then paints
 * an optional inner fill, the full background ring, the reached part as an arc or sector, and
 * finally the whole percentage as text.
 */
package com.evvetor.qingchat.carema.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evvetor.qingchat.R;

/**
 * A round progress indicator: value out of maxValue, drawn as an arc on a ring (ring style) or as
 * a filled sector (fill style), with the percentage in the middle. Colours and sizes come from the
 * cpv_* attributes.
 */
public class CircleProgressView extends View {

    private static final int STYLE_NORMAL = 0;
    private static final int STYLE_FILL_INNER = 1;

    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint reachPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    private int progressStyle;
    /**
     * Android angles run clockwise from the 3 o'clock direction, so the default of -90 starts the
     * progress at 12 o'clock.
     */
    private int startArc;
    private boolean textVisible;
    private String textPrefix;
    private String textSuffix;
    /**
     * A value of 0 (the default) means the radius is worked out from the view size in onDraw.
     */
    private float radius;

    /**
     * The value is not clamped when set; only getFraction limits what is drawn.
     */
    private long maxValue = 100;
    private long value = 0;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressView);
        progressStyle = a.getInt(R.styleable.CircleProgressView_cpv_progressStyle, STYLE_NORMAL);
        startArc = a.getInt(R.styleable.CircleProgressView_cpv_progressStartArc, -90);
        textVisible = a.getBoolean(R.styleable.CircleProgressView_cpv_progressTextVisible, true);
        textPrefix = a.getString(R.styleable.CircleProgressView_cpv_progressTextPrefix);
        // The suffix falls back to "%" at draw time, and the prefix to nothing.
        textSuffix = a.getString(R.styleable.CircleProgressView_cpv_progressTextSuffix);
        radius = a.getDimension(R.styleable.CircleProgressView_cpv_radius, 0);
        normalPaint.setColor(a.getColor(R.styleable.CircleProgressView_cpv_progressNormalColor, Color.GRAY));
        normalPaint.setStrokeWidth(a.getDimension(R.styleable.CircleProgressView_cpv_progressNormalSize, 2 * density));
        reachPaint.setColor(a.getColor(R.styleable.CircleProgressView_cpv_progressReachColor, Color.WHITE));
        reachPaint.setStrokeWidth(a.getDimension(R.styleable.CircleProgressView_cpv_progressReachSize, 2 * density));
        reachPaint.setStrokeCap(a.getBoolean(R.styleable.CircleProgressView_cpv_reachCapRound, true)
                ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        innerPaint.setColor(a.getColor(R.styleable.CircleProgressView_cpv_innerBackgroundColor, Color.TRANSPARENT));
        textPaint.setColor(a.getColor(R.styleable.CircleProgressView_cpv_progressTextColor, Color.WHITE));
        textPaint.setTextSize(a.getDimension(R.styleable.CircleProgressView_cpv_progressTextSize, 12 * density));
        textPaint.setTextAlign(Paint.Align.CENTER);
        a.recycle();
        // Set after reading the attributes so both rings are drawn as outlines; innerPaint keeps
        // Paint's default FILL style so it paints a solid disc.
        normalPaint.setStyle(Paint.Style.STROKE);
        reachPaint.setStyle(Paint.Style.STROKE);
    }

    /** true: an arc on a ring; false: a filled sector. */
    public void setCircleRingStyle(boolean ring) {
        progressStyle = ring ? STYLE_NORMAL : STYLE_FILL_INNER;
        invalidate();
    }

    public void setMaxValue(long maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setValue(long value) {
        this.value = value;
        invalidate();
    }

    public long getValue() {
        return value;
    }

    private float getFraction() {
        // Guards against dividing by zero or a negative total; both draw an empty ring and 0.
        if (maxValue <= 0) {
            return 0;
        }
        // For example, value 30 of max 120 gives 0.25. Values below 0 give 0, and values above the
        // maximum give 1.
        return Math.max(0, Math.min(1, value / (float) maxValue));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float stroke = Math.max(normalPaint.getStrokeWidth(), reachPaint.getStrokeWidth());
        // Without an explicit radius, half the thicker stroke is subtracted so the ring stays
        // inside the view. In a 100 x 80 px view with a 4 px stroke, r = min(50, 40) - 2 = 38.
        float r = radius > 0 ? radius : Math.min(cx, cy) - stroke / 2;
        arcRect.set(cx - r, cy - r, cx + r, cy + r);
        // A fraction of 0.25 sweeps 90 degrees from startArc.
        float sweep = 360 * getFraction();
        // The inner disc goes under the ring, so the background ring is drawn on top of its edge.
        canvas.drawCircle(cx, cy, r, innerPaint);
        canvas.drawCircle(cx, cy, r, normalPaint);
        if (progressStyle == STYLE_NORMAL) {
            canvas.drawArc(arcRect, startArc, sweep, false, reachPaint);
        } else {
            // The reach paint is shared across draws, so it is switched to fill only for the
            // sector, which is closed to the centre by useCenter = true, and set back to stroke
            // straight after.
            reachPaint.setStyle(Paint.Style.FILL);
            canvas.drawArc(arcRect, startArc, sweep, true, reachPaint);
            reachPaint.setStyle(Paint.Style.STROKE);
        }
        if (textVisible) {
            // The percentage is truncated, not rounded, so a fraction of 0.999 shows 99 until the
            // value reaches the maximum.
            String text = (textPrefix != null ? textPrefix : "") + (int) (getFraction() * 100)
                    + (textSuffix != null ? textSuffix : "%");
            // ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // down until the text is centred vertically on cy.
            float y = cy - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(text, cx, y, textPaint);
        }
    }
}
