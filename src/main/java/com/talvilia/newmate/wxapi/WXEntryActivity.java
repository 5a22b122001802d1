/*
 * Activity that receives results from the WeChat SDK: both onCreate and onNewIntent pass the
 * intent to IWXAPI, which reports back through onReq and onResp. When sign-in succeeds, the auth
 * code and the stored user_id are sent in a PATCH request to the server. If the reply has status
 * "200", the returned user_id is saved and a "hadbind" broadcast is sent. Every failure or cancel
 * path, and every server result, ends with finish().
 */
package com.talvilia.newmate.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.talvilia.newmate.http.OkGoUtil;
import com.talvilia.newmate.http.OnNetResultListener;
import com.talvilia.newmate.http.ServerSetting;
import com.talvilia.newmate.utils.SharedPreferencesUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {


    // IWXAPI 是第三方app和微信通信的openApi接口
    private IWXAPI api;
    private String APP_ID = "YOUR_WECHAT_APP_ID";
    private RequestQueue mQueue = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent is handled right away, so a result delivered on first start reaches
        // onResp.
        api = WXAPIFactory.createWXAPI(this, APP_ID);

        api.handleIntent(getIntent(), this);
        // 注册app 微信中
        api.registerApp(APP_ID);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent return the latest delivery rather than the
        // original one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }


    /**
     * Requests coming from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Only sign-in responses go on to the server call; a successful response of any
                // other type leaves the activity open.
                if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {// 用户同意
                    //获得code
                    String code = ((SendAuth.Resp) resp).code;
                    mQueue = Volley.newRequestQueue(WXEntryActivity.this);
                    getOpenId(code);
                }

                break;
            // Cancellation, denial and any other error code just close the activity without
            // contacting the server.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                finish();
                break;

            default:

                finish();
                break;
        }

    }

    private void getOpenId(String code) {
        // If no user_id was stored, null is sent as the user_id parameter.
        String userId = SharedPreferencesUtils.getString(WXEntryActivity.this, "user_id", null);
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);
        params.put("user_id", userId);
        OkGoUtil.getInstance().patch(WXEntryActivity.this, ServerSetting.url("http://203.0.113.10:3000/wechat"), 100, params, new OnNetResultListener() {
            @Override
            public void onSuccessful(String response, int resultCode) {
                try {
                    Log.d("llopk", "onResp: 5");
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("TAG", jsonObject.toString());
                    // optString returns an empty string when status is missing, so a reply without
                    // it is skipped without a null-pointer exception.
                    if (jsonObject.optString("status").equals("200")) {
                        Log.d("llopk", "onResp: 6");
                        String user_id = jsonObject.optString("user_id");
                        // The stored user_id is overwritten with the value returned by the server.
                        SharedPreferencesUtils.getInstance(WXEntryActivity.this).putString("user_id", user_id);
                        // Sends a broadcast with the action "hadbind" so other parts of the app
                        // can react to the binding.
                        Intent intent = new Intent("hadbind");
                        sendBroadcast(intent);
                    }

                } catch (JSONException e) {
                    // A reply that is not valid JSON is only printed, and the activity still
                    // finishes below.
                    e.printStackTrace();
                }
                // Runs for every successful HTTP reply, whether or not the status was "200".
                finish();
            }

            @Override
            public void onFailure(String msg, int errorCode, int resultCode) {
                // Network failures and errors close the activity without changing the stored
                // user_id.
                finish();
            }

            @Override
            public void onError(String error, int resultCode) {
                finish();
            }
        });


    }

}
