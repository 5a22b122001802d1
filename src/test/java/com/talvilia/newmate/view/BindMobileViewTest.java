/*
 * Takes the home screen to the mobile binding popup and checks binding by code against the
 * server's state, whose sms map holds the code sent to each number and whose users map holds each
 * user's bound phone. The first test reads the real code from that map, submits it, and expects
 * the phone stored and the baby popup to follow. The second expects a malformed number to be
 * refused with a toast and no code sent. The third submits an altered code and expects the phone
 * to stay unbound.
 */
package com.talvilia.newmate.view;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.talvilia.newmate.AppTest;
import com.talvilia.newmate.R;
import com.talvilia.newmate.main.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.talvilia.newmate.main.HomeActivityTest.popup;
import static com.talvilia.newmate.main.HomeActivityTest.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** B3: binding a mobile number with the code the server sends to it. */
public class BindMobileViewTest extends AppTest {

    private static JsonObject state() {
        return server().state();
    }

    private static BindMobileView mobilePopup(HomeActivity home) {
        popup(home, BindWechatView.class).findViewById(R.id.iv_wechatignore).performClick();
        return popup(home, BindMobileView.class);
    }

    /**
     * Both fields are filled before finish is clicked, so the click submits exactly this phone and
     * code pair.
     */
    private static void submit(BindMobileView popup, String phone, String code) {
        ((EditText) popup.findViewById(R.id.tv_mobile)).setText(phone);
        ((EditText) popup.findViewById(R.id.tv_vcode)).setText(code);
        popup.findViewById(R.id.iv_bmfinish).performClick();
    }

    @Test
    public void theSentCodeBindsTheNumber() {
        HomeActivity home = startHome();
        String userId = prefs().getString("user_id", "");
        BindMobileView popup = mobilePopup(home);
        ((EditText) popup.findViewById(R.id.tv_mobile)).setText("13812345678");
        popup.findViewById(R.id.iv_send).performClick();
        await("the code", () -> ShadowToast.showedToast("验证码已经成功发送，请注意查收"));
        // The code comes from the server's sms map rather than being guessed, so the test does not
        // depend on how codes are made.
        String code = state().getAsJsonObject("sms").get("13812345678").getAsString();

        submit(popup, "13812345678", code);
        await("the binding", () -> ShadowToast.showedToast("绑定成功"));
        assertEquals("13812345678", state().getAsJsonObject("users").getAsJsonObject(userId).get("phone").getAsString());
        // Once the number is bound, the mobile popup is gone and the next popup in the chain, the
        // baby one, is shown.
        assertNull(popup(home, BindMobileView.class));
        assertTrue(popup(home, BindBabyView.class) != null);
    }

    @Test
    public void anInvalidNumberGetsNoCode() {
        BindMobileView popup = mobilePopup(startHome());
        ((EditText) popup.findViewById(R.id.tv_mobile)).setText("12012345678");
        popup.findViewById(R.id.iv_send).performClick();
        // The toast is checked with no wait, so the number is refused on the device at once, and
        // the sms map shows no request reached the server.
        assertTrue(ShadowToast.showedToast("请输入正确的电话号码"));
        assertFalse(state().getAsJsonObject("sms").has("12012345678"));
    }

    @Test
    public void aWrongCodeDoesNotBind() {
        HomeActivity home = startHome();
        String userId = prefs().getString("user_id", "");
        BindMobileView popup = mobilePopup(home);
        ((EditText) popup.findViewById(R.id.tv_mobile)).setText("13912345678");
        popup.findViewById(R.id.iv_send).performClick();
        // Waits on the sms map rather than a toast, since only the stored code is needed here.
        await("the code", () -> state().getAsJsonObject("sms").has("13912345678"));
        String code = state().getAsJsonObject("sms").get("13912345678").getAsString();
        // Only the first character is changed: a leading 1 becomes 2 and anything else becomes 1,
        // so 4821 gives 1821 and 1234 gives 2234, and the result can never equal the real code.
        String wrong = code.charAt(0) == '1' ? "2" + code.substring(1) : "1" + code.substring(1);

        submit(popup, "13912345678", wrong);
        await("the refusal", () -> ShadowToast.showedToast("验证码不正确，请重新输入。"));
        assertFalse(state().getAsJsonObject("users").getAsJsonObject(userId).has("phone"));
    }
}
