package com.talvilia.newmate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravaren.basesdk.VTBaseSDKManager;
import com.dravaren.vtbrsdk.audio.VTAudioCtrl;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.talvilia.newmate.activity.U3DClass;
import com.talvilia.newmate.constant.SysAudioConstant;
import com.talvilia.newmate.leadRead.ReadingTest;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C3: the reading loop with Unity (VTBRU3dActivity → BRMainU3dActivity → UnityPlayerActivity → BRMainActivity). */
public class VTBRU3dActivityTest extends ReadingTest {

    @Test
    public void refusedLicencePlaysItsSoundAndKeepsTheCameraClosed() {
        int asked = server().state().getAsJsonArray("licenceRequests").size();
        VTBRU3dActivity reader = launch(VTBRU3dActivity.class);
        surfaceCreated(reader.findViewById(R.id.sv_preview));
        networkAvailable();
        until("the refusal sound", () -> played.contains("1:" + SysAudioConstant.SYS_STARTUP_LICENSE_FALSE.getId()));
        assertEquals(asked + 1, server().state().getAsJsonArray("licenceRequests").size());
        // A refused licence leaves the camera controller without a camera.
        assertNull(camera(reader.getCameraCtrl()));
    }

    @Test
    public void readsABookWithUnityAndStopsForAPhoneCall() {
        VTBRU3dActivity reader = launch(VTBRU3dActivity.class);
        surfaceCreated(reader.findViewById(R.id.sv_preview));
        reader.onInitSuccess(); // what follows a granted licence
        // The camera opens only after init succeeds, so the test waits for it before showing
        // frames.
        until("the camera", () -> camera(reader.getCameraCtrl()) != null);
        Camera camera = camera(reader.getCameraCtrl());

        // Page 2 of book 103 starts the book's download; the wait ends when animation "100" has
        // been sent to the scene.
        show(camera, "book:103:page:2", "the unzipped book", () -> sent("100"));
        assertTrue(sent("-3")); // the download's progress went to the scene
        // The downloaded book is unzipped under files/books/103, where its book.json must now be a
        // file.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "books/103/book.json").isFile());

        // Page 1 is shown next; the page audio is the entry "2:1" in played.
        show(camera, "book:103:page:1", "the page audio", () -> played.contains("2:1"));
        until("the reading animation", () -> sent("3"));
        assertTrue(VTAudioCtrl.getInstance().isVoicePlaying());

        TelephonyManager phone = (TelephonyManager) reader.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call must stop the voice at once and set isPhoneRinging on the reader.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(VTAudioCtrl.getInstance().isVoicePlaying());
        assertTrue(reader.isPhoneRinging);
        // played keeps earlier entries, so reading again is detected as a rise over this count,
        // not by the entry's presence.
        int reads = count("2:1");
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // After the call ends, the same page must be read again.
        show(camera, "book:103:page:1", "the page read again", () -> count("2:1") > reads);

        TextView playCtrl = reader.findViewById(R.id.tv_play_ctrl);
        // The play controls become visible only some time after reading starts, so the click waits
        // for them.
        until("the play controls", () -> reader.findViewById(R.id.ll_read_state).isShown());
        reader.findViewById(R.id.iv_play_ctrl).performClick();
        // After the click, the control's label changes to 播放, and the voice has stopped.
        until("the pause", () -> "播放".equals(playCtrl.getText().toString()));
        assertFalse(VTAudioCtrl.getInstance().isVoicePlaying());
    }

    @Test
    public void unitySceneShowsItselfAndTheReadRecordCode() throws Exception {
        VTBRU3dActivity reader = launch(VTBRU3dActivity.class);
        ImageView readRecord = reader.findViewById(R.id.iv_readRecord);
        until("the end of the scene's splash", () -> readRecord.isShown());
        // The Unity player's view must be hosted in fl_unit.
        assertSame(reader.findViewById(R.id.fl_unit), U3DClass.mUnityPlayer.getParent());

        readRecord.performClick();
        // The read-record code appears in a dialog, which may show some time after the click.
        until("the read-record code", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ImageView code = ShadowDialog.getLatestDialog().findViewById(R.id.iv_readRecord_qrCode);
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The dialog's bitmap is decoded with ZXing, so the check covers the QR code drawn, not
        // only a URL passed to it.
        String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals(VTBaseSDKManager.getInstance().getReadRecordQRUrl(), url);
    }

    @Test
    public void newerAppVersionIsDownloadedAndInstalled() {
        JsonObject app = server().data().getAsJsonObject("app");
        String version = app.get("version").getAsString();
        SecurityManager before = System.getSecurityManager();
        app.add("version", new JsonPrimitive("3.4.0"));
        System.setSecurityManager(new SecurityManager() { // installApk ends the process: not this one
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            // Left empty so that every other permission check passes, including the
            // setSecurityManager call in the finally block.
            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            VTBRU3dActivity reader = launch(VTBRU3dActivity.class);
            reader.onInitSuccess(); // what follows a granted licence
            // The reader finishes once it has handed the downloaded APK to the installer.
            until("the install", () -> reader.isFinishing());
            Intent install = shadowOf(reader).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // This URI comes from the app's FileProvider; AppTest clears FileProvider's path cache
            // before each test, so it resolves against this test's files folder.
            assertEquals("content://com.talvilia.newmate.fileprovider/files/download/update.apk", install.getData().toString());
            assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "download/update.apk");
            // The downloaded file must be non-empty; its content is not checked.
            assertTrue(apk.length() > 0);
        } finally {
            // Restored even when an assert fails, so later tests run with the earlier manager and
            // the earlier app version.
            System.setSecurityManager(before);
            app.add("version", new JsonPrimitive(version));
        }
    }

    /**
     * Whether any recorded Unity message has "PlayAnimtion" at index 1 and the given animation at
     * index 2.
     */
    private static boolean sent(String animation) {
        // The whole scan holds the list's own monitor.
        synchronized (UnityPlayer.sentMessages) {
            return UnityPlayer.sentMessages.stream().anyMatch(m -> "PlayAnimtion".equals(m[1]) && animation.equals(m[2]));
        }
    }

    /**
     * How many times the given entry appears in played, counted under played's own monitor.
     */
    private int count(String sound) {
        synchronized (played) {
            return (int) played.stream().filter(sound::equals).count();
        }
    }
}
