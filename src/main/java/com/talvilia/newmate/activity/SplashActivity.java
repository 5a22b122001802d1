/*
 * Entry screen that requests five runtime permissions and then routes to the next screen. onCreate
 * finishes at once when the activity was only brought back to the front; otherwise it sets the
 * layout and handler and asks SplashActivityPermissionsDispatcher to check permissions. The
 * dispatcher calls onCreateAction when all are granted, or one of the denial handlers when not.
 * onCreateAction picks U3dActivity, QRCodeScanActivity or GuideActivity from stored preferences
 * and starts it through startToIntent, delaying only the first choice through IntentHandler.
 */
package com.talvilia.newmate.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.talvilia.newmate.R;
import com.talvilia.newmate.leadRead.U3dActivity;
import com.talvilia.newmate.main.GuideActivity;
import com.talvilia.newmate.utils.AppManager;
import com.talvilia.newmate.utils.LogUtil;
import com.talvilia.newmate.utils.SharedPreferencesUtils;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class SplashActivity extends Activity {

    private static final String TAG = SplashActivity.class.getSimpleName();

    private Intent intent;                                  // 将要跳转的页面

    /**
     * Message code IntentHandler waits for before launching the chosen intent.
     */
    private static final int HANDLER_DELAY_START_ACTIVITY = 1;
    private IntentHandler intentHandler;
    private static final int HANDLER_DELAY_TO_MAIN_TIME = 1000;  // 延迟跳转的时间
    private boolean mPermissionsAllowed;                         // 申请权限是否拿到
    private boolean mDenyDialogHasShow;                          // 权限缺失提示对话框是否已经显示

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 如果是从主页面返回到欢迎页面则直接关闭掉该页面
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // The return skips layout, handler and permission setup, so none of the later fields
            // are set for this instance.
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);
        AppManager.getAppManager().addActivity(this);   // 添加到自定义堆栈
        // Created on the main thread in onCreate, so the no-argument Handler delivers to the main
        // looper and the delayed launch runs on the UI thread.
        intentHandler = new IntentHandler();

        mPermissionsAllowed = false;
        mDenyDialogHasShow = false;

        initEnv();                                                       // 初始化环境
        SplashActivityPermissionsDispatcher.onCreateActionWithPermissionCheck(this);  // 申请权限

    }
    @SuppressLint("NeedOnRequestPermissionsResult")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results to the dispatcher, which matches requestCode to choose which method to
        // run.
        SplashActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }


    @NeedsPermission(value = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION})
    void onCreateAction() {
        // Reaching here means all five permissions are granted, so the flag is set before anything
        // else.
        mPermissionsAllowed = true;
        LogUtil.d(TAG, "<onCreateAction> mPermissionsAllowed=" + mPermissionsAllowed);
        boolean checkCamPermission = false;
        // 6.0以下版本需要实际打开相机检测，6.0及以上直接视为true
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            checkCamPermission = isHaveCameraPermission();
        } else {
            checkCamPermission = true;
        }
        LogUtil.d(TAG, "<onCreateAction> checkCamPermission=" + checkCamPermission);
        if (mPermissionsAllowed && checkCamPermission) {

            // A saved auth flag plus a stored license of nonzero length goes to U3dActivity after
            // 1000 ms; otherwise isLoad picks QRCodeScanActivity over GuideActivity and the launch
            // is immediate. Example: isAppAuth true with a license of length 0 falls into the else
            // branch.
            if (SharedPreferencesUtils.getInstance(this).getBoolean("isAppAuth",false)&&SharedPreferencesUtils.getInstance(this).getString("license","").length()!=0){
                intent=new Intent(SplashActivity.this,U3dActivity.class);
                intentHandler.sendEmptyMessageDelayed(HANDLER_DELAY_START_ACTIVITY, HANDLER_DELAY_TO_MAIN_TIME);
            }else {
                if (SharedPreferencesUtils.getInstance(this).getBoolean("isLoad",false)) {
                    intent = new Intent(SplashActivity.this, QRCodeScanActivity.class);
                }else {
                    intent = new Intent(SplashActivity.this, GuideActivity.class);
                }
                startToIntent();
            }
        } else {
            LogUtil.e(TAG, "Permissions isn't granted");
            // Also reached below API 23 when the camera test fails even though permissions were
            // granted.
            showPermissionErrorDialog();
        }
    }

    @OnPermissionDenied(value = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION})
    void onPermissionDenied() {
        LogUtil.e(TAG, "<onPermissionDenied> mPermissionsAllowed=" + mPermissionsAllowed);
        // 显示权限被禁止的错误提示框.
        showPermissionErrorDialog();
    }

    @OnNeverAskAgain(value = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION})
    void onPermissionNeverAskAgain() {
        LogUtil.e(TAG, "<onPermissionNeverAskAgain> mPermissionsAllowed=" + mPermissionsAllowed);
        // 显示权限被禁止的错误提示框.
        showPermissionErrorDialog();
    }

    @NeedsPermission(value = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION})
    void showPermissionErrorDialog() {

        // Only guards on mDenyDialogHasShow, logging a warning and returning when it is set.
        if (mDenyDialogHasShow) {
            LogUtil.w(TAG, "<showPermissionErrorDialog> dialog has been showed");
            return;
        }
    }

    /**
     * 初始化环境
     */
    private void initEnv() {
        // 获取程序的版本号
        try {
            // Reads this package's version name; any lookup exception is printed and startup
            // continues.
            String appVersionName = getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Inner, non-static handler, so it can call startToIntent on this activity when the delayed
     * message arrives.
     */
    public class IntentHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HANDLER_DELAY_START_ACTIVITY) {
                startToIntent();
            }
        }
    }

    // 复用方法，运行跳转的方法
    private void startToIntent() {
        //启动Activity
        if (intent != null) {
            // A null intent means no destination was chosen, and nothing happens.
            startActivity(intent);
            AppManager.getAppManager().finishActivity();  // 跳转之后这里应该结束掉当前Activity
        }
    }

    /**
     * Tests camera access by opening the camera, round-tripping its parameters and releasing it;
     * any exception leaves the result false. Camera.open() returns null when there is no
     * back-facing camera, so camera 0 is tried next.
     */
    public static boolean isHaveCameraPermission() {
        boolean canUse = false;
        try {
            Camera camera = Camera.open();
            if (camera == null) {
                camera = Camera.open(0);
            }
            Camera.Parameters parameters = camera.getParameters();
            camera.setParameters(parameters);
            camera.release();
            canUse = true;
        } catch (Exception e) {
        }

        return canUse;
    }
}
