/*
 * Shows a camera preview and uploads one frame as a JPEG through the feedback SDK when the user
 * taps the feedback button. onCreate reads an optional camera id and size from the intent. It then
 * starts network monitoring, the handler, audio and the SDK, and opens the camera at once or after
 * camera permission is granted. A feedback tap passes this activity as the preview callback to
 * CameraUtils.takePicture. onPreviewFrame encodes the frame and hands it to userFeedbackUpload,
 * where isNetAvailable and isHandleUpload decide whether it is sent. ToastHandler hides the result
 * tip after a delay and carries out the cancel button's delayed finish.
 */
package com.talvilia.newmate.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvilia.newmate.NetworkMonitor;
import com.talvilia.newmate.R;
import com.talvilia.newmate.audio.ClickAudioListener;
import com.talvilia.newmate.preview.CameraSurfaceView;
import com.talvilia.newmate.utils.CameraUtils;
import com.dravaren.basesdk.VTBaseSDKManagerExt;
import com.dravaren.basesdk.api.FeedbackCallback;
import com.dravaren.basesdk.common.DeviceConfig;
import com.dravaren.vtbrsdk.audio.VTAudioCtrl;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;

/**
 * <pre>
 *     desc  : 拍照反馈界面
 * </pre>
 */
public class FeedBackActivity extends AppCompatActivity implements Camera.PreviewCallback, NetworkMonitor.INetworkStateCallback {

    public static final String TAG = FeedBackActivity.class.getSimpleName();
    public static final String INTENT_KEY_CAMERA_ID = "INTENT_KEY_CAMERA_ID";
    public static final String INTENT_KEY_CAMERA_WIDTH = "INTENT_KEY_CAMERA_WIDTH";
    public static final String INTENT_KEY_CAMERA_HEIGHT = "INTENT_KEY_CAMERA_HEIGHT";
    public static final int REQUEST_CAMERA = 0x02;
    public static final int HANDLER_MESSAGE_TOAST = 3;
    private static final int HANDLER_MESSAGE_FINISH = 1;
    /**
     * Static, so it is shared by every instance; it holds the time of the last successful upload,
     * which the handler compares against before hiding the tip.
     */
    private static long lastSuccessTime;
    private CameraSurfaceView cameraSurfaceView;
    private FrameLayout fitCameraFrameLayout;
    private TextView tvCancel, tvPhotoFeedback, tvSuccessTip;
    private ToastHandler toastHandler;
    /**
     * True while an upload is in flight, so frames that arrive meanwhile are dropped. Both SDK
     * callbacks clear it.
     */
    private boolean isHandleUpload;
    /**
     * Starts false and only becomes true when the monitor calls onAvailable, so a tap before that
     * callback shows the failure tip.
     */
    private boolean isNetAvailable;
    /**
     * Set after permission is granted or a new intent arrives. Only then does onResume restart the
     * preview, while onPause always stops it.
     */
    private boolean isRequestCamera = false;
    private VTAudioCtrl vtAudioCtrl;
    private NetworkMonitor networkMonitor;
    /**
     * -1 means the intent did not supply the value.
     */
    private int mCameraId, mCameraWidth, mCameraHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        setUp();
        init();
        initView();
    }


    private void setUp() {
        if (getIntent() != null) {
            // Missing extras default to -1, which initCamera treats as "use the device defaults".
            mCameraId = getIntent().getIntExtra(INTENT_KEY_CAMERA_ID, -1);
            mCameraWidth = getIntent().getIntExtra(INTENT_KEY_CAMERA_WIDTH, -1);
            mCameraHeight = getIntent().getIntExtra(INTENT_KEY_CAMERA_HEIGHT, -1);
        }
    }

    private void init() {
        //构建NetworkMonitor开始监听网络
        networkMonitor = new NetworkMonitor(this);
        networkMonitor.registerNetMonitor(this);

        toastHandler = new ToastHandler(this);
        vtAudioCtrl = VTAudioCtrl.getInstance();//构造单例实例

        VTBaseSDKManagerExt.getInstance().initialize(this);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            initCamera();
        } else {
            // Camera is first in this array, so grantResults[0] in onRequestPermissionsResult
            // refers to it; the storage result is not checked.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAMERA);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        isRequestCamera = true;
    }

    private void initCamera() {
        fitCameraFrameLayout = findViewById(R.id.fl_preview_container);
        // If any one of the three values is -1, all three come from DeviceConfig, so the id and
        // size are never mixed between the two sources.
        if (mCameraId != -1 && mCameraWidth != -1 && mCameraHeight != -1) {
            cameraSurfaceView = new CameraSurfaceView(this, mCameraId, mCameraWidth, mCameraHeight);
        } else cameraSurfaceView = new CameraSurfaceView(this, DeviceConfig.getCameraId(), DeviceConfig.getPreviewWidth(), DeviceConfig.getPreviewHeight());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        fitCameraFrameLayout.addView(cameraSurfaceView, layoutParams);
        CameraUtils.startPreview();
    }

    private void initView() {
        tvPhotoFeedback = findViewById(R.id.tv_photo_feedback);
        tvCancel = findViewById(R.id.tv_cancel_feedback);
        tvCancel.setOnClickListener(new ClickAudioListener() {
            @Override
            public void click(View view) {
                if (toastHandler != null) {
                    // Finishing goes through the handler 200 ms later rather than directly.
                    toastHandler.sendEmptyMessageDelayed(HANDLER_MESSAGE_FINISH, 200);
                }
            }
        });
        tvPhotoFeedback.setOnClickListener(new ClickAudioListener() {
            @Override
            public void click(View v) {
                uploadPhoto();
            }
        });
        tvSuccessTip = findViewById(R.id.tv_success_tip);
    }

    private void uploadPhoto() {
        CameraUtils.takePicture(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first launch the flag is false, and initCamera has already started the preview.
        if (isRequestCamera) CameraUtils.startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CameraUtils.stopPreview();
    }

    @Override
    public void finish() {
        super.finish();
        // finish is overridden, so the camera, the network monitor and audio are released on
        // every finish path, including the handler's HANDLER_MESSAGE_FINISH.
        CameraUtils.releaseCamera();
        networkMonitor.unregisterNetMonitor();
        if (toastHandler != null) {
            toastHandler.removeCallbacks(null);
            // Clearing the field makes the null checks in the upload callbacks skip posting any
            // further messages.
            toastHandler = null;
        }
        if (vtAudioCtrl != null) {
            vtAudioCtrl.stopAllAudios();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The camera is opened only when the request code matches and the first result, the camera
        // permission, was granted.
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initCamera();
            isRequestCamera = true;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        CameraUtils.takePicture(null);
        // The frame has the size the camera was opened with: an NV21 buffer of width*height*3/2
        // bytes, so 640x480 gives 460800 bytes.
        Camera.Size size = camera.getParameters().getPreviewSize();
        YuvImage image = new YuvImage(data, ImageFormat.NV21, size.width, size.height, null);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // The whole frame is compressed at quality 100 and sent in a single upload.
        image.compressToJpeg(new Rect(0, 0, image.getWidth(), image.getHeight()), 100, outputStream);
        byte[] jpegData = outputStream.toByteArray();
        userFeedbackUpload(jpegData);
    }


    private void userFeedbackUpload(byte[] jpegData) {
        // When offline, the SDK is never called; the failure tip is shown and a hide is scheduled
        // 2 seconds later.
        if (!isNetAvailable) {
            tvSuccessTip.setVisibility(View.VISIBLE);
            tvSuccessTip.setText(getString(R.string.feedback_failure_tip));
            if (toastHandler != null) {
                toastHandler.sendEmptyMessageDelayed(HANDLER_MESSAGE_TOAST, 2000);
            }
            return;
        }
        if (!isHandleUpload) {
            isHandleUpload = true;
            VTBaseSDKManagerExt.getInstance().userFeedback(jpegData, new FeedbackCallback() {
                @Override
                public void onFeedbackSuccess() {
                    isHandleUpload = false;
                    // Recording the time keeps an older pending hide from removing this tip. A
                    // failure hide posted at t=0 that fires at t=2000, after a success at t=1500,
                    // sees only 500 ms elapsed and leaves the tip shown.
                    lastSuccessTime = System.currentTimeMillis();
                    tvSuccessTip.setVisibility(View.VISIBLE);
                    tvSuccessTip.setText(getString(R.string.feedback_success_tip));
                    if (toastHandler != null) {
                        toastHandler.sendEmptyMessageDelayed(HANDLER_MESSAGE_TOAST, 2000);
                    }
                }

                @Override
                public void onFeedbackFail(int errorCode, String errorMsg) {
                    isHandleUpload = false;
                    // lastSuccessTime is not updated here, so a failure tip is hidden on schedule
                    // unless a success happened within the last 2 seconds.
                    tvSuccessTip.setText(getString(R.string.feedback_failure_tip));
                    tvSuccessTip.setVisibility(View.VISIBLE);
                    if (toastHandler != null) {
                        toastHandler.sendEmptyMessageDelayed(HANDLER_MESSAGE_TOAST, 2000);
                    }
                }
            });
        }
    }

    @Override
    public void onAvailable() {
        isNetAvailable = true;
    }

    @Override
    public void onDisconnect() {
        isNetAvailable = false;
    }

    @Override
    public void onPlayAudio(String path) {
    }

    /**
     * Created in onCreate with no Looper argument, so it runs on the main thread. TOAST hides the
     * tip and FINISH finishes the activity. Messages that arrive after the activity is collected
     * are ignored.
     */
    public class ToastHandler extends Handler {
        private WeakReference<Activity> weakReference;

        public ToastHandler(Activity activity) {
            weakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages are acted on only while the activity is still reachable.
            if (weakReference.get() != null) {
                switch (msg.what) {
                    case HANDLER_MESSAGE_TOAST:
                        // The hide posted with a success fires about 2000 ms later, meets this
                        // check and hides the tip.
                        if (System.currentTimeMillis() - lastSuccessTime >= 2000) {
                            tvSuccessTip.setVisibility(View.GONE);
                        }
                        break;
                    case HANDLER_MESSAGE_FINISH:
                        finish();
                        break;
                }
            }
        }
    }
}
