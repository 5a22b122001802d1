/*
 * Two Robolectric tests sign in with WeChat from the home screen against the test server, whose
 * JSON state holds the users. The first checks the toast shown when WeChat is missing. It then
 * installs the stub WeChat package, checks the auth request sent to it, starts the entry activity
 * from the stub's reply and waits for it to finish. The second sends a cancel reply straight to
 * the entry activity. Both read the user id from prefs first, to look up the server record later.
 */
package com.talvilia.newmate.wxapi;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.talvilia.newmate.AppTest;
import com.talvilia.newmate.R;
import com.talvilia.newmate.main.HomeActivity;
import com.talvilia.newmate.stubwechat.WeChatApp;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.talvilia.newmate.main.HomeActivityTest.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** B2: WeChat sign-in binds the WeChat account to the user. */
public class WXEntryActivityTest extends AppTest {

    private static JsonObject user(String userId) {
        return server().state().getAsJsonObject("users").getAsJsonObject(userId);
    }

    @Test
    public void signInBindsWechatAndHidesTheIcon() {
        HomeActivity home = startHome();
        String userId = prefs().getString("user_id", "");
        View icon = home.findViewById(R.id.iv_wechat);
        // Removing the package sends the click down the not-installed branch, which shows the
        // toast checked next.
        shadowOf(home.getPackageManager()).removePackage(WeChatApp.PACKAGE);
        icon.performClick();
        assertTrue(ShadowToast.showedToast("请先安装微信客户端"));

        shadowOf(home.getPackageManager()).installPackage(weChat.packageInfo());
        icon.performClick();
        Intent request = shadowOf(home).getNextStartedActivity();
        assertEquals(WeChatApp.PACKAGE, request.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", request.getStringExtra("_wxapi_sendauth_req_scope"));

        // Idling the main looper lets the stub WeChat app post its reply, which is then the next
        // started activity after the request.
        shadowOf(Looper.getMainLooper()).idle();
        Intent answer = shadowOf(home).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        WXEntryActivity entry = start(WXEntryActivity.class, answer);
        // The entry activity finishes once the binding is done, so the server state is checked
        // only after that.
        await("the binding", entry::isFinishing);
        assertTrue(user(userId).get("wechat").getAsString().startsWith("wx_"));
        // The prefs still hold the same user id, so binding does not switch accounts.
        assertEquals(userId, prefs().getString("user_id", ""));
        assertEquals(View.INVISIBLE, icon.getVisibility());
    }

    @Test
    public void cancelledSignInBindsNothing() {
        HomeActivity home = startHome();
        String userId = prefs().getString("user_id", "");
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // No icon click is needed here: the reply is addressed by package and class name to the
        // app's entry activity.
        weChat.reply(home.getPackageName(), ".wxapi.WXEntryActivity", resp);
        shadowOf(Looper.getMainLooper()).idle();
        WXEntryActivity entry = start(WXEntryActivity.class, shadowOf(home).getNextStartedActivity());
        assertTrue(entry.isFinishing());
        assertFalse(user(userId).has("wechat"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_wechat).getVisibility());
    }
}
