/*
 * Wraps one iFlytek SpeechSynthesizer for text-to-speech behind a single lazily built instance
 * shared by the process. init creates the synthesizer and a reusable Toast. The SDK then calls
 * mTtsInitListener, which applies the voice and audio settings in setParam only when the code is
 * 0. speak, onResume and onPause all drive the same mTts, and speak hands speech events to
 * whatever listener setListener last stored, so init must come before those calls and setListener
 * before speak. Errors reach the user as Toast text through showTip.
 */
package com.talvilia.newmate.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

public class XFUtils {
    private static final String TAG = "ASRUtils";
    /**
     * volatile, so a thread that skips the lock in getInstance sees a fully built object.
     */
    private static volatile XFUtils instance;

    private XFUtils() {
    }

    /**
     * Double-checked locking: the outer test avoids the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each building one.
     */
    public static XFUtils getInstance() {
        if (instance == null) {
            synchronized (XFUtils.class) {
                if (instance == null) {
                    instance = new XFUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 合成回调监听
     */
    private SynthesizerListener mTtsListener;

    public void setListener(SynthesizerListener ttsListener) {
        this.mTtsListener = ttsListener;
    }

    /**
     * 初始化
     *
     * @param context
     */
    public void init(Context context) {
        // One Toast is kept and showTip replaces its text, so a new tip takes the place of the one
        // on screen instead of queuing behind it.
        mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        // 初始化合成对象
        mTts = SpeechSynthesizer.createSynthesizer(context, mTtsInitListener);
    }

    /**
     * 合成开始
     *
     * @param message
     */
    public void speak(String message) {
        // A non-zero return means the request was refused up front. Progress and completion after
        // that arrive on mTtsListener, which is null if setListener was never called.
        int code = mTts.startSpeaking(message, mTtsListener);
        if (code != 0) {
            showTip("语音合成失败,错误码: " + code + ",请点击网址https://www.xfyun.cn/document/error-code查询解决方案");
        }
    }

    /**
     * 停止合成
     */
    public void stop() {
        // Unlike speak, onResume and onPause, this tolerates a call made before init.
        if (mTts != null) {
            mTts.stopSpeaking();
        }
    }

    private Toast mToast;
    private SharedPreferences mSharedPreferences;

    // 引擎类型
    private String mEngineType = "cloud";

    private String[] mCloudVoicersEntries;
    private String[] mCloudVoicersValue;

    // 语音合成对象
    private SpeechSynthesizer mTts;

    private SpeechSynthesizer mSpeechSynthesizer;
    // 缓冲进度
    private int mPercentForBuffering = 0;
    // 播放进度
    private int mPercentForPlaying = 0;

    private String voicer = "nannan";
    String texts = "";

    /**
     * init监听器。
     */
    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d(TAG, "InitListener init() code = " + code);
            if (code != 0) {
                showTip("初始化失败,错误码：" + code + ",请点击网址https://www.xfyun.cn/document/error-code查询解决方案");
            } else {
                // 初始化成功
                setParam();
            }
        }
    };

    private void showTip(String speak) {
        mToast.setText(speak);
        mToast.show();
    }

    /**
     * 参数设置
     */
    private void setParam() {
        // 清空参数
        mTts.setParameter("params", null);
        // 根据合成引擎设置相应参数
        if (mEngineType.equals("cloud")) {
            // mEngineType is never reassigned in this class, so this cloud branch is the one
            // taken. Speed, pitch and volume are passed as strings.
            mTts.setParameter("engine_type", "cloud");
            // 设置在线合成发音人
            mTts.setParameter("voice_name", voicer);
            //设置合成语速
            mTts.setParameter("speed", "50");
            //设置合成音调
            mTts.setParameter("pitch", "50");
            //设置合成音量
            mTts.setParameter("volume", "70");

        } else {
            mTts.setParameter("engine_type", "local");
            // 设置本地合成发音人
            mTts.setParameter("voice_name", "");
        }

        //设置播放器音频流类型
        mTts.setParameter("stream_type", "3");
        // 设置播放合成音频打断音乐播放
        mTts.setParameter("request_audio_focus", "true");
        mTts.setParameter("asr_ptt", "0");
        // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        mTts.setParameter("audio_format", "pcm");
        // Each synthesis also saves its audio as PCM at msc/tts.pcm on external storage.
        mTts.setParameter("tts_audio_path", Environment.getExternalStorageDirectory() + "/msc/tts.pcm");
    }

    public void onDestroy() {
        // Speech is stopped before the engine is destroyed, so playback does not outlive the
        // release.
        if (mTts != null) {
            mTts.stopSpeaking();
            // 退出时释放连接
            mTts.destroy();
        }
    }

    /**
     * 继续合成播放。
     */
    public void onResume() {
        mTts.resumeSpeaking();
    }

    /**
     * 暂停合成播放。
     */
    protected void onPause() {
        mTts.pauseSpeaking();
    }
}
