/* Replacement for XPopup (not served): the popup callback HomeActivity overrides. */
package com.lxj.xpopup.interfaces;

public class SimpleCallback {
    /** Called on the main thread once the popup has been removed from the window. */
    public void onDismiss() {
    }
}
