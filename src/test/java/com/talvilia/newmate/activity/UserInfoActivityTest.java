/*
 * Exercises the user info page, its rows, and the account and more pages it opens, using AppTest's
 * server and preference helpers. loaded waits until the more row has a click listener, which shows
 * the user info answer has been applied. The tests then click rows and start the next activity
 * from the intent the page launched. The last two cases check that an unknown user id or an
 * unreachable server leaves the rows without effect.
 */
package com.talvilia.newmate.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvilia.newmate.AppTest;
import com.talvilia.newmate.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E1 the user info page and its rows, E2 the account page it opens. */
public class UserInfoActivityTest extends AppTest {

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static UserInfoActivity loaded() {
        UserInfoActivity info = start(UserInfoActivity.class);
        // The more row gets its listener only once the user data is in, so polling for it marks
        // the end of loading.
        await("the user info", () -> info.findViewById(R.id.user_info_more).hasOnClickListeners());
        return info;
    }

    @Test
    public void showsTheUserAndOpensHelpAboutQrAndMore() {
        String id = signUp();
        ask("PATCH", "/babyInfo", "user_id", id, "baby_name", "Mia", "baby_sex", "2", "baby_date_of_birth", "2020-1-5");
        // A QR code string is stored before the page starts, so the evaluate row's dialog has a
        // value to draw.
        prefs().putString("qrcode", "NM-QR-1");
        UserInfoActivity info = loaded();
        assertEquals("Mia", text(info, R.id.user_name));
        // The age depends on the current date, so the test checks only the years-and-months shape,
        // not the numbers.
        assertTrue(text(info, R.id.baby_age).matches("宝宝年龄：\\d+岁\\d+个月"));
        // Loading also stores the baby's name in preferences under babyName.
        assertEquals("Mia", prefs().getString("babyName", ""));

        info.findViewById(R.id.user_help).performClick();
        WebActivity help = start(WebActivity.class, shadowOf(info).getNextStartedActivity());
        // The help row starts a WebActivity whose web view loads a url ending in the help page
        // path.
        assertTrue(shadowOf(help.<android.webkit.WebView>findViewById(R.id.web_view)).getLastLoadedUrl().endsWith("/pages/help.html"));
        info.findViewById(R.id.user_about).performClick();
        WebActivity about = start(WebActivity.class, shadowOf(info).getNextStartedActivity());
        assertEquals("关于我们", text(about, R.id.web_title));
        assertTrue(shadowOf(about.<android.webkit.WebView>findViewById(R.id.web_view)).getLastLoadedUrl().endsWith("/pages/about.html"));

        info.findViewById(R.id.user_evaluate).performClick();
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr.isShowing());
        // The evaluate row shows a dialog whose QR image view holds a bitmap.
        assertNotNull(((BitmapDrawable) qr.<ImageView>findViewById(R.id.QR_code).getDrawable()).getBitmap());

        info.findViewById(R.id.user_courses).performClick();
        assertEquals(MyCoursesActivity.class.getName(), nextStarted(info));
        info.findViewById(R.id.user_info_more).performClick();
        UserInfoMoreActivity more = start(UserInfoMoreActivity.class, shadowOf(info).getNextStartedActivity());
        assertEquals("Mia", text(more, R.id.more_baby_name));
        // Sex value 2 from the PATCH appears on the more page as the text asserted here, and the
        // birth date appears unchanged.
        assertEquals("女", text(more, R.id.more_baby_sex));
        assertEquals("2020-1-5", text(more, R.id.more_baby_birth));
        // A newly signed-up user shows 100 coins here.
        assertEquals("100", text(more, R.id.more_kubi));
    }

    @Test
    public void accountShowsTheBoundPhone() {
        String id = signUp();
        // Binding a phone needs an SMS code. The test asks the server to send one, reads it from
        // the server state under sms, keyed by the number, and then patches the phone with it.
        ask("POST", "/shortMessage", "phone", "13800000001");
        String code = server().state().getAsJsonObject("sms").get("13800000001").getAsString();
        ask("PATCH", "/phone", "user_id", id, "phone", "13800000001", "code", code);
        UserInfoActivity info = loaded();
        info.findViewById(R.id.user_account).performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        UserAccountActivity account = start(UserAccountActivity.class, next);
        assertEquals("13800000001", text(account, R.id.phone_bind));
    }

    @Test
    public void unknownUserLeavesThePageEmpty() {
        // The server does not know this id, and no signUp runs.
        prefs().putString("user_id", "999999");
        UserInfoActivity info = start(UserInfoActivity.class);
        await("the refusal", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", text(info, R.id.user_name));
        // When the answer has no user info, the more row never gets its listener and the account
        // row starts nothing.
        assertFalse(info.findViewById(R.id.user_info_more).hasOnClickListeners());
        info.findViewById(R.id.user_account).performClick(); // the answer has no info
        assertNull(nextStarted(info));
    }

    @Test
    public void failedRequestEndsTheProgressAndRowsWait() {
        signUp();
        // The user is signed up, but requests go to a closed port. The load fails, and afterwards
        // the help row starts nothing.
        pointAt("http://127.0.0.1:1");
        UserInfoActivity info = start(UserInfoActivity.class);
        await("the failure", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        info.findViewById(R.id.user_help).performClick();
        assertNull(nextStarted(info));
    }
}
