/*
 * Opens a camera scanner whose first decoded QR text goes back to the caller as the "code" extra
 * with RESULT_OK, after which the screen closes. setLayout, initView and initData override
 * BaseActivity hooks, and the camera runs only between onStart and onStop.
 */
package com.talvilia.newmate.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.talvilia.newmate.R;

public class ScanCodeSelectActivity extends BaseActivity implements QRCodeView.Delegate {
    private ZXingView mZXingView;
    private ImageView backImg;

    @Override
    protected void initView() {
        mZXingView = findViewById(R.id.qr_view);
        backImg = findViewById(R.id.scan_code_back_img);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the caller with RESULT_CANCELED and no "code"
                // extra.
                finish();
            }
        });


    }

    @Override
    protected void initData() {
        mZXingView.setDelegate(this);
        // Decodes anywhere in the preview, not only inside the scan box.
        mZXingView.getScanBoxView().setOnlyDecodeScanBoxArea(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mZXingView.startCamera(); // 打开后置摄像头开始预览，但是并未开始识别
        mZXingView.showScanRect();
        mZXingView.startSpotDelay(500); // 延迟开启识别
    }

    @Override
    protected void onStop() {
        mZXingView.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mZXingView.onDestroy(); // 销毁二维码扫描控件
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // Decoding stops first, so no further result arrives while this one is returned.
        mZXingView.stopSpot();
        Log.e("okCodeResult", result);
        Intent intent = new Intent();
        intent.putExtra("code", result);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {

    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Log.e("cameraError", "打开相机出错");
    }

    @Override
    public int setLayout() {
        return R.layout.activity_scancodeselect;
    }
}
