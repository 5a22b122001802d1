package com.talvilia.newmate.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * One shared toast: a new message replaces the one on screen instead of queueing behind it.
 * Callers post to the main thread themselves.
 */
public class ToastUtil {
    private static Toast sToast;

    public static void showToast(Context context, String msg) {
        if (context == null) {
            return;
        }
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        sToast.show();
    }
}
