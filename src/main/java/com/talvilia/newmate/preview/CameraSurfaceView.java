package com.talvilia.newmate.preview;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.talvilia.newmate.utils.CameraUtils;

/**
 * The feedback screen's preview: opens the camera through CameraUtils when built and shows its
 * preview once the surface exists.
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    public CameraSurfaceView(Context context, int cameraId, int width, int height) {
        super(context);
        getHolder().addCallback(this);
        CameraUtils.openCamera(cameraId, width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        CameraUtils.setPreviewDisplay(holder);
        CameraUtils.startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        CameraUtils.stopPreview();
    }
}
