/*
 * A ViewPager whose paging can be switched off with setScrollEnable, and which leaves horizontal
 * drags to a TouchImageView child while that image can still pan. With paging off, both touch
 * callbacks return false without calling the pager, so it neither intercepts nor consumes the
 * gesture.
 */
package com.meldedor.module.media.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ExtendedViewPager extends ViewPager {
    private boolean scrollEnable = true;

    public ExtendedViewPager(Context context) {
        super(context);
    }

    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean ret = false;
        if(scrollEnable) {
            // An IllegalArgumentException from the pager's touch handling is logged and treated as
            // not handled instead of propagating.
            try{
                ret = super.onInterceptTouchEvent(ev);
            }catch (IllegalArgumentException e){
                e.printStackTrace();
            }
        }
        return ret;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
        if (scrollEnable){
            try{
                ret = super.onTouchEvent(event);
            }catch (IllegalArgumentException e){
                e.printStackTrace();
            }
        }
        return ret;
    }

    public boolean isScrollEnable() {
        return scrollEnable;
    }

    public void setScrollEnable(boolean scrollEnable) {
        this.scrollEnable = scrollEnable;
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof TouchImageView) {
            // A true result tells the pager that a child can scroll, so the drag stays with the
            // image.
            return ((TouchImageView) v).canScrollHorizontallyFroyo(-dx);
        }
        else{
            return super.canScroll(v, checkV, dx, x, y);
        }
    }

}
