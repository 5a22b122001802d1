/*
 * Gives each screen a facade over its own recognition manager and camera manager, while all audio
 * goes through the shared VTAudioCtrl singleton. Preview frames flow from openCamera into that
 * recognition manager, which reports back through the listeners set here. License initialization
 * is handed to the base SDK singleton, and only its result is relayed. The audio engine is started
 * once per process under a class lock and outlives any single instance.
 */
package com.dravaren.vtbrsdk;

import android.content.Context;

import com.dravaren.basesdk.VTBaseSDKManager;
import com.dravaren.basesdk.api.InitCallback;
import com.dravaren.vtbrsdk.audio.VTAudioCtrl;
import com.dravaren.vtbrsdk.base.AbstractVTCameraCtrl;
import com.dravaren.vtbrsdk.camera.VTCameraMgr;
import com.dravaren.vtbrsdk.listener.IAudioStateListener;
import com.dravaren.vtbrsdk.listener.IDownloadListener;
import com.dravaren.vtbrsdk.listener.IInitializeListener;
import com.dravaren.vtbrsdk.listener.IRecognizeListener;
import com.dravaren.vtbrsdk.recognize.VTRecognizeMgr;

/**
 * 点读SDK入口：license鉴权、摄像头、识别、页面音频和下载。每个页面持有一个实例：
 * init 后设置监听并开始识别，页面离开时 stopRecognize / closeCamera / exit。
 */
public class VTBRSDKManager {
    private static boolean sAudioInited; // 音频引擎全局只初始化一次，各页面共用

    private final Context mContext;
    private final VTRecognizeMgr mRecognizeMgr;
    private final VTCameraMgr mCameraMgr = new VTCameraMgr();
    private IAudioStateListener mAudioStateListener;

    public VTBRSDKManager(Context context) {
        // Keeps the application context so the instance does not hold on to a screen's context
        // after that screen is gone.
        mContext = context.getApplicationContext();
        mRecognizeMgr = new VTRecognizeMgr(mContext);
    }

    /**
     * 启动音频引擎（第一次调用时）并准备识别
     */
    public void init() {
        // The class-level lock makes the check and the set atomic across instances, so two screens
        // calling init at the same time cannot start the engine twice.
        synchronized (VTBRSDKManager.class) {
            if (!sAudioInited) {
                VTAudioCtrl.getInstance().init(mContext);
                sAudioInited = true;
            }
        }
        // Runs on every init, outside the lock, because each instance owns its own recognition
        // manager.
        mRecognizeMgr.init();
    }

    /**
     * 用license向基础SDK的鉴权服务初始化，是否授权由服务决定；结果回调 listener
     */
    public void initialize(String license, final IInitializeListener listener) {
        // The id type is read here, so VTBRConfigure.setUdidType must be called before this method
        // to have any effect.
        VTBaseSDKManager.getInstance().initialize(mContext, license, VTBRConfigure.getUdidType(), new InitCallback() {
            @Override
            public void onInitSuccess() {
                // A null listener is allowed; the result is then dropped.
                if (listener != null) listener.onInitSuccess();
            }

            @Override
            public void onInitFail(int errCode, String errMsg) {
                if (listener != null) listener.onInitFail(errCode, errMsg);
            }
        });
    }

    /**
     * @return 授权后的openId，未授权时为 null
     */
    public String getOpenID() {
        return VTBaseSDKManager.getInstance().getOpenID();
    }

    /**
     * 打开摄像头，预览帧送去识别
     */
    public void openCamera(AbstractVTCameraCtrl cameraCtrl) {
        // Passes this instance's recognition manager, so preview frames reach this screen's
        // recognizer and not another screen's.
        mCameraMgr.startCamera(cameraCtrl, mRecognizeMgr);
    }

    public void closeCamera() {
        mCameraMgr.closeCamera();
    }

    public void startRecognize() {
        mRecognizeMgr.startRecognize();
    }

    public void stopRecognize() {
        mRecognizeMgr.stopRecognize();
    }

    public void reRecognize() {
        mRecognizeMgr.reRecognize();
    }

    /**
     * 播放（重播）已下载书籍中这一页的音频；未在识别时不播放
     */
    public void playPageAudio(int bookId, int pageId, int pageType) {
        mRecognizeMgr.playPageAudio(bookId, pageId, pageType);
    }

    /**
     * These three act on the shared engine, so they affect audio started by every instance, not
     * just this one.
     */
    public void pauseAllAudio() {
        VTAudioCtrl.getInstance().pauseAllAudios();
    }

    public void resumeAllAudio() {
        VTAudioCtrl.getInstance().resumeAllAudios();
    }

    public void stopAllAudio() {
        VTAudioCtrl.getInstance().stopAllAudios();
    }

    public void setDownloadListener(IDownloadListener listener) {
        mRecognizeMgr.setDownloadListener(listener);
    }

    public void setRecognizeListener(IRecognizeListener listener) {
        mRecognizeMgr.setRecognizeListener(listener);
    }

    /**
     * 替换本实例注册到音频引擎的播放状态监听，null 为取消
     */
    public void setAudioStateListener(IAudioStateListener listener) {
        // Unregisters the old listener first, so replacing it never leaves two of this instance's
        // listeners on the engine.
        if (mAudioStateListener != null) {
            VTAudioCtrl.getInstance().unRegisterAudioStateListener(mAudioStateListener);
        }
        mAudioStateListener = listener;
        if (listener != null) {
            VTAudioCtrl.getInstance().registerAudioStateListener(listener);
        }
    }

    /**
     * 停止识别回调并释放点读资源；音频引擎留给其它页面继续使用
     */
    public void exit() {
        // Shuts recognition down before dropping the audio listener. The camera is not closed
        // here, so closeCamera has to be called separately.
        mRecognizeMgr.exit();
        // Passing null unregisters only this instance's listener and clears the field; listeners
        // of other instances stay on the shared engine.
        setAudioStateListener(null);
    }
}
