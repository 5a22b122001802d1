/* Replacement for XPopup (not served): the builder that shows a custom popup with a callback. */
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

public class XPopup {
    private XPopup() {
    }

    public static class Builder {
        private SimpleCallback callback;

        /** The popup shows in its own context's activity window, so the context is not kept. */
        public Builder(Context context) {
        }

        public Builder setPopupCallback(SimpleCallback callback) {
            this.callback = callback;
            return this;
        }

        public CenterPopupView asCustom(CenterPopupView popupView) {
            popupView.popupCallback = callback;
            return popupView;
        }
    }
}
