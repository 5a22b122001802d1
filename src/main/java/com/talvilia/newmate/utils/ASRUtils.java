/*
 * Wraps one speech recognizer in a lazily created singleton: init builds the recognizer,
 * setListener stores the callback, and start applies the parameters from setParam before listening
 * with that callback. stop, cancel and onPause use the recognizer that init creates, so init must
 * run first or they throw NullPointerException; only onDestroy checks it for null before releasing
 * it.
 */
package com.talvilia.newmate.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechRecognizer;

public class ASRUtils {

    private static String TAG = "ASRUtils";

    /**
     * volatile so a thread that sees a non-null instance also sees it fully constructed, which the
     * unlocked first check in getInstance relies on.
     */
    private static volatile ASRUtils instance;

    private SharedPreferences mSharedPreferences;
    // 语法、词典临时变量
    private String mCloudGrammar = null;


    private static final String KEY_GRAMMAR_ABNF_ID = "grammar_abnf_id";
    private static final String GRAMMAR_TYPE_ABNF = "abnf";
    private static final String GRAMMAR_TYPE_BNF = "bnf";


    // 云端引擎
    private String mEngineType = "cloud";

    private SpeechRecognizer mIat;

    private Toast mToast;

    String mContent;// 语法、词典临时变量

    int ret = 0; // 函数调用返回值

    private RecognizerListener mRecognizerListener;

    /**
     * 构造
     */
    private ASRUtils() {
    }

    /**
     * singleton
     */
    public static ASRUtils getInstance() {
        if (instance == null) {
            synchronized (XFUtils.class) {
                // Checked again under the lock so two threads that both passed the outer check
                // still create only one instance.
                if (instance == null) {
                    instance = new ASRUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     *
     * @param context
     */
    public void init(Context context) {
        // 初始化识别对象
        mIat = SpeechRecognizer.createRecognizer(context, mInitListener);
    }

    public void setListener(RecognizerListener l) {
        this.mRecognizerListener = l;
    }

    public void start() {
        // 设置参数
        if (!setParam()) {
            Log.d(TAG, "请先构建语法。");
            return;
        }
        // 启动识别
        ret = mIat.startListening(mRecognizerListener);
        if (ret != 0) {
            Log.d(TAG, "识别失败,错误码: " + ret + "," +
                    "请点击网址https://www.xfyun.cn/document/error-code" +
                    "查询解决方案");
        }
    }

    public void stop() {
        mIat.stopListening();
    }

    public void cancel() {
        mIat.cancel();
    }

    /**
     * 初始化监听。
     */
    private InitListener mInitListener = new InitListener() {

        // The listener is a field initializer, so it already exists when init passes it to
        // createRecognizer. A code of 0 counts as success; any other code is only logged and mIat
        // stays in place.
        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            if (code != 0) {
                Log.d(TAG, "初始化失败,错误码：" + code + ",请点击网址https://www" +
                        ".xfyun.cn/document/error-code查询解决方案");
            }
        }
    };

    /**
     * 参数设置
     *
     * @return
     */
    public boolean setParam() {
        // 清空参数
        mIat.setParameter("params", null);

        // 设置听写引擎
        mIat.setParameter("engine_type", mEngineType);
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("vad_bos", "4000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，自动停止录音
        mIat.setParameter("vad_eos", "2000");
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter("asr_ptt", "1");
        // 设置音频保存格式和路径
        mIat.setParameter("audio_format", "wav");
        mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/msc/iat.wav");
        // Returns true on its one path, so start goes on to listening each time; the "params" null
        // call above drops earlier settings before these are reapplied.
        return true;
    }


    protected void onDestroy() {
        if (null != mIat) {
            // 退出时释放连接
            mIat.cancel();
            // Cancels any running session before destroy releases the recognizer.
            mIat.destroy();
        }
    }


    protected void onPause() {
        // 暂停识别
        mIat.cancel();
    }
}
