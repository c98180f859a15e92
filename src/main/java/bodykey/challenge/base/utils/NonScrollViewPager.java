/*
 * Wraps ViewPager with a one-way switch. While enabled it behaves exactly like ViewPager. After
 * setPagingDisabled, both touch entry points return false without reaching ViewPager's drag
 * handling.
 */
package bodykey.challenge.base.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off. Pages still change through setCurrentItem (the tab
 * rows); once setPagingDisabled() is called, touch drags no longer move between pages.
 */
public class NonScrollViewPager extends ViewPager {

    private boolean isPagingEnabled = true;

    public NonScrollViewPager(Context context) {
        super(context);
    }

    public NonScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Turns swiping off for the rest of this pager's life.
     */
    public void setPagingDisabled() {
        isPagingEnabled = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Short-circuiting keeps super from seeing the event once paging is disabled. Returning
        // false here leaves taps to the page's own child views.
        return isPagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch unconsumed, so it passes to the parent view instead of
        // starting a drag.
        return isPagingEnabled && super.onTouchEvent(event);
    }
}
