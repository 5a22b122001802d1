/*
 * Shows one image full screen and keeps the screen on; the image is loaded from the imgUrl extra
 * each time the activity resumes. A receiver registered in onCreate and unregistered in onDestroy
 * lets other components close the screen with "finishBigImage" or swap the image with "changeImg"
 * and a url extra. Tapping back_window_mode_img or pressing back finishes it.
 */
package com.talvilia.newmate.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talvilia.newmate.R;

/**
 * <pre>
 *     desc  : 图片全屏显示界面
 * </pre>
 */
public class FullScreenActivity extends Activity implements View.OnClickListener
{
    private ImageView backWindowModeImg;
    private ImageView imageView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//使屏幕常亮
        setContentView(R.layout.activity_big_image);

        imageView = findViewById(R.id.big_image);
        backWindowModeImg = findViewById(R.id.back_window_mode_img);
        backWindowModeImg.setOnClickListener(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("finishBigImage");
        filter.addAction("changeImg");
        registerReceiver(finishReceiver, filter);
    }

    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("finishBigImage".equals(action)) {
                finish();
            } else if ("changeImg".equals(action)) {
                // The swapped image lasts only until the next onResume, which reloads imgUrl.
                Glide.with(FullScreenActivity.this).load(intent.getStringExtra("url")).into(imageView);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(finishReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        if (intent != null) {
            String imgUrl = intent.getStringExtra("imgUrl");
            // A missing or empty imgUrl leaves whatever image is already shown.
            if (TextUtils.isEmpty(imgUrl) || "".equals(imgUrl)) {
                return;
            } else {
                Glide.with(this).load(imgUrl).into(imageView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 捕捉返回键，不能用onBackPressed()代替
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // The default key handling still runs after finish is called.
        return super.onKeyDown(keyCode, event);
    }
}
