/*
 * Gates app startup behind an update check. startApp asks the SDK whether a newer version exists;
 * when none exists, or the check fails with code 1, it records success and runs the parent's
 * startApp, otherwise it downloads the apk through the VTDownloadMgr built in onCreate. Download
 * callbacks with flag 1 show progress, play audio cues, install on completion and retry the check
 * after an error. isInitSuccess needs both the parent's init and this check. Call-state listening
 * runs between onResume and onPause; onPause also stops downloads.
 */
package com.talvilia.newmate.leadRead;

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

import com.talvilia.newmate.VTPhoneStateListener;
import com.talvilia.newmate.activity.BRMainNoU3dActivity;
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

/**
 * Description: 无3D版本的应用更新业务处理.
 */
public class VTBRNoU3dActivity extends BRMainNoU3dActivity implements
        VTPhoneStateListener.IPhoneStatsChangeListener, AbstractVTDownload.IVTDownloadCallback {

    private static final String TAG = VTBRNoU3dActivity.class.getSimpleName();
    /**
     * Set only in the version-check callbacks; once true, onAvailable stops re-checking and
     * isInitSuccess can pass.
     */
    private boolean mAppVerCheckSuccess = false;       //版本检测成功
    private Handler mHandler;
    private VTPhoneStateListener mPhoneStateListener;  //监听电话状态

    /**
     * Set on ringing and cleared on idle, so reRecognize runs only when a ring came before idle.
     */
    public boolean isPhoneRinging = false;

    /**
     * Built in onCreate and used by every download call; onDestroy still checks it for null before
     * detaching.
     */
    private VTDownloadMgr vtDownloadMgr;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        // The activity is passed to the downloader and implements IVTDownloadCallback, whose
        // methods below handle download events.
        RealVTDownload vtDownload = new RealVTDownload(this, this);
        vtDownloadMgr = new VTDownloadMgr(vtDownload);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerPhoneListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Downloads never continue in the background; a new check on resume or reconnect starts
        // them again.
        vtDownloadMgr.stopDownloadAll(true);
        unregisterPhoneListener();
    }

    @Override
    protected void initializeLicense(String sn) {
        // The sn argument is ignored; the license comes from shared preferences key "license", or
        // an empty string when it is absent.
        String licenseStr = SharedPreferencesUtils.getString(this, "license", "");
        super.initializeLicense(licenseStr);
    }

    @Override
    protected boolean isInitSuccess() {
        // Startup counts as initialised only after the version check has passed, not after the
        // parent's init alone.
        return super.isInitSuccess() && mAppVerCheckSuccess;
    }

    @Override
    public void onInitSuccess() {
        super.onInitSuccess();
    }

    @Override
    protected void startApp() {
        // Replaces the parent's startup with the update check; the parent's startApp runs only
        // from the check's callbacks.
        checkApkUpdate();
    }

    @Override
    public void onAvailable() {
        super.onAvailable();
        // When the network comes back after init but before a passing check, the check is run
        // again.
        if (mInitFlag && !mAppVerCheckSuccess) {
            checkApkUpdate();
        }
    }

    @Override
    public void onDisconnect() {
        super.onDisconnect();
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
     * 检测是否有新版本.
     */
    protected void checkApkUpdate() {
        LogUtil.i(TAG, "check apk if has new version");
        // The literal "3.3.6" is the version string sent for comparison.
        VTBaseSDKManagerExt.getInstance().appVerCheck("3.3.6", new VersionCheckCallback() {
            @Override
            public void onVerCheckSuccess(VersionCheckEntity entity) {
                LogUtil.i(TAG, "isHasNewVersion=" + entity.isHasNewVersion());

                if (entity.isHasNewVersion()) {
                    // mAppVerCheckSuccess stays false here, so startup stays blocked while the new
                    // apk downloads.
                    downloadApk(entity.getDownloadUrl());
                } else {
                    mAppVerCheckSuccess = true;
                    // Qualified super call reaches the parent's startApp; calling startApp() would
                    // come back to this override and check again.
                    VTBRNoU3dActivity.super.startApp();
                }
            }

            @Override
            public void onVerCheckFail(int errCode, String errMsg) {
                LogUtil.e(TAG, "code=" + errCode + ", errMsg=" + errMsg);
                // Error code 1 is handled the same as "no new version" and lets startup continue.
                if (errCode == 1) {
                    mAppVerCheckSuccess = true;
                    VTBRNoU3dActivity.super.startApp();
                } else {
                    // 防止语音重叠
                    if (!VTAudioCtrl.getInstance().isVoicePlaying()) {
                        VTAudioCtrl.getInstance().playSysAudio(SysAudioConstant.SYS_NETWORK_TIMEOUT);
                    }
                    // Any other failure retries at once; the timeout prompt is skipped while
                    // another voice is playing.
                    checkApkUpdate();
                }
            }
        });
    }

    /**
     * 开始下载新版本apk.
     *
     * @param url 下载地址
     */
    protected void downloadApk(@NonNull String url) {
        // Flag 1 matches the flag ignoreDownloadCallback accepts, so this task's callbacks are
        // handled.
        vtDownloadMgr.startDownload(url, 1, PathUtils.getDownloadDirPath(VTBRNoU3dActivity.this), -1);
    }

    private void registerPhoneListener() {
        // A new listener is created on every resume; unregisterPhoneListener clears the reference
        // on pause.
        mPhoneStateListener = new VTPhoneStateListener(this, this);
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            manager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    private void unregisterPhoneListener() {
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            manager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        mPhoneStateListener = null;
    }

    /**
     * 电话状态改变监听.
     *
     * @param state 电话状态
     */
    @Override
    public void onCallStateChanged(int state) {
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:  //来电
                isPhoneRinging = true;
                // Incoming call silences all SDK audio before the UI change.
                mVTBRSDKManager.stopAllAudio();
                changeUI(0, -2);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:  //通话
                break;
            case TelephonyManager.CALL_STATE_IDLE:     //空闲
                if (isPhoneRinging) {
                    isPhoneRinging = false;
                    mVTBRSDKManager.reRecognize();                 // 挂断后继续识别
                }
                break;
            default:
        }
    }

    public static void installApk(Activity activity, Boolean isNewVersion) {
        // The path is fixed to update.apk in the download directory, which must be where the
        // downloaded apk was saved.
        File file = new File(PathUtils.getDownloadDirPath(activity) + "/" + "update.apk");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From Android 7.0 a file URI cannot be handed to another app, so the apk is shared
        // through FileProvider with a read grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //Android 7.0以上版本
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri apkUri = FileProvider.getUriForFile(activity, "com.talvilia.newmate.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        // The installer is started before this activity finishes and the process exits.
        activity.startActivity(intent);
        activity.finish();
        System.exit(0);
    }

    // true: 非apk下载任务或网络不可用, 忽略回调
    private boolean ignoreDownloadCallback(int flag) {
        // Besides other flags, every callback is also dropped while the network is unavailable.
        return (flag != 1 || !mNetMonitor.checkNetworkAvailable());
    }

    @Override
    public void onStart(int taskId, int flag) {

    }

    @Override
    public void onFileSize(int taskId, long fileSize, int flag) {

    }

    @Override
    public void onProgress(int taskId, int progress, int flag) {
        if (ignoreDownloadCallback(flag))
            return;
        // Progress goes to changeUI as the first argument with -1 as the second.
        changeUI(progress, -1);
    }

    @Override
    public void onComplete(int taskId, DownloaderInfo downloaderInfo, int flag) {
        if (ignoreDownloadCallback(flag))
            return;
        // Ends the download audio before handing off to the installer, which exits the process.
        mDownloadAudioHandler.sendEmptyMessage(DownloadAudioHandler.MSG_APK_DOWNLOAD_END);
        installApk(this, false);
    }

    @Override
    public void onError(int taskId, int errCode, DownloaderInfo downloaderInfo, int flag) {
        if (ignoreDownloadCallback(flag))
            return;
        mVTBRSDKManager.stopAllAudio();
        mDownloadAudioHandler.sendEmptyMessage(DownloadAudioHandler.MSG_APK_DOWNLOAD_END);
        VTAudioCtrl.getInstance().playSysAudio(SysAudioConstant.SYS_STARTUP_UPDATE_DOWNLOADFAILED);
        changeUI(0, -2);
        // Waits one second on a new thread, then re-runs the check from that thread.
        new Thread(() -> {
            try {
                Thread.sleep(1000);
                checkApkUpdate();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
    }

    @Override
    public void onUnzipStart(int taskId, DownloaderInfo downloaderInfo, int flag) {
        if (ignoreDownloadCallback(flag))
            return;
        mVTBRSDKManager.stopAllAudio();
        // Start-of-update audio is triggered here, at unzip start, not in onStart.
        mDownloadAudioHandler.sendEmptyMessage(DownloadAudioHandler.MSG_APK_DOWNLOAD_START);
        VTAudioCtrl.getInstance().playSysAudio(SysAudioConstant.SYS_STARTUP_UPDATE_START);
    }

    @Override
    public void onUnzipComplete(int taskId, DownloaderInfo downloaderInfo, int flag) {

    }

    @Override
    public void onUnzipError(int taskId, String zipFileName, DownloaderInfo downloaderInfo, int flag) {

    }
}
