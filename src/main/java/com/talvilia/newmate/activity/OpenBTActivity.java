/*
 * Shows a Bluetooth setup step: an optional book cover, a toggle image and a next button that
 * opens IntroductionActivityOne. Each time the screen resumes it prepares a new MediaPlayer for a
 * fixed audio clip and starts it once ready; onPause stops and releases it, so playback only runs
 * while the screen is in front. The toggle looks at connected BLE devices named "MP-BLE": if any
 * is found it disconnects them and shows the off state, otherwise it only shows the on state.
 */
package com.talvilia.newmate.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.talvilia.newmate.http.ServerSetting;
import com.talvilia.newmate.R;
import com.talvilia.newmate.utils.SharedPreferencesUtils;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;

public class OpenBTActivity extends BaseActivity implements View.OnClickListener {

    private ImageView cb;
    private ImageView nextStep;
    private ImageView bookCoverImg;
    private boolean isChecked;
    private int REQUEST_CODE_OPEN_GPS = 1;
    private int REQUEST_CODE_PERMISSION_LOCATION = 2;
    private Boolean isConnect = false;
    private String book_code; //章书编号
    private JSONArray data_name;  //书名
    private JSONArray data_code;  //章节编号
    /**
     * Audio clip played on each resume; its address goes through ServerSetting.url first.
     */
    private static final String mediaUrl = ServerSetting.url("https://course.example/audio/lettersounds/ppt5.mp3");

    private RequestQueue mQueue = null;
    private String user_id = "";

    @Override
    public int setLayout() {
        return R.layout.activity_openbt;
    }

    @Override
    protected void initView() {
        cb = findViewById(R.id.cb);
        nextStep = findViewById(R.id.next_step);
        bookCoverImg = findViewById(R.id.book_cover_img);
    }

    private MediaPlayer mediaPlayer;

    @Override
    protected void onResume() {
        super.onResume();
        // A new player each time, since onPause releases and clears the previous one.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(false);
        mediaPlayer.setOnCompletionListener(soundPlayCompleteListener);
        mediaPlayer.setOnErrorListener(soundPlayErrorListener);
        mediaPlayer.setOnPreparedListener(soundPreparedListener);
        try {
            mediaPlayer.setDataSource(mediaUrl);
            // prepareAsync returns at once and soundPreparedListener starts playback when loading
            // is done; an IOException from setDataSource is only printed, and the screen stays
            // silent.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private MediaPlayer.OnCompletionListener soundPlayCompleteListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {


        }
    };

    private MediaPlayer.OnErrorListener soundPlayErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning false lets MediaPlayer also call the completion listener after an error.
            return false;
        }
    };

    private MediaPlayer.OnPreparedListener soundPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            mp.start();
        }
    };


    @Override
    protected void initData() {
        Intent intent = getIntent();
        String coverUrl = intent.getStringExtra("book_cover_url");
        // The cover is loaded only when a non-empty URL was passed; otherwise the layout's own
        // image stays.
        if (!TextUtils.isEmpty(coverUrl) && !"".equals(coverUrl)) {
            Glide.with(this).load(coverUrl).into(bookCoverImg);
        }
        nextStep.setOnClickListener(this);
        cbControl();
        mQueue = Volley.newRequestQueue(this);
        user_id = SharedPreferencesUtils.getString(this, "user_id", "");
        // When no user id is stored, "3" is used instead.
        if (TextUtils.isEmpty(user_id)) {
            user_id = "3";
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    private void cbControl() {
        cb.setOnClickListener(v -> {
            List<BleDevice> deviceList = BleManager.getInstance().getAllConnectedDevice();
            // Reset on every tap so the result reflects only the devices connected at that moment.
            isConnect = false;
            if (deviceList != null) {
                for (BleDevice bledevice : deviceList) {
                    // Every device with this name is disconnected, not just the first one found.
                    if (bledevice.getName().equals("MP-BLE")) {
                        isConnect = true;
                        BleManager.getInstance().disconnect(bledevice);
                    }
                }
            }

            // The images show the state after the tap: a disconnect turns the toggle off and stops
            // any scan; with nothing connected the toggle is shown on, and no connection is
            // started here.
            if (isConnect) {
                isChecked = false;
                cb.setImageResource(R.mipmap.off);
                nextStep.setImageResource(R.mipmap.open_bt_normal);
                BleManager.getInstance().cancelScan();
            } else {
                isChecked = true;
                cb.setImageResource(R.mipmap.on);
                nextStep.setImageResource(R.mipmap.open_bt_next_pressed);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_step:
                startActivity(new Intent(OpenBTActivity.this, IntroductionActivityOne.class));
                break;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            // stop is only called while playing; release frees the player in any state, and
            // clearing the field keeps a second onPause from releasing it again.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mQueue is created in initData; stop ends the Volley dispatcher threads.
        mQueue.stop();
    }
}
