/*
 * Sorts each confirmed single tap by whether it lands inside the rectangle where the drawable is
 * drawn, then calls the photo listener or the outside listener. Touch events pass through a
 * GestureDetector first and then to ImageView's own handling, and getDisplayRect works out the
 * drawn bounds at the moment of each tap.
 */
package com.evvetor.qingchat.imagepicker.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView that tells a single tap on the photo from one beside it. Clicks and long clicks
 * still reach the ordinary listeners.
 */
public class PhotoView extends ImageView {

    private PhotoTapListener photoTapListener;
    private OutsidePhotoTapListener outsidePhotoTapListener;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event keeps the rest of the gesture coming to this view even
                // when the view is not clickable, so the detector can still recognise a tap.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only after the double-tap timeout passes with no second tap, so a double
                // tap gives no photo tap.
                return dispatchTap(e.getX(), e.getY());
            }
        });
    }

    public void setOnPhotoTapListener(PhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnOutsidePhotoTapListener(OutsidePhotoTapListener listener) {
        outsidePhotoTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        // super is evaluated first and always runs, so clicks and long clicks still work when the
        // detector also takes the event.
        return super.onTouchEvent(event) || handled;
    }

    private boolean dispatchTap(float x, float y) {
        RectF rect = getDisplayRect();
        // With no drawable the tap counts as outside; a tap inside the photo with no photo
        // listener returns false and does not reach the outside listener.
        if (rect != null && rect.contains(x, y)) {
            if (photoTapListener != null) {
                // These are fractions of the drawn photo, not of the view: if the photo is drawn
                // from left 100 at width 400, a tap at x 300 gives 0.5.
                photoTapListener.onPhotoTap(this, (x - rect.left) / rect.width(),
                        (y - rect.top) / rect.height());
                return true;
            }
        } else if (outsidePhotoTapListener != null) {
            outsidePhotoTapListener.onOutsidePhotoTap(this);
            return true;
        }
        return false;
    }

    /** Where the drawable is drawn inside this view, or null without a drawable. */
    private RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The image matrix places the drawable inside the padding, so the padding offset is added
        // to match touch coordinates.
        getImageMatrix().mapRect(rect);
        rect.offset(getPaddingLeft(), getPaddingTop());
        return rect;
    }
}
