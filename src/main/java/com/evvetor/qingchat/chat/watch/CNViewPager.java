/*
 * Lets a ViewPager jump across several pages with no scroll animation while moves to a
 * neighbouring page stay animated. setCurrentItem switches the PageScroller from scrollHelper into
 * instant mode around the jump and back afterwards.
 */
package com.evvetor.qingchat.chat.watch;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自定义的ViewPager，跨越多页切换时不显示滚动动画
 */
public class CNViewPager extends ViewPager {
    private ViewPagerScroller scrollHelper = new ViewPagerScroller(this);

    public CNViewPager(Context context) {
        this(context, null);
    }

    public CNViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int i) {
        setCurrentItem(i, true);
    }

    @Override
    public void setCurrentItem(int i, boolean smooth) {
        PageScroller scroller = scrollHelper.getScroller();
        // From page 0 to page 3 the gap is 3, so the jump is instant; from 0 to 1 it animates as
        // usual. Instant is reset right after, so later swipes keep their normal duration.
        if (Math.abs(getCurrentItem() - i) > 1) {
            scroller.setInstant(true);
            super.setCurrentItem(i, smooth);
            scroller.setInstant(false);
        } else {
            scroller.setInstant(false);
            super.setCurrentItem(i, smooth);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean ret = false;
        // An IllegalArgumentException from the base class is logged, and the event is reported as
        // not intercepted.
        try {
            ret = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
