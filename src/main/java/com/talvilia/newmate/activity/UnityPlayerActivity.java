/*
 * Hosts a Unity player inside a fragment-based activity. onCreate creates one UnityPlayer and
 * stores it in the static U3DClass.mUnityPlayer. Every lifecycle, memory, configuration, focus,
 * key and motion callback below forwards to that same instance. The back key sends the task to the
 * background instead of finishing, so the player stays alive. notifySplashAnimEnd lets the end of
 * the splash animation reveal the main fragment's view.
 */
package com.talvilia.newmate.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.talvilia.newmate.fragment.MainFragment;
import com.unity3d.player.UnityPlayer;

public abstract class UnityPlayerActivity extends BRMainActivity {
    private static final String TAG = "UnityPlayerActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is attached, and the superclass
        // onCreate may attach it, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The player is created before super.onCreate, so the static field already holds this
        // activity's player while the superclass runs its own creation.
        U3DClass.mUnityPlayer = new UnityPlayer(this);
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBX_8888);
    }

    // Quit Unity
    @Override
    protected void onDestroy() {
        // The player is shut down before the activity's own teardown runs.
        U3DClass.mUnityPlayer.quit();
        super.onDestroy();
    }

    // Resume Unity
    @Override
    protected void onResume() {
        super.onResume();
        U3DClass.mUnityPlayer.resume();
    }

    // Pause Unity
    @Override
    protected void onPause() {
        super.onPause();
        U3DClass.mUnityPlayer.pause();
    }

    //以下是与U3D通信的方法

    @Override
    protected void onNewIntent(Intent intent) {
        // Keep the latest intent available through getIntent().
        setIntent(intent);
    }

    // Low Memory Unity
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        U3DClass.mUnityPlayer.lowMemory();
    }

    // Trim Memory Unity
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the critical running level reaches Unity; every other trim level is handled by the
        // superclass alone.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            U3DClass.mUnityPlayer.lowMemory();
        }
    }

    // Notify Unity of the configuration change.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        U3DClass.mUnityPlayer.configurationChanged(newConfig);
    }

    // Notify Unity of the focus change.
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        U3DClass.mUnityPlayer.windowFocusChanged(hasFocus);
    }
    //重写按键事件的方法

    // Multiple key events go straight to Unity.
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Events carrying several repeated keys or a character string bypass normal view dispatch
        // and go to Unity directly.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return U3DClass.mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Every key-up reaches Unity, including the back key whose key-down is consumed below.
        return U3DClass.mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves the whole task to the background without finishing, so onDestroy and the
        // player's quit do not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            return true;
        } else {
            return U3DClass.mUnityPlayer.injectEvent(event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return U3DClass.mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return U3DClass.mUnityPlayer.injectEvent(event);
    }

    public void notifySplashAnimEnd() {
        // The fragment is looked up by its simple class name as tag; if it has not been added yet,
        // the result is null and nothing happens.
        MainFragment mainFragment = (MainFragment) getSupportFragmentManager().findFragmentByTag(MainFragment.class.getSimpleName());
        if (mainFragment != null) {
            mainFragment.shouldShowView();
        }
    }
}
