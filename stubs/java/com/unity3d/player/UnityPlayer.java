/* Stand-in for the Unity player (com.unity3d.player, a host engine that is not here): a plain view that tracks its lifecycle and records every UnitySendMessage call. Its scene's splash animation ends as soon as the player first runs: like the scene's script, it then calls notifySplashAnimEnd() on its activity. */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    private static final String TAG = "UnityPlayer";

    /** Every message sent to the scene, in order, as {gameObject, method, argument}. */
    public static final List<String[]> sentMessages = Collections.synchronizedList(new ArrayList<String[]>());

    private boolean paused = true;
    private boolean quit;
    private boolean splashEnded;

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String arg) {
        sentMessages.add(new String[]{gameObject, method, arg});
        Log.i(TAG, "UnitySendMessage " + gameObject + "." + method + "(" + arg + ")");
    }

    public void pause() {
        paused = true;
        Log.d(TAG, "pause");
    }

    public void resume() {
        if (quit) return;
        paused = false;
        Log.d(TAG, "resume");
        if (!splashEnded) {
            splashEnded = true;
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    getContext().getClass().getMethod("notifySplashAnimEnd").invoke(getContext());
                } catch (ReflectiveOperationException e) {
                    Log.w(TAG, "the activity takes no notifySplashAnimEnd: " + e);
                }
            });
        }
    }

    public void quit() {
        quit = true;
        paused = true;
        Log.d(TAG, "quit");
    }

    public void lowMemory() {
        Log.d(TAG, "lowMemory");
    }

    public void configurationChanged(Configuration newConfig) {
        Log.d(TAG, "configurationChanged orientation=" + newConfig.orientation);
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.d(TAG, "windowFocusChanged " + hasFocus);
    }

    /** The running player takes every event; a paused or quit one takes none. */
    public boolean injectEvent(InputEvent event) {
        return !quit && !paused;
    }
}
