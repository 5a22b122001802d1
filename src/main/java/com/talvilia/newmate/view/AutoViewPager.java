/*
 * A ViewPager whose finger paging can be switched off, and which reports the start of every touch
 * to ProtectEyeModuleUtils together with a background view.
 */
package com.talvilia.newmate.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talvilia.newmate.utils.ProtectEyeModuleUtils;

public class AutoViewPager extends ViewPager {
    private boolean canMove;
    private Context context;
    private View viewBg;

    public AutoViewPager(@NonNull Context context) {
        this(context, null);
    }

    public AutoViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setViewBg(View viewBg) {
        this.viewBg = viewBg;
    }

    public void setCanMove(boolean canMove) {
        this.canMove = canMove;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the first event of each gesture is reported. The cast requires the pager to have
        // been built with an Activity context.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            ProtectEyeModuleUtils.getInstance()
                    .touchWindow((Activity) context, viewBg);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // canMove starts false, so until setCanMove(true) is called the pager declines its own
        // touch events and does not page by swipe.
        if (canMove) {
            return super.onTouchEvent(ev);
        }
        return false;
    }


}
