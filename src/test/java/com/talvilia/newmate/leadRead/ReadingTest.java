package com.talvilia.newmate.leadRead;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dravaren.vtbrsdk.audio.VTAudioCtrl;
import com.dravaren.vtbrsdk.listener.IAudioStateListener;
import com.talvilia.newmate.AppTest;
import com.talvilia.newmate.QrCodeFrame;
import com.talvilia.newmate.activity.U3DClass;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the lead-reading screens' tests: the device as those screens meet it (a network that
 * comes up, a camera whose frames show a page's QR code, sounds that play for a second), the
 * sounds the SDK starts, and the screens closed again after each test.
 */
public abstract class ReadingTest extends AppTest {
    /** Every sound the SDK started, as "type:id" (type 1 system sounds, 2 page audio). */
    protected final List<String> played = Collections.synchronizedList(new ArrayList<>());
    private final List<ActivityController<?>> started = new ArrayList<>();
    private final IAudioStateListener recorder = new IAudioStateListener() {
        @Override
        public void onAudioStart(int type, int id) {
            played.add(type + ":" + id);
        }

        @Override
        public void onAudioComplete(int type, int id) {
        }

        @Override
        public void onPlayAudio(String url) {
        }
    };
    private static int networkId;

    @Before
    public void device() {
        VTAudioCtrl.getInstance().registerAudioStateListener(recorder);
        UnityPlayer.sentMessages.clear();
        U3DClass.mUnityPlayer = null; // a real Unity player's quit() ends the process with it
        online(true);
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> c : started) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        started.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopRecording() {
        VTAudioCtrl.getInstance().unRegisterAudioStateListener(recorder);
    }

    /** Starts the screen (created, started, resumed, shown); it is closed after the test. */
    protected <T extends Activity> T launch(Class<T> type) {
        ActivityController<T> c = Robolectric.buildActivity(type).setup();
        started.add(c);
        return c.get();
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** Whether the device has a connected network (Robolectric's default has none). */
    protected static void online(boolean on) {
        shadowOf(connectivity()).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** A network comes up: the system tells every registered network callback. */
    protected static void networkAvailable() {
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(connectivity()).getNetworkCallbacks())) {
            callback.onAvailable(ShadowNetwork.newInstance(++networkId));
        }
    }

    /** The system made the preview's surface. */
    protected static void surfaceCreated(SurfaceView preview) {
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
    }

    /** The camera a camera control (VTCameraCtrl) opened, or null while it is closed. */
    protected static Camera camera(Object cameraCtrl) {
        return ReflectionHelpers.getField(cameraCtrl, "mCamera");
    }

    /** Runs the main looper, moving its clock on, until cond holds. */
    protected static void until(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 20000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The camera shows a page printed with the QR code text (e.g. "book:101:page:2") until cond holds. */
    protected static void show(Camera camera, String text, String what, BooleanSupplier cond) {
        byte[] frame = frame(text);
        until(what, () -> {
            shadowOf(camera).invokePreviewCallback(frame);
            return cond.getAsBoolean();
        });
    }

    /** A 640x480 NV21 preview frame (DeviceConfig's size) with the QR code of text in it. */
    protected static byte[] frame(String text) {
        return QrCodeFrame.nv21(text, 640, 480);
    }
}
