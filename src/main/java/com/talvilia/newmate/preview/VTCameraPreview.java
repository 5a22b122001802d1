/*
 * A SurfaceView that registers itself on its own holder when built and forwards surface created,
 * changed and destroyed events to one optional listener. Setting a new listener replaces the old
 * one, and null stops the forwarding. The camera controls take the holder through
 * getSurfaceHolder.
 */
package com.talvilia.newmate.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The preview surface of the reading pages. Its surface events go to the SurfaceStateCallback set
 * last; the camera controls draw into getSurfaceHolder().
 */
public class VTCameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    public interface SurfaceStateCallback {
        void onSurfaceCreated();

        void onSurfaceChanged();

        void onSurfaceDestroyed();
    }

    /**
     * A single slot: events that fire before a listener is set are not replayed to it later.
     */
    private SurfaceStateCallback mCallback;

    public VTCameraPreview(Context context) {
        this(context, null);
    }

    public VTCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registering in the constructor means the first surface creation is already caught.
        getHolder().addCallback(this);
    }

    public void setSurfaceStateCallback(SurfaceStateCallback callback) {
        mCallback = callback;
    }

    public SurfaceHolder getSurfaceHolder() {
        return getHolder();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mCallback != null) {
            mCallback.onSurfaceCreated();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Format and size are dropped, so the listener only learns that a change happened.
        if (mCallback != null) {
            mCallback.onSurfaceChanged();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCallback != null) {
            mCallback.onSurfaceDestroyed();
        }
    }
}
