/*
 * Checks how the splash screen routes. It asks for five permissions and starts nothing until they
 * are answered. Once all are granted, it opens the guide if "isLoad" is unset, or the scan screen
 * if it is set, and in the first case it finishes itself.
 */
package com.talvilia.newmate.activity;

import android.Manifest;
import android.content.pm.PackageManager;

import com.talvilia.newmate.AppTest;
import com.talvilia.newmate.main.GuideActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A3: the splash screen routes once its permissions are granted (no licence is stored, so not to the reading screen). */
public class SplashActivityTest extends AppTest {
    /**
     * The five permissions whose count is asserted against the screen's request.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    @Test
    public void grantedPermissionsLeadToTheGuideBeforeItIsDone() {
        SplashActivity splash = start(SplashActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(5, asked.requestedPermissions.length);
        // Nothing starts while the permission request is still open.
        assertNull(nextStarted(splash));

        // The permissions are granted on the application too, so any check the screen makes agrees
        // with the result passed to it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        int[] granted = new int[PERMISSIONS.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // The permission callback is invoked directly, with every permission granted.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        assertEquals(GuideActivity.class.getName(), nextStarted(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void afterTheGuideItLeadsToTheScanScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // Marking the guide as done sends the screen to the scanner instead of the guide, and with
        // permissions already granted this happens during start.
        prefs().putBoolean("isLoad", true);
        SplashActivity splash = start(SplashActivity.class);
        assertEquals(QRCodeScanActivity.class.getName(), nextStarted(splash));
    }
}
