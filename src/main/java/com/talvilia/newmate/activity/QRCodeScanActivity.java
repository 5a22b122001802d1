/*
 * Runs a full-screen camera scanner that treats each decoded QR code as a license code and, once
 * the code is accepted, moves on to U3dActivity. onScanQRCodeSuccess saves a regenerated QR image
 * on a background thread, plays a sound and, when the network is up, hands the text to testAuth.
 * An accepted license is stored in shared preferences and used to initialize vtbrsdkManager, then
 * reported to the server by two API calls while the screen switches away. Rejections go to
 * handleAuthFail, which fills the dialog built by initAlert and may restart spotting after a
 * delay. A single static MediaPlayer, replaced on every playMusic call, carries all audio cues,
 * and mHandler schedules the guide pop-up timeout and the delayed rescans.
 */
package com.talvilia.newmate.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.TextViewCompat;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.alibaba.cloudapi.sdk.model.ApiCallback;
import com.alibaba.cloudapi.sdk.model.ApiRequest;
import com.alibaba.cloudapi.sdk.model.ApiResponse;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talvilia.newmate.NetworkMonitor;
import com.talvilia.newmate.R;
import com.talvilia.newmate.clickread.selectbook.BluetoothActivity;
import com.talvilia.newmate.http.httpsSdk.HttpByteToString;
import com.talvilia.newmate.http.httpsSdk.HttpsApiClient_user;
import com.talvilia.newmate.leadRead.U3dActivity;
import com.talvilia.newmate.main.HomeActivity;
import com.talvilia.newmate.utils.AppManager;
import com.talvilia.newmate.utils.LogUtil;
import com.talvilia.newmate.utils.SharedPreferencesUtils;
import com.talvilia.newmate.utils.ToastUtil;
import com.talvilia.newmate.view.CustomPopupWindow;
import com.dravaren.basesdk.VTBaseSDKManagerExt;
import com.dravaren.basesdk.api.QRCodeAuthCallback;
import com.dravaren.basesdk.common.utils.FileUtils;
import com.dravaren.vtbrsdk.VTBRSDKManager;
import com.dravaren.vtbrsdk.listener.IInitializeListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QRCodeScanActivity extends Activity implements QRCodeView.Delegate {
    private static final String TAG = "QRCodeScanActivity";
    private ZXingView mZXingView;
    private ImageView backImg;
    private VTBRSDKManager vtbrsdkManager;

    private static final int REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY = 666;
    /**
     * Milliseconds the guide pop-up stays up before popRunnable dismisses it (15000 ms = 15 s).
     */
    public static final int SCAN_GUILD = 15000;

    private AlertDialog dialog = null;
    private TextView title;
    private TextView warnTv;
    private LinearLayout btnll;
    private CustomPopupWindow mPop;
    private CustomPopupWindow mBluetoothView;
    /**
     * Set by onPause when a cue was cut off mid-play, so onResume knows to start the player again.
     */
    private boolean isPlaying = false;
    /**
     * Static, so every instance of this activity shares one player; playMusic releases the old one
     * before creating the next, so only one cue sounds at a time.
     */
    private static MediaPlayer mediaPlayer;
    private Handler mHandler = null;
    private Runnable mRunnable = null;
    /**
     * Throttles the network-failure cue in handleAuthFail: cleared when that cue plays and set
     * back to true 6000 ms later.
     */
    private boolean canActionNetFail = true;
    private static boolean isXuanzhuan = false;
    private ImageView guildImg = null;
    private Runnable popRunnable = null;
    /**
     * True while the guide pop-up is meant to be visible; checked before dismissing it on detach
     * and before showing it again after an invalid code.
     */
    private boolean isShow = false;
    private RequestQueue mQueue = null;

    /**
     * 页面启动
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; the framework rejects them once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_scan);
        if (mPop == null) {
            // Square pop-up of 170 dp per side, converted to pixels by dip2px for the current
            // screen density.
            mPop = new CustomPopupWindow(this, R.layout.guild, dip2px(this, 170), dip2px(this, 170));
        }
        hideBottomUIMenu();

        // Registered with AppManager so its AppExit and finishActivity calls can close this
        // screen.
        AppManager.getAppManager().addActivity(this);
        // Created on the main thread in onCreate, so every runnable posted to it later runs on the
        // UI thread.
        mHandler = new Handler();
        // The dialog is built once here; later code only changes its texts and toggles it with
        // alertShow and alertDismiss.
        initAlert();

        mZXingView = findViewById(R.id.zxingview);
        mZXingView.setDelegate(this);
        // Decodes codes anywhere in the camera preview rather than only inside the drawn scan box.
        mZXingView.getScanBoxView().setOnlyDecodeScanBoxArea(false);

        backImg = findViewById(R.id.qr_scan_back_img);
        //监听返回按钮
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back opens HomeActivity and finishes this screen instead of returning to
                // the previous entry on the stack.
                Intent intent = new Intent(QRCodeScanActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });

        //初始化SDK
        VTBaseSDKManagerExt.getInstance().initialize(this);
        //初始化绘本识别
        vtbrsdkManager = new VTBRSDKManager(this);
        // Only prepares the manager; it gets a license through initialize later, on the success
        // path of testAuth.
        vtbrsdkManager.init();
        //请求队列
        mQueue = Volley.newRequestQueue(this);
        // 扫码页面跳转蓝牙
        ImageView ib_bluetooth = findViewById(R.id.ib_bluetooth);
        ib_bluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished here, so onStop stops the camera on the way out and
                // onStart restarts it when the user returns.
                Intent intent = new Intent(QRCodeScanActivity.this, BluetoothActivity.class);
                ib_bluetooth.setImageResource(R.mipmap.qrcodebtn_);
                startActivity(intent);
            }
        });
    }

    /**
     * Encodes content as a UTF-8 QR code of width by height pixels and paints it into an RGB_565
     * bitmap, dark modules on a white background; returns null when encoding throws
     * WriterException.
     */
    private Bitmap generateBitmap(String content, int width, int height) {
        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        Map<EncodeHintType, String> hst = new HashMap<>();
        //设置文字编码
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
        try {
            //生成BitMatrix图
            BitMatrix bitMatrix = qrCodeWriter.encode(content,
                    BarcodeFormat.QR_CODE, width, height, hst);
            // Row-major pixel buffer: pixel (x, y) lives at y * width + x, so with width 600 the
            // pixel (5, 2) is index 1205.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Dark modules inside the fixed squares x and y 100..150, and x 450..500
                        // with y 100..150, turn red; x 100..150 with y 450..500 turns blue. For
                        // the 600x600 image built on scan, a dark pixel at (120, 120) becomes
                        // 0xffff0000, one at (120, 470) becomes 0xff0084e8, and light pixels stay
                        // white wherever they are.
                        if ((x >= 100 && x <= 150) && (y >= 100 && y <= 150) ||
                                (x >= 450 && x <= 500) && (y >= 100 && y <= 150)) {
                            pixels[y * width + x] = 0xffff0000;
                        } else if ((x >= 100 && x <= 150) && (y >= 450 && y <= 500)) {
                            pixels[y * width + x] = 0xff0084e8;
                        } else {
                            pixels[y * width + x] = 0xff000000;
                        }
                    } else
                        pixels[y * width + x] = 0xffffffff;
                }
            }
            // Offset 0 and stride width match the row-major layout of the pixels array.
            return Bitmap.createBitmap(pixels, 0, width,
                    width, height, Bitmap.Config.RGB_565);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A popup needs an attached window to anchor to, so the guide is shown from here rather
        // than from onCreate.
        popshow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismisses only while the guide is marked as shown, avoiding a dismiss on a popup that
        // was never opened or has already timed out.
        if (mPop != null && isShow)
            mPop.dismissPop();
    }

    /**
     * 弹窗
     */
    private void popshow() {
        // Deferred through post so the sizes read below come from a laid-out hierarchy instead of
        // zeros.
        mZXingView.post(new Runnable() {
            @Override
            public void run() {
                WindowManager windowManager = getWindowManager();
                Display display = windowManager.getDefaultDisplay();
                Point outPoint = new Point();
                display.getSize(outPoint);
                int screenWidth = outPoint.x;
                int screenHeight = outPoint.y;

                int width = findViewById(R.id.bluetooth_rect).getWidth();
                int height = findViewById(R.id.bluetooth_rect).getHeight();

                View layoutanchor = findViewById(R.id.QRScanVIew);
                layoutanchor.post(() -> {
                    // With Gravity.BOTTOM the y offset lifts the popup from the bottom edge: if
                    // bluetooth_rect is 120 px tall, the guide sits in the bottom-right corner,
                    // 120 px above the screen bottom.
                    mPop.showAtLocation(layoutanchor, Gravity.RIGHT | Gravity.BOTTOM, 0, Math.abs(height));
                });
                // Marked shown immediately, before the inner post has actually displayed the
                // popup.
                isShow = true;

                popRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mPop.dismissPop();
                        isShow = false;
                    }
                };
                // After SCAN_GUILD ms the guide closes and isShow is cleared, which lets
                // handleAuthFail show it again.
                mHandler.postDelayed(popRunnable, SCAN_GUILD);
            }
        });
    }


    /**
     * Converts dp to pixels, adding 0.5 so that truncating to int rounds to nearest: 170 dp at
     * density 2.0 gives 340.5, which truncates to 340; at density 1.5 it gives 255.5, truncating
     * to 255.
     */
    public static float dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (dpValue * scale + 0.5f);
    }

    /**
     * 隐藏虚拟按键
     */
    protected void hideBottomUIMenu() {
        // 隐藏虚拟按键
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // for new api versions
            View decorView = getWindow().getDecorView();
            // Immersive sticky mode hides the navigation and status bars; an edge swipe reveals
            // them only briefly before they hide again.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }


    @Override
    protected void onStart() {
        // Runs on every return to the foreground, so the camera is reopened each time the screen
        // becomes visible again.
        super.onStart();
        LogUtil.e(TAG, "QRCodeScanActivity onStart");
        mZXingView.startCamera(); // 打开后置摄像头开始预览，但是并未开始识别
        mZXingView.showScanRect();
        mZXingView.startSpotDelay(500); // 延迟开启识别
    }

    @Override
    protected void onStop() {
        mZXingView.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框
        popRunnable = null;
        LogUtil.e(TAG, "QRCodeScanActivity onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mZXingView.onDestroy(); // 销毁二维码扫描控件
        // Cancels any pending rescan queued by handleAuthFail, so it cannot touch the scanner view
        // after it has been destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
        }
        // The dialog calls sit in a try block so that an exception from them is only logged and
        // teardown still reaches the player release below.
        try {
            alertDismiss();
            dialog.cancel();
            dialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The player is static, so releasing it here also frees it for the next instance of this
        // screen.
        releaseMediaPlayer();
        LogUtil.e(TAG, "QRCodeScanActivity onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.e(TAG, "QRCodeScanActivity onPause");
        // The dialog is closed on pause; a cue that was playing is paused and flagged so onResume
        // can continue it.
        alertDismiss();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                isPlaying = true;
                mediaPlayer.pause();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picked on every resume: the startup cue when NetworkMonitor reports a connection, the
        // disconnection cue otherwise.
        if (NetworkMonitor.isNetwork(this))
            playMusic("sys_startup_qrcode_scan.mp3", false);
        else {
            playMusic("sys_network_disconnection.mp3", false);
        }
        LogUtil.e(TAG, "QRCodeScanActivity onResume");
        if (mediaPlayer != null) {
            if (isPlaying)
                mediaPlayer.start();
        }
    }

    /**
     * Builds a non-cancelable dialog from custom_dialog1 with a transparent window background, so
     * only the custom layout is drawn. The title auto-sizes uniformly to fit its box. Exit quits
     * the app through AppManager, and rescan closes the dialog and restarts decoding.
     */
    private void initAlert() {
        dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        View v = View.inflate(getApplicationContext(), R.layout.custom_dialog1, null);
        dialog.setView(v);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        title = (TextView) v.findViewById(R.id.licensedescrib);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(title, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        warnTv = (TextView) v.findViewById(R.id.warn);
        btnll = (LinearLayout) v.findViewById(R.id.btnll);
        Button exit = (Button) v.findViewById(R.id.exit);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().AppExit(QRCodeScanActivity.this);
            }
        });

        Button reScan = (Button) v.findViewById(R.id.rescan);
        reScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDismiss();
                mZXingView.startSpot();
            }
        });
    }


    /**
     * Shows the dialog only when it is not already showing and its owning activity is still alive.
     * The window width is then set to 8/10 of the shorter screen side, dividing first: 1080x1920
     * gives 108 * 8 = 864 px, and 1085 also gives 864 because of the integer division.
     */
    private void alertShow() {
        if (dialog != null) {
            if (!dialog.isShowing()) {
                try {
                    // The cast and the lifecycle checks sit inside the try block, so a context
                    // that is not a ContextWrapper is only logged.
                    Context context = ((ContextWrapper) dialog.getContext()).getBaseContext();
                    // 只在所属 Activity 仍然存活时显示
                    if (!(context instanceof Activity)
                            || ((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
                        return;
                    }
                    dialog.show();
                    int width = AppManager.getScreenWidth(getApplicationContext());
                    int height = AppManager.getScreenHeight(getApplicationContext());

                    if (width > height) {
                        width = height;
                    }
                    Window window = dialog.getWindow();
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.width = (width / 10) * 8;
                    window.setAttributes(lp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Does nothing when there is no dialog or it is already hidden, so onPause, onDestroy and the
     * rescan paths can all call it without checking first.
     */
    private void alertDismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Handles one decoded QR text. The calling thread then sleeps 500 ms before the network check
     * decides between the license check and a rescan one second later.
     */
    @Override
    public void onScanQRCodeSuccess(String result) {
        Log.i(TAG, "result:" + result);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the calling thread: regenerates the code as a 600x600 image and saves
                // it as "qrcode" under the app's files directory.
                Bitmap bitmap = generateBitmap(result, 600, 600);
                String path = getFilesDir().getAbsolutePath();
                FileUtils.saveFile(bitmap, path, "qrcode");
            }
        }).start();
        // The scan cue is skipped while another cue plays, because playMusic would cut that cue
        // off.
        if (!isPlaying())
            playMusic("sys_startup_qrcode_scan_ef.mp3", false);
        try {
            Thread.sleep(500);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (NetworkMonitor.isNetwork(this))
            testAuth(result);
        else {
            // When offline, decoding is restarted after 1000 ms; the disconnection cue plays only
            // if a player exists and is currently silent.
            mZXingView.startSpotDelay(1000);
            if (mediaPlayer != null) {
                if (!mediaPlayer.isPlaying()) {
                    playMusic("sys_network_disconnection.mp3", false);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the whole app through AppExit instead of returning to the previous screen.
        super.onBackPressed();
        AppManager.getAppManager().AppExit(this);
    }

    /**
     * Asks the base SDK to exchange the scanned code for a license. On success the license, code
     * and auth flag go into shared preferences and vtbrsdkManager is initialized with that
     * license. Once initialization succeeds, the openid is stored, two uploads start, and the
     * screen switches to U3dActivity without waiting for them. On failure the error is logged and
     * passed to handleAuthFail while the activity still exists.
     */
    private void testAuth(String qrcode) {
        //检查授权码
        VTBaseSDKManagerExt.getInstance().getLicense(
                qrcode,
                new QRCodeAuthCallback() {
                    @Override
                    public void onQRCodeAuthSuccess(String license) {
                        playMusic("sys_startup_qrcode_succeed.mp3", false);

                        // Decoding stops at once, so no second code is sent while the license is
                        // being processed.
                        mZXingView.stopSpot();
                        // Falls back to an empty user id if none has been stored, and that empty
                        // value is what both uploads send.
                        String userID = SharedPreferencesUtils.getInstance(QRCodeScanActivity.this).getString("user_id", "");
                        //上传服务器
                        SharedPreferencesUtils.getInstance(QRCodeScanActivity.this).putBoolean("isAppAuth", true);
                        SharedPreferencesUtils.getInstance(QRCodeScanActivity.this).putString("license", license);
                        SharedPreferencesUtils.getInstance(QRCodeScanActivity.this).putString("qrcode", qrcode);
                        vtbrsdkManager.initialize(license, new IInitializeListener() {
                            @Override
                            public void onInitSuccess() {
                                String openID = vtbrsdkManager.getOpenID();
                                SharedPreferencesUtils.getInstance(QRCodeScanActivity.this).putString("openid", openID);
                                HttpsApiClient_user.getInstance().qrcode(userID, license, new ApiCallback() {
                                    @Override
                                    public void onFailure(ApiRequest apiRequest, Exception e) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.showToast(QRCodeScanActivity.this, "上传激活码失败");
                                            }
                                        });
                                    }

                                    @Override
                                    public void onResponse(ApiRequest apiRequest, ApiResponse apiResponse) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The response counts as success only when its
                                                // status field equals the string "200". Any other
                                                // status shows a toast, but a body without a status
                                                // throws JSONException and is only logged.
                                                String result = HttpByteToString.getResultString(apiResponse);
                                                try {
                                                    JSONObject object = new JSONObject(result);
                                                    String status = object.getString("status");
                                                    if ("200".equals(status)) {
                                                        Log.d("qrCodeScanActivity", "上传激活码成功");
                                                    } else {
                                                        ToastUtil.showToast(QRCodeScanActivity.this, "上传激活码失败");
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                });
                                // Uploads the openid with the same status handling as the license
                                // upload above.
                                HttpsApiClient_user.getInstance().wantongOpenid(userID, openID, new ApiCallback() {
                                    @Override
                                    public void onFailure(ApiRequest apiRequest, Exception e) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.showToast(QRCodeScanActivity.this, "上传激活码失败");
                                            }
                                        });
                                    }

                                    @Override
                                    public void onResponse(ApiRequest apiRequest, ApiResponse apiResponse) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                String result = HttpByteToString.getResultString(apiResponse);
                                                try {
                                                    JSONObject object = new JSONObject(result);
                                                    String status = object.getString("status");
                                                    if ("200".equals(status)) {
                                                        Log.d("qrCodeScanActivity", "上传激活码成功");
                                                    } else {
                                                        ToastUtil.showToast(QRCodeScanActivity.this, "上传激活码失败");
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                });
                                //初始化成功，跳转页面
                                runOnUiThread(() -> {
                                    // Wrapped in runOnUiThread so the camera and activity calls
                                    // run on the main thread, whichever thread delivers
                                    // onInitSuccess.
                                    mZXingView.stopCamera();
                                    Intent intent = new Intent(QRCodeScanActivity.this, U3dActivity.class);
                                    startActivity(intent);
                                    AppManager.getAppManager().finishActivity();
                                });

                            }

                            @Override
                            public void onInitFail(int i, String s) {
                            }
                        });
                    }

                    @Override
                    public void onQRCodeAuthFail(int errorCode, String errMsg) {
                        LogUtil.e(TAG, "code=" + errorCode + ", errMsg=" + errMsg);
                        // The screen may be gone by the time the answer comes (onDestroy cleared
                        // mHandler): then there is no screen to tell.
                        if (isDestroyed()) {
                            return;
                        }
                        handleAuthFail(errorCode, errMsg);
                    }
                });

    }

    /**
     * Maps each license error code to a cue and a dialog state. 70001 shows only the
     * license_invalid title and, 4000 ms later, closes the dialog and restarts decoding on its
     * own. 70002 and 70003 show the buttons and wait for the user; only 70002 also shows the
     * warning line. Any other code is treated as a network failure and retried after 500 ms.
     */
    private void handleAuthFail(int errorCode, String errMsg) {
        switch (errorCode) {
            case 70001:
                playMusic("sys_startup_qrcode_invalid.mp3", false);
                runOnUiThread(() -> {
                    title.setText(getResources().getString(R.string.license_invalid));
                    btnll.setVisibility(View.GONE);
                    warnTv.setVisibility(View.GONE);
                    alertShow();
                    // The guide pop-up is shown again only if its 15 s timeout has already hidden
                    // it.
                    if (!isShow)
                        popshow();
                    // Kept in mRunnable so onDestroy can cancel it; each new failure overwrites
                    // the previous reference.
                    mRunnable = () -> {
                        alertDismiss();
                        try {
                            Log.e(TAG, "invalid startSpot");
                            mZXingView.startSpot();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    };
                    mHandler.postDelayed(mRunnable, 4000);
                });
                break;
            case 70002:
                playMusic("sys_startup_qrcode_limit.mp3", false);
                runOnUiThread(() -> {
                    title.setText(getResources().getString(R.string.license_limit));
                    btnll.setVisibility(View.VISIBLE);
                    warnTv.setVisibility(View.VISIBLE);
                    alertShow();
                });
                break;
            case 70003:
                playMusic("sys_startup_qrcode_false.mp3", false);
                runOnUiThread(() -> {
                    // Literal backslash-n pairs in the license_failed string are turned into real
                    // line breaks before display.
                    title.setText(getResources().getString(R.string.license_failed).replace("\\n", "\n"));
                    btnll.setVisibility(View.VISIBLE);
                    warnTv.setVisibility(View.GONE);
                    alertShow();
                });
                break;
            default:
                // The cue plays at most once per 6000 ms. For example, failures 2 s apart play the
                // cue only the first time, yet both still schedule a rescan.
                if (canActionNetFail) {
                    playMusic("sys_network_notdata.mp3", false);
                    canActionNetFail = false;
                    mHandler.postDelayed(() -> canActionNetFail = true, 6000);
                }
                runOnUiThread(() -> {
                    mRunnable = () -> {
                        alertDismiss();
                        mZXingView.startSpot();
                    };
                    mHandler.postDelayed(mRunnable, 500);
                });
                break;
        }
    }

    /**
     * Each call releases the current player and builds a new one from the named asset, prepared
     * synchronously and started at once. An IOException, such as a missing asset, is only logged.
     */
    private void playMusic(String fileName, boolean isLoop) {
        AssetManager am = getAssets();
        releaseMediaPlayer();
        mediaPlayer = new MediaPlayer();
        try {
            AssetFileDescriptor afd = am.openFd(fileName);
            mediaPlayer.reset();
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mediaPlayer.prepare();
            //开始播放音乐
            mediaPlayer.start();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports false both when no player exists and when the player throws IllegalStateException on
     * its state query.
     */
    private boolean isPlaying() {
        boolean bIsPlaying = false;
        if (mediaPlayer != null) {
            try {
                bIsPlaying = mediaPlayer.isPlaying();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return bIsPlaying;
    }

    /**
     * Stops the player if it is playing, releases it and clears the static field, so the next
     * playMusic starts from a fresh player.
     */
    private void releaseMediaPlayer() {
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying())
                    mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (IllegalStateException e) {
            LogUtil.w(TAG, "<releaseMediaPlayer> exception:" + e);
        }
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // 这里是通过修改提示文案来展示环境是否过暗的状态，接入方也可以根据 isDark 的值来实现其他交互效果
        String tipText = mZXingView.getScanBoxView().getTipText();
        String ambientBrightnessTip = "\n环境过暗，请打开闪光灯";
        if (isDark) {
            // Appends the darkness hint once, then removes it by cutting the tip at its first
            // occurrence. For example, "Scan" becomes "Scan" plus the hint while the scene is
            // dark, then goes back to "Scan".
            if (!tipText.contains(ambientBrightnessTip)) {
                mZXingView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                mZXingView.getScanBoxView().setTipText(tipText);
            }
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // The camera error is only logged; nothing here retries or informs the user.
        Log.e(TAG, "打开相机出错");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Android delivers this callback only for changes the manifest declares as handled; here
        // it just logs before the default handling runs.
        LogUtil.e(TAG, "orientation");
        super.onConfigurationChanged(newConfig);
    }
}
