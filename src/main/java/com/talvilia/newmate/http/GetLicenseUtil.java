/*
 * Runs the device activation chain for a scanned QR code in four stages, reporting each to a
 * LicenseCallBack. The stages are: fetch a license certificate, initialize the VTBR SDK with it,
 * upload the certificate for the stored user, then upload the SDK's open ID. A stage starts only
 * after the one before it succeeds, so the first failure ends the chain. Every failure callback
 * and both upload success callbacks are posted to the activity's UI thread. getLicenseSuccess and
 * initializeSuccess run on whatever thread the SDK calls back on.
 */
package com.talvilia.newmate.http;

import android.app.Activity;
import android.util.Log;

import com.alibaba.cloudapi.sdk.model.ApiCallback;
import com.alibaba.cloudapi.sdk.model.ApiRequest;
import com.alibaba.cloudapi.sdk.model.ApiResponse;
import com.talvilia.newmate.http.httpsSdk.HttpByteToString;
import com.talvilia.newmate.http.httpsSdk.HttpsApiClient_user;
import com.talvilia.newmate.utils.SharedPreferencesUtils;
import com.talvilia.newmate.utils.ToastUtil;
import com.dravaren.basesdk.VTBaseSDKManagerExt;
import com.dravaren.basesdk.service.basecloud.callback.QRCodeAuthCallback;
import com.dravaren.vtbrsdk.VTBRSDKManager;
import com.dravaren.vtbrsdk.listener.IInitializeListener;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLicenseUtil {
    /**
     * The activity is used both as the preferences context and for runOnUiThread; its stored
     * user_id is read with an empty string as the default.
     */
    public static void getLicense(final Activity context, final String qrCode, final VTBRSDKManager vtbrsdkManager, final LicenseCallBack licenseCallBack){
        VTBaseSDKManagerExt.getInstance().getLicense(qrCode, new QRCodeAuthCallback() {
            @Override
            public void onQRCodeAuthSuccess(final String certJson) {
                licenseCallBack.getLicenseSuccess();
                // The user id is read once here and reused by both uploads later in the chain.
                final String userID = SharedPreferencesUtils.getInstance(context).getString("user_id", "");
                // The auth flag, the certificate JSON and the QR code are stored before SDK
                // initialization, so they stay saved even if initialize or the uploads fail.
                SharedPreferencesUtils.getInstance(context).putBoolean("isAppAuth", true);
                SharedPreferencesUtils.getInstance(context).putString("license", certJson);
                SharedPreferencesUtils.getInstance(context).putString("qrcode", qrCode);

                vtbrsdkManager.initialize(certJson, new IInitializeListener() {
                    @Override
                    public void onInitFail(int errorId, String errorMessage) {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                licenseCallBack.initializeFail();
                            }
                        });
                    }

                    @Override
                    public void onInitSuccess() {
                        licenseCallBack.initializeSuccess();
                        // The open ID is read right after initialization succeeds and kept for the
                        // final upload.
                        final String userOpenId = vtbrsdkManager.getOpenID();

                        // Sends the first stage's certificate JSON with the user id; onFailure
                        // covers transport errors.
                        HttpsApiClient_user.getInstance().qrcode(userID, certJson, new ApiCallback() {
                            @Override
                            public void onFailure(ApiRequest apiRequest, Exception e) {
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        licenseCallBack.uploadLicenseFail();
                                    }
                                });
                            }

                            @Override
                            public void onResponse(final ApiRequest apiRequest, final ApiResponse apiResponse) {
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A body that is not JSON, or has no status field, throws
                                        // JSONException, which is only printed, so no upload
                                        // callback fires.
                                        final String qrcodeResult = HttpByteToString.getResultString(apiResponse);
                                        try {
                                            JSONObject jsonObject = new JSONObject(qrcodeResult);
                                            String state = jsonObject.getString("status");
                                            // Android's JSONObject.getString turns numbers into
                                            // strings, so both a numeric 200 and the string "200"
                                            // count as success; any other status calls
                                            // uploadLicenseFail and shows a toast.
                                            if ("200".equals(state)){
                                                licenseCallBack.uploadLicenseSuccess();
                                                // The fourth stage starts only after the certificate
                                                // upload returned status 200.
                                                HttpsApiClient_user.getInstance().wantongOpenid(userID, userOpenId, new ApiCallback() {
                                                    @Override
                                                    public void onFailure(ApiRequest request, Exception e) {
                                                        context.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                licenseCallBack.uploadOpenIdFail();
                                                            }
                                                        });
                                                    }

                                                    @Override
                                                    public void onResponse(ApiRequest request, ApiResponse response) {
                                                        context.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                String openidString =HttpByteToString.getResultString(response);
                                                                try {
                                                                    JSONObject openidJSON = new JSONObject(openidString);
                                                                    String openidState = openidJSON.getString("status");
                                                                    // Same status rule as the certificate upload: only
                                                                    // "200" is success; otherwise uploadOpenIdFail fires
                                                                    // and a failure toast is shown.
                                                                    if ("200".equals(openidState)){
                                                                        licenseCallBack.uploadOpenIdSuccess();
                                                                        Log.d("qrCodeScanActivity", "上传激活码成功");
                                                                    }else {
                                                                        licenseCallBack.uploadOpenIdFail();
                                                                        ToastUtil.showToast(context,"上传激活码失败");
                                                                    }
                                                                } catch (JSONException e) {
                                                                    // A malformed open-ID response ends here, and the
                                                                    // caller gets no callback.
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        });
                                                    }
                                                });
                                            }else {
                                                licenseCallBack.uploadLicenseFail();
                                                ToastUtil.showToast(context, "上传激活码失败");
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
            }

            @Override
            public void onQRCodeAuthFail(int errorId, String errorMessage) {
                // A refused QR code stops the chain before anything is written to preferences.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        licenseCallBack.getLicenseFail();
                    }
                });
            }
        });
    }
}
