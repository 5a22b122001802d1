/*
 * Runs a camera-based book recognition screen on top of an SDK manager, turning SDK callbacks into
 * audio prompts, UI index changes and recognition restarts. onCreate builds the SDK manager, the
 * network monitor, three audio handlers and the camera controller. onResume attaches this activity
 * as the download, recognition and audio listener, and onPause detaches it and exits the SDK.
 * Network callbacks start license setup, and onInitSuccess sets mInitFlag, which gates the camera,
 * cover tips and recognition restarts. UI changes go to the registered IMainActivityListener on
 * the UI thread and to the subclass's changeUI.
 */
package com.talvilia.newmate.activity;

import android.arch.lifecycle.Lifecycle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.talvilia.newmate.NetworkMonitor;
import com.talvilia.newmate.R;
import com.talvilia.newmate.audio.AppAudioHandler;
import com.talvilia.newmate.audio.BookRecognizeAudioHandler;
import com.talvilia.newmate.audio.DownloadAudioHandler;
import com.talvilia.newmate.constant.SysAudioConstant;
import com.talvilia.newmate.fragment.MainFragment;
import com.talvilia.newmate.fragment.PreviewFragment;
import com.talvilia.newmate.listener.IMainActivityListener;
import com.talvilia.newmate.preview.VTCameraCtrl;
import com.talvilia.newmate.preview.VTCameraPreview;
import com.talvilia.newmate.utils.LogUtil;
import com.talvilia.newmate.utils.ScreenUtil;
import com.talvilia.newmate.utils.SharedPreferencesUtils;
import com.talvilia.newmate.view.VTDrawLayout;
import com.dravaren.basesdk.common.UdidType;
import com.dravaren.basesdk.network.base.HttpErrCode;
import com.dravaren.basesdk.service.basecloud.entity.BookInfoEntity;
import com.dravaren.vtbrsdk.VTBRConfigure;
import com.dravaren.vtbrsdk.VTBRSDKManager;
import com.dravaren.vtbrsdk.audio.VTAudioCtrl;
import com.dravaren.vtbrsdk.listener.IAudioStateListener;
import com.dravaren.vtbrsdk.listener.IDownloadListener;
import com.dravaren.vtbrsdk.listener.IInitializeListener;
import com.dravaren.vtbrsdk.listener.IRecognizeListener;
import com.dravaren.vtbrsdk.model.VTBRBookDataModel;
import com.dravaren.vtbrsdk.utils.BehaviorTracker;

import me.jessyan.autosize.AutoSizeConfig;

public abstract class BRMainActivity extends AppCompatActivity implements IInitializeListener,
        IDownloadListener, IRecognizeListener, IAudioStateListener, NetworkMonitor.INetworkStateCallback {
    private static final String TAG = BRMainActivity.class.getSimpleName();

    private static final String LICENSE = "";

    public static final int OPEN_SETTING_VIEW = -1;

    public static final int OPEN_PREVIEW = 0;

    public static final int OPEN_MAIN_CONTENT_VIEW = 1;

    /**
     * Throttle window for recognition-error prompts: 15 * 1000 = 15000 ms.
     */
    private static final int INTERVAL_ACTION_RECOGNIZE_ERR = 15 * 1000;

    private MainFragment mainFragment;

    private VTDrawLayout vtDrawLayout;

    private FragmentManager fragmentManager;

    protected VTBRSDKManager mVTBRSDKManager;

    protected NetworkMonitor mNetMonitor;

    protected DownloadAudioHandler mDownloadAudioHandler;

    private AppAudioHandler mAppAudioHandler;

    private BookRecognizeAudioHandler mBRAudioHandler;

    private Handler mFlagHandler;

    /**
     * Set only by onInitSuccess and never cleared here, so once it is true later network
     * recoveries skip license setup.
     */
    protected boolean mInitFlag = false;

    /**
     * True while a foreground download is in progress. It mutes recognition-error prompts and
     * makes a page turn play the page-download prompt.
     */
    private boolean mIsDownloadForeground = false;

    private boolean mNetworkAvailable = true;

    private VTCameraCtrl mCameraCtrl;

    /**
     * Tracks whether the preview surface exists, because the camera needs both this and a
     * successful SDK init before it can be opened.
     */
    private boolean mSurfaceCreateFlag = false;

    private IMainActivityListener mActivityListener;

    /**
     * -1 means no book has been seen yet. onPause resets it to -1, so the first recognition after
     * resuming counts as a new book.
     */
    private int mCurBookId = -1;

    private int mCurPageId = -1;

    private int mCurPageType = -1;

    /**
     * Cleared when an HTTP recognition error is voiced, and set again by a delayed post on
     * mFlagHandler after the interval.
     */
    private boolean mCanActionRecognizeErr = true;

    private float time;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which initView calls
        // afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        // In landscape, AutoSize is told not to scale layouts against the screen width.
        if (ScreenUtil.isLand(this)) {
            AutoSizeConfig.getInstance().setBaseOnWidth(false);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The helpers are built before initSdk and before any listener is attached, because
        // onResume and the callbacks use them without null checks.
        this.mVTBRSDKManager = new VTBRSDKManager(this);
        this.mNetMonitor = new NetworkMonitor(this);
        this.mDownloadAudioHandler = new DownloadAudioHandler();
        this.mAppAudioHandler = new AppAudioHandler();
        this.mBRAudioHandler = new BookRecognizeAudioHandler();
        this.mFlagHandler = new Handler();
        this.mCameraCtrl = new VTCameraCtrl(this);

        initSdk();
        initView();

    }


    private void initView() {
        setContentView(R.layout.activity_brmain);
    }


    @Override
    protected void onResume() {
        LogUtil.d(TAG, "");
        super.onResume();

        // The SDK is initialized and the listeners are attached on every resume. onPause detaches
        // them and calls exit, so each visible period has its own SDK session.
        this.mVTBRSDKManager.init();
        this.mVTBRSDKManager.setDownloadListener(this);
        this.mVTBRSDKManager.setRecognizeListener(this);
        this.mVTBRSDKManager.setAudioStateListener(this);
        // Cover tips replay on resume only once the SDK has initialized successfully.
        if (mInitFlag) {
            mBRAudioHandler.startShowCoverTips();
        }

        this.mNetMonitor.registerNetMonitor(this);
        // 检测网络状态
        if (!this.mNetMonitor.checkNetworkAvailable()) {
            // If the network is already down at resume, the disconnect UI state and prompt are
            // shown at once instead of waiting for a monitor callback.
            notifyUIChange(8, -2);// 不改变动画，直接修改封面
            this.mAppAudioHandler.sendEmptyMessage(AppAudioHandler.MSG_STARTUP_NETWORK_OFF);
        }

        //每次启动Activity，设置摄像头
        PreviewFragment.newInstance().setSurfaceStateCallback(mSurfaceStateCallback);

    }


    @Override
    protected void onPause() {
        super.onPause();
        time = System.currentTimeMillis();
        BehaviorTracker.getInstance().uploadData();

        // Clearing the current ids makes the next recognition after resume count as a new book,
        // which stops leftover audio and tips.
        mIsDownloadForeground = false;
        this.mCurBookId = -1;
        this.mCurPageId = -1;
        this.mVTBRSDKManager.stopRecognize();
        this.mVTBRSDKManager.closeCamera();
        this.mVTBRSDKManager.setDownloadListener(null);
        this.mVTBRSDKManager.setRecognizeListener(null);
        this.mVTBRSDKManager.setAudioStateListener(null);
        this.mVTBRSDKManager.exit();
        this.mNetMonitor.unregisterNetMonitor();
        // Pending prompt messages are dropped so that no delayed audio plays while paused.
        this.mDownloadAudioHandler.removeCallbacksAndMessages(null);
        this.mAppAudioHandler.removeCallbacksAndMessages(null);
        this.mBRAudioHandler.removeCallbacksAndMessages(null);

    }

    @Override
    protected void onDestroy() {
        LogUtil.e(TAG, "onDestroy");
        super.onDestroy();
    }

    public VTCameraCtrl getCameraCtrl() {
        return mCameraCtrl;
    }

    public VTBRSDKManager getVTBRSDKManager() {
        return mVTBRSDKManager;
    }

    private void initSdk() {
        // Enum lookup by name, which throws IllegalArgumentException if UdidType has no constant
        // with that name.
        UdidType udidType = UdidType.valueOf("DRAVAREN_ID");
        LogUtil.d(TAG, "udidType=" + udidType);
        VTBRConfigure.setUdidType(udidType);
    }

    /**
     * 添加代理，刷新返回的选项数据
     */
    public void setActivityListener(IMainActivityListener listener) {
        mActivityListener = listener;
    }

    /**
     * Hands the SDK the license stored locally under "license", with this activity as the
     * listener. The outcome arrives in onInitSuccess or onInitFail.
     */
    protected void initializeLicense(String license) {
        LogUtil.d(TAG, "license=" + license);

        // 使用本地保存的license
        String local = SharedPreferencesUtils.getString(this, "license", "");
        mVTBRSDKManager.initialize(local, this);
    }

    protected boolean isInitSuccess() {
        return mInitFlag;
    }

    @Override
    public void onInitSuccess() {
        // The flag must be set before startApp, because the surface callback checks it to decide
        // whether it should open the camera itself.
        mInitFlag = true;
        startApp();
    }

    protected void startApp() {
        // 创建surface用于拍照的缓存
        if(mSurfaceCreateFlag) {
            mVTBRSDKManager.openCamera(mCameraCtrl);
        }
        VTAudioCtrl.getInstance().playSysAudios(SysAudioConstant.WELCOME_AUDIOS);
    }

    @Override
    public void onInitFail(int errCode, String msg) {
        LogUtil.d(TAG, "code=" + errCode + ", msg=" + msg);
        // 配置license，初始化sdk失败
        if (HttpErrCode.isHttpErr(errCode)) {
            // 网络或者内部错误
            VTAudioCtrl.getInstance().playSysAudio(SysAudioConstant.SYS_NETWORK_LICENSELOW);
        } else {
            // license相关错误
            VTAudioCtrl.getInstance().playSysAudio(SysAudioConstant.SYS_STARTUP_LICENSE_FALSE);
        }
    }

    /**
     * arg1 carries the foreground flag as 1 or 0 for DownloadAudioHandler. Nothing is sent if the
     * handler is absent.
     */
    private void sendDownloadMsg(int msgId, boolean isForeground) {
        if (this.mDownloadAudioHandler != null) {
            Message message = new Message();
            message.what = msgId;
            message.arg1 = (isForeground ? 1 : 0);
            this.mDownloadAudioHandler.sendMessage(message);
        }
    }

    @Override
    public boolean onRecognizeSuccess(VTBRBookDataModel bookData) {
        LogUtil.i(TAG, "data=" + bookData);

        // Compared with the previous result, a changed book wins over a changed page. For example,
        // going from book 5 page 2 to book 5 page 3 calls only handleNewPage, and going to book 6
        // calls only handleNewBook.
        if (isNewBook(bookData.bookId)) {
            handleNewBook();
        } else if (isNewPage(bookData.pageId)) {
            handleNewPage();
        }

        if(mActivityListener != null) {
            mActivityListener.notifyRecognizeResult(bookData);
        }

        // The ids are stored only after the comparison and the listener notification, so both of
        // them see the previous values.
        this.mCurBookId = bookData.bookId;
        this.mCurPageId = bookData.pageId;
        this.mCurPageType = bookData.pageType;
        return false;
    }

    @Override
    public void onRecognizeFail(int errCode, String msg) {
        LogUtil.w(TAG, "code=" + errCode + ", msg=" + msg);
        // Non-HTTP recognition failures are only logged.
        if (HttpErrCode.isHttpErr(errCode)) {
            // Tips stop on every HTTP error, including the ones that are throttled or skipped
            // during a foreground download.
            mBRAudioHandler.stopAllTips();
            if(!mCanActionRecognizeErr) {
                return;
            }
            if(mIsDownloadForeground) {
                return;
            }
            // Allows at most one error prompt per 15 s. The re-enabling post is not removed in
            // onPause, so it still fires after a pause.
            mCanActionRecognizeErr = false;
            mFlagHandler.postDelayed(() -> mCanActionRecognizeErr = true,
                    INTERVAL_ACTION_RECOGNIZE_ERR);
            notifyUIChange(2, -2);

            if(errCode == HttpErrCode.TIMEOUT) {
                //书本消失
                VTAudioCtrl.getInstance().playSysAudio(SysAudioConstant.SYS_HTTPERROR_NPAGETIMEOUT);
            }else {
                VTAudioCtrl.getInstance().playSysAudio(SysAudioConstant.SYS_HTTPERROR_CONNECTFAILED);
            }
        }

    }

    @Override
    public void onGetBookInfoFail(int errCode, String msg) {
        LogUtil.w(TAG, "code=" + errCode + ", msg=" + msg);
        if (HttpErrCode.isHttpErr(errCode)) {
            if(errCode == HttpErrCode.TIMEOUT) {
                //书本消失
                VTAudioCtrl.getInstance().playSysAudio(SysAudioConstant.SYS_HTTPERROR_NPAGETIMEOUT);
            }else {
                VTAudioCtrl.getInstance().playSysAudio(SysAudioConstant.SYS_HTTPERROR_CONNECTFAILED);
            }
        }
    }

    @Override
    public void onPlayAudio(String url) {

    }

    private boolean isNewBook(int newBookId) {
        return mCurBookId != newBookId;
    }

    private boolean isNewPage(int newPageId) {
        return mCurPageId != newPageId;
    }

    /**
     * A new book cancels any foreground-download state and stops all SDK audio and recognition
     * tips before the new result is reported.
     */
    protected void handleNewBook() {
        this.mIsDownloadForeground = false;
        notifyUIChange(2, -2);

        this.mVTBRSDKManager.stopAllAudio();
        mBRAudioHandler.stopAllTips();
    }

    /**
     * During a foreground download, a page turn plays the page-download prompt. Page-turn tips are
     * always stopped.
     */
    protected void handleNewPage() {
        if(mIsDownloadForeground) {
            VTAudioCtrl.getInstance().playSysAudio(SysAudioConstant.SYS_DOWNLOAD_BRPAGE);
        }
        mBRAudioHandler.stopPageTurnTips();
    }

    @Override
    public void onAudioComplete(int type, int id) {
        // When page reading audio ends, page-turn tips start and the listener's play control is
        // reset on the UI thread.
        if (type == VTAudioCtrl.TYPE_PAGE_READING_AUDIO) {
            notifyUIChange(2, -2);
            // 书本音频类型
            mBRAudioHandler.startPageTurnTips();
            if(mActivityListener != null) {
                runOnUiThread(() -> mActivityListener.notifyResetPlayCtrl());
            }

        } else {
            LogUtil.d(TAG, "id=" + id);
            // Recognition starts only after the system audio with the SYS_BR_PROLOGUE id finishes,
            // followed by the cover tips and the show-cover audios.
            if (id == SysAudioConstant.SYS_BR_PROLOGUE.getId()) {
                mBRAudioHandler.startShowCoverTips();

                VTAudioCtrl.getInstance().playSysAudios(SysAudioConstant.SHOWCOVER_AUDIOS);
                this.mVTBRSDKManager.startRecognize();
            }
        }
    }

    @Override
    public void onAudioStart(int type, int id) {
        notifyUIChange(3, -2);
    }

    /**
     * This calls changeUI directly rather than notifyUIChange, so the activity listener is not
     * told about this change.
     */
    public void resumeAllAudio() {
        if (this.mVTBRSDKManager != null) {
            this.mVTBRSDKManager.resumeAllAudio();
            changeUI(3, -2);

        }
    }

    public void pauseAllAudio() {
        if (this.mVTBRSDKManager != null) {
            this.mVTBRSDKManager.pauseAllAudio();
            changeUI(2, -2);
        }
    }

    @Override
    public void onDownloadPrepare(int id, boolean isForeground) {

    }

    @Override
    public void onDownloadStart(int id, boolean isForeground) {
        LogUtil.d(TAG, "isForeground=" + isForeground);
        // While offline, download progress callbacks change no state and send no messages.
        if (!this.mNetMonitor.checkNetworkAvailable()) {
            return;
        }
        this.mIsDownloadForeground = isForeground;
        sendDownloadMsg(DownloadAudioHandler.MSG_RES_DOWNLOAD_START, isForeground);
        if (isForeground) {
            this.mVTBRSDKManager.stopAllAudio();
            VTAudioCtrl.getInstance().playSysAudios(SysAudioConstant.SYS_RES_DOWNLOAD_START_TIPS);
        }
    }

    @Override
    public void onDownloading(int percent, int taskId, boolean isForeground) {
        LogUtil.d(TAG, "isForeground=" + isForeground);
        if (!this.mNetMonitor.checkNetworkAvailable()) {
            return;
        }
        this.mIsDownloadForeground = isForeground;
        sendDownloadMsg(DownloadAudioHandler.MSG_RES_DOWNLOADING, isForeground);
        if (isForeground) {
            // Foreground progress is capped at 95, so 98 arrives as 95. Only the unzip callbacks
            // send 100.
            if(percent > 95) {
                percent = 95;
            }
            notifyUIChange(percent, -3);

        }
    }

    @Override
    public void onDownloadEnd(int id, boolean isForeground) {
        LogUtil.d(TAG, "isForeground=" + isForeground);
    }

    @Override
    public void onDownloadFail(int id, boolean isForeground) {
        LogUtil.d(TAG, "isForeground=" + isForeground);
        if (!this.mNetMonitor.checkNetworkAvailable()) {
            return;
        }

        // Recognition is retried on every download failure. The foreground flag is set and then
        // cleared at once for foreground failures.
        this.mVTBRSDKManager.reRecognize();
        this.mIsDownloadForeground = isForeground;
        if (isForeground) {
            this.mIsDownloadForeground = false;
            this.mVTBRSDKManager.stopAllAudio();
            sendDownloadMsg(DownloadAudioHandler.MSG_RES_DOWNLOAD_ERROR, true);
            //下载失败
            VTAudioCtrl.getInstance().playSysAudio(SysAudioConstant.SYS_STARTUP_UPDATE_DOWNLOADFAILED);
            notifyUIChange(2, -2);
        }
    }

    @Override
    public void onUnzipStart(int bookId, boolean isForeground) {

    }

    @Override
    public boolean onUnzipComplete(int bookId, boolean isForeground) {
        // Unzip completion is ignored while offline. It always returns false to the SDK.
        if (this.mNetMonitor.checkNetworkAvailable()) {
            this.mIsDownloadForeground = isForeground;
            LogUtil.i(TAG, "bookId=" + bookId + ", isForeground=" + isForeground);
            sendDownloadMsg(DownloadAudioHandler.MSG_RES_DOWNLOAD_END, isForeground);
            if (isForeground) {
                this.mIsDownloadForeground = false;
                this.mVTBRSDKManager.stopAllAudio();
                // The progress is first shown at 100, then the state changes to index 2.
                notifyUIChange(100, -3);
                notifyUIChange(2, -2);
            }
        }
        return false;
    }

    @Override
    public void onUnzipError(int bookId, String errMsg, boolean isForeground) {
        LogUtil.e(TAG, "errMsg=" + errMsg);
        // Unlike unzip completion, unzip errors are handled whether or not the network is
        // available.
        this.mIsDownloadForeground = isForeground;
        LogUtil.i(TAG, "bookId=" + bookId + ", isForeground=" + isForeground);
        sendDownloadMsg(DownloadAudioHandler.MSG_RES_DOWNLOAD_END, isForeground);
        if (isForeground) {
            this.mIsDownloadForeground = false;
            this.mVTBRSDKManager.stopAllAudio();
            //解压错误
            VTAudioCtrl.getInstance().playSysAudio(SysAudioConstant.SYS_DOWNLOAD_EF_DECOMPRESS);
            notifyUIChange(100, -3);
            notifyUIChange(2, -2);
        }
    }


    @Override
    public void onAvailable() {
        LogUtil.d(TAG, "network is available");

        // The app handler is told about the recovered network before audio is stopped and the UI
        // is reset.
        this.mAppAudioHandler.sendEmptyMessage(AppAudioHandler.MSG_NETWORK_AVAILABLE);

        this.mVTBRSDKManager.stopAllAudio();// 恢复网络之前有可能是暂停状态
        notifyUIChange(2, -2);
        //恢复音频暂停状态
        if(mActivityListener != null) {
            runOnUiThread(() -> mActivityListener.notifyResetPlayCtrl());
        }

        //处于联网成功而且SDK初始化成功状态进入
        if (isInitSuccess()) {
            // Recognition restarts after a 1 s delay on a separate thread, unless the screen has
            // been paused meanwhile (onPause stopped it). An interrupted sleep still starts it.
            new Thread(() -> {
                try {
                    Thread.sleep(1000);
                } catch(InterruptedException e) {
                    e.printStackTrace();
                }
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    mVTBRSDKManager.startRecognize();
                }
            }).start();
        }

        // 检测是否已获取licence
        if (!this.mInitFlag) {
            // 没有获取licence，只配置一次licence
            initializeLicense(LICENSE);
        }

    }

    @Override
    public void onDisconnect() {
        LogUtil.d(TAG, "network is disconnect");

        // Behavior tracking stops at disconnect. onPause uploads what was collected.
        BehaviorTracker.getInstance().stopTrack();

        // Recognition runs only after init, so it is stopped only in that case. Audio is stopped
        // either way.
        if (this.mInitFlag) {
            this.mIsDownloadForeground = false;
            this.mVTBRSDKManager.stopRecognize();// 停止识别
        }
        this.mVTBRSDKManager.stopAllAudio();
        notifyUIChange(8, -2);// 不改变动画，直接修改封面

        //恢复音频暂停状态
        if(mActivityListener != null) {
            runOnUiThread(() -> mActivityListener.notifyResetPlayCtrl());
        }

        // Download and recognition prompts are dropped, but the app handler keeps its queue so
        // that the disconnect prompt below can still play.
        this.mDownloadAudioHandler.removeCallbacksAndMessages(null);
        this.mBRAudioHandler.removeCallbacksAndMessages(null);
        this.mAppAudioHandler.sendEmptyMessage(AppAudioHandler.MSG_NETWORK_DISCONNECT);
    }

    /**
     * If no listener is registered, the preview fragment becomes the listener. The listener is
     * updated on the UI thread, while changeUI runs on the calling thread.
     */
    private void notifyUIChange(int curIndex, int animType) {
        if(mActivityListener == null) {
            mActivityListener = PreviewFragment.newInstance();
        }

        if(mActivityListener != null) {
            runOnUiThread(() -> mActivityListener.notifyUIChange(curIndex, animType));
        }
        changeUI(curIndex, animType);
    }


    /**
     * Subclasses render each (index, animation type) pair that the callbacks produce.
     */
    protected abstract void changeUI(int curIndex, int animType);

    @Override
    public boolean onGetBookInfoSuccess(BookInfoEntity bookInfo, boolean isForeground) {
        return false;
    }

    /**
     * Registered on the preview fragment in every onResume, so that the camera follows the
     * surface's lifetime.
     */
    private VTCameraPreview.SurfaceStateCallback mSurfaceStateCallback = new VTCameraPreview.SurfaceStateCallback() {
        @Override
        public void onSurfaceCreated() {
            // 创建surface用于拍照的缓存
            mSurfaceCreateFlag = true;
            if (mInitFlag) {
                mVTBRSDKManager.openCamera(mCameraCtrl);
            }
        }

        @Override
        public void onSurfaceChanged() {

        }

        @Override
        public void onSurfaceDestroyed() {
            // Clearing the flag first stops a later onInitSuccess from opening the camera without
            // a surface.
            mSurfaceCreateFlag = false;
            mVTBRSDKManager.closeCamera();
        }
    };
}
