/*
 * Covers the home screen: first and later starts against the test server's users, the bind popups
 * and update dialog, the user-centre button, and the lead-reading button with its licence lookup
 * by Wi-Fi MAC. startHome grants the five permissions Home asks for and waits for the WeChat
 * popup, which shows once login has finished. popup() finds the bind views, which are added
 * straight to the window's decor view rather than shown as dialogs. Server state is read as JSON
 * through server().state().
 */
package com.talvilia.newmate.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvilia.newmate.AppTest;
import com.talvilia.newmate.R;
import com.talvilia.newmate.activity.QRCodeScanActivity;
import com.talvilia.newmate.activity.UserInfoActivity;
import com.talvilia.newmate.view.BindBabyView;
import com.talvilia.newmate.view.BindMobileView;
import com.talvilia.newmate.view.BindWechatView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** B1, B5, B7: the home screen's start, lead-reading gate and user-centre button. */
public class HomeActivityTest extends AppTest {

    /** Home with its permissions granted, once its first bind popup (WeChat) shows. */
    public static HomeActivity startHome() {
        // Granting these before start lets Home skip its permission wait and log in at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        HomeActivity home = start(HomeActivity.class);
        await("the WeChat popup", () -> popup(home, BindWechatView.class) != null);
        return home;
    }

    /** The popup of the given type shown over the activity, or null. */
    public static <T extends View> T popup(Activity a, Class<T> type) {
        // The bind popups are direct children of the decor view, so only that one level is
        // searched; the first child of the given class wins.
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (type.isInstance(decor.getChildAt(i))) {
                return type.cast(decor.getChildAt(i));
            }
        }
        return null;
    }

    private static JsonObject users() {
        return server().state().getAsJsonObject("users");
    }

    @Test
    public void firstStartLogsInOffersEachBindingThenTheUpdate() {
        // The installed app is older than the server's.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "3.3.0";
        // The versionName set above is lower than the server's, so the update dialog is expected
        // after the popups.
        HomeActivity home = startHome();
        String userId = prefs().getString("user_id", "");
        assertNotNull(users().getAsJsonObject(userId));
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_wechat).getVisibility());

        // The popups come one after another: ignoring WeChat shows the mobile popup, ignoring that
        // shows the baby popup, and ignoring the last one lets the update dialog appear.
        popup(home, BindWechatView.class).findViewById(R.id.iv_wechatignore).performClick();
        assertNull(popup(home, BindWechatView.class));
        popup(home, BindMobileView.class).findViewById(R.id.iv_bmignore).performClick();
        popup(home, BindBabyView.class).findViewById(R.id.iv_babyignore).performClick();
        assertNull(popup(home, BindBabyView.class));

        await("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button posts the download intent, so the main looper is run before reading
        // the next started activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString().endsWith("/download/newmate.apk"));
    }

    @Test
    public void laterStartKeepsTheUserAndCountsOnline() {
        startHome();
        String userId = prefs().getString("user_id", "");
        // The user count is taken after the first start; the second start must log the same stored
        // user_id back in, setting online to 1 and adding no new user.
        int usersBefore = users().size();
        start(HomeActivity.class);
        await("the online count", () -> users().getAsJsonObject(userId).get("online").getAsInt() == 1);
        assertEquals(usersBefore, users().size());
        assertEquals(userId, prefs().getString("user_id", ""));
    }

    @Test
    public void userCentreNeedsAUserId() {
        // Without the permissions Home waits for them and has not logged in.
        HomeActivity home = start(HomeActivity.class);
        // With no user_id stored, the tap shows one toast and starts nothing.
        home.findViewById(R.id.go_to_center).performClick();
        assertEquals(1, ShadowToast.shownToastCount()); // 请先激活翻读
        assertNull(nextStarted(home));

        // Any stored user_id is enough for the second tap to open UserInfoActivity.
        prefs().putString("user_id", "10001");
        home.findViewById(R.id.go_to_center).performClick();
        assertEquals(UserInfoActivity.class.getName(), nextStarted(home));
    }

    /** This device's Wi-Fi address. */
    private static void mac(String mac) {
        // Robolectric lets the test set a WifiInfo with a chosen MAC and install it as the
        // WifiManager's connection info; Home reads the device address from there.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress(mac);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
    }

    @Test
    public void leadReadingAsksForTheDevicesCodeThenScansWhenRefused() {
        mac("02:00:00:00:00:01"); // registered with the code NMQR-LIMIT-0001
        HomeActivity home = start(HomeActivity.class);
        home.findViewById(R.id.go_to_lingdu).performClick();
        assertNull(nextStarted(home)); // the guide is not done yet

        prefs().putBoolean("isLoad", true);
        home.findViewById(R.id.go_to_lingdu).performClick();
        await("the scan screen", () -> QRCodeScanActivity.class.getName().equals(nextStarted(home)));
        JsonArray asked = server().state().getAsJsonArray("licenceRequests");
        // The last licence request carries the QR code registered for this MAC; scanning follows
        // because the request did not grant a licence, and none is stored.
        assertEquals("NMQR-LIMIT-0001", asked.get(asked.size() - 1).getAsJsonObject().get("qrCode").getAsString());
        assertTrue(prefs().getString("license", "").isEmpty());
    }

    @Test
    public void leadReadingOnAnUnregisteredDeviceScans() {
        mac("02:00:00:00:00:99");
        prefs().putBoolean("isLoad", true);
        int asked = server().state().getAsJsonArray("licenceRequests").size();
        HomeActivity home = start(HomeActivity.class);
        home.findViewById(R.id.go_to_lingdu).performClick();
        await("the scan screen", () -> QRCodeScanActivity.class.getName().equals(nextStarted(home)));
        // An unknown MAC goes straight to scanning, and the licenceRequests count before and after
        // shows no request was sent.
        assertEquals(asked, server().state().getAsJsonArray("licenceRequests").size());
    }
}
