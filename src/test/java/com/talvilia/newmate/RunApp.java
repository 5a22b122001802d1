package com.talvilia.newmate;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvilia.newmate.stubwechat.WeChatApp;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/**
 * "Start the app" under Robolectric without a test run: main() hands one method to JUnit's runner,
 * which starts the manifest's launcher Activity in a Robolectric sandbox (SDK 35) and prints its
 * view tree (-Dactivity=com.talvilia.newmate.main.HomeActivity starts another one). Not matched by Surefire's *Test patterns, so `mvn test` never runs it.
 * It first does the host's part that Robolectric leaves out ({@link #setUpHost}, {@link JpegYuvImage}); the tests take the same.
 */
public class RunApp {

    public static void main(String[] args) {
        Result r = new JUnitCore().run(Request.method(Launch.class, "start"));
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /**
     * The host's part that Robolectric leaves out, done as Android and the device do it at the app's start: the
     * manifest's content providers installed, WeChat on the device (the stand-in in stubs/wechat), and sounds
     * that play (Robolectric's media player plays any sound the app names as one second of silence).
     */
    public static WeChatApp setUpHost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        WeChatApp weChat = new WeChatApp(app);
        shadowOf(app.getPackageManager()).installPackage(weChat.packageInfo());
        ShadowContentResolver.registerProviderInternal(WeChatApp.AUTHORITY, weChat);
        ShadowInstrumentation.getInstrumentation().addMonitor(weChat.monitor());
        return weChat;
    }

    /**
     * The platform's JPEG encoder of camera frames, which Robolectric lacks (YuvImage's native
     * compressToJpeg writes nothing there): the frame's luminance as a grey JPEG.
     */
    @Implements(YuvImage.class)
    public static class JpegYuvImage {
        @RealObject
        private YuvImage image;

        @Implementation
        protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
            BufferedImage grey = new BufferedImage(rect.width(), rect.height(), BufferedImage.TYPE_BYTE_GRAY);
            byte[] yuv = image.getYuvData();
            for (int y = 0; y < rect.height(); y++) {
                for (int x = 0; x < rect.width(); x++) {
                    int luma = yuv[(rect.top + y) * image.getWidth() + rect.left + x] & 0xff;
                    grey.getRaster().setSample(x, y, 0, luma);
                }
            }
            try {
                return ImageIO.write(grey, "jpeg", stream);
            } catch (IOException e) {
                return false;
            }
        }
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(shadows = JpegYuvImage.class)
    public static class Launch {
        @Test
        @SuppressWarnings("unchecked")
        public void start() throws Exception {
            setUpHost();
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
