/*
 * Dims and restores a background View by animating the alpha of its background drawable, as an
 * eye-protection mode shared across the app through one instance. openWindowLight or touchWindow
 * store the Activity and View. Each accepted touch fades the view clear and posts a delayed
 * message, and VTHandler darkens the view only if no later touch has updated lastTouchTime within
 * seven seconds. switchDark and closeOpenEyeMode turn the mode on or off, save the choice through
 * SharedPreferencesUtils, and fade toward the dark or clear level. Every fade goes through
 * setViewBgAlpha, which keeps one static animator and ends a running fade before starting the
 * next.
 */
package com.talvilia.newmate.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;

public class ProtectEyeModuleUtils {

    public static final String TAG = "ProtectEyeModuleUtils";
    private static volatile ProtectEyeModuleUtils instance;

    private ProtectEyeModuleUtils() {
    }

    public static ProtectEyeModuleUtils getInstance() {
        if (instance == null) {
            synchronized (ProtectEyeModuleUtils.class) {
                if (instance == null)
                    instance = new ProtectEyeModuleUtils();
            }
        }
        return instance;
    }

    private static final int MESSAGE_WINDOW_DARK = 2;//暗

    private static final int WINDOW_DARK_INTERVAL = 1000 * 7;//如果7秒没有触摸屏幕，屏幕调暗

    /**
     * Wall-clock time of the last accepted touch. VTHandler compares it with the current time, and
     * switchDark resets it to 0.
     */
    long lastTouchTime;

    private static final float WINDOW_DARK_SCALE = 0.8f;//调节为原来的0.8倍

    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance, so
     * that thread needs a Looper, and dark messages run on it.
     */
    private VTHandler vtHandler = new VTHandler();//用于延迟调暗

    private boolean openProtectEyeMode;//默认关闭护眼模式

    private boolean isDark;

    private static ValueAnimator valueAnimator;//控制背景暗的valueAnimator

    private Activity activity;//主要用于窗口设置

    private View viewBg;//主要用于设置背景

    public class VTHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {//如果有n秒没有更新UI，则窗口发暗
                case MESSAGE_WINDOW_DARK:
                    LogUtil.e(TAG, "handleMessage: openProtectEyeMode：" + openProtectEyeMode + "\tcurrentTime：" + System.currentTimeMillis() + "\tlastTouchTime：" + lastTouchTime);
                    // One message is pending per touch, and only a message that arrives seven
                    // seconds after the latest touch passes this check. Example: touches at 0 s
                    // and 5 s post messages for 7 s and 12 s; at 7 s only 2 s have passed, so only
                    // the 12 s message dims.
                    if (openProtectEyeMode
                            && System.currentTimeMillis() - lastTouchTime >= WINDOW_DARK_INTERVAL) {//如果有n秒没有更新UI，则窗口发暗
                        windowDark(viewBg);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }

    private void windowDark(View view) {
        LogUtil.e(TAG, "windowDark:");
        if (view == null || !openProtectEyeMode) {
            return;
        }
        LogUtil.e(TAG, "windowDark:>>> openProtectEyeMode：true");
        // getWindowBrightness returns 1 for any window, so both branches fade to 0.8, which is
        // alpha 204 of 255, over 2000 ms.
        if (activity != null) {
            setViewBgAlpha(view, getWindowBrightness(activity.getWindow()) * WINDOW_DARK_SCALE, 2000, null);//该语句是长亮自动变暗
        } else {
            setViewBgAlpha(view, getWindowBrightness(null) * WINDOW_DARK_SCALE, 2000, null);//该语句是长亮自动变暗
        }
    }

    //切换成护眼模式
    public void switchDark(Activity activity) {
        if (activity == null) {
            return;
        }
        SharedPreferencesUtils.getInstance(activity).setIsOpenEyeMode(true);
        // A zero touch time makes any pending dark message pass its elapsed-time check. With a
        // background to fade, isDark stays true until the fade ends or is cancelled, and
        // touchWindow ignores touches until then.
        lastTouchTime = 0;
        isDark = viewBg != null && viewBg.getBackground() != null;
        openProtectEyeMode = true;
        LogUtil.e(TAG, "switchDark: true");
        setViewBgAlpha(viewBg, getWindowBrightness(activity.getWindow()) * WINDOW_DARK_SCALE, 2000, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                isDark = false;
                LogUtil.e(TAG, "onAnimationCancel: ");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isDark = false;
                LogUtil.e(TAG, "onAnimationEnd: ");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });//该语句是长亮自动变暗
    }

    //退出取消护眼模式
    public void closeOpenEyeMode(Activity activity) {
        LogUtil.e(TAG, "closeOpenEyeMode: ");
        if (activity == null) {
            return;
        }
        // Clearing the flag turns any pending dark message into a no-op, since VTHandler and
        // windowDark both check it.
        openProtectEyeMode = false;
        SharedPreferencesUtils.getInstance(activity).setIsOpenEyeMode(false);
        setViewBgAlpha(viewBg, 0, 500, null);//该语句是长亮自动变亮
        LogUtil.e(TAG, "closeOpenEyeMode: >> activity" + (activity != null));
    }

    //窗口变亮
    public void windowLight(View viewBg) {
        setViewBgAlpha(viewBg, 0, 500, null);//该语句是长亮自动变亮
    }

    //触摸屏幕
    public void touchWindow(Activity activity, View viewBg) {
        LogUtil.e(TAG, "touchWindow: >>>>>>> openProtectEyeMode : " + openProtectEyeMode + "\tisDark：" + isDark);
        // While the fade started by switchDark runs (isDark true), touches neither brighten the
        // view nor restart the timer.
        if (!openProtectEyeMode || isDark) return;
        if (viewBg != null) {
            this.viewBg = viewBg;
        }
        this.activity = activity;
        // Uses the view passed in, so a null argument skips the fade even when a stored view
        // exists.
        windowLight(viewBg);
        lastTouchTime = System.currentTimeMillis();//如果有更新，则允许延迟变暗
        LogUtil.e(TAG, "touchWindow:  openProtectEyeMode>>>" + openProtectEyeMode + "\tisDark : " + isDark + "\tlastTouchTime：" + lastTouchTime);
        if (vtHandler != null) {
            vtHandler.sendEmptyMessageDelayed(MESSAGE_WINDOW_DARK, WINDOW_DARK_INTERVAL);
        }
    }

    //打开屏幕保护
    public void openWindowLight(Activity activity, View viewBg, boolean openMode) {
        // Unlike touchWindow, this also stores a null view, which stops later dark fades until a
        // touch supplies a view.
        this.viewBg = viewBg;
        this.activity = activity;
        windowLight(viewBg);
        setOpenProtectEyeMode(openMode);
        LogUtil.e(TAG, "openWindowLight ：openProtectEyeMode >>>> " + openMode);
        if (openProtectEyeMode) {//如果是护眼模式，当长时间无更新UI时窗口变暗
            // Runs straight after the light fade, so setViewBgAlpha ends that fade and the view
            // dims at once rather than after seven seconds.
            windowDark(viewBg);
        }
    }

    /**
     * 使view 有动画的显示背景
     *
     * @param view           需要背景的View 对象
     * @param targetAlpha    目标透明度，0到1之间
     * @param duration       动画时长
     * @param animatorUpdate 动画监听，可为null
     */
    private void setViewBgAlpha(View view, float targetAlpha, long duration, AnimatorListenerAdapter animatorUpdate) {
        // This guard matches the isDark condition in switchDark, so isDark only becomes true when
        // a fade with its resetting listener actually starts.
        if (view == null || view.getBackground() == null) return;
        // The start alpha is read before end() snaps the background to the previous animator's
        // target, so the new fade resumes from the mid-fade value.
        int alphaValue = view.getBackground().getAlpha();
        if (valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.end();
        }
        // Truncated toward zero: 0.8 gives 204 and 0 gives 0.
        int targetAlphaValue = (int) (targetAlpha * 255);
        valueAnimator = ValueAnimator.ofInt(alphaValue, targetAlphaValue);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(animation -> {
            int currentAlpha = (int) animation.getAnimatedValue();
            view.getBackground().setAlpha(currentAlpha);
        });
        if (animatorUpdate != null) {
            valueAnimator.addListener(animatorUpdate);
        }
        valueAnimator.start();
    }

    /**
     *获取屏幕的亮度
     */
    private float getWindowBrightness(Window activityWindow) {
        return 1;
    }

    private void setOpenProtectEyeMode(boolean openProtectEyeMode) {
        this.openProtectEyeMode = openProtectEyeMode;
    }
}
