package com.talvilia.newmate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talvilia.newmate.AppTest;
import com.talvilia.newmate.R;
import com.talvilia.newmate.clickread.selectbook.BluetoothActivity;
import com.talvilia.newmate.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E8 coin packs, paying one through WeChat Pay (billing answers unpaid), and the page's links; E10 reached from it. */
public class IconsRemainingSumActivityTest extends AppTest {

    private static IconsRemainingSumActivity withBalance(int icon) {
        return start(IconsRemainingSumActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IconsRemainingSumActivity.class).putExtra("icon", icon));
    }

    /** A pay result as WeChat hands it to the app's pay entry. */
    private static Intent fromWeChat(BaseResp resp) {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        int sdkVersion = 638058496;
        return new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
    }

    @Test
    public void packIsOrderedPaidThroughWeChatAndStaysUnpaid() {
        String id = signUp();
        weChatInstalled();
        IconsRemainingSumActivity page = withBalance(100);
        TextView balance = page.findViewById(R.id.remaining_sum);
        assertEquals("100", balance.getText().toString());
        RecyclerView packs = page.findViewById(R.id.recharge_rv);
        await("the packs", () -> packs.getAdapter() != null && packs.getAdapter().getItemCount() == 3);
        packs.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        packs.layout(0, 0, 480, 800);
        assertEquals("180酷币( ¥ 18.00 )", ((TextView) packs.getChildAt(1).findViewById(R.id.tv)).getText().toString());

        packs.getChildAt(1).performClick();
        await("the PayReq to WeChat", () -> shadowOf(page).peekNextStartedActivity() != null);
        Intent payReq = shadowOf(page).getNextStartedActivity();
        assertEquals("com.tencent.mm", payReq.getComponent().getPackageName());
        JsonObject orders = server().state().getAsJsonObject("orders");
        assertEquals(1, orders.size());
        String tradeNo = orders.keySet().iterator().next();
        assertEquals(id, orders.getAsJsonObject(tradeNo).get("user_id").getAsString());
        assertEquals(180, orders.getAsJsonObject(tradeNo).get("coin").getAsInt());
        assertTrue(payReq.getStringExtra("_wxapi_payreq_prepayid").startsWith("wx"));

        PayResp unpaid = new PayResp();
        unpaid.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        start(WXPayEntryActivity.class, fromWeChat(unpaid));
        await("the order check", () -> server().state().getAsJsonObject("orders").getAsJsonObject(tradeNo).has("checked"));
        assertEquals("NOTPAY", server().state().getAsJsonObject("orders").getAsJsonObject(tradeNo).get("trade_state").getAsString());
        assertEquals("100", balance.getText().toString());
        assertEquals(100, server().state().getAsJsonObject("users").getAsJsonObject(id).get("coin").getAsInt());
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
        page.findViewById(R.id.iv_back).performClick();
        assertEquals(BluetoothActivity.class.getName(), nextStarted(page));
        assertTrue(page.isFinishing());
    }
}
