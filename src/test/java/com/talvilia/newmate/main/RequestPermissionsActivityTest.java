/*
 * Checks the permission page: each toggle flips its icon between the selected and unselected
 * mipmaps, and select-all marks all four and requests the permissions. The page moves on only when
 * every requested permission comes back granted. It goes to the guide when isLoad is unset and to
 * Home when it is true.
 */
package com.talvilia.newmate.main;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.ImageView;

import com.talvilia.newmate.AppTest;
import com.talvilia.newmate.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A4: the permission page's toggles and its select-all. */
public class RequestPermissionsActivityTest extends AppTest {

    /**
     * The icon is identified by the resource id the shown drawable was created from, read through
     * its Robolectric shadow.
     */
    private static int icon(RequestPermissionsActivity page, int id) {
        return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void togglesThenSelectAllAsksAndGoesOn() {
        RequestPermissionsActivity page = start(RequestPermissionsActivity.class);
        page.findViewById(R.id.permission_camera_img).performClick();
        // One tap selects the camera toggle and a second tap clears it again.
        assertEquals(R.mipmap.new_permission_selected, icon(page, R.id.permission_camera_img));
        page.findViewById(R.id.permission_camera_img).performClick();
        assertEquals(R.mipmap.new_permission_unselect, icon(page, R.id.permission_camera_img));

        page.findViewById(R.id.permission_all_select_btn).performClick();
        for (int id : new int[]{R.id.permission_ble_img, R.id.permission_camera_img, R.id.permission_mac_img, R.id.permission_loacl_img}) {
            assertEquals(R.mipmap.new_permission_selected, icon(page, id));
        }
        // The request recorded by the shadow is replayed by hand: an int array is filled with 0,
        // which is PERMISSION_GRANTED, so only the first entry is a denial, and that one denial
        // keeps the page from moving on.
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        results[0] = PackageManager.PERMISSION_DENIED;
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        assertNull(nextStarted(page));

        // The permissions are also granted on the application so that later checks agree with the
        // all-granted result passed in next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        assertEquals(GuideActivity.class.getName(), nextStarted(page));
    }

    @Test
    public void withThePermissionsHeldAndTheGuideDoneSelectAllGoesHome() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // With everything already held and isLoad true, select-all goes straight to Home and no
        // request result is needed.
        prefs().putBoolean("isLoad", true);
        RequestPermissionsActivity page = start(RequestPermissionsActivity.class);
        page.findViewById(R.id.permission_all_select_btn).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted(page));
    }
}
