/* Replacement for XPopup (not served): a centred popup laid over the activity window's content. */
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.interfaces.SimpleCallback;

/**
 * show() adds this view, a dimmed full-window layer with the content of getImplLayoutId() in its
 * centre, to the activity's decor view; onCreate runs before the first show. A tap outside the
 * content or the back key dismisses it. Use it on the main thread.
 */
public abstract class CenterPopupView extends FrameLayout {
    private static final int ANIMATION_DURATION = 300;

    /** Set by XPopup.Builder.asCustom. */
    public SimpleCallback popupCallback;

    private final FrameLayout centerPopupContainer;
    private boolean created;
    private boolean showing;
    private PopupAnimator popupAnimator;

    public CenterPopupView(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#7F000000"));
        centerPopupContainer = new FrameLayout(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(limit(widthMeasureSpec, getMaxWidth()), limit(heightMeasureSpec, getMaxHeight()));
            }
        };
        centerPopupContainer.setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setFocusableInTouchMode(true);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    dismiss();
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    /** Caps a measure spec at max pixels (max 0: no cap). */
    private static int limit(int measureSpec, int max) {
        if (max <= 0) {
            return measureSpec;
        }
        int mode = MeasureSpec.getMode(measureSpec);
        int size = mode == MeasureSpec.UNSPECIFIED ? max : Math.min(MeasureSpec.getSize(measureSpec), max);
        return MeasureSpec.makeMeasureSpec(size, mode == MeasureSpec.UNSPECIFIED ? MeasureSpec.AT_MOST : mode);
    }

    protected abstract int getImplLayoutId();

    /** Called once, after the content is inflated and before it is first shown. */
    protected void onCreate() {
    }

    /** Content width in px; 0 wraps the layout. */
    protected int getPopupWidth() {
        return 0;
    }

    /** Content height in px; 0 wraps the layout. */
    protected int getPopupHeight() {
        return 0;
    }

    /** 86% of the window width. */
    protected int getMaxWidth() {
        return (int) (getResources().getDisplayMetrics().widthPixels * 0.86f);
    }

    /** 0: no limit but the window. */
    protected int getMaxHeight() {
        return 0;
    }

    /** The show/dismiss animation, or null for none. */
    protected PopupAnimator getPopupAnimator() {
        return null;
    }

    public CenterPopupView show() {
        if (showing) {
            return this;
        }
        if (!created) {
            created = true;
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), centerPopupContainer, true);
            LayoutParams params = new LayoutParams(
                    getPopupWidth() > 0 ? getPopupWidth() : LayoutParams.WRAP_CONTENT,
                    getPopupHeight() > 0 ? getPopupHeight() : LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER);
            addView(centerPopupContainer, params);
            onCreate();
            popupAnimator = getPopupAnimator();
        }
        ViewGroup decorView = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        decorView.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showing = true;
        requestFocus();
        if (popupAnimator != null) {
            popupAnimator.animateShow();
        }
        return this;
    }

    /** Removes the popup (after its dismiss animation) and then calls the callback's onDismiss. */
    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        if (popupAnimator != null) {
            popupAnimator.animateDismiss();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    doAfterDismiss();
                }
            }, ANIMATION_DURATION);
        } else {
            doAfterDismiss();
        }
    }

    private void doAfterDismiss() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (popupCallback != null) {
            popupCallback.onDismiss();
        }
    }
}
