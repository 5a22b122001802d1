package com.talvilia.newmate.stubwechat;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plain stand-in of the WeChat app on the device (no WeChat app can be had here); the start
 * (RunApp.setUpHost) puts it there. It takes what the app's served WeChat SDK sends: requests through
 * its provider (a mini program launch, a token: kept in {@link #requests}, answered with nothing) and
 * requests started as activities, answered as WeChat answers them: a sign-in (SendAuth) with a code
 * that it makes, to the app's WXEntryActivity; a payment (PayReq) unpaid, always (billing), to the
 * app's WXPayEntryActivity.
 */
public class WeChatApp extends ContentProvider {
    public static final String PACKAGE = "com.tencent.mm";
    public static final String AUTHORITY = "com.tencent.mm.sdk.comm.provider";

    /** Each request through the provider: its name, then its arguments. */
    public final List<List<String>> requests = new CopyOnWriteArrayList<>();
    private final Context device;

    public WeChatApp(Context device) {
        this.device = device;
    }

    /** The package as installed: signed as the SDK checks WeChat, naming its pay entry. */
    public PackageInfo packageInfo() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = PACKAGE;
        try {
            Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
            signature.setAccessible(true);
            weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = PACKAGE;
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", PACKAGE + ".PayEntry");
        return weChat;
    }

    /** Takes the activities started in WeChat's package, as WeChat's activities would. */
    public Instrumentation.ActivityMonitor monitor() {
        return new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                if (intent.getComponent() == null || !PACKAGE.equals(intent.getComponent().getPackageName())) {
                    return null;
                }
                take(intent);
                return new Instrumentation.ActivityResult(Activity.RESULT_OK, null);
            }
        };
    }

    private void take(Intent request) {
        Bundle args = request.getExtras();
        String app = request.getStringExtra("_mmessage_appPackage");
        if (args == null || app == null) {
            return; // WeChat only opened
        }
        int command = args.getInt("_wxapi_command_type");
        if (command == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Req auth = new SendAuth.Req(args);
            SendAuth.Resp signedIn = new SendAuth.Resp();
            signedIn.errCode = BaseResp.ErrCode.ERR_OK;
            signedIn.code = "wxcode-" + UUID.randomUUID();
            signedIn.state = auth.state;
            signedIn.transaction = auth.transaction;
            reply(app, ".wxapi.WXEntryActivity", signedIn);
        } else if (command == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayReq pay = new PayReq();
            pay.fromBundle(args);
            PayResp unpaid = new PayResp();
            unpaid.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            unpaid.prepayId = pay.prepayId;
            unpaid.extData = pay.extData;
            unpaid.transaction = pay.transaction;
            reply(app, ".wxapi.WXPayEntryActivity", unpaid);
        }
    }

    /** Hands an answer to the app's entry activity as WeChat does, once the request's screen is left. */
    public void reply(String app, String entry, BaseResp resp) {
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        String content = "weixin://sendresp";
        Intent intent = new Intent().setClassName(app, app + entry).putExtras(answer)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", PACKAGE)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, PACKAGE))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        new Handler(Looper.getMainLooper()).post(() -> device.startActivity(intent));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        List<String> request = new ArrayList<>();
        request.add(uri.getLastPathSegment());
        request.addAll(args == null ? new ArrayList<>() : Arrays.asList(args));
        requests.add(request);
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
