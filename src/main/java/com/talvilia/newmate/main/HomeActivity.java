/*
 * Home screen that settles runtime permissions, makes sure a user id exists (fetching one by login
 * if none is stored), then registers with WeChat, listens for bind and activation broadcasts and
 * loads the user's bind status. That status starts a chain of popups, each opening the next when
 * dismissed: WeChat, mobile, baby, then a version check that may offer a download dialog. Clicks
 * route to the reading screens and the user centre. The lead-read route opens at once when an auth
 * flag and license are stored, or else resolves a license from the device MAC. The SDK manager
 * lives from initData to onDestroy.
 */
package com.talvilia.newmate.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.cloudapi.sdk.model.ApiCallback;
import com.alibaba.cloudapi.sdk.model.ApiRequest;
import com.alibaba.cloudapi.sdk.model.ApiResponse;
import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.talvilia.newmate.R;
import com.talvilia.newmate.activity.BaseActivity;
import com.talvilia.newmate.activity.QRCodeScanActivity;
import com.talvilia.newmate.activity.UserInfoActivity;
import com.talvilia.newmate.clickread.selectbook.BluetoothActivity;
import com.talvilia.newmate.http.GetLicenseUtil;
import com.talvilia.newmate.http.LicenseCallBack;
import com.talvilia.newmate.http.httpsSdk.HttpByteToString;
import com.talvilia.newmate.http.httpsSdk.HttpsApiClient_other;
import com.talvilia.newmate.http.httpsSdk.HttpsApiClient_user;
import com.talvilia.newmate.leadRead.U3dActivity;
import com.talvilia.newmate.main.guidePages.LicenceResponse;
import com.talvilia.newmate.utils.BaseCommonUtils;
import com.talvilia.newmate.utils.SharedPreferencesUtils;
import com.talvilia.newmate.utils.ToastUtil;
import com.talvilia.newmate.view.BindBabyView;
import com.talvilia.newmate.view.BindMobileView;
import com.talvilia.newmate.view.BindWechatView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dravaren.vtbrsdk.VTBRSDKManager;

import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

// 主页
@RuntimePermissions
public class HomeActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "HomeActivity";

    /**
     * Cached user id, empty until init reads it from preferences or a successful login stores it;
     * getStatus and the centre click both test it.
     */
    private String user_id;

    private ImageView ivWechat;
    /**
     * Bind flags set from the userInfo response; each false flag makes its step of the popup chain
     * show a popup. A non-200 response leaves them at their previous values (false at first), so
     * the popups then show.
     */
    private boolean isBindWechat;
    private boolean isBindMobile;
    private boolean isBindBaby;

    /**
     * Set only by registToWX; openWechat depends on that having run.
     */
    private IWXAPI weixinAPI;

    private Intent leadIntent;
    /**
     * Created and initialised in initData, exited in onDestroy, and handed to GetLicenseUtil when
     * checkDeviceId resolves a license.
     */
    private VTBRSDKManager vtbrsdkManager;

    private static final int HANDLER_DELAY_TO_MAIN_TIME = 1000;
    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * always shows the hint.
     */
    private long mTime;
    private RequestQueue mQueue = null;

    /**
     * Set by a "jihuo" broadcast; the next onResume reloads the bind status and clears it, so an
     * activation made elsewhere refreshes this screen when it returns.
     */
    private boolean isJiHuo = false;
    /**
     * Lets onDestroy unregister only a receiver that was registered; it stays false when no user
     * id was ever obtained.
     */
    private boolean isReceiverRegistered = false;

    @Override
    protected void initView() {
        ImageView diandu = findViewById(R.id.go_to_diandu);
        ImageView lingdu = findViewById(R.id.go_to_lingdu);
        ImageView center = findViewById(R.id.go_to_center);
        ivWechat = findViewById(R.id.iv_wechat);
        diandu.setOnClickListener(this);
        lingdu.setOnClickListener(this);
        center.setOnClickListener(this);
        ivWechat.setOnClickListener(this);
    }

    /**
     * The SDK manager is created before the permission request, so it exists for checkDeviceId and
     * onDestroy whatever the outcome. The online-time report goes out regardless of permissions,
     * and every permission result, granted, denied or never-ask, ends in init.
     */
    @Override
    protected void initData() {
        vtbrsdkManager = new VTBRSDKManager(this);
        vtbrsdkManager.init();
        getCumulativeOnline();

        //请求所需权限
        HomeActivityPermissionsDispatcher.initUserDataWithPermissionCheck(HomeActivity.this);
    }
    /**
     * Reports online time for the stored user; both callbacks ignore the outcome, so a failure
     * shows nothing.
     */
    private void getCumulativeOnline(){
        String userId = SharedPreferencesUtils.getInstance(HomeActivity.this).getString("user_id","");
        // With no stored user_id, "3" is sent in its place, the same value loginForUserId passes as
        // its first login argument.
        if (userId.equals(""))
            userId = "3";
        HttpsApiClient_other.getInstance().cumulativeOnline(userId, new ApiCallback() {
            @Override
            public void onFailure(ApiRequest request, Exception e) {
            }
            @Override
            public void onResponse(ApiRequest request, ApiResponse response) {

            }
        });
    };

    /**
     * Runs when all five permissions are held, either already or after the request.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void initUserData() {
        init();
    }

    /**
     * Runs when a permission is refused but the system may still ask again; setup continues after
     * the toast.
     */
    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void showDeniedNotify() {
        Toast.makeText(this, "请开启相关权限", Toast.LENGTH_SHORT).show();
        init();
    }

    /**
     * Runs when a refusal is permanent; as with a plain denial, init still runs.
     */
    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void showNeverAskNotify() {
        Toast.makeText(this, "请开启相关权限", Toast.LENGTH_SHORT).show();
        init();
    }

    /**
     * The dispatcher maps the result to exactly one of initUserData, showDeniedNotify or
     * showNeverAskNotify.
     */
    @SuppressLint("NeedOnRequestPermissionsResult")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // NOTE: delegate the permission handling to generated method
        HomeActivityPermissionsDispatcher.onRequestPermissionsResult(HomeActivity.this, requestCode, grantResults);
    }

    /**
     * Both branches end with the same three steps: registering with WeChat, registering the
     * broadcast receiver and loading the bind status. With no stored user_id, loginForUserId runs
     * them only after a successful login, so edits must be made in both places.
     */
    private void init() {
        // A missing key reads as the empty default and takes the login branch.
        user_id = SharedPreferencesUtils.getString(this, "user_id", "");
        if (TextUtils.isEmpty(user_id) || "".equals(user_id)) {
            loginForUserId();
        } else {
            //本地用户数据不为空,开始调用注册微信接口
            registToWX();
            mQueue = Volley.newRequestQueue(HomeActivity.this);
            registerBroadcastReceiver();
            getStatus();
        }
    }

    //用户ID接口调用
    private void loginForUserId() {
        // The progress indicator is hidden in both callbacks, whatever the result.
        showProgress("");
        // Both callbacks post their work with runOnUiThread before touching views or toasts.
        HttpsApiClient_user.getInstance().login("3", "", "", "", "", "", "", new ApiCallback() {
            @Override
            public void onFailure(ApiRequest request, final Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        ToastUtil.showToast(HomeActivity.this, "网络异常，UserID获取失败");
                    }
                });
            }

            @Override
            public void onResponse(ApiRequest request, final ApiResponse apiResponse) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        String stringResult = HttpByteToString.getResultString(apiResponse);
                        try {
                            JSONObject jsonResult = new JSONObject(stringResult);
                            String status = jsonResult.getString("status");
                            // Only status "200" stores the id and finishes setup; any other
                            // status, or a JSON error, leaves user_id empty and the receiver
                            // unregistered, with no message shown.
                            if (!TextUtils.isEmpty(status) && !"".equals(status) && "200".equals(status)) {
                                user_id = jsonResult.getString("user_id");
                                // Persisting the id lets later launches skip login, and
                                // getUserInfo and the centre click read it from here.
                                SharedPreferencesUtils.getInstance(HomeActivity.this).putString("user_id", user_id);
                                //开始调用注册微信接口
                                registToWX();
                                mQueue = Volley.newRequestQueue(HomeActivity.this);
                                registerBroadcastReceiver();
                                getStatus();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    //查询绑定状态
    private void getStatus() {
        // Without a user id the WeChat icon is hidden and nothing more is loaded, so the popup
        // chain does not start.
        if (TextUtils.isEmpty(user_id) || "".equals(user_id)) {
            if (ivWechat != null) {
                ivWechat.setVisibility(View.GONE);
            }
        } else {
            // A stored "wChat" open id counts as bound locally; a null or empty value shows the
            // bind icon.
            String openId = SharedPreferencesUtils.getString(this, "wChat", null);
            Log.d("nuhete", "onResume: " + openId);
            if (openId == null || openId.equals("")) { //未绑定微信账号
                if (ivWechat != null) {
                    ivWechat.setVisibility(View.VISIBLE);
                }
            } else { //已经绑定
                if (ivWechat != null) {
                    ivWechat.setVisibility(View.GONE);
                }
            }
            // The server response fetched next can still hide the icon, and it starts the popup
            // chain.
            getUserInfo();
        }
    }

    private void registToWX() {
        weixinAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        weixinAPI.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading is gated by isJiHuo, so an ordinary resume does not rerun the popup chain.
        if (isJiHuo) {
            getStatus();
            isJiHuo = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isReceiverRegistered) {
            unregisterReceiver(mBroadcastReceiver);
            isReceiverRegistered = false;
        }
        vtbrsdkManager.exit();
    }

    /**
     * Reads the id from preferences rather than the field. Any parsable response starts the popup
     * chain, but a network failure only logs, so neither the popups nor the version check follow.
     */
    private void getUserInfo() {
        String userID = SharedPreferencesUtils.getInstance(HomeActivity.this).getString("user_id", "");
        Log.d("goter", "onClick: " + userID);
        HttpsApiClient_user.getInstance().userInfo("2", userID, "", "", new ApiCallback() {
            @Override
            public void onFailure(ApiRequest request, Exception e) {
                Log.e("TAG", String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(ApiRequest request, final ApiResponse apiResponse) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String result = HttpByteToString.getResultString(apiResponse);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            Log.d("TAG", jsonObject.toString());
                            // optString yields "" for a missing key, so a missing status counts as
                            // not 200 and a missing flag as not bound.
                            if (jsonObject.optString("status").equals("200")) {
                                isBindWechat = jsonObject.optString("wechat_status").equals("1");
                                if (isBindWechat) {
                                    // This only hides the icon; an unbound status never makes it
                                    // visible again here.
                                    ivWechat.setVisibility(View.GONE);
                                }
                                isBindMobile = jsonObject.optString("phone_status").equals("1");
                                isBindBaby = jsonObject.optString("baby_status").equals("1");
                            }
                            openBindWechatDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * First step of a chain in which each step shows its popup only when its flag is false, and
     * moves on when the popup is dismissed or at once when bound. For example, with WeChat bound,
     * mobile unbound and baby bound, the mobile popup shows, and dismissing it passes through
     * openBindBabyDialog straight to checkAppVersion.
     */
    public void openBindWechatDialog() {
        if (!isBindWechat) {
            new XPopup.Builder(this).setPopupCallback(new SimpleCallback() {
                @Override
                public void onDismiss() {
                    openBindMobileDialog();
                }
            }).asCustom(new BindWechatView(this)).show();
        } else {
            openBindMobileDialog();
        }
    }

    /**
     * Second step; the next step runs whether the popup was shown or skipped.
     */
    public void openBindMobileDialog() {
        if (!isBindMobile) {
            new XPopup.Builder(this).setPopupCallback(new SimpleCallback() {
                @Override
                public void onDismiss() {
                    openBindBabyDialog();
                }
            }).asCustom(new BindMobileView(this)).show();
        } else {
            openBindBabyDialog();
        }
    }

    /**
     * Last bind step; every path through the chain ends in checkAppVersion.
     */
    public void openBindBabyDialog() {
        if (!isBindBaby) {
            new XPopup.Builder(this).setPopupCallback(new SimpleCallback() {
                @Override
                public void onDismiss() {
                    checkAppVersion();
                }
            }).asCustom(new BindBabyView(this)).show();
        } else {
            checkAppVersion();
        }
    }

    //查询apk最新版本
    private void checkAppVersion() {
        // Compares the installed versionName with the server's "android" field by exact string
        // equality, so any difference, older or newer, offers the download. A network failure
        // shows a toast only.
        HttpsApiClient_other.getInstance().version(new ApiCallback() {
            @Override
            public void onFailure(ApiRequest request, Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(HomeActivity.this, "版本检测失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(ApiRequest request, final ApiResponse apiResponse) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String result = HttpByteToString.getResultString(apiResponse);
                            JSONObject jsonObject = new JSONObject(result);
                            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                            String versionName = packageInfo.versionName;
                            String server_version = jsonObject.getString("android");
                            // For example, local "1.2.0" against server "1.2.1" shows the dialog,
                            // while "1.2.0" against "1.2.0", or an empty value on either side,
                            // shows nothing.
                            if (!TextUtils.isEmpty(versionName) && !"".equals(versionName) && !TextUtils.isEmpty(server_version) && !"".equals(server_version) && !versionName.equals(server_version)) {
                                //对比版本号，如果不相同则显示更新弹窗
                                String yybUrl = jsonObject.getString("url");
                                // The positive button opens the server's "url" with ACTION_VIEW,
                                // leaving the download to whatever app handles that link.
                                AlertDialog dialog = new AlertDialog.Builder(HomeActivity.this).setTitle("版本更新！").setMessage("立即下载最新版本！").setPositiveButton("去下载", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        Intent intent = new Intent();
                                        intent.setAction("android.intent.action.VIEW");
                                        Uri content_url = Uri.parse(yybUrl);
                                        intent.setData(content_url);
                                        startActivity(intent);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create();
                                // The width is set after show(), once the dialog's window exists.
                                // It is 95% of the display width, so a 1080 px display gives 1026.
                                dialog.show();
                                Window window = dialog.getWindow();
                                Display display = HomeActivity.this.getWindowManager().getDefaultDisplay();
                                WindowManager.LayoutParams lp = window.getAttributes();
                                lp.width = (int) ((display.getWidth()) * 0.95);
                                lp.gravity = Gravity.CENTER;
                                window.setAttributes(lp);
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }


    @Override
    public int setLayout() {
        return R.layout.home_activity;
    }

    /**
     * Handles the two actions added in registerBroadcastReceiver. "hadbind" hides the WeChat icon
     * at once, as INVISIBLE, which keeps its layout space unlike the GONE used elsewhere. "jihuo"
     * only sets a flag, which the next onResume acts on.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String act = intent.getAction();
            if (act != null && act.equals("hadbind")) {
                //收到广播以后，隐藏图标
                ivWechat.setVisibility(View.INVISIBLE);
            } else if (act != null && act.equals("jihuo")) {
                isJiHuo = true;
            }
        }
    };

    //打开微信应用，拉取用户信息
    private void openWechat() {
        // Asks the WeChat app for user-info authorisation. The reply is not handled in this class;
        // the screen changes only through the receiver or a later getStatus.
        if (weixinAPI.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "diandi_wx_login";
            weixinAPI.sendReq(req);
        } else {
            Toast.makeText(this, "请先安装微信客户端", Toast.LENGTH_LONG).show();
        }
    }

    //注册广播，用于微信登录与激活状态的接受
    public void registerBroadcastReceiver() {
        // isReceiverRegistered is set here, so onDestroy knows there is a receiver to remove.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("hadbind");
        myIntentFilter.addAction("jihuo");
        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
        isReceiverRegistered = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_to_diandu:
                //路由至点读页面
                startActivity(new Intent(this, BluetoothActivity.class));
                break;

            case R.id.go_to_lingdu:
                //路由至领读页面
                leadIntent = new Intent();
                // Lead-read opens directly only when "isAppAuth" is true and a non-empty "license"
                // is stored.
                if (SharedPreferencesUtils.getInstance(HomeActivity.this).getBoolean("isAppAuth", false) && SharedPreferencesUtils.getInstance(HomeActivity.this).getString("license", "").length() != 0) {
                    leadIntent = new Intent(HomeActivity.this, U3dActivity.class);
                    startActivity(leadIntent);
                } else {
                    // Otherwise a license is resolved for the device only when "isLoad" is set; if
                    // it is not, the click does nothing.
                    if (SharedPreferencesUtils.getInstance(HomeActivity.this).getBoolean("isLoad", false)) {
                        Log.d("hhhhdsadsa", "onClick: -----");
                        checkDeviceId();
                    }
                }
                break;
            case R.id.go_to_center:
                //路由至用户中心
                Log.d("go_to_center", "onClick: " + user_id);
                // The field can still be empty while the login in loginForUserId is pending, so the
                // stored value is read again.
                if (TextUtils.isEmpty(user_id) || "".equals(user_id)) {
                    user_id = SharedPreferencesUtils.getInstance(HomeActivity.this).getString("user_id", "");
                }
                // Still empty after the reread means no login has succeeded yet.
                if (TextUtils.isEmpty(user_id) || "".equals(user_id)) {
                    ToastUtil.showToast(HomeActivity.this, "请先激活翻读");
                } else {
                    startActivity(new Intent(this, UserInfoActivity.class));
                }
                break;
            case R.id.iv_wechat:
                openWechat();
                break;
        }
    }

    /**
     * Resolves a license for this device. An empty MAC sends the user to QR scanning; otherwise
     * the server maps the MAC to a qrcode id, which GetLicenseUtil uses together with the SDK
     * manager. Only a successful open-id upload opens the lead-read screen. A failed license fetch
     * or a non-200 status falls back to QR scanning, and a network failure does nothing.
     */
    private void checkDeviceId() {
        Log.d("hhhhdsadsa", "本地获取mac地址-----dsadasd");
        if (vtbrsdkManager != null) {
            try {
                String mac = BaseCommonUtils.getMacFromHardware(HomeActivity.this);
                if (TextUtils.isEmpty(mac) || "".equals(mac)) {
                    startActivity(new Intent(HomeActivity.this, QRCodeScanActivity.class));
                    return;
                }
                Log.d("hhhhdsadsa", "本地获取mac地址-----" + mac);
                HttpsApiClient_other.getInstance().protectstarLicense(mac, new ApiCallback() {
                    @Override
                    public void onFailure(ApiRequest request, Exception e) {

                    }

                    @Override
                    public void onResponse(ApiRequest request, ApiResponse response) {
                        String result = HttpByteToString.getResultString(response);
                        Log.d("hhhhdsadsa", "dsajd-----" + result);
                        LicenceResponse licenceResponse = JSON.parseObject(result, LicenceResponse.class);
                        // A null parse result ends the flow with no screen change.
                        if (licenceResponse != null) {
                            if ("200".equals(licenceResponse.getStatus())) {
                                Log.d("hhhhdsadsa", licenceResponse.getQrcode_id());
                                String qrcode_id = licenceResponse.getQrcode_id();
                                GetLicenseUtil.getLicense(HomeActivity.this, qrcode_id, vtbrsdkManager, new LicenseCallBack() {
                                    @Override
                                    public void getLicenseSuccess() {
                                        Log.d(TAG, "获取license成功");
                                    }

                                    @Override
                                    public void getLicenseFail() {
                                        Log.d(TAG, "获取license失败");
                                        Intent intent = new Intent(HomeActivity.this, QRCodeScanActivity.class);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void uploadLicenseSuccess() {
                                        Log.d(TAG, "上传license成功");
                                    }

                                    @Override
                                    public void uploadLicenseFail() {
                                        Log.d(TAG, "上传license失败");
                                    }

                                    @Override
                                    public void uploadOpenIdSuccess() {
                                        Log.d(TAG, "上传openid成功");
                                        Intent intent = new Intent(HomeActivity.this, U3dActivity.class);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void uploadOpenIdFail() {
                                        Log.d(TAG, "上传openid失败");
                                    }

                                    @Override
                                    public void initializeSuccess() {
                                        Log.d(TAG, "初始化成功");
                                    }

                                    @Override
                                    public void initializeFail() {
                                        Log.d(TAG, "初始化失败");
                                    }
                                });
                            } else {
                                Intent intent = new Intent(HomeActivity.this, QRCodeScanActivity.class);
                                startActivity(intent);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                // Exceptions thrown while reading the MAC or starting the request are only logged.
                Log.d("exception", e.getMessage());
            }
        }
    }


    /**
     * Back must be pressed twice within 2000 ms to exit. Presses at t=5000 and t=6500 exit, but a
     * second press at t=7500 only shows the hint again and restarts the window. Exiting ends the
     * whole process through System.exit.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mTime = System.currentTimeMillis();
            } else {
                System.exit(0);
            }
            // Back is consumed in both branches, so the default back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
