/*
 * Connects camera preview frames, page recognition, finger-point reading and book resource
 * downloads. onPreview resizes frames when needed and hands them to the base SDK manager. Results
 * come back through onBrsRecognizeSuccess, which compares them with the current book and page. On
 * a change it either plays online audio or requests book info, and onGetBookSuccess then decides
 * whether to download and unzip resources before local audio plays. Finger detections are matched
 * to frames of the current page and played. Most callbacks first check canRecognize, which only
 * startRecognize sets to true, and they share mCurBookId, mCurPageId and mCurPageType.
 */
package com.dravaren.vtbrsdk.recognize;

import android.content.Context;

import androidx.annotation.Nullable;

import com.dravaren.basesdk.VTBaseSDKManager;
import com.dravaren.basesdk.api.BrsRecognizeCallback;
import com.dravaren.basesdk.api.FingerDetectCallback;
import com.dravaren.basesdk.common.DeviceConfig;
import com.dravaren.basesdk.common.utils.FileUtils;
import com.dravaren.basesdk.service.base.book.BookFingerData;
import com.dravaren.basesdk.service.basecloud.callback.BookInfoCallback;
import com.dravaren.basesdk.service.basecloud.entity.BookInfoEntity;
import com.dravaren.basesdk.service.basecloud.entity.RecognizeEntity;
import com.dravaren.basesdk.service.loc.impl.alg.Point2f;
import com.dravaren.vtbrsdk.VTBRConfigure;
import com.dravaren.vtbrsdk.audio.VTAudioCtrl;
import com.dravaren.vtbrsdk.base.AbstractVTCameraCtrl;
import com.dravaren.vtbrsdk.base.AbstractVTDownload;
import com.dravaren.vtbrsdk.base.RealVTDownload;
import com.dravaren.vtbrsdk.base.VTDownloadMgr;
import com.dravaren.vtbrsdk.download.DownloadMgr;
import com.dravaren.vtbrsdk.download.DownloaderInfo;
import com.dravaren.vtbrsdk.listener.IDownloadListener;
import com.dravaren.vtbrsdk.listener.IFingerDetectListener;
import com.dravaren.vtbrsdk.listener.IRecognizeListener;
import com.dravaren.vtbrsdk.model.BookExtraData;
import com.dravaren.vtbrsdk.model.VTBRBookDataModel;
import com.dravaren.vtbrsdk.utils.BehaviorTracker;
import com.dravaren.vtbrsdk.utils.DelayUtils;
import com.dravaren.vtbrsdk.utils.LogUtils;
import com.dravaren.vtbrsdk.utils.PathUtils;
import com.dravaren.vtbrsdk.utils.StorageUtils;
import com.wxb.utils.YuvUtil;

import java.io.File;
import java.util.List;

/**
 * 功能：获取服务端数据，并处理相关逻辑
 */
public class VTRecognizeMgr implements AbstractVTCameraCtrl.ICameraPreviewCallback, BrsRecognizeCallback,
        FingerDetectCallback, BookInfoCallback {

    private static final String TAG = "VTRecognizeMgr";

    /**
     * handleNewPage compares the page type against this cover value; it treats every other type
     * the same way as body and back-cover pages.
     */
    public static final int PAGE_TYPE_FENGMIAN = 1; // 封面页
    public static final int PAGE_TYPE_ZHENGWEN = 5; // 正文页
    public static final int PAGE_TYPE_FENGDI = 8; // 封底页

    /**
     * Guards the new-book/new-page decision and the update of the current ids in
     * onBrsRecognizeSuccess; the interception path, exit and reRecognize write these ids without
     * holding it.
     */
    private final Object lock = new Object();
    /**
     * -1 means no book yet; setupBookId and each accepted recognition result overwrite it, and
     * isForeground compares download task ids against it.
     */
    private int mCurBookId; // 当前书籍Id
    private int mCurPageId;
    private int mCurPageType;
    /**
     * Checked at the top of most callbacks so results that arrive after stopRecognize or exit are
     * dropped; it starts false, so nothing is processed until startRecognize.
     */
    private boolean canRecognize; // 防止点读机退出后，VTRecognizeMgr中对象没释放，还会回调success
    /**
     * True from the file-size event until unzip completes, unzip fails or the download fails;
     * while it is true onFingerDetectSuccess plays no audio.
     */
    private boolean mIsDownloading; // 正在下载资源
    private byte dst[];
    private Context mContext;
    private VTDownloadMgr mVTDownloadMgr;
    private VTBaseSDKManager mVTBaseSDKMgr;
    private BookReadingAudioWrapper mReadingAudioHelper;  // 播放跟读音频助手
    private FingerDataHelper mFingerDataHelper; // 点读数据助手
    private BookFingerAudioWrapper mFingerAudioHelper; // 手指点读播放助手
    private ThirdPartyAudioHelper mThirdPartyAudioHelper; // 处理第三方音频地址的助手
    private IRecognizeListener mRecognizeListener; // 识别回调
    private IDownloadListener mDownloadListener; // 下载回调
    private IFingerDetectListener mFingerDetectListener; // 手指检测回调
    private VTAudioCtrl mVTAudioCtrl;
    /**
     * Its timestamp is refreshed whenever a new book or page is handled;
     * setFingerBreakAudioDelayMS adjusts its custom break time.
     */
    private DelayUtils delayUtils = new DelayUtils();
    @Nullable
    private BookExtraData mCurBookExtraData;

    // 下载回调的实现
    private AbstractVTDownload.IVTDownloadCallback mDownloadCallback = new AbstractVTDownload.IVTDownloadCallback() {
        // Every download event is dropped while recognition is off; isForeground tells the
        // listener whether the task id equals the current book id, which holds for downloads
        // started in onGetBookSuccess because they pass the book id.
        @Override
        public void onStart(int taskId, int fileType) {
            if (!isCanRecognize()) return;
            if (mDownloadListener != null) {
                mDownloadListener.onDownloadPrepare(taskId, isForeground(taskId));
            }
        }

        @Override
        public void onFileSize(int taskId, long totalSize, int fileType) {
            if (!isCanRecognize()) return;
            // The downloading flag is raised only once the size is known, not at onStart, so
            // finger audio is still allowed during the prepare phase.
            mIsDownloading = true;
            if (mDownloadListener != null) {
                mDownloadListener.onDownloadStart(taskId, isForeground(taskId));
            }
        }

        @Override
        public void onProgress(int taskId, int progress, int fileType) {
            if (!isCanRecognize()) return;
            if (mDownloadListener != null) {
                mDownloadListener.onDownloading(progress, taskId, isForeground(taskId));
            }
        }

        @Override
        public void onComplete(int taskId, DownloaderInfo downloaderInfo, int fileType) {
            if (!isCanRecognize()) return;
            if (mDownloadListener != null) {
                mDownloadListener.onDownloadEnd(taskId, isForeground(taskId));
            }
        }

        @Override
        public void onError(int taskId, int errorCode, DownloaderInfo downloaderInfo, int fileType) {
            if (!isCanRecognize()) return;
            // Besides clearing the flag, a failed download calls reRecognize, which resets the
            // page id so the next result for the same page is handled as a new page again.
            mIsDownloading = false;
            if (mDownloadListener != null) {
                mDownloadListener.onDownloadFail(taskId, isForeground(taskId));
            }
            reRecognize();
        }

        @Override
        public void onUnzipStart(int taskId, DownloaderInfo downloaderInfo, int fileType) {
            if (!isCanRecognize()) return;
            if (mDownloadListener != null) {
                mDownloadListener.onUnzipStart(taskId, isForeground(taskId));
            }
        }

        @Override
        public void onUnzipComplete(int taskId, DownloaderInfo downloaderInfo, int fileType) {
            if (!isCanRecognize()) return;
            mIsDownloading = false;
            // 1. 让业务拦截继续执行
            boolean isIntercepted = false;
            // The listener is consulted first, but the local finger data is reloaded for the
            // current book and page whether or not it intercepts; reading audio plays only when it
            // does not intercept and the task belongs to the current book.
            if (mDownloadListener != null) {
                isIntercepted = mDownloadListener.onUnzipComplete(taskId, isForeground(taskId));
            }
            // 解压成功后重新加载本地手指点读数据
            mFingerDataHelper.loadLocalFingerData(mContext, mCurBookId, mCurPageId);
            // 2. 业务不拦截，按照正常逻辑处理
            if (!isIntercepted && isForeground(taskId))
                mReadingAudioHelper.playPageReadingAudioLocal(mContext, mCurBookId, mCurPageId, mCurPageType);
        }

        @Override
        public void onUnzipError(int taskId, String error, DownloaderInfo downloaderInfo, int fileType) {
            if (!isCanRecognize()) return;
            // Unlike onError, an unzip failure clears the flag without calling reRecognize.
            mIsDownloading = false;
            if (mDownloadListener != null) {
                mDownloadListener.onUnzipError(taskId, error, isForeground(taskId));
            }
        }
    };

    /**
     * The download object is built with mDownloadCallback, so all download and unzip events come
     * back into this class; ids start at -1 and recognition starts disabled.
     */
    public VTRecognizeMgr(Context context) {
        mContext = context;
        mVTBaseSDKMgr = VTBaseSDKManager.getInstance();
        AbstractVTDownload vtDownload = new RealVTDownload(context, mDownloadCallback);
        mVTDownloadMgr = new VTDownloadMgr(vtDownload);
        mReadingAudioHelper = new BookReadingAudioWrapper(); // 初始化跟读音频播放器
        mFingerDataHelper = new FingerDataHelper(); // 初始化手指点读数据加载助手
        mFingerAudioHelper = new BookFingerAudioWrapper(); // 初始化手指点读音频助手
        mThirdPartyAudioHelper = new ThirdPartyAudioHelper(); // 初始化第三方书籍数据解析助手
        canRecognize = false;
        mIsDownloading = false;
        mCurBookId = -1;
        mCurPageId = -1;
        mVTAudioCtrl = VTAudioCtrl.getInstance();
    }

    /**
     * 初始化，后续如果需要添加配置也放到这个方法里面
     */
    public void init(){
        mFingerAudioHelper.init();
    }

    /**
     * 释放资源并停止识别
     */
    public void exit() {
        // Clears the page id but keeps the book id; it does not unregister the SDK callbacks or
        // stop downloads, which stopRecognize does.
        mFingerAudioHelper.release();
        canRecognize = false;
        mCurPageId = -1;
    }

    /**
     * 手动开启识别后上层业务手动调用
     */
    public void startRecognize() {
        // Registers this object for recognition and finger results, cancels all downloads, then
        // calls reRecognize so the next result counts as a new page.
        mVTBaseSDKMgr.setBrsRecognizeCallback(this);
        mVTBaseSDKMgr.setFingerDetectCallback(this);
        canRecognize = true;
        mIsDownloading = false;
        mVTDownloadMgr.stopDownloadAll(true);
        reRecognize();
    }

    /**
     * 手动关闭识别后上层业务手动调用
     */
    public void stopRecognize() {
        // Passing null unregisters both SDK callbacks; together with canRecognize false this stops
        // results reaching the listeners.
        mVTBaseSDKMgr.setBrsRecognizeCallback(null);
        mVTBaseSDKMgr.setFingerDetectCallback(null);
        canRecognize = false;
        mIsDownloading = false;
        mVTDownloadMgr.stopDownloadAll(true);
    }

    /**
     * 根据业务方来增加可以配置的调整点读间隔的方法
     */
    public void setFingerBreakAudioDelayMS(long delayMS) {
        // Creates the helper if it is missing so the delay can be set at any time.
        if (delayUtils == null)
            delayUtils = new DelayUtils();
        delayUtils.setCustomBreakAudioTime(delayMS);
    }

    /**
     * 手动调用此方法强制重识别
     */
    public void reRecognize() {
        // Resetting only the page id makes isNewPage true for the next result; the book id is
        // kept, so the same book goes through handleNewPage, not handleNewBook.
        if (mCurPageId != -1) {
            mCurPageId = -1;
        }
        mVTBaseSDKMgr.reRecognize();
    }

    public void setupBookId(int bookId){
        // Seeding the current book id here means a first result with this same id is handled as a
        // new page, not a new book; for example, after setupBookId(12) a result with book 12 and
        // page 3 calls handleNewPage.
        mCurBookId = bookId;
        mVTBaseSDKMgr.setupBookId(bookId);
    }

    /**
     * @param mode 检测点读位置的模式
     */
    public void setFingerDetectMode(int mode) {
        // Recreates the helper if missing before applying the mode.
        if (mFingerDataHelper == null)
            mFingerDataHelper = new FingerDataHelper();
        mFingerDataHelper.setDetectMode(mode);
    }

    /**
     * 强制设置点读检测的阈值
     * @param value 阈值
     */
    public void setFingerDetectThre(float value) {
        if (mFingerDataHelper == null)
            mFingerDataHelper = new FingerDataHelper();
        mFingerDataHelper.setThre(value);
    }

    private boolean isCanRecognize(){
        return canRecognize;
    }

    /**
     * 设置识别回调监听
     */
    public void setRecognizeListener(IRecognizeListener listener) {
        mRecognizeListener = listener;
    }

    /**
     * 设置下载回调监听
     */
    public void setDownloadListener(IDownloadListener listener) {
        mDownloadListener = listener;
    }

    /**
     * 设置手指检测回调监听
     */
    public void setFingerDetectListener(IFingerDetectListener listener) {
        mFingerDetectListener = listener;
    }

    /**
     * 相机预览帧回调，尺寸与预览尺寸不符时先压缩再送去识别
     *
     * @param frame 相机数据
     */
    @Override
    public void onPreview(byte[] frame) {
        // frame is dereferenced for logging before the canRecognize check, so it must be non-null
        // even while recognition is off.
        LogUtils.d(TAG, "src length = " + frame.length);
        if (!canRecognize) return;
        // 判断frame 是否经过压缩，若没有则按压缩处理再调用CV算法模块
        if (frame.length != DeviceConfig.get().getPreviewHeight() * DeviceConfig.get().getPreviewWidth() * 1.5) {
            // 压缩处理start
            dst = new byte[DeviceConfig.get().getPreviewWidth() * DeviceConfig.get().getPreviewHeight() * 3 / 2];
            // A frame is sent unchanged only when its length is exactly preview width × height ×
            // 1.5, the size of a YUV 4:2:0 frame; for 640×480 that is 460800 bytes. Any other
            // length is passed to compressYUV with the custom and preview sizes into a fresh
            // buffer of preview size, allocated on every such frame.
            int dstWidth = DeviceConfig.get().getCustomPreviewWidth();
            int dstHeight = DeviceConfig.get().getCustomPreviewHeight();
            YuvUtil.compressYUV(frame, dstWidth, dstHeight, dst, DeviceConfig.get().getPreviewWidth(),
                    DeviceConfig.get().getPreviewHeight(), 0, 0, false);
            LogUtils.d(TAG, "dst length = " + dst.length);
            // 压缩处理end
            mVTBaseSDKMgr.recognizeFrame(dst);
        } else {
            // frame已经压缩 直接调用CV 算法模块
            mVTBaseSDKMgr.recognizeFrame(frame);
        }
    }

    // ===================================================== 识别相关回调 start =====================================================

    @Override
    public void onBrsRecognizeSuccess(RecognizeEntity.BrsBean brsBean, long recognizeElapsedTime, long elapsedTime) {
        if (!canRecognize) return;
        VTBRBookDataModel model = new VTBRBookDataModel();
        model.recognizeElapsedTime = recognizeElapsedTime;
        // Three cases follow: data with no page gives the listener a model with only the timings
        // and ignores its return value; null data is dropped silently; otherwise the page and book
        // fields fill the model.
        model.elapsedTime = elapsedTime;

        // publish识别到的数据（仅识别数据，没有服务端书籍扩展字段相关的）
        if (brsBean.getData() != null && brsBean.getData().getPage() == null) {
            if (mRecognizeListener != null)
                mRecognizeListener.onRecognizeSuccess(model);
            return;
        } else if (brsBean.getData() == null) {
            return;
        } else {
            model.bookId = brsBean.getData().getPage().getBookId();
            model.pageId = brsBean.getData().getPage().getPageId();
            model.pageType = brsBean.getData().getPage().getType();
            model.pagination = brsBean.getData().getPage().getPagination();
            model.physicalIndex = brsBean.getData().getPage().getPhysicalIndex();
            model.extraData = brsBean.getData().getPage().getExtraData();
            model.similarBooks = brsBean.getData().getSimilarBooks();
            model.bookInfo = brsBean.getData().getBook();
        }
        // The listener's return value decides whether the default handling runs.
        boolean isIntercepted = false;
        if (mRecognizeListener != null) {
            isIntercepted = mRecognizeListener.onRecognizeSuccess(model);
        }
        LogUtils.d(TAG, "isIntercepted=" + isIntercepted);
        // When intercepted, the current ids are still updated so later finger and download
        // callbacks use this page, but no new-book or new-page handling runs and the delay
        // timestamp is not refreshed.
        if (isIntercepted) {
            // 识别成功结果被拦截时，也要更新bookId/ pageId/ pageType
            mCurBookId = model.bookId;
            mCurPageId = model.pageId;
            mCurPageType = model.pageType;
            return;
        }
        // The book check comes first: with current book 12, page 100, a result of (12, 101) calls
        // handleNewPage, while (13, 5) calls handleNewBook. The current ids are updated after
        // handling in all three cases.
        synchronized (lock) {
            if (isNewBook(model.bookId)) {
                delayUtils.refreshTimeStamp();
                handleNewBook(brsBean.getData().getBook(), brsBean.getData().getPage());
            } else if (isNewPage(model.pageId)) {
                delayUtils.refreshTimeStamp();
                handleNewPage(brsBean.getData().getBook(), brsBean.getData().getPage());
            } else {
                LogUtils.i(TAG, "same page");
            }
            mCurBookId = model.bookId;
            mCurPageId = model.pageId;
            mCurPageType = model.pageType;
        }
    }

    /**
     * Errors are logged before the canRecognize check, except code 10007, which is never logged.
     */
    @Override
    public void onBrsRecognizeFail(int errCode, String info) {
        // 错误码为10007时不打log
        if (errCode != 10007)
            LogUtils.d(TAG, "code=" + errCode + ", msg=" + info);
        if (!canRecognize) return;
        if (mRecognizeListener != null) {
            mRecognizeListener.onRecognizeFail(errCode, info);
        }
    }
    // =====================================================识别相关回调 end =====================================================


    // ===================================================== 新书/新页处理的方法 start =====================================================
    private boolean isNewBook(int bookId) {
        return mCurBookId != bookId;
    }

    private boolean isNewPage(int pageId) {
        return mCurPageId != pageId;
    }

    private void handleNewBook(RecognizeEntity.BrsBean.DataBean.BookBean book, RecognizeEntity.BrsBean.DataBean.PageBean page) {
        if (!canRecognize) return;
        // The tracker records every new book before the third-party helper can claim it. In play
        // mode 2 online finger data and online audio are used directly. Otherwise book info is
        // requested by security id, or by the numeric book id as a string when no book object came
        // back, and the answer arrives in onGetBookSuccess or onGetBookFail.
        BehaviorTracker.getInstance().track(page.getBookId(), page.getPageId(), page.getType(), 0);
        // 第三方音频处理，已处理则不再走后续逻辑
        if (mThirdPartyAudioHelper.resolveThirdPartyAudio(book, page)) return;
        if (PlayMode.getPlayMode() == 2) {
            mFingerDataHelper.loadOnlineFingerData(book, page.getPageId());
            mReadingAudioHelper.playPageReadingAudioOnline(page);
        } else {
            if (book != null)
                mVTBaseSDKMgr.getBookInfo(book.getSecurityId(), this);
            else
                mVTBaseSDKMgr.getBookInfo(String.valueOf(page.getBookId()), this);
        }
    }

    private void handleNewPage(RecognizeEntity.BrsBean.DataBean.BookBean book, RecognizeEntity.BrsBean.DataBean.PageBean page) {
        if (!canRecognize) return;
        BehaviorTracker.getInstance().track(page.getBookId(), page.getPageId(), page.getType(), 0);
        // 第三方音频处理，已处理则不再走后续逻辑
        if (mThirdPartyAudioHelper.resolveThirdPartyAudio(book, page)) return;
        // In play mode 2 a cover reloads the online finger data and other pages only look up
        // frames by page id, ignoring the result. Otherwise a cover with a book object re-requests
        // book info, and a cover without one falls through to local playback like body pages.
        if (PlayMode.getPlayMode() == 2) {
            // 判断类型：封面页
            if (page.getType() == PAGE_TYPE_FENGMIAN) {
                mReadingAudioHelper.playPageReadingAudioOnline(page);
                mFingerDataHelper.loadOnlineFingerData(book, page.getPageId());
            } else {
                // 正文页+封底页
                mReadingAudioHelper.playPageReadingAudioOnline(page);
                mFingerDataHelper.getHitFrames(page.getPageId());
            }
        } else {
            // 判断类型：封面页
            if (page.getType() == PAGE_TYPE_FENGMIAN && book != null) {
                mVTBaseSDKMgr.getBookInfo(book.getSecurityId(), this);
            } else {
                // 正文页+封底页
                mFingerDataHelper.getHitFrames(page.getPageId());
                mReadingAudioHelper.playPageReadingAudioLocal(mContext, page.getBookId(), page.getPageId(), page.getType());
            }
        }
    }
    // ===================================================== 新书/新页处理的方法 end =====================================================

    // ===================================================== 手指点读相关回调 start =====================================================
    @Override
    public void onFingerDetectSuccess(Point2f[] originPoints, Point2f[] relativePoints) {
        // An empty or null relative-point array ends processing; originPoints[0] is logged
        // unchecked, so it must hold at least one point.
        if (!canRecognize) return;
        if (relativePoints == null || relativePoints.length == 0) return;
        LogUtils.i(TAG, "absolutePoints[0]=" + originPoints[0]);
        LogUtils.i(TAG, "relativePoints[0]=" + relativePoints[0]);
        // Only the first relative point is used, matched against the current page id.
        BookFingerData.PagesBean.FramesBean[] hitFrames = mFingerDataHelper.getHitFrames(relativePoints[0].x, relativePoints[0].y, mCurPageId);
        boolean isIntercepted = false;
        if (mFingerDetectListener != null) {
            if (hitFrames == null) {
                isIntercepted = mFingerDetectListener.onFingerDetectSuccess(originPoints, relativePoints, null, null);
            } else {
                // Builds two parallel arrays of the same length, holding each hit frame's index
                // and extra data, for the listener.
                int[] frameIds = new int[hitFrames.length];
                String[] extraData = new String[hitFrames.length];
                for (int i = 0; i < hitFrames.length; i++) {
                    frameIds[i] = hitFrames[i].getIndex();
                    extraData[i] = hitFrames[i].getExtraData();
                }
                isIntercepted = mFingerDetectListener.onFingerDetectSuccess(originPoints, relativePoints, frameIds, extraData);
            }
        }
        // Audio is skipped when the listener intercepts, while a download is running, or when
        // finger reading is disabled in the configuration.
        if (isIntercepted) return;
        if (mIsDownloading) {
            return;
        }
        // 点读功能参数配置，单独对点读功能能否使用的一个开关
        if (!VTBRConfigure.isFingerDdEnable())
            return;
        // The first hit frame is played. An empty array plays the miss effect, and null plays nothing.
        if (hitFrames != null && hitFrames.length > 0)
            mFingerAudioHelper.playBookFingerAudio(mContext, mCurBookId, hitFrames[0]);
        else if (hitFrames != null) {
            mFingerAudioHelper.playFingerEffect(BookFingerAudioWrapper.EFFECT_MISS);
        }
    }

    @Override
    public void onFingerDetectFail(int errCode, String info) {
        // Unlike the other callbacks this one is not gated by canRecognize, so the listener still
        // receives failures after stopRecognize.
        LogUtils.d(TAG, "code: " + errCode + "\tmsg:" + info);
        if (mFingerDetectListener != null) {
            mFingerDetectListener.onFingerDetectFail(errCode, info);
        }
    }
    // ===================================================== 手指点读相关回调 end =====================================================


    // ===================================================== 获取书籍信息相关回调 start =====================================================
    @Override
    public void onGetBookFail(int errCode, String info) {
        if (!canRecognize) return;
        if (mRecognizeListener != null) {
            mRecognizeListener.onGetBookInfoFail(errCode, info);
        }
    }

    @Override
    public void onGetBookSuccess(BookInfoEntity bookInfo) {
        if (!canRecognize) return;
        if (bookInfo == null) return;
        LogUtils.i(TAG, "bookInfo=" + bookInfo.getBookId() + ", " + bookInfo.getName());
        // Finger data is reloaded for the current book and page ids, not the id in bookInfo. The
        // timestamp then decides whether the local audio resources need updating, and the listener
        // receives that flag.
        mFingerDataHelper.loadLocalFingerData(mContext, mCurBookId, mCurPageId);
        // 本地音频资源是否需要更新的判断
        boolean isUpdatable = LocalBookDataHelper.checkBookAudioResUpdatable(
                mContext, bookInfo.getBookId(), bookInfo.getTimestamp());
        // 1. 让业务拦截继续执行
        boolean isIntercepted = false;
        if (mRecognizeListener != null) {
            isIntercepted = mRecognizeListener.onGetBookInfoSuccess(bookInfo, isUpdatable);
        }
        LogUtils.d(TAG, "isIntercepted=" + isIntercepted);
        if (isIntercepted) return;
        // 2. 业务不拦截，按照正常逻辑处理
        if (!isUpdatable) {
            LogUtils.d(TAG, "book[" + bookInfo.getBookId() + "] don't need download");
            // Nothing needs downloading, so the reading audio for the current page plays from
            // local storage right away.
            mReadingAudioHelper.playPageReadingAudioLocal(mContext, mCurBookId, mCurPageId, mCurPageType);
            return;
        }
        // A task already queued for this book id is left alone, so repeated book info answers do
        // not start duplicate downloads.
        if (mVTDownloadMgr.hasCurrentTask(bookInfo.getBookId())) {
            LogUtils.w(TAG, "download task[" + bookInfo.getBookId() + "] has exist.");
        } else {
            // 判断一下是否有足够的存储空间，不足时删除较旧的一半文件
            String downloadParentPath = PathUtils.getAppFilesDirPath(mContext);
            if (StorageUtils.isCacheFull(downloadParentPath)) {
                LogUtils.w(TAG, "No enough storage");
                List<File> fileList = FileUtils.sortByTimeAscend(downloadParentPath);
                if (fileList != null && !fileList.isEmpty()) {
                    // Deletes the first half of the list from sortByTimeAscend, rounding down: 7
                    // entries delete 3, and a single entry deletes nothing.
                    int size = fileList.size() / 2;
                    for (int i = 0; i < size; i++) {
                        File deletedFile = fileList.get(i);
                        LogUtils.w(TAG, "deleteDir: " + deletedFile.getAbsolutePath());
                        FileUtils.deleteDir(deletedFile);
                    }
                }
            }
            // The book id passed as the last argument is the value isForeground later compares
            // with mCurBookId. Unzip completion then reloads finger data and plays the page audio.
            LogUtils.d(TAG, "url=" + bookInfo.getResourceDownloadURL());
            // 加入下载任务
            mVTDownloadMgr.startDownload(bookInfo.getResourceDownloadURL(), DownloadMgr.TAG_FW,
                    PathUtils.getDownloadDirPath(mContext), bookInfo.getBookId());
        }
    }
    // ===================================================== 获取书籍信息相关回调 end =====================================================


    /**
     * 判断回调的任务是否属于当前书籍
     * @param taskId 任务id
     * @return 回调数据是否属于当前书籍
     */
    private boolean isForeground(int taskId) {
        // Task ids are compared with the current book id, so a download for a previously seen book
        // reports false once another book is recognized.
        return taskId == mCurBookId;
    }

    /**
     * 根据书编号securityId获取书籍信息并下载资源
     *
     * @param securityId 书籍编号
     */
    public void downloadBookRes(String securityId) {
        // Goes through the same onGetBookSuccess path, so the download happens only when
        // recognition is enabled, the listener does not intercept and the resources are updatable.
        mVTBaseSDKMgr.getBookInfo(securityId, this);
    }

    /**
     * 判断书的本地音频资源是否存在
     *
     * @param bookId 书籍编号
     * @return 是否存在
     */
    public boolean checkBookResExists(int bookId) {
        // Play mode 2 plays audio online, so no local check is made.
        if (PlayMode.getPlayMode() == 2) {
            return true; // 在线播放模式默认存在
        }
        return LocalBookDataHelper.loadBookAudioJson(mContext, bookId) != null;
    }

    /**
     * 播放跟读音频
     *
     * @param bookId   书籍编号
     * @param pageId   页码编号
     * @param pageType 页面类型
     */
    public boolean playPageAudio(int bookId, int pageId, int pageType) {
        // Returns false only when recognition is off; true means playback was requested, not that
        // it succeeded.
        if (!canRecognize) return false;
        mReadingAudioHelper.playPageReadingAudioLocal(mContext, bookId, pageId, pageType);
        return true;
    }
}
