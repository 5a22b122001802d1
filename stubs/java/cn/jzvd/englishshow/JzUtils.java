/* Replacement for the "englishshow" fork of the JiaoZi video player (cn.jzvd.englishshow, not served): helpers (activity lookup, saved play positions). */
package cn.jzvd.englishshow;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import java.util.Locale;

public class JzUtils {
    private static final String PROGRESS_PREFS = "JZVD_ENGLISHSHOW_PROGRESS";

    public static Activity scanForActivity(Context context) {
        if (context == null) return null;
        if (context instanceof Activity) return (Activity) context;
        if (context instanceof ContextWrapper) return scanForActivity(((ContextWrapper) context).getBaseContext());
        return null;
    }

    static void setRequestedOrientation(Context context, int orientation) {
        Activity activity = scanForActivity(context);
        if (activity != null) activity.setRequestedOrientation(orientation);
    }

    /** Positions under 5 s are not worth resuming and are stored as 0. */
    static void saveProgress(Context context, String url, long progress) {
        if (url == null) return;
        if (progress < 5000) progress = 0;
        prefs(context).edit().putLong("newVersion:" + url, progress).apply();
    }

    static long getSavedProgress(Context context, String url) {
        return url == null ? 0 : prefs(context).getLong("newVersion:" + url, 0);
    }

    /** Forgets the saved position of url, or of every video when url is null. */
    public static void clearSavedProgress(Context context, String url) {
        if (url == null) {
            prefs(context).edit().clear().apply();
        } else {
            prefs(context).edit().putLong("newVersion:" + url, 0).apply();
        }
    }

    static String stringForTime(long timeMs) {
        long totalSeconds = Math.max(timeMs, 0) / 1000;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, totalSeconds / 60 % 60, totalSeconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PROGRESS_PREFS, Context.MODE_PRIVATE);
    }
}
