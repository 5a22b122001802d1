/* Replacement for XPopup (not served): the show/dismiss animation a popup may supply. */
package com.lxj.xpopup.animator;

import android.view.View;

public abstract class PopupAnimator {
    public View targetView;

    public PopupAnimator(View target) {
        targetView = target;
    }

    public abstract void animateShow();

    /** Must finish within CenterPopupView's animation time (300 ms). */
    public abstract void animateDismiss();
}
