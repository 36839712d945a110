/*
 * Wraps a ViewPager so page changes can switch scroll speed. The constructor swaps the pager's
 * internal scroller for a PageScroller by reflection, and setCurrentItem sets that scroller's
 * instant flag before moving the pager.
 */
package com.evvetor.qingchat.chat.watch;

import android.support.v4.view.ViewPager;


import java.lang.reflect.Field;

public class ViewPagerScroller {
	PageScroller scroller;
	ViewPager viewPager;

	public ViewPagerScroller(ViewPager viewPager) {
		this.viewPager = viewPager;
		injectScroller();
	}

	public void setCurrentItem(int item) {
		setCurrentItem(item, true);
	}
	public PageScroller getScroller() {
		return scroller;
	}
	public void setCurrentItem(int item, boolean smooth) {
		// Jumps of more than one page are made without the slow scroll animation
		if (Math.abs(viewPager.getCurrentItem() - item) > 1) {
			scroller.setInstant(true);
			viewPager.setCurrentItem(item, smooth);
			// Clears the flag right after the jump, so later swipes and one-page moves start from
			// the non-instant state. For example, going from page 0 to page 3 gives a difference
			// of 3, which takes this branch.
			scroller.setInstant(false);
		} else {
			scroller.setInstant(false);
			viewPager.setCurrentItem(item, smooth);
		}
	}

	// Replaces the ViewPager's private scroller with our own
	private void injectScroller() {
		scroller = new PageScroller(viewPager.getContext());
		try {
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(viewPager, scroller);
		} catch (NoSuchFieldException e) {
			// If the field cannot be found or set, the PageScroller is still created and returned
			// by getScroller, but the pager does not use it.
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

	}
}
