/* Replacement for BGA QRCode's QRCodeView (cn.bingoogolapple.qrcode, not served): an android.hardware.Camera preview with the scan box over it. While spotting, each preview frame (NV21) goes through processFrame: ambient brightness, then decoding by the subclass; a result reaches the Delegate on the main thread and stops spotting. */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout implements Camera.PreviewCallback, SurfaceHolder.Callback {
    private static final String TAG = "QRCodeView";
    /** Mean luminance under which the scene counts as dark. */
    private static final int DARK_LUMINANCE = 60;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final SurfaceView mPreview;
    private final ScanBoxView mScanBoxView;
    private Camera mCamera;
    private int mDisplayOrientation;
    private int mPreviewWidth;
    private int mPreviewHeight;
    private boolean mSurfaceReady;
    private boolean mSpotAble;
    private boolean mIsDark;
    private Delegate mDelegate;

    private final Runnable mOneShotPreviewTask = new Runnable() {
        @Override
        public void run() {
            requestFrame();
        }
    };

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPreview = new SurfaceView(context);
        mPreview.getHolder().addCallback(this);
        addView(mPreview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mScanBoxView = new ScanBoxView(context);
        addView(mScanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return mScanBoxView;
    }

    public void showScanRect() {
        mScanBoxView.setVisibility(VISIBLE);
    }

    /** Opens the back camera (else the first) and previews; no decoding yet. */
    public void startCamera() {
        if (mCamera != null) return;
        int count = Camera.getNumberOfCameras();
        if (count == 0) {
            openCameraError(null);
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        int id = 0;
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                id = i;
                break;
            }
        }
        try {
            mCamera = Camera.open(id);
            Camera.getCameraInfo(id, info);
            mDisplayOrientation = displayOrientation(info);
            mCamera.setDisplayOrientation(mDisplayOrientation);
            Camera.Parameters parameters = mCamera.getParameters();
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            }
            Camera.Size size = mCamera.getParameters().getPreviewSize();
            mPreviewWidth = size.width;
            mPreviewHeight = size.height;
            if (mSurfaceReady) startPreview();
        } catch (Exception e) {
            if (mCamera != null) {
                mCamera.release();
                mCamera = null;
            }
            openCameraError(e);
        }
    }

    /** Stops decoding, hides the box and closes the camera. */
    public void stopCamera() {
        stopSpot();
        mScanBoxView.setVisibility(GONE);
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
            } catch (Exception e) {
                Log.w(TAG, "stopPreview", e);
            }
            mCamera.release();
            mCamera = null;
        }
    }

    public void startSpot() {
        startSpotDelay(0);
    }

    /** Starts the camera if needed; decoding begins after delay ms. */
    public void startSpotDelay(int delay) {
        mSpotAble = true;
        startCamera();
        mHandler.removeCallbacks(mOneShotPreviewTask);
        mHandler.postDelayed(mOneShotPreviewTask, delay);
    }

    public void stopSpot() {
        mSpotAble = false;
        mHandler.removeCallbacks(mOneShotPreviewTask);
        if (mCamera != null) {
            try {
                mCamera.setOneShotPreviewCallback(null);
            } catch (Exception e) {
                Log.w(TAG, "stopSpot", e);
            }
        }
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (data != null) processFrame(data, mPreviewWidth, mPreviewHeight);
    }

    /**
     * One NV21 preview frame of width x height, handled as the camera's frames are (runs and
     * tests may feed frames here). Does nothing unless spotting.
     */
    public void processFrame(byte[] nv21, int width, int height) {
        if (!mSpotAble || width <= 0 || height <= 0 || nv21.length < width * height) return;
        checkAmbientBrightness(nv21, width, height);
        String result = null;
        try {
            // Decoding sees the frame turned as the screen shows it, so the box maps onto it.
            boolean swap = mDisplayOrientation == 90 || mDisplayOrientation == 270;
            byte[] lum = mDisplayOrientation == 0 ? nv21 : rotateLuminance(nv21, width, height, mDisplayOrientation);
            int w = swap ? height : width;
            int h = swap ? width : height;
            // In this stub, decoding runs right here on the calling thread, unlike BGA QRCode,
            // which decodes each frame in a background AsyncTask.
            result = processData(lum, w, h, decodeArea(w, h));
        } catch (RuntimeException e) {
            Log.w(TAG, "decode", e);
        }
        if (!mSpotAble) return;
        if (TextUtils.isEmpty(result)) {
            requestFrame();
        } else {
            mSpotAble = false;
            if (mDelegate != null) mDelegate.onScanQRCodeSuccess(result);
        }
    }

    /** Decodes the luminance plane lum (width x height) inside area; null when nothing is found. */
    protected abstract String processData(byte[] lum, int width, int height, Rect area);

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        if (mCamera != null) startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        if (mCamera != null) mCamera.stopPreview();
    }

    private void startPreview() {
        try {
            mCamera.setPreviewDisplay(mPreview.getHolder());
            mCamera.startPreview();
        } catch (Exception e) {
            Log.w(TAG, "startPreview", e);
        }
    }

    private void requestFrame() {
        if (mSpotAble && mCamera != null) {
            try {
                mCamera.setOneShotPreviewCallback(this);
            } catch (Exception e) {
                Log.w(TAG, "setOneShotPreviewCallback", e);
            }
        }
    }

    private void openCameraError(Exception e) {
        Log.e(TAG, "open camera failed", e);
        if (mDelegate != null) mDelegate.onScanQRCodeOpenCameraError();
    }

    private int displayOrientation(Camera.CameraInfo info) {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int degrees = wm == null ? 0 : wm.getDefaultDisplay().getRotation() * 90;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    private void checkAmbientBrightness(byte[] nv21, int width, int height) {
        long sum = 0;
        int n = 0;
        for (int i = 0; i < width * height; i += 10) {
            sum += nv21[i] & 0xff;
            n++;
        }
        boolean dark = sum / n < DARK_LUMINANCE;
        if (dark != mIsDark) {
            mIsDark = dark;
            if (mDelegate != null) mDelegate.onCameraAmbientBrightnessChanged(dark);
        }
    }

    private Rect decodeArea(int width, int height) {
        Rect full = new Rect(0, 0, width, height);
        if (!mScanBoxView.isOnlyDecodeScanBoxArea() || getWidth() == 0 || getHeight() == 0) return full;
        Rect box = mScanBoxView.getFramingRect();
        Rect area = new Rect(box.left * width / getWidth(), box.top * height / getHeight(),
                box.right * width / getWidth(), box.bottom * height / getHeight());
        return area.intersect(full) ? area : full;
    }

    /** The Y plane turned clockwise by degree. */
    private static byte[] rotateLuminance(byte[] src, int w, int h, int degree) {
        byte[] out = new byte[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int o;
                if (degree == 90) {
                    o = x * h + (h - 1 - y);
                } else if (degree == 180) {
                    o = (h - 1 - y) * w + (w - 1 - x);
                } else {
                    o = (w - 1 - x) * h + y;
                }
                out[o] = src[y * w + x];
            }
        }
        return out;
    }

    public interface Delegate {
        /** A code was read; spotting has stopped (startSpot resumes it). */
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
