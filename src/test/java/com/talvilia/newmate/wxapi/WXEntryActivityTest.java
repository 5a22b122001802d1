package com.talvilia.newmate.wxapi;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;

import com.google.gson.JsonObject;
import com.talvilia.newmate.AppTest;
import com.talvilia.newmate.R;
import com.talvilia.newmate.main.HomeActivity;
import com.talvilia.newmate.view.BindWechatView;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static com.talvilia.newmate.main.HomeActivityTest.popup;
import static com.talvilia.newmate.main.HomeActivityTest.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** B2: WeChat sign-in binds the WeChat account to the user. */
public class WXEntryActivityTest extends AppTest {

    /** The SendAuth answer as WeChat hands it to the app's WXEntryActivity (the SDK's message channel). */
    private static Intent fromWechat(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"));
    }

    /** A WeChat app on the device, signed as the SDK expects WeChat to be. */
    private static void installWechat() throws Exception {
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    private static JsonObject user(String userId) {
        return server().state().getAsJsonObject("users").getAsJsonObject(userId);
    }

    @Test
    public void signInBindsWechatAndHidesTheIcon() throws Exception {
        HomeActivity home = startHome();
        String userId = prefs().getString("user_id", "");
        View icon = home.findViewById(R.id.iv_wechat);
        icon.performClick();
        assertTrue(ShadowToast.showedToast("请先安装微信客户端"));

        installWechat();
        popup(home, BindWechatView.class).findViewById(R.id.iv_wechatfinish).performClick();
        Intent request = shadowOf(home).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", request.getStringExtra("_wxapi_sendauth_req_scope"));

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-auth-code-1";
        resp.state = request.getStringExtra("_wxapi_sendauth_req_state");
        WXEntryActivity entry = start(WXEntryActivity.class, fromWechat(resp));
        await("the binding", entry::isFinishing);
        assertTrue(user(userId).get("wechat").getAsString().startsWith("wx_"));
        assertEquals(userId, prefs().getString("user_id", ""));
        assertEquals(View.INVISIBLE, icon.getVisibility());
    }

    @Test
    public void cancelledSignInBindsNothing() {
        HomeActivity home = startHome();
        String userId = prefs().getString("user_id", "");
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        WXEntryActivity entry = start(WXEntryActivity.class, fromWechat(resp));
        assertTrue(entry.isFinishing());
        assertFalse(user(userId).has("wechat"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_wechat).getVisibility());
    }
}
