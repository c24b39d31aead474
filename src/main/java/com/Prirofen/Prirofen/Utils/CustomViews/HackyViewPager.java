package com.Prirofen.Prirofen.Utils.CustomViews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for zoomable pages: it swallows the IllegalArgumentException that a PhotoView pinch
 * can raise in onInterceptTouchEvent, and it does not page while locked.
 */
public class HackyViewPager extends ViewPager {

    private boolean bIsLocked = false;

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (bIsLocked) {
            return false;
        }

        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // pointerIndex out of range, raised while a second finger leaves during a pinch
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !bIsLocked && super.onTouchEvent(ev);
    }

    public void setLocked(boolean isLocked) {
        bIsLocked = isLocked;
    }
}
