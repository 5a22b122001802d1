/*
 * Makes app start wait on a remote version check: startApp asks the base SDK whether a newer APK
 * exists, downloads and installs it if so, and otherwise lets the parent start the app. The
 * download manager created in onCreate reports back through the IVTDownloadCallback methods below,
 * which drive the progress UI, the update prompts and the installer. While the activity is
 * resumed, a phone state listener stops speech audio on an incoming call and restarts recognition
 * once the line is idle again. Pausing stops all downloads and unregisters that listener.
 */
package com.talvilia.newmate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.talvilia.newmate.activity.BRMainU3dActivity;
import com.talvilia.newmate.audio.DownloadAudioHandler;
import com.talvilia.newmate.constant.SysAudioConstant;
import com.talvilia.newmate.utils.LogUtil;
import com.talvilia.newmate.utils.SharedPreferencesUtils;
import com.dravaren.basesdk.VTBaseSDKManagerExt;
import com.dravaren.basesdk.service.basecloud.callback.VersionCheckCallback;
import com.dravaren.basesdk.service.basecloud.entity.VersionCheckEntity;
import com.dravaren.vtbrsdk.audio.VTAudioCtrl;
import com.dravaren.vtbrsdk.base.AbstractVTDownload;
import com.dravaren.vtbrsdk.base.RealVTDownload;
import com.dravaren.vtbrsdk.base.VTDownloadMgr;
import com.dravaren.vtbrsdk.download.DownloaderInfo;
import com.dravaren.vtbrsdk.utils.PathUtils;

import java.io.File;

public class VTBRU3dActivity extends BRMainU3dActivity implements VTPhoneStateListener
        .IPhoneStatsChangeListener, AbstractVTDownload.IVTDownloadCallback {
    private static final String TAG = VTBRU3dActivity.class.getSimpleName();

    private Handler mHandler;
    private VTDownloadMgr vtDownloadMgr;

    /** 应用版本检查成功标志 */
    private boolean mAppVerCheckSuccess = false;
    private VTPhoneStateListener mPhoneStateListener;
    /**
     * Set when the phone rings and cleared on the next idle state, so recognition is restarted
     * only after a call that actually rang.
     */
    public boolean isPhoneRinging = false;

    public VTBRU3dActivity() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        // The activity is both context and download callback, so every download event lands in the
        // onStart, onProgress, onComplete and onError methods below.
        AbstractVTDownload abstractDownload = new RealVTDownload(this, this);
        vtDownloadMgr = new VTDownloadMgr(abstractDownload);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new listener is registered on each resume and removed in onPause, so call events are
        // only handled while the activity is in the foreground.
        registerPhoneListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Downloads do not survive pausing, and onResume does not start them again.
        vtDownloadMgr.stopDownloadAll(true);
        unregisterPhoneListener();
    }

    @Override
    protected void initializeLicense(String license) {
        // The license argument is ignored; the value stored under the "license" preference is
        // passed to the parent instead.
        super.initializeLicense(SharedPreferencesUtils.getString(this, "license",
                ""));
    }

    @Override
    protected boolean isInitSuccess() {
        // Initialization counts as complete only after the version check has also let the app
        // start, so a pending, failing or update-triggering check keeps this false.
        return super.isInitSuccess() && mAppVerCheckSuccess;
    }

    /**
     * 语音识别sdk初始化成功
     */
    @Override
    public void onInitSuccess() {
        super.onInitSuccess();
    }

    @Override
    protected void startApp() {
        // Replaces the parent's start with the version check; the parent's startApp runs later
        // from the check callback.
        checkApkUpdate();
    }

    @Override
    public void onAvailable() {
        super.onAvailable();
        // When the network comes back after SDK init but before a version check has passed, the
        // check is run again; once mAppVerCheckSuccess is set this does nothing.
        if (mInitFlag && !mAppVerCheckSuccess) {
            checkApkUpdate();
        }
    }

    @Override
    public void onDisconnect() {
        super.onDisconnect();
        //停止下载
        vtDownloadMgr.stopDownloadAll(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (vtDownloadMgr != null) {
            vtDownloadMgr.onDetach();
        }
    }

    /**
     * Asks the base SDK for a newer version. No update, or a failure with code 1, marks the check
     * passed and calls the parent startApp. A reported new version starts the APK download instead
     * and leaves the flag false. Any other failure plays the network timeout prompt, unless audio
     * is already playing, and calls this method again at once.
     */
    protected void checkApkUpdate() {
        LogUtil.i(TAG, "check apk if has new version");
        VTBaseSDKManagerExt.getInstance().appVerCheck("3.3.6", new VersionCheckCallback() {
                    @Override
                    public void onVerCheckSuccess(VersionCheckEntity entity) {
                        LogUtil.i(TAG, "isHasNewVersion=" + entity.isHasNewVersion());
                        if (entity.isHasNewVersion()) {
                            downloadApk(entity.getDownloadUrl());
                        } else {
                            mAppVerCheckSuccess = true;
                            VTBRU3dActivity.super.startApp();
                        }
                    }

                    @Override
                    public void onVerCheckFail(int code, String errMsg) {
                        LogUtil.e(TAG, "code=" + code + ", errMsg=" + errMsg);
                        if (code == 1) {
                            mAppVerCheckSuccess = true;
                            VTBRU3dActivity.super.startApp();
                        } else {
                            // 检查当前是否正在播报语音，不循环播报
                            if (!VTAudioCtrl.getInstance().isVoicePlaying()) {
                                VTAudioCtrl.getInstance().playSysAudio(SysAudioConstant.SYS_NETWORK_TIMEOUT);
                            }
                            // 重试检查，避免断网后无法进入系统
                            checkApkUpdate();
                        }
                    }
                }
        );
    }

    protected void downloadApk(@NonNull String apkUrl) {
        // Download type 1 is what ignoreDownloadCallback treats as the APK, so only this
        // download's callbacks update progress, prompts and installation.
        vtDownloadMgr.startDownload(apkUrl, 1,
                PathUtils.getDownloadDirPath(this), -1);
    }

    private void registerPhoneListener() {
        mPhoneStateListener = null;
        // Replaced on every resume so that unregisterPhoneListener removes the same instance that
        // was registered.
        mPhoneStateListener = new VTPhoneStateListener(this, this);
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context
                .TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    private void unregisterPhoneListener() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context
                .TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        mPhoneStateListener = null;
    }

    @Override
    public void onCallStateChanged(int callState) {
        // Off-hook is not handled, so an answered call goes ringing, off-hook, idle and still
        // restarts recognition at idle, because the flag stays set until then.
        switch (callState) {
            case TelephonyManager.CALL_STATE_IDLE:
                //挂断电话
                if (isPhoneRinging) {
                    //接上上次语音操作时的页面，重新识别
                    isPhoneRinging = false;
                    mVTBRSDKManager.reRecognize();
                }
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                //来电
                isPhoneRinging = true;
                // Stops speech audio and resets the UI with the same changeUI(0, -2) call the
                // download error path uses.
                mVTBRSDKManager.stopAllAudio();
                changeUI(0, -2);
                break;
            default:
                break;
        }
    }

    /**
     * 安装apk
     */
    public static void installApk(Activity activity, Boolean isForce) {
        // Expects the downloaded APK as update.apk inside the same directory downloadApk hands to
        // the download manager.
        String path = PathUtils.getDownloadDirPath(activity) + "/update.apk";
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //7.0及以上需要通过 FileProvider 访问文件，并临时授权该Uri所代表的文件
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The authority string has to equal the FileProvider declared for the app, otherwise
            // getUriForFile throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(activity, "com.talvilia.newmate.fileprovider", file);
            //读取uri所包含的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //设置intent的数据和类型，是为了启动另一个activity
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            //7.0之前
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        activity.startActivity(intent);
        //关闭程序
        activity.finish();
        // Finishing and then exiting the process leaves the system installer in front; the caller
        // does not continue after this.
        System.exit(0);
    }

    private boolean ignoreDownloadCallback(int downloadType) {
        // True for any non-APK download or while the network is down; for example type 1 with no
        // network returns true, so the callback is dropped.
        return 1 != downloadType || !mNetMonitor.checkNetworkAvailable();
    }

    /**
     * 开始下载
     */
    @Override
    public void onStart(int requestId, int downloadType) {
        // Unlike the other callbacks this one is not filtered by ignoreDownloadCallback, so the
        // update-start prompt plays for any download type.
        mVTBRSDKManager.stopAllAudio();
        mDownloadAudioHandler.sendEmptyMessage(DownloadAudioHandler.MSG_APK_DOWNLOAD_START);
        VTAudioCtrl.getInstance().playSysAudio(SysAudioConstant
                .SYS_STARTUP_UPDATE_START);
    }

    @Override
    public void onFileSize(int requestId, long totalSize, int downloadType) {
        //文件大小
    }

    /**
     * 下载进度
     */
    @Override
    public void onProgress(int requestId, int progress, int downloadType) {
        if (ignoreDownloadCallback(downloadType)) {
            return;
        }
        // Progress is passed as the first changeUI argument with -1 as the second, where the call
        // and error paths pass (0, -2).
        changeUI(progress, -1);
    }

    @Override
    public void onUnzipStart(int requestId, DownloaderInfo downloaderInfo, int downloadType) {
        //非apk下载任务或网络不可用时，不播报语音
        if (ignoreDownloadCallback(downloadType)) {
            return;
        }
        mVTBRSDKManager.stopAllAudio();
        mDownloadAudioHandler.sendEmptyMessage(DownloadAudioHandler.MSG_APK_DOWNLOAD_START);
        VTAudioCtrl.getInstance().playSysAudio(SysAudioConstant.SYS_STARTUP_UPDATE_START);
    }

    @Override
    public void onUnzipComplete(int requestId, DownloaderInfo downloaderInfo, int downloadType) {

    }

    @Override
    public void onUnzipError(int requestId, String e, DownloaderInfo downloaderInfo, int downloadType) {

    }

    /**
     * 下载完成
     */
    @Override
    public void onComplete(int id, DownloaderInfo downloaderInfo, int downloadType) {
        //非apk下载任务或网络不可用时，不播报语音
        if (ignoreDownloadCallback(downloadType)) {
            return;
        }
        // Sent before installApk because installApk finishes the activity and exits the process.
        mDownloadAudioHandler.sendEmptyMessage(DownloadAudioHandler.MSG_APK_DOWNLOAD_END);
        installApk(this,false);
    }

    /**
     * 下载失败
     *
     * @param downloadType 1:apk
     */
    @Override
    public void onError(int id, int errCode, DownloaderInfo downloaderInfo, int downloadType) {
        //非apk下载任务或网络不可用时，不播报语音
        if (ignoreDownloadCallback(downloadType)) {
            return;
        }
        mVTBRSDKManager.stopAllAudio();
        mDownloadAudioHandler.sendEmptyMessage(DownloadAudioHandler.MSG_APK_DOWNLOAD_END);
        VTAudioCtrl.getInstance().playSysAudio(SysAudioConstant
                .SYS_STARTUP_UPDATE_DOWNLOADFAILED);
        changeUI(0, -2);
        // Waits one second on a background thread and then reruns the version check, which starts
        // the download again if a new version is still reported; an interrupt skips the retry.
        new Thread(() -> {
            try {
                Thread.sleep(1000);
                checkApkUpdate();
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }).start();
    }

}
