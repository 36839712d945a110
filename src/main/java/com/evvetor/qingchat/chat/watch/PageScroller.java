/*
 * Scroller that eases out along a quintic curve. While instant is set, it runs every scroll with
 * zero duration, so the target position is reached at once.
 */
package com.evvetor.qingchat.chat.watch;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 控制ViewPager滑动的Scroller，instant为true时直接跳转，没有滚动动画
 */
public class PageScroller extends Scroller {
    private static final Interpolator SCROLL_INTERPOLATOR = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            // Computes (t-1)^5+1: t=0 gives 0, t=1 gives 1 and t=0.5 gives 0.96875, so most of the
            // distance is covered early.
            t -= 1.f;
            return t * t * t * t * t + 1;
        }
    };
    public boolean instant;

    public void setInstant(boolean instant) {
        this.instant = instant;
    }

    public PageScroller(Context context){
        this(context, SCROLL_INTERPOLATOR);
    }

    public PageScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int x, int y, int dx, int dy, int duration) {
        // Only the duration changes; the start point and distance are passed through unchanged.
        if (instant) {
            super.startScroll(x, y, dx, dy, 0);
        } else {
            super.startScroll(x, y, dx, dy, duration);
        }

    }
}
