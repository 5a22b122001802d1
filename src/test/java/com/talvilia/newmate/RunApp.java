package com.talvilia.newmate;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * "Start the app" under Robolectric without a test run: main() hands one method to JUnit's runner,
 * which starts the manifest's launcher Activity in a Robolectric sandbox (SDK 35) and prints its
 * view tree (-Dactivity=com.talvilia.newmate.main.HomeActivity starts another one). Not matched by Surefire's *Test patterns, so `mvn test` never runs it.
 */
public class RunApp {

    public static void main(String[] args) {
        Result r = new JUnitCore().run(Request.method(Launch.class, "start"));
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        @Test
        @SuppressWarnings("unchecked")
        public void start() throws Exception {
            // Robolectric's media player plays any sound the app names as one second of silence.
            org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
            String name = System.getProperty("activity", launch.getComponent().getClassName());
            System.out.println("SDK " + Build.VERSION.SDK_INT + ", launching " + name);
            Activity a = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), launch).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // let frames run
            dump(a.getWindow().getDecorView(), "");
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog over it:");
                dump(dialog.getWindow().getDecorView(), "  ");
            }
        }
    }

    static void dump(View v, String indent) {
        String id = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text
                + " " + v.getWidth() + "x" + v.getHeight());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }
}
