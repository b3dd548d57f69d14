/*
 * Extends the support ViewPager with a flag that blocks swiping when off, because the pager then
 * neither intercepts touch events nor handles them itself. When the flag is on, both calls go to
 * the base pager unchanged; the flag starts on and can be toggled at any time.
 */
package com.weldebex.android.hzcore.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * HzViewPager Sub Class
 *
 * Sample)
 * HzViewPager pager = (HzViewPager) findViewById(R.id.hz_pager);
 * pager.setSwipeEnable(false);
 *
 */
public class HzViewPager extends ViewPager {
    private boolean mIsSwipeEnable = true;

    public HzViewPager(Context context) {
        super(context);
    }

    public HzViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves touches with the child views, so taps on page content still work
        // while swiping is off.
        return mIsSwipeEnable ? super.onInterceptTouchEvent(ev) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mIsSwipeEnable ? super.onTouchEvent(event) : false;
    }

    // Getter & Setter

    public boolean isSwipeEnable() {
        return mIsSwipeEnable;
    }

    public void setSwipeEnable(boolean isSwipeEnable) {
        mIsSwipeEnable = isSwipeEnable;
    }



}
