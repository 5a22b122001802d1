/*
 * Checks the coin page, which shows the balance passed in as "icon" and lists three coin packs. A
 * click on a pack creates an order on the test server and starts WeChat Pay. The payment answer
 * intent is then replayed, and the check it triggers reports NOTPAY, so the coins stay the same.
 * Further tests cover an order the server refuses for an unknown user and the page's links.
 */
package com.talvilia.newmate.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talvilia.newmate.AppTest;
import com.talvilia.newmate.R;
import com.talvilia.newmate.clickread.selectbook.BluetoothActivity;
import com.talvilia.newmate.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E8 coin packs, paying one through WeChat Pay (billing answers unpaid), and the page's links; E10 reached from it. */
public class IconsRemainingSumActivityTest extends AppTest {

    /**
     * The "icon" extra is the balance that the page displays as-is, for example 100 shows as
     * "100".
     */
    private static IconsRemainingSumActivity withBalance(int icon) {
        return start(IconsRemainingSumActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IconsRemainingSumActivity.class).putExtra("icon", icon));
    }

    /** The coin packs, laid out so that they can be clicked. */
    private static RecyclerView packs(IconsRemainingSumActivity page) {
        RecyclerView packs = page.findViewById(R.id.recharge_rv);
        await("the packs", () -> packs.getAdapter() != null && packs.getAdapter().getItemCount() == 3);
        // The list is measured and laid out at 480 by 800 so that it creates child views; without
        // a layout, getChildAt would return null and nothing could be clicked.
        packs.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        packs.layout(0, 0, 480, 800);
        return packs;
    }

    @Test
    public void packIsOrderedPaidThroughWeChatAndStaysUnpaid() {
        String id = signUp();
        IconsRemainingSumActivity page = withBalance(100);
        TextView balance = page.findViewById(R.id.remaining_sum);
        assertEquals("100", balance.getText().toString());
        RecyclerView packs = packs(page);
        // The second pack, at index 1, is 180 coins for 18.00 yuan, and the order checked below
        // carries the same 180.
        assertEquals("180酷币( ¥ 18.00 )", ((TextView) packs.getChildAt(1).findViewById(R.id.tv)).getText().toString());

        packs.getChildAt(1).performClick();
        // WeChat answers after the request: the answer is the newest started activity, the PayReq before it.
        await("WeChat's answer", () -> shadowOf(page).peekNextStartedActivity() != null);
        Intent unpaid = shadowOf(page).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), unpaid.getComponent().getClassName());
        Intent payReq = shadowOf(page).getNextStartedActivity();
        assertEquals("com.tencent.mm", payReq.getComponent().getPackageName());
        // Orders are keyed by trade number, and a single click must create exactly one.
        JsonObject orders = server().state().getAsJsonObject("orders");
        assertEquals(1, orders.size());
        String tradeNo = orders.keySet().iterator().next();
        assertEquals(id, orders.getAsJsonObject(tradeNo).get("user_id").getAsString());
        assertEquals(180, orders.getAsJsonObject(tradeNo).get("coin").getAsInt());
        assertTrue(payReq.getStringExtra("_wxapi_payreq_prepayid").startsWith("wx"));

        // Replaying WeChat's answer makes the entry activity ask the server about the order, and
        // the server marks it "checked".
        start(WXPayEntryActivity.class, unpaid);
        await("the order check", () -> server().state().getAsJsonObject("orders").getAsJsonObject(tradeNo).has("checked"));
        assertEquals("NOTPAY", server().state().getAsJsonObject("orders").getAsJsonObject(tradeNo).get("trade_state").getAsString());
        // The state is NOTPAY, so both the shown balance and the server's coin count stay at 100.
        assertEquals("100", balance.getText().toString());
        assertEquals(100, server().state().getAsJsonObject("users").getAsJsonObject(id).get("coin").getAsInt());
    }

    @Test
    public void refusedOrderShowsItsCodeAndPaysNothing() {
        prefs().putString("user_id", "999999"); // a user the server does not know
        IconsRemainingSumActivity page = withBalance(0);
        packs(page).getChildAt(1).performClick();
        // The server's 404 for the unknown user appears as a toast with its code.
        await("the refusal", () -> "code: 404".equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal, neither the payment app nor any other activity starts.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void linksOpenDetailsNotesPolicyAndBackToThePen() {
        IconsRemainingSumActivity page = withBalance(0);
        page.findViewById(R.id.consumption_detail).performClick();
        assertEquals(ConsumerDetailsActivity.class.getName(), nextStarted(page));
        page.findViewById(R.id.purchase_notes).performClick();
        assertEquals(PurchaseNotesActivity.class.getName(), nextStarted(page));
        page.findViewById(R.id.privacy_policy).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(), nextStarted(page));
        // Back returns to the pen screen and also finishes this page.
        page.findViewById(R.id.iv_back).performClick();
        assertEquals(BluetoothActivity.class.getName(), nextStarted(page));
        assertTrue(page.isFinishing());
    }
}
