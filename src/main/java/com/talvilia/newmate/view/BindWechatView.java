/*
 * A centered popup that starts WeChat authorization. On creation it builds and registers an IWXAPI
 * client. The confirm button sends a SendAuth request to the installed WeChat app, or shows a
 * warning when WeChat is not installed. Either button closes the popup, and this class does not
 * receive the authorization result.
 */
package com.talvilia.newmate.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.talvilia.newmate.R;
import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.CenterPopupView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class BindWechatView extends CenterPopupView {
    @Override
    protected int getImplLayoutId() {
        return R.layout.bindwechat;
    };

    /**
     * 请求队列
     */
    private RequestQueue mQueue=null;
    private IWXAPI weixinAPI;

    public BindWechatView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The same app id string must be passed to createWXAPI and to registerApp. The true
        // argument asks the SDK to check the app signature.
        weixinAPI = WXAPIFactory.createWXAPI(getContext(),"YOUR_WECHAT_APP_ID",true);
        weixinAPI.registerApp("YOUR_WECHAT_APP_ID");
        findViewById(R.id.iv_wechatfinish).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(weixinAPI.isWXAppInstalled()){
                    SendAuth.Req  req = new SendAuth.Req();
                    Toast.makeText(getContext(), "正在进行微信登录，请稍候...", Toast.LENGTH_LONG).show();
                    // snsapi_userinfo asks for the user's profile. The state string comes back
                    // with the auth response, so the receiver can match it to this request.
                    req.scope = "snsapi_userinfo";
                    req.state = "diandi_wx_login";
                    weixinAPI.sendReq(req);
                }else {
                    Toast.makeText(getContext(), "请先安装微信客户端", Toast.LENGTH_LONG).show();
                }
                // Dismissal runs on both branches, so the popup closes even when WeChat is
                // missing.
                dismiss();
            }
        });
        findViewById(R.id.iv_wechatignore).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                       dismiss();
            }
        });

    }

    @Override
    protected int getPopupWidth() {
        return 0;
    }

    @Override
    protected int getPopupHeight() {
        return 0;
    }

    @Override
    protected int getMaxWidth() {
        return super.getMaxWidth();
    }

    @Override
    protected int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    protected PopupAnimator getPopupAnimator() {
        return super.getPopupAnimator();
    }



}
