/*
 * Opens a released mini program through the WeChat OpenSDK, from anywhere in the app, via one
 * lazily created instance. The SDK handle is built from the app-wide VTApp context and registered
 * once in the constructor. Each openMiniApp call then builds a launch request, sends it and shows
 * a toast while the other app opens.
 */
package com.talvilia.newmate.utils;

import android.text.TextUtils;

import com.talvilia.newmate.VTApp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXJumpUtil {


    private static WXJumpUtil instance;

    private IWXAPI iwxapi = WXAPIFactory.createWXAPI(VTApp.mContext, "YOUR_WX_APP_ID", true);

    private WXJumpUtil() {
        iwxapi.registerApp("YOUR_WX_APP_ID");
    }

    public static WXJumpUtil getInstance() {
        if (instance == null) {
            synchronized (WXJumpUtil.class) {
                if (instance == null) {
                    instance = new WXJumpUtil();
                }
            }
        }
        return instance;
    }

    public void openMiniApp(String path) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ORIGINAL_ID"; // 填小程序原始id
        if (!TextUtils.isEmpty(path) && !"".equals(path))
            req.path = path;                      // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        // The toast follows whatever sendReq returns.
        iwxapi.sendReq(req);
        ToastUtil.showToast(VTApp.mContext, "正在打开微信，请稍候...");
    }
}
