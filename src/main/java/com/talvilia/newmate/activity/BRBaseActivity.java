/*
 * Runs the book-recognition screen: it sets up a fullscreen window and builds the SDK manager,
 * network monitor, camera control and three audio message handlers, then lays out a drawer with a
 * settings fragment on the left and the main fragment in the centre. onResume attaches this
 * activity as the SDK's download, recognize and audio-state listener and registers for network
 * changes; onPause detaches them, stops recognition and the camera and clears queued handler
 * messages. The camera opens only once both a preview surface exists and SDK initialization has
 * succeeded, whichever comes second. SDK and network callbacks update the shared current-book,
 * current-page and foreground-download fields, play system prompts, and push state changes out
 * through notifyUIChange.
 */
package com.talvilia.newmate.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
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
import com.talvilia.newmate.fragment.SettingFragment;
import com.talvilia.newmate.listener.DrawerLayouyListener;
import com.talvilia.newmate.listener.IMainActivityListener;
import com.talvilia.newmate.preview.VTCameraCtrl;
import com.talvilia.newmate.preview.VTCameraPreview;
import com.talvilia.newmate.utils.LogUtil;
import com.talvilia.newmate.utils.ScreenUtil;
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

/**
 * Subclasses only have to supply changeUI; every state change sent through notifyUIChange reaches
 * both the activity listener and that method.
 */
public abstract class BRBaseActivity extends AppCompatActivity implements IInitializeListener,
        IDownloadListener, IRecognizeListener, IAudioStateListener, NetworkMonitor.INetworkStateCallback,
        DrawerLayouyListener {

    private static final String TAG = "BRBaseActivity";
    protected VTBRSDKManager mVTBRSDKManager;
    private BookRecognizeAudioHandler mBRAudioHandler;
    protected DownloadAudioHandler mDownloadAudioHandler;
    private AppAudioHandler mAppAudioHandler;
    protected boolean mInitFlag = false;
    private IMainActivityListener mActivityListener;
    /**
     * mIsDownloadForeground is true while the SDK reports a foreground download; it mutes
     * recognize-error prompts and makes a page turn play the download-page prompt.
     * mSurfaceCreateFlag records whether the preview surface currently exists.
     */
    private boolean mIsDownloadForeground = false, mNetworkAvailable = true, mSurfaceCreateFlag = false;
    private VTCameraCtrl mCameraCtrl;
    protected NetworkMonitor mNetMonitor;
    /**
     * -1 means nothing recognized yet; the drawer listener checks mCurBookId against -1 to decide
     * whether cover tips apply.
     */
    private int mCurBookId = -1, mCurPageId = -1, mCurPageType = -1;
    private Handler mFlagHandler;
    /**
     * Throttles network-error prompts. After one prompt this stays false for
     * INTERVAL_ACTION_RECOGNIZE_ERR ms until mFlagHandler resets it. Example: HTTP errors at 0 s,
     * 5 s and 16 s give prompts at 0 s and 16 s only.
     */
    private boolean mCanActionRecognizeErr = true;
    private static final int INTERVAL_ACTION_RECOGNIZE_ERR = 15000;
    private static final String LICENSE = "";
    private MainFragment mainFragment;
    private FragmentManager fragmentManager;
    private VTDrawLayout vtDrawLayout;
    /**
     * Values that the drawer reports as viewId; only OPEN_SETTING_VIEW is compared in this class.
     */
    public static final int OPEN_SETTING_VIEW = -1;
    public static final int OPEN_MAIN_CONTENT_VIEW = 1;
    public static final int OPEN_PREVIEW = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which initView calls later in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // In landscape, AutoSize scales by height instead of width.
        if (ScreenUtil.isLand(this)) {
            AutoSizeConfig.getInstance().setBaseOnWidth(false);
        }
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // These objects must exist before initView, because the fragments and drawer wired there
        // call back into this activity.
        mVTBRSDKManager = new VTBRSDKManager(this);
        mNetMonitor = new NetworkMonitor(this);
        mDownloadAudioHandler = new DownloadAudioHandler();
        mAppAudioHandler = new AppAudioHandler();
        mBRAudioHandler = new BookRecognizeAudioHandler();
        mFlagHandler = new Handler();
        mCameraCtrl = new VTCameraCtrl(this);
        // Sets the udid type on VTBRConfigure before any initialize call; the license
        // initialization itself happens later, from onAvailable.
        initSdk();
        initView();
    }


    private void initView() {
        setContentView(R.layout.act_main);
        fragmentManager = getSupportFragmentManager();
        vtDrawLayout = findViewById(R.id.vt_drawer_layout);
        mainFragment = MainFragment.newInstance();
        // The main fragment gets this activity as its DrawerLayouyListener, so it can call
        // openSettingMenu.
        mainFragment.setListener(this);
        vtDrawLayout.addLeftFragment(fragmentManager, SettingFragment.newInstance(),
                SettingFragment.class.getSimpleName());
        vtDrawLayout.addMainFragment(fragmentManager, mainFragment,
                MainFragment.class.getSimpleName());
        vtDrawLayout.setOnPageChangeListener(mDrawLayoutListener);
    }


    @Override
    protected void onResume() {
        LogUtil.d(TAG, "");
        super.onResume();

        // Init and listener registration repeat on every resume because onPause calls exit and
        // clears all three listeners.
        mVTBRSDKManager.init();
        mVTBRSDKManager.setDownloadListener(this);
        mVTBRSDKManager.setRecognizeListener(this);
        mVTBRSDKManager.setAudioStateListener(this);


        // On return after a successful init, cover tips restart, since onPause removed all pending
        // handler messages.
        if(mInitFlag) {
            mBRAudioHandler.startShowCoverTips();
        }
        mNetMonitor.registerNetMonitor(this);
        // When offline at resume, the UI gets state 8 and the startup-offline prompt is queued.
        if(!mNetMonitor.checkNetworkAvailable()) {
            notifyUIChange(8, -2);
            mAppAudioHandler.sendEmptyMessage(AppAudioHandler.MSG_STARTUP_NETWORK_OFF);

        }

        PreviewFragment previewFragment = PreviewFragment.newInstance();
        previewFragment.setSurfaceStateCallback(mSurfaceStateCallback);
    }

    private float time;
    @Override
    protected void onPause() {
        super.onPause();


        time = System.currentTimeMillis();
        // Flushes collected behavior data whenever the screen leaves the foreground.
        BehaviorTracker.getInstance().uploadData();


        mIsDownloadForeground = false;
        // Resetting book and page makes the first recognition after resuming count as a new book.
        mCurBookId = -1;
        mCurPageId = -1;
        // Recognition and camera stop before the listeners are cleared and the SDK exits.
        mVTBRSDKManager.stopRecognize();
        mVTBRSDKManager.closeCamera();
        mVTBRSDKManager.setDownloadListener(null);
        mVTBRSDKManager.setRecognizeListener(null);
        mVTBRSDKManager.setAudioStateListener(null);
        mVTBRSDKManager.exit();
        mNetMonitor.unregisterNetMonitor();
        // A null token makes Handler remove every pending callback and message.
        mDownloadAudioHandler.removeCallbacksAndMessages(null);
        mAppAudioHandler.removeCallbacksAndMessages(null);
        mBRAudioHandler.removeCallbacksAndMessages(null);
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
        // valueOf looks the constant up by name and throws IllegalArgumentException if no UdidType
        // has that name.
        UdidType udidType = UdidType.valueOf("DRAVAREN_ID");
        LogUtil.d(TAG, "udidType=" + udidType);
        VTBRConfigure.setUdidType(udidType);
    }

    public void setActivityListener(IMainActivityListener listener) {
        this.mActivityListener = listener;
    }



    /**
     * Hands the udid to the SDK with this activity as the IInitializeListener; the result arrives
     * in onInitSuccess or onInitFail.
     */
    protected void initializeLicense(String udid) {
        LogUtil.d(TAG, "license=" + udid);
        mVTBRSDKManager.initialize(udid, this);
    }



    protected boolean isInitSuccess() {
        return mInitFlag;
    }

    @Override
    public void onInitSuccess() {
        // The flag is set before startApp so that a surface created later opens the camera itself.
        mInitFlag = true;
        startApp();
    }

    protected void startApp() {
        // The camera opens here only if the surface already exists; otherwise onSurfaceCreated
        // opens it.
        if (mSurfaceCreateFlag) {
            mVTBRSDKManager.openCamera(mCameraCtrl);
        }

        VTAudioCtrl.getInstance().playSysAudios(SysAudioConstant.WELCOME_AUDIOS);
    }

    @Override
    public void onInitFail(int errCode, String errMsg) {
        LogUtil.d(TAG, "code=" + errCode + ", msg=" + errMsg);
        // HTTP-class errors get the network prompt; any other code gets the license-failure
        // prompt.
        if (HttpErrCode.isHttpErr(errCode)) {
            VTAudioCtrl.getInstance().playSysAudio(SysAudioConstant.SYS_NETWORK_LICENSELOW);
        } else {
            VTAudioCtrl.getInstance().playSysAudio(SysAudioConstant.SYS_STARTUP_LICENSE_FALSE);
        }
    }




    /**
     * arg1 carries the foreground flag as 1 or 0 for DownloadAudioHandler.
     */
    private void sendDownloadMsg(int msgId, boolean isForeground) {
        if (mDownloadAudioHandler != null) {
            Message msg = new Message();
            msg.what = msgId;
            msg.arg1 = isForeground ? 1 : 0;
            mDownloadAudioHandler.sendMessage(msg);
        }
    }

    @Override
    public boolean onRecognizeSuccess(VTBRBookDataModel bookModel) {
        LogUtil.i(TAG, "data=" + bookModel);
        // The book check comes first, so a book switch never also triggers handleNewPage. Example:
        // current book 5, page 2. Result book 7, page 2 calls handleNewBook only. Result book 5,
        // page 3 calls handleNewPage.
        if(isNewBook(bookModel.bookId)) {
            handleNewBook();
        } else if(isNewPage(bookModel.pageId)) {
            handleNewPage();
        }
        if(mActivityListener != null) {
            mActivityListener.notifyRecognizeResult(bookModel);
        }

        // Stored after the listener is notified, so the next result is compared with these values.
        // The method always returns false.
        mCurBookId = bookModel.bookId;
        mCurPageId = bookModel.pageId;
        mCurPageType = bookModel.pageType;
        return false;
    }

    @Override
    public void onRecognizeFail(int errCode, String errMsg) {
        LogUtil.w(TAG, "code=" + errCode + ", msg=" + errMsg);

        // Non-HTTP errors are only logged. Tips stop on every HTTP error, even when the prompt
        // itself is throttled.
        if (HttpErrCode.isHttpErr(errCode)) {
            mBRAudioHandler.stopAllTips();

            if (!mCanActionRecognizeErr) {
                return;
            }
            // During a foreground download neither a prompt plays nor the throttle is armed.
            if (mIsDownloadForeground) {
                return;
            }
            mCanActionRecognizeErr = false;
            mFlagHandler.postDelayed(() -> mCanActionRecognizeErr = true, INTERVAL_ACTION_RECOGNIZE_ERR);

            notifyUIChange(2, -2);

            if (errCode == HttpErrCode.TIMEOUT) {
                VTAudioCtrl.getInstance().playSysAudio(SysAudioConstant.SYS_HTTPERROR_NPAGETIMEOUT);
            } else {
                VTAudioCtrl.getInstance().playSysAudio(SysAudioConstant.SYS_HTTPERROR_CONNECTFAILED);
            }
        }
    }

    @Override
    public void onGetBookInfoFail(int errCode, String errMsg) {
        LogUtil.w(TAG, "code=" + errCode + ", msg=" + errMsg);

        // Same prompt choice as onRecognizeFail, but with no throttle and no tip stop.
        if (HttpErrCode.isHttpErr(errCode)) {
            if (errCode == HttpErrCode.TIMEOUT) {
                VTAudioCtrl.getInstance().playSysAudio(SysAudioConstant.SYS_HTTPERROR_NPAGETIMEOUT);
            } else {
                VTAudioCtrl.getInstance().playSysAudio(SysAudioConstant.SYS_HTTPERROR_CONNECTFAILED);
            }
        }
    }

    private boolean isNewBook(int bookId) {
        return mCurBookId != bookId;
    }

    private boolean isNewPage(int pageId) {
        return mCurPageId != pageId;
    }

    protected void handleNewBook() {
        // A new book ends any foreground-download state and silences audio and tips from the
        // previous book.
        mIsDownloadForeground = false;
        notifyUIChange(2, -2);
        mVTBRSDKManager.stopAllAudio();
        mBRAudioHandler.stopAllTips();
    }

    protected void handleNewPage() {
        // Turning the page while a foreground download runs plays the download-page prompt.
        // Page-turn tips stop in either case.
        if(mIsDownloadForeground) {
            VTAudioCtrl.getInstance().playSysAudio(SysAudioConstant.SYS_DOWNLOAD_BRPAGE);
        }

        mBRAudioHandler.stopPageTurnTips();

    }

    private VTCameraPreview.SurfaceStateCallback mSurfaceStateCallback = new VTCameraPreview.SurfaceStateCallback() {
        @Override
        public void onSurfaceCreated() {
            // Opens the camera only if init has already succeeded; otherwise startApp does it
            // later.
            mSurfaceCreateFlag = true;
            if(mInitFlag) {
                mVTBRSDKManager.openCamera(mCameraCtrl);
            }
        }

        @Override
        public void onSurfaceChanged() {
        }

        @Override
        public void onSurfaceDestroyed() {
            // The camera closes whenever the preview surface goes away.
            mSurfaceCreateFlag = false;
            mVTBRSDKManager.closeCamera();
        }
    };
    @Override
    public void onPlayAudio(String audioUrl) {

    }
    @Override
    public void onAudioComplete(int mediaType, int audioId) {
        // When page-reading audio finishes, page-turn tips start and the play controls reset on
        // the UI thread. For any other media type, only the prologue's completion matters: it
        // starts cover tips and prompts and begins recognition.
        if (mediaType == VTAudioCtrl.TYPE_PAGE_READING_AUDIO) {
            notifyUIChange(2, -2);
            mBRAudioHandler.startPageTurnTips();


            if (mActivityListener != null) {
               runOnUiThread(() -> mActivityListener.notifyResetPlayCtrl());
            }
        } else {
            LogUtil.d(TAG, "id=" + audioId);


            if (audioId == SysAudioConstant.SYS_BR_PROLOGUE.getId()) {

                mBRAudioHandler.startShowCoverTips();
                VTAudioCtrl.getInstance().playSysAudios(SysAudioConstant.SHOWCOVER_AUDIOS);
                mVTBRSDKManager.startRecognize();
            }
        }
    }

    @Override
    public void onAudioStart(int mediaType, int audioId) {


        // Every audio start, of any type, sends state 3.
        notifyUIChange(3, -2);

    }

    /**
     * These call changeUI directly, so the activity listener is not told about the state change.
     */
    public void resumeAllAudio() {
        if(mVTBRSDKManager != null) {
            mVTBRSDKManager.resumeAllAudio();
            changeUI(3, -2);
        }
    }

    public void pauseAllAudio() {
        if(mVTBRSDKManager != null) {
            mVTBRSDKManager.pauseAllAudio();
            changeUI(2, -2);

        }
    }

    @Override
    public void onDownloadPrepare(int taskId, boolean isForeground) {

    }

    @Override
    public void onDownloadStart(int taskId, boolean isForeground) {
        LogUtil.d(TAG, "isForeground=" + isForeground);
        // Download callbacks are ignored while the monitor reports no network.
        if (!mNetMonitor.checkNetworkAvailable()) {
            return;
        }



        mIsDownloadForeground = isForeground;

        sendDownloadMsg(DownloadAudioHandler.MSG_RES_DOWNLOAD_START, isForeground);

        if (isForeground) {
            mVTBRSDKManager.stopAllAudio();

            VTAudioCtrl.getInstance().playSysAudios(SysAudioConstant.SYS_RES_DOWNLOAD_START_TIPS);
        }
    }

    @Override
    public void onDownloading(int progress, int taskId, boolean isForeground) {
        LogUtil.d(TAG, "isForeground=" + isForeground);
        if (!mNetMonitor.checkNetworkAvailable()) {
            return;
        }


        mIsDownloadForeground = isForeground;
        sendDownloadMsg(DownloadAudioHandler.MSG_RES_DOWNLOADING, isForeground);
        if (isForeground) {
            // Progress is capped at 95 so 100 is reached only from the unzip callbacks. Example:
            // 98 is shown as 95.
            notifyUIChange(progress > 95 ? 95 : progress, -3);
        }
    }

    @Override
    public boolean onGetBookInfoSuccess(BookInfoEntity bookInfoEntity, boolean isForeground) {
        return false;
    }

    @Override
    public void onDownloadEnd(int taskId, boolean isForeground) {
        LogUtil.d(TAG, "isForeground=" + isForeground);


    }

    @Override
    public void onDownloadFail(int taskId, boolean isForeground) {
        LogUtil.d(TAG, "isForeground=" + isForeground);
        if (!mNetMonitor.checkNetworkAvailable()) {
            return;
        }

        // Recognition is retried after every failure while online, foreground or not.
        mVTBRSDKManager.reRecognize();


        mIsDownloadForeground = isForeground;
        if (isForeground) {
            // A failed foreground download ends foreground mode at once, after the handler
            // message, prompt and state reset.
            mIsDownloadForeground = false;
            mVTBRSDKManager.stopAllAudio();
            sendDownloadMsg(DownloadAudioHandler.MSG_RES_DOWNLOAD_ERROR, true);
            VTAudioCtrl.getInstance().playSysAudio(SysAudioConstant.SYS_STARTUP_UPDATE_DOWNLOADFAILED);

            notifyUIChange(2, -2);
        }
    }

    @Override
    public void onUnzipStart(int bookId, boolean isForeground) {

    }

    @Override
    public boolean onUnzipComplete(int bookId, boolean isForeground) {
        // Returns false in every case, including when offline.
        if (!mNetMonitor.checkNetworkAvailable()) {
            return false;
        }

        mIsDownloadForeground = isForeground;
        LogUtil.i(TAG, "bookId=" + bookId + ", isForeground=" + isForeground);
        sendDownloadMsg(DownloadAudioHandler.MSG_RES_DOWNLOAD_END, isForeground);

        if (isForeground) {
            mIsDownloadForeground = false;
            mVTBRSDKManager.stopAllAudio();
            // Sends full progress before returning to state 2.
            notifyUIChange(100, -3);

            notifyUIChange(2, -2);
        }
        return false;
    }

    @Override
    public void onUnzipError(int bookId, String errDes, boolean isForeground) {
        LogUtil.e(TAG,  "errMsg=" + errDes);
        mIsDownloadForeground = isForeground;
        LogUtil.i(TAG, "bookId=" + bookId + ", isForeground=" + isForeground);
        sendDownloadMsg(DownloadAudioHandler.MSG_RES_DOWNLOAD_END, isForeground);

        if (isForeground) {
            mIsDownloadForeground = false;
            mVTBRSDKManager.stopAllAudio();
            VTAudioCtrl.getInstance().playSysAudio(SysAudioConstant.SYS_DOWNLOAD_EF_DECOMPRESS);
            notifyUIChange(100, -3);

            notifyUIChange(2, -2);
        }
    }

    @Override
    public void onAvailable() {
        LogUtil.d(TAG, "network is available");
        // Regaining the network silences audio and resets the UI. Then either recognition
        // restarts, if init succeeded, or the license is initialized. Both checks read mInitFlag,
        // so exactly one branch runs.
        mAppAudioHandler.sendEmptyMessage(AppAudioHandler.MSG_NETWORK_AVAILABLE);

        mVTBRSDKManager.stopAllAudio();
        notifyUIChange(2, -2);

        if (mActivityListener != null) {
            runOnUiThread(() -> mActivityListener.notifyResetPlayCtrl());
        }

        if (isInitSuccess()) {
            // The one-second wait runs on a new thread so the callback does not block. An
            // interruption is only printed, and recognition still starts.
            new Thread(() -> {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mVTBRSDKManager.startRecognize();
            }).start();
        }
        if (!mInitFlag) {
            initializeLicense(LICENSE);
        }

    }

    @Override
    public void onDisconnect() {
        LogUtil.d(TAG, "network is disconnect");
        BehaviorTracker.getInstance().stopTrack();

        // Recognition is stopped only when init succeeded; audio stops and the UI gets state 8 in
        // all cases.
        if (mInitFlag) {


            mIsDownloadForeground = false;
            mVTBRSDKManager.stopRecognize();
        }
        mVTBRSDKManager.stopAllAudio();
        notifyUIChange(8, -2);

        if (mActivityListener != null) {
            runOnUiThread(() -> mActivityListener.notifyResetPlayCtrl());
        }
        // Download and recognition queues are cleared, while the app handler still receives the
        // disconnect message.
        mDownloadAudioHandler.removeCallbacksAndMessages(null);
        mBRAudioHandler.removeCallbacksAndMessages(null);
        mAppAudioHandler.sendEmptyMessage(AppAudioHandler.MSG_NETWORK_DISCONNECT);
    }

    /**
     * If no listener was set, a new PreviewFragment instance becomes the listener. The listener
     * update is posted to the UI thread, while changeUI runs on the calling thread.
     */
    private void notifyUIChange(int state, int progress) {

        if(mActivityListener == null) {
            mActivityListener = PreviewFragment.newInstance();
        }
        if(mActivityListener != null) {
            runOnUiThread(() -> mActivityListener.notifyUIChange(state, progress));
        }
        changeUI(state, progress);
    }

    /**
     * after state changed, downloading, recognizing, error display and etc although controlled
     * by activity. but need to deliver to fragment to change correspond ui view in the fragment.
     * sub-class must implement this for changing UI itself
     * @param state: downlading, recognizing, etc
     * @param progress: download progress
     */
    protected abstract void changeUI(int state, int progress);

    @Override
    public void openSettingMenu() {
        if(vtDrawLayout != null) {
            vtDrawLayout.openLeft();
        }
    }

    private VTDrawLayout.OnPageChangeListener mDrawLayoutListener = new VTDrawLayout.OnPageChangeListener(){

        @Override
        public void onPageClosed(int viewId) {
            LogUtil.d(TAG,"viewId="+viewId);
            // Closing the settings drawer before any book is recognized restarts cover tips.
            // Locking it closed afterwards stops it from being swiped open again.
            if(mCurBookId  == -1 && viewId == OPEN_SETTING_VIEW){
                mBRAudioHandler.startShowCoverTips();
            }
            vtDrawLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        }

        @Override
        public void onPageOpened(int viewId) {
            LogUtil.d(TAG,"viewId="+viewId);
            // Opening settings before any book is recognized pauses the cover tips. The drawer
            // stays unlocked while it is open.
            if(mCurBookId  == -1 && viewId == OPEN_SETTING_VIEW){
                mBRAudioHandler.stopShowCoverTips();
            }
            vtDrawLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        }
    };
}
