/*
 * Runs one lesson page that is driven by a rule list downloaded from the URL in the launching
 * intent. Taps arrive as hex frames, either as BLE notifications or, on an F1 key press, read from
 * a system FIFO service, and each accepted code becomes a "hit" event. The rules are parsed on a
 * background thread and handed back through CourserHandler, which fires the first "onload" rule.
 * checkRule matches the current event against the rules, and selectMethod runs up to three actions
 * from the match: change page, show a picture, play a sound, play a video or set a step. Shared
 * flags such as enableNextAndPre, isFullScreen, isPlaying and stepValue tie the sensor paths, the
 * click handlers and the video player's broadcasts together.
 */
package com.talvilia.newmate.clickread.startpage;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.IFifoService;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.englishshow.JzMediaManager;
import cn.jzvd.englishshow.JzUtils;
import cn.jzvd.englishshow.JzVideoPlayer;
import cn.jzvd.englishshow.JzVideoPlayerManager;
import cn.jzvd.englishshow.JzVideoPlayerStandard;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.talvilia.newmate.http.ServerSetting;
import com.talvilia.newmate.R;
import com.talvilia.newmate.activity.BaseActivity;
import com.talvilia.newmate.clickread.selectbook.BluetoothActivity;
import com.talvilia.newmate.model.RuleBean;
import com.talvilia.newmate.utils.BlueCons;
import com.talvilia.newmate.utils.ToastUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements OnClickListener so that a single onClick switch serves every button wired in
 * initView.
 */
public class LearningTargetActivity3 extends BaseActivity implements View.OnClickListener {
    /**
     * Binder proxy for the system "fifo_service". It is null when the reflective lookup in
     * getService fails, and in that case F1 key presses read nothing.
     */
    private IFifoService fifoService;
    private ImageView fullHomePageImg;
    private JzVideoPlayerStandard jzVideoPlayerStandard;
    private ImageView fullScreenImg;
    private RelativeLayout fullScreenRl;
    private ImageView outFullScreenImg;
    private ImageView homePageImg;
    private SeekBar seekBar;
    private RelativeLayout playOrPauseLayout;
    private RelativeLayout replayLayout;
    private ImageView playState;
    private RelativeLayout imgViewContainerRl;
    private ImageView quanpingImg;
    private Button finishToReturn;
    private TextView learnTitle;
    private TextView learnDes;
    private String whichVideo;
    private ImageView pic;
    private ImageView imgQuanPingImg;
    private ImageView backImg;
    private static final String HIT_ERR = ServerSetting.url("https://course.example/audio/lettersounds/one_more_time.mp3");
    /**
     * Message codes that handlerJson sends to CourserHandler: 1 when at least one rule was parsed,
     * 2 when none was.
     */
    private static final int DEAL_WITH_JSON_OK = 1;
    private static final int DEAL_WITH_JSON_ERR = 2;
    /**
     * checkRule compares eventType with this field. It starts as "onload", so only the load event
     * can match first, and it becomes "hit" as soon as any rule matches.
     */
    private String action = "onload";
    private String eventType = "onload";
    private String eventValue = "";
    /**
     * The pre button treats "6" as the first page, and the next button compares this value with
     * totalPages.
     */
    private String pageIndex = "6";
    /**
     * A rule matches only when its c04 equals this value, so an empty step matches only rules
     * whose step is empty.
     */
    private String stepValue = "";
    private CourserHandler courserHandler;
    /**
     * A single background thread, so that rule parsing runs off the main thread one job at a time.
     */
    private ExecutorService executors = Executors.newSingleThreadExecutor();
    private String currVideoUrl;
    /**
     * Cleared while a sound or video plays and set again when either completes; while it is false,
     * a repeated hit on the same code is ignored.
     */
    private boolean enableNextAndPre = true;//是否可以上下页
    /**
     * Last accepted hit code and its time in milliseconds. A different code is dropped if it
     * arrives within one second of the previous accepted hit.
     */
    private int currHitCode = 0;
    private double currHitTime = 0;
    /**
     * handlerJson replaces this list from the executor thread. Until then it is empty, so
     * checkRule returns null for every event.
     */
    private List<RuleBean> ruleBeans = new ArrayList<>();//服务器返回的解析
    private List<RuleBean> completeBeans = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    private boolean isPlayErr = false;
    /**
     * Decides whether showPic draws into the overlay or into the inline view, and whether
     * playVideo and replay open full screen.
     */
    private boolean isFullScreen = false;//是否缩小放大，改变小屏和全屏方向的boolean
    /**
     * Tells which medium is on screen; the full-screen toggles act only when exactly one of these
     * two flags is true.
     */
    private boolean isShowingPic = false;
    private boolean isPlayingVideo = false;
    /**
     * Picture from the last changePage action; it is shown again when the player broadcasts
     * onCompletion.
     */
    private String videoCompletePic = "";
    private RuleBean.ThenBean thenBean;
    //获取图片路径
    private String imgUrl;
    private String ruleType;
    private int totalPages;
    //等待击中碰撞
    private boolean waitHit;
    /**
     * True from playVideo until changePage or the onCompletion broadcast; it tells changePage that
     * a video must be torn down.
     */
    private boolean isPlaying = false;
    /**
     * Set in onDestroy and cleared in onResume. BLE notifications and late rule messages are
     * ignored while it is true.
     */
    private boolean viewIsDestory = false;
    //是否打开了QAMode
    private boolean isOpenQAMode = false;
    @Override
    protected void initView() {
        //保持屏幕常亮,仅仅只是针对当前的Window而非整个系统锁屏。
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
       fullScreenImg = findViewById(R.id.full_screen_img);
       fullScreenRl = findViewById(R.id.full_screen_rl);
       outFullScreenImg = findViewById(R.id.out_full_screen);
       homePageImg = findViewById(R.id.back_to_home_page_img);
       fullHomePageImg = findViewById(R.id.full_back_to_home_page);
       fullHomePageImg.setOnClickListener(this);
       fullScreenImg.setOnClickListener(this);
       outFullScreenImg.setOnClickListener(this);
       homePageImg.setOnClickListener(this);
       jzVideoPlayerStandard = findViewById(R.id.player);
       seekBar = findViewById(R.id.seek);
       playOrPauseLayout = findViewById(R.id.play_or_pause_layout);
       replayLayout = findViewById(R.id.replay_layout);
       pic = findViewById(R.id.pic);
       playState = findViewById(R.id.play_state);
       playState.setOnClickListener(this);
       backImg = findViewById(R.id.iv_back);
       quanpingImg = findViewById(R.id.quanping_img);
        findViewById(R.id.pre).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        findViewById(R.id.replay_btn).setOnClickListener(this);
       finishToReturn = findViewById(R.id.finish_to_return);
       finishToReturn.setOnClickListener(this);
       learnTitle = findViewById(R.id.learn_title);
       learnDes = findViewById(R.id.learn_des);
       imgQuanPingImg = findViewById(R.id.img_view_quanping_img);
       imgViewContainerRl = findViewById(R.id.img_container_rl);
       quanpingImg.setOnClickListener(this);
       imgQuanPingImg.setOnClickListener(this);
       backImg.setOnClickListener(this);
       // Creates the single MediaPlayer that playSound, playVideo and onDestroy share.
       initMediaPlayer();
    }
    /**
     * One reusable player: prepareAsync in playSound leads to onPrepared, which starts playback,
     * and completion or error returns it to idle.
     */
    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(false);//设置是否循环播放
        mediaPlayer.setOnCompletionListener(soundPlayCompleteListener);
        mediaPlayer.setOnErrorListener(soundPlayErrorListener);
        mediaPlayer.setOnPreparedListener(soundPreparedListener);
    }
    @Override
    protected void initData() {
        // asInterface on a null binder yields null, which onKeyDown checks before it reads from
        // the service.
        fifoService = IFifoService.Stub.asInterface(
                (IBinder) getService("fifo_service"));
        learnTitle.setText(getIntent().getStringExtra("learnTitle"));
        learnDes.setText(getIntent().getStringExtra("smallTitle"));
        // Hits are taken from the first connected device whose name equals the expected literal;
        // if there is none, only F1 key presses deliver hits.
        final List<BleDevice> allConnectedDevice = BleManager.getInstance().getAllConnectedDevice();
        BleDevice connectDevice=null;
        for (BleDevice bleDevice : allConnectedDevice) {
            if ("MP-BLE".equals(bleDevice.getName())){
                connectDevice = bleDevice;
                break;
            }
        }

        if (connectDevice!= null){
            BleManager.getInstance().notify(
                    connectDevice,
                    BlueCons.uuid_server,
                    BlueCons.uuid_chara,
                    new BleNotifyCallback() {

                        @Override
                        public void onNotifySuccess() {
                        }

                        @Override
                        public void onNotifyFailure(final BleException exception) {
                        }

                        @Override
                        public void onCharacteristicChanged(byte[] data) {
                            // Notifications can still arrive after onDestroy; they are dropped so
                            // that no rule runs on a destroyed page.
                            if (viewIsDestory){
                                return;
                            }
                            // Frames whose first ten hex digits equal the literal prefix are
                            // skipped. Any other frame must supply at least 16 hex digits: the
                            // digits at index 11 to 15 form the code, and the digit at index 10 is
                            // not read.
                            String hexCode = BluetoothActivity.byteArrayToHexStr(data);
                            //判断是否为触碰值
                            String hitStr = hexCode.substring(0, 10);
                            if (!hitStr.equals("AEA5A5A511")) {
                                // Example: the digits "03039" parse to 12345, which passes the
                                // filter. "0C350" gives 50000 and "00009" gives 9, and both are
                                // dropped, as is every value from 50000 to 51998.
                                String codeStr = hexCode.substring(11, 16);
                                int parsedVal = Integer.parseInt(codeStr, 16);//实质值
                                if ((parsedVal < 50000 || parsedVal >= 51999) && parsedVal >= 10) {//根据错误值区间和最低极限值决定放弃某些值
                                    //判断当前碰撞值和之前值是否相同
                                    if (parsedVal == currHitCode) {
                                        // The same code again is accepted with no time check, but
                                        // only while no sound or video is running.
                                        if (enableNextAndPre) {
                                            currHitCode = parsedVal;
                                            currHitTime = System.currentTimeMillis();

                                            eventType = "hit";
                                            eventValue = String.valueOf(parsedVal);
                                            // checkRule reads the eventType and eventValue just
                                            // set. On a match its actions run, but this path
                                            // discards the value selectMethod returns.
                                            RuleBean.ThenBean thenBean = checkRule();
                                            if (thenBean != null) {
                                                selectMethod(thenBean, null);
                                            }

                                        }
                                    } else {
                                        // A new code is accepted only if more than 1000 ms have
                                        // passed since the last accepted hit, and playback does
                                        // not block it. Example: code A at t=0, then code B at
                                        // t=800 is dropped, while B at t=1200 becomes the current
                                        // hit.
                                        long between = (long) (System.currentTimeMillis() - currHitTime);
                                        if (between > 1000) {
                                            currHitCode = parsedVal;
                                            currHitTime = System.currentTimeMillis();

                                            eventType = "hit";
                                            eventValue = String.valueOf(parsedVal);
                                            RuleBean.ThenBean thenBean = checkRule();
                                            if (thenBean != null) {
                                                selectMethod(thenBean, null);
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    });
        }
        ruleType = getIntent().getStringExtra("ruleType");
        // The navigation buttons and the seek bar are hidden, so page changes come from rule
        // actions.
        findViewById(R.id.pre).setVisibility(View.GONE);
        findViewById(R.id.next).setVisibility(View.GONE);
        findViewById(R.id.seek).setVisibility(View.GONE);
        // The handler is built on the main thread before the rule request starts, because
        // handlerJson posts to it from the executor.
        courserHandler = new CourserHandler(this);
        seekBar.setEnabled(false);
        playOrPauseLayout.setVisibility(View.GONE);
        replayLayout.setVisibility(View.GONE);

        JZVideoPlayer.setVideoImageDisplayType(JZVideoPlayer.VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT);
        // Registered before the rules load, so the player's broadcasts already reach the receiver
        // for the first video.
        registerBroadCast();
        getJsonRuleFromServer();
    }
    /**
     * ServiceManager is not in the public SDK, so its static getService(name) is reached by
     * reflection. Any lookup failure is printed and null is returned.
     */
    Object getService(String name) {
        Class<?> cls = null;
        Object obj = null;
        try {
            cls = Class.forName("android.os.ServiceManager");

            Method method = cls.getMethod("getService", new Class[] { String.class });

            obj = method.invoke("null", new Object[] { name });
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // F1 means a frame is waiting in the FIFO service. It is decoded with the same prefix,
        // range and debounce rules as the BLE path, and the key is still passed on to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_F1 && fifoService != null) {
            try {
                // fifoRecv is a binder call; a RemoteException is only printed, and no hit is
                // processed.
                String hexCode = BluetoothActivity.byteArrayToHexStr(fifoService.fifoRecv());
                //判断是否为触碰值
                String hitStr = hexCode.substring(0, 10);
                if (!hitStr.equals("AEA5A5A511")){
                    String codeStr = hexCode.substring(11, 16);
                    int parsedVal = Integer.parseInt(codeStr,16);//实质值
                    if ((parsedVal < 50000 || parsedVal >= 51999) && parsedVal >= 10) {//根据错误值区间和最低极限值决定放弃某些值
                        //判断当前碰撞值和之前值是否相同
                        if (parsedVal == currHitCode) {
                            if (enableNextAndPre) {
                                currHitCode = parsedVal;
                                currHitTime = System.currentTimeMillis();

                                eventType = "hit";
                                eventValue = String.valueOf(parsedVal);
                                RuleBean.ThenBean thenBean = checkRule();
                                if (thenBean != null) {
                                    selectMethod(thenBean,null);
                                }

                            }
                        } else {
                            // As on the BLE path, a different code needs more than one second
                            // since the last accepted hit.
                            long between = (long) (System.currentTimeMillis() - currHitTime);
                            if (between > 1000) {
                                currHitCode = parsedVal;
                                currHitTime = System.currentTimeMillis();

                                eventType = "hit";
                                eventValue = String.valueOf(parsedVal);
                                RuleBean.ThenBean thenBean = checkRule();
                                if (thenBean != null) {
                                    selectMethod(thenBean,null);
                                }

                            }
                        }
                    }
                }
                Log.d("main", "aastr======" + hexCode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return super.onKeyDown(keyCode, event);

    }
    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_to_home_page_img:
            case R.id.full_back_to_home_page:
                // The home buttons return to the device screen and close this page.
                Intent intent = new Intent(LearningTargetActivity3.this,BluetoothActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.finish_to_return:
            case R.id.iv_back:
                finish();
                break;
            case R.id.img_view_quanping_img:
            case R.id.quanping_img:
                //全屏 强制为横屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                // The flag is set first, so later showPic and playVideo calls stay full screen. If
                // neither medium is active, only the orientation changes.
                isFullScreen = true;
                //全屏
                if(isPlayingVideo && !isShowingPic){
                    // The video moves into the player's own full-screen window.
                    jzVideoPlayerStandard.startWindowFullscreen();
                }else if(isShowingPic && !isPlayingVideo){
                    fullScreenRl.setVisibility(View.VISIBLE);
                    // imgUrl holds the picture that showPic last displayed.
                    Glide.with(this).load(imgUrl).into(fullScreenImg);
                }
                break;
            case R.id.out_full_screen:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                isFullScreen = false;
                //退出全屏
                if(isPlayingVideo && !isShowingPic){
                    // Returns the player from its full-screen window to the inline view.
                    jzVideoPlayerStandard.autoQuitFullscreen();
                }else if(isShowingPic && !isPlayingVideo){
                    fullScreenRl.setVisibility(View.GONE);
                    // Leaving the overlay redraws the inline picture from the same imgUrl.
                    imgViewContainerRl.setVisibility(View.VISIBLE);
                    pic.setVisibility(View.VISIBLE);
                    Glide.with(this).load(imgUrl).into(pic);
                }
                break;
            case R.id.pre:
                // Example: with pageIndex "6" the toast is shown and no rule runs.
                if("6".equals(pageIndex) || "".equals(pageIndex)){
                    ToastUtil.showToast(this,"已经是第一页");
                }else{
                    // Any running sound and video are stopped before the click event, so the next
                    // page's media do not overlap them.
                    if (mediaPlayer.isPlaying()){
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                    }
                    if(jzVideoPlayerStandard.isCurrentPlay()){
                        jzVideoPlayerStandard.release();
                    }
                    eventType = "click";
                    eventValue = "prev";
                    // The step is cleared, so only rules with an empty c04 can match this click.
                    stepValue = "";
                    RuleBean.ThenBean thenBean = checkRule();
                    if(thenBean != null){
                        selectMethod(thenBean,"prev");
                    }
                }
                break;
            case R.id.next:
                // Example: a pages extra of 10 together with pageIndex "10" shows the last-page
                // toast.
                if(pageIndex.equals(String.valueOf(totalPages))){
                    ToastUtil.showToast(this,"已经是最后一页");
                }else {
                    if(mediaPlayer.isPlaying()){
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                    }
                    if(jzVideoPlayerStandard.isCurrentPlay()){
                        jzVideoPlayerStandard.release();
                    }
                    eventType = "click";
                    eventValue = "next";
                    stepValue = "";
                    RuleBean.ThenBean thenBean = checkRule();
                    if(thenBean != null){
                        // The click type is passed through to changePage.
                        selectMethod(thenBean,"next");
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hit processing resumes when the page returns to the foreground.
        viewIsDestory = false;
    }

    /**
     * 注册广播
     */
    private void registerBroadCast() {
        // The registered actions include OnPause and OnResume, which onReceive does not act on.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("startPlay");
        intentFilter.addAction("onCompletion");
        intentFilter.addAction("OnPause");
        intentFilter.addAction("OnResume");
        intentFilter.addAction("replay");
        intentFilter.addAction("backFull");
        intentFilter.addAction("homePage");
        registerReceiver(mBroadcastReceiver,intentFilter);

    }
    /**
     * 发送图片路径
     */
    private void sendImgUrlBroad(String url) {
        // changeImg carries the picture URL to receivers outside this activity; this activity does
        // not register for it.
        Intent imgIntent = new Intent();
        imgIntent.setAction("changeImg");
        imgIntent.putExtra("url",url);
        sendBroadcast(imgIntent);
    }

    private MediaPlayer.OnCompletionListener soundPlayCompleteListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // When a sound finishes, input is enabled again, and reset returns the player to idle
            // so that playSound can set a new source.
            isPlayErr = false;
            enableNextAndPre = true;
            mp.reset();
        }
    };
    private MediaPlayer.OnErrorListener soundPlayErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning false makes MediaPlayer call the completion listener after an error, which
            // resets the player and re-enables input.
            return false;
        }
    };
    private MediaPlayer.OnPreparedListener soundPreparedListener =
            new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback starts only after asynchronous preparation has finished.
                    mp.start();
                }
            };
    @Override
    public void onBackPressed() {
        // If the video player consumes the back press, the activity stays open.
        if (JzVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Videos stop whenever the page leaves the foreground.
        JzVideoPlayer.releaseAllVideos();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks the page as destroyed for callbacks still in flight, such as BLE notifications and
        // handler messages.
        viewIsDestory = true;
        JzVideoPlayer.clearSavedProgress(this, whichVideo);
        if(mediaPlayer != null){
            if (mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            // The player is released and set to null, so playSound's null check skips any sound
            // after destruction.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Pairs with registerBroadCast in initData.
        unregisterReceiver(mBroadcastReceiver);
    }
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("startPlay")) {

            } else if (action != null && action.equals("onCompletion")) {
                // When a video ends, input is enabled and the picture saved by the last changePage
                // replaces the player.
                isPlaying = false;
                enableNextAndPre = true;
                //把视频封面变成图片
                showPic(videoCompletePic);
            } else if (action != null && action.equals("replay")) {
                // Restarts currVideoUrl from the beginning and goes full screen again if the page
                // was full screen.
                jzVideoPlayerStandard.setUp(currVideoUrl,JZVideoPlayer.SCREEN_WINDOW_NORMAL, "");
                jzVideoPlayerStandard.startVideo();
                if(isFullScreen){
                    jzVideoPlayerStandard.startWindowFullscreen();
                }
            } else if (action != null && action.equals("backFull")) {
                // The player left full screen on its own, so later media stay inline.
                isFullScreen = false;
            }else if (action != null && action.equals("homePage")) {
                // Same navigation as the home buttons.
                Intent intent1 = new Intent(LearningTargetActivity3.this, BluetoothActivity.class);
                startActivity(intent1);
                finish();
            }
        }
    };
    /**
     * 从服务器获取json规则
     */
    private void getJsonRuleFromServer() {
        // rule is the URL of the rule JSON and pages is the page count. With no URL nothing is
        // requested, ruleBeans stays empty and no event finds a rule.
        String rule = getIntent().getStringExtra("rule");
        totalPages = getIntent().getIntExtra("pages",0);
        // Example: a pages extra of 10 gives a maximum of 4.
        seekBar.setMax(totalPages - 6);
        if(TextUtils.isEmpty(rule) || "".equals(rule)){//为空
        }else{//不为空，请求json
            RequestQueue queue = Volley.newRequestQueue(this);
            // Volley delivers both callbacks on the main thread; the response is then parsed on
            // the executor.
            StringRequest request = new StringRequest(Request.Method.GET, rule,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("hahhah" ,response);
                            //得到解析
                            handlerJson(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(mContext , "获取课程异常",Toast.LENGTH_SHORT).show();
                }
            });
            request.setTag("rule");
            queue.add(request);
        }
    }
    /**
     * 处理json对象
     *
     * @param json
     */
    private void handlerJson(final String json) {
        // The top-level JSON object maps keys to rules. Each value must itself be an object, and
        // each one becomes a RuleBean. The rule order follows the map's key iteration, and
        // checkRule takes the first match in that order.
        executors.submit(new Runnable() {
            @Override
            public void run() {
                // A parse error ends the task without sending either message, because submit keeps
                // the exception in a Future that nothing reads.
                JSONObject jsonObject = JSONObject.parseObject(json);
                Map map = jsonObject.getInnerMap();
                List<JSONObject> objects = new ArrayList<JSONObject>();
                for (Object key : map.keySet()) {
                    Log.d("hahahha", key.toString());
                    objects.add((JSONObject) map.get(key));
                }
                Log.d("xxixixi", JSONArray.parseArray(objects.toString()).toJSONString());

                ruleBeans = new ArrayList<>();
                for (int i = 0; i < objects.size(); i++) {
                    RuleBean ruleBean = JSON.parseObject(objects.get(i).toJSONString(), RuleBean.class);
                    ruleBeans.add(ruleBean);
                }
                // Input such as {} yields no rules, so the error message is sent and no rule runs.
                if (ruleBeans != null && ruleBeans.size() > 0) {
                    // The message carries the result back to the main thread, where the handler
                    // was created.
                    courserHandler.sendEmptyMessage(DEAL_WITH_JSON_OK);
                } else {
                    courserHandler.sendEmptyMessage(DEAL_WITH_JSON_ERR);
                }
            }
        });
    }
    /**
     * handler处理消息
     */
    private static class CourserHandler extends Handler {
        /**
         * A weak reference, so that a queued message does not keep a finished activity alive.
         */
        private WeakReference<LearningTargetActivity3> weakReference;
        private LearningTargetActivity3 activity;

        private CourserHandler(LearningTargetActivity3 activity) {
            this.weakReference = new WeakReference<LearningTargetActivity3>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference != null) {
                activity = weakReference.get();
            }
            // DEAL_WITH_JSON_OK evaluates the rule for the initial "onload" event. It records
            // whether that rule left the page waiting for a hit.
            if (msg.what == DEAL_WITH_JSON_OK) {
                //得到相应的规则，选择相应的方法
                // Rules that arrive after the page was destroyed start nothing.
                if(activity != null && !activity.viewIsDestory){
                    RuleBean.ThenBean thenBean = activity.checkRule();
                    if(thenBean != null){
                        activity.waitHit = activity.selectMethod(thenBean,null);
                    }
                }
            } else if (msg.what == DEAL_WITH_JSON_ERR) {
                // A message with no parsed rules only shows a toast.
                if (weakReference != null) {
                    ToastUtil.showToast(weakReference.get(), "上课规则出现异常");
                }
            }
        }
    }
    /**
     * 读取asset下指定文件json
     *
     * @param fileName
     * @param context
     * @return
     */
    private String getJson(String fileName, Context context) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        //获取assets资源管理器
        AssetManager assetManager = context.getAssets();
        //通过管理器打开文件并读取
        try {
            // Lines are appended without separators, so the asset's line breaks are dropped. On an
            // IOException the text read so far is returned.
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
    /**
     * 检查规则
     */
    public RuleBean.ThenBean checkRule() {
        // Scans the rules in list order and returns the actions of the first rule whose c02 equals
        // eventValue and whose c04 equals stepValue, provided eventType equals the action field.
        // Example: at load, eventType and action are both "onload" and the step is empty, so the
        // first rule with a matching c02 and an empty c04 wins; a later hit with code 12345 needs
        // a rule whose c02 is "12345".
        for (int i = 0; i < ruleBeans.size(); i++) {
            RuleBean tempBean = ruleBeans.get(i);
            Log.d("rule", "c01---" + eventType + "    c02----" + eventValue + "   c03----" + pageIndex + "    c04----" + stepValue);
            //根据a02找setStep的规则
            if (tempBean.getThen().getA02().contains("setStep")){
                isOpenQAMode = true;
            }
            if (eventValue.equals(tempBean.getWhen().getC02())
                    && eventType.equals(action)
                    && stepValue.equals(tempBean.getWhen().getC04())) {
                // After any match the expected type becomes "hit", so from then on only hit events
                // can match.
                action = "hit";
                return tempBean.getThen();
            }
        }
        return null;
    }
    /**
     * 根据类型，选择操作
     */
    private boolean selectMethod(RuleBean.ThenBean thenBean,@Nullable String clickType) {
        // The slots a01, a02 and a03 each hold "type|argument" and run in that order, so a later
        // slot can override an earlier one, for example showPic after playVideo. A slot's control
        // flag becomes 1 only for playVideo or playSound. Example: a01 "showPic|p.png", a02
        // "playSound|s.mp3" and an empty a03 set control2 to 1, so the method returns false.
        int control1 = 0, control2 = 0, control3 = 0;
        String a01 = thenBean.getA01();
        String a02 = thenBean.getA02();
        String a03 = thenBean.getA03();
        Log.d("then", thenBean.toString());
        //a01
        if (!TextUtils.isEmpty(a01) && !"".equals(a01)) {
            String[] split = a01.split("\\|");
            // A bare setStep without an argument ends the step sequence and clears the step.
            if(split.length == 1 && split[0].equals("setStep")){//停止使用QAMODE
                isOpenQAMode = false;
                stepValue = "";
            }
            String type = split[0];
            // A slot without a non-empty argument, or with an unknown type, does nothing.
            if (split.length >= 2 && !"".equals(split[1])) {
                switch (type) {
                    case "changePage":
                        changePage(split[1], clickType);
                        // Saved so that the onCompletion broadcast can bring this picture back
                        // after a video.
                        videoCompletePic = split[1];
                        control1 = 0;
                        break;
                    case "playVideo":
                        playVideo(split[1]);
                        control1 = 1;
                        break;
                    case "playSound":
                        playSound(split[1]);
                        control1 = 1;
                        break;
                    case "showPic":
                        showPic(split[1]);
                        control1 = 0;
                        break;
                    case "setStep":
                        // From now on a hit matches only rules whose c04 equals this step.
                        stepValue = String.valueOf(split[1]);
                        control1 = 0;
                        break;

                }
            }
        }
        //a02
        if (!TextUtils.isEmpty(a02) && !"".equals(a02)) {
            String[] split = a02.split("\\|");
            if (split.length == 1 && split[0].equals("setStep")){//停止使用QAMODE
                isOpenQAMode = false;
                stepValue = "";
            }
            String type = split[0];
            if (split.length >= 2 && !"".equals(split[1])) {
                switch (type) {
                    case "changePage":
                        // a02 is handled the same way as a01, in the same sequence; only the order
                        // of the cases differs.
                        changePage(split[1], clickType);
                        videoCompletePic = split[1];
                        control2 = 0;
                        break;
                    case "playSound":
                        playSound(split[1]);
                        control2 = 1;
                        break;
                    case "showPic":
                        showPic(split[1]);
                        control2 = 0;
                        break;
                    case "playVideo":
                        playVideo(split[1]);
                        control2 = 1;
                        break;
                    case "setStep":
                        stepValue = String.valueOf(split[1]);
                        control2 = 0;
                        break;

                }
            }
        }
        //a03
        if (!TextUtils.isEmpty(a03) && !"".equals(a03)) {
            String[] split = a03.split("\\|");
            if (split.length == 1 && split[0].equals("setStep")){//停止使用QAMODE
                isOpenQAMode = false;
                stepValue = "";
            }
            String type = split[0];
            if (split.length >= 2 && !"".equals(split[1])) {
                switch (type) {
                    case "playVideo":
                        playVideo(split[1]);
                        control3 = 1;
                        break;
                    case "playSound":
                        playSound(split[1]);
                        control3 = 1;
                        break;
                    case "showPic":
                        showPic(split[1]);
                        control3 = 0;
                        break;
                    case "changePage":
                        changePage(split[1],clickType);
                        videoCompletePic = split[1];
                        control3 = 0;
                        break;
                    case "setStep":
                        stepValue = String.valueOf(split[1]);
                        control3 = 0;
                        break;
                }
            }
        }
        // True means the actions left nothing playing; CourserHandler stores this in waitHit.
        return control1 == 0 && control2 == 0 && control3 == 0;
    }

    private void playSound(String url) {
        // A visible inline player is released so that video and sound do not play together.
        if(jzVideoPlayerStandard.getVisibility() == View.VISIBLE){
            jzVideoPlayerStandard.release();
        }
        ViewGroup vp = null;//最外层布局、容器
        JzVideoPlayer full = null;
        JzVideoPlayer tiny = null;
        try {
            // Any full-screen or tiny copy of the player is detached from the content root and
            // loses the shared texture view. Failures are only logged.
            vp = JzUtils.scanForActivity(this).findViewById(Window.ID_ANDROID_CONTENT);
            full = vp.findViewById(R.id.jz_fullscreen_id);
            tiny = vp.findViewById(R.id.jz_tiny_id);
            if (full != null) {
                vp.removeView(full);
                if (full.textureViewContainer != null) {
                    full.textureViewContainer.removeView(JzMediaManager.textureView);
                }
            }
            if (tiny != null) {
                vp.removeView(tiny);
                if (tiny.textureViewContainer != null) {
                    tiny.textureViewContainer.removeView(JzMediaManager.textureView);
                }
            }
            JzVideoPlayerManager.setSecondFloor(null);
        } catch (Exception e) {
            Log.e("aaaa", e.getMessage());
        }
        // Hits on the same code stay blocked until the completion listener runs.
        enableNextAndPre = false;
        // setDataSource is only legal in the idle state, so the player is reset first, even if a
        // previous sound is still preparing or playing. The player is null once the page is
        // destroyed.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }
    /**
     * Any video, inline or full screen, is torn down and hidden first. A failure there is logged,
     * and the picture is still shown.
     */
    private void showPic(String imgUrl) {
        isShowingPic = true;
        isPlayingVideo = false;
        ViewGroup vp = null;//最外层布局、容器
        JzVideoPlayer full = null;
        JzVideoPlayer tiny = null;
        try {
            vp = JzUtils.scanForActivity(this).findViewById(Window.ID_ANDROID_CONTENT);
            full = vp.findViewById(R.id.jz_fullscreen_id);
            tiny = vp.findViewById(R.id.jz_tiny_id);
            if (full != null) {
                vp.removeView(full);
                if (full.textureViewContainer != null) {
                    full.textureViewContainer.removeView(JzMediaManager.textureView);
                }
            }
            if (tiny != null) {
                vp.removeView(tiny);
                if (tiny.textureViewContainer != null) {
                    tiny.textureViewContainer.removeView(JzMediaManager.textureView);
                }
            }
            JzVideoPlayerManager.setSecondFloor(null);
            jzVideoPlayerStandard.release();
            JZVideoPlayer.releaseAllVideos();
            jzVideoPlayerStandard.setVisibility(View.GONE);
        } catch (Exception e) {
            Log.d("aaaa", "视频没有全屏");
        }
        // In full screen the picture goes into the overlay and no changeImg broadcast is sent;
        // inline, the URL is broadcast and the picture is drawn into pic.
        if (isFullScreen){
            fullScreenRl.setVisibility(View.VISIBLE);
            this.imgUrl = imgUrl;
            Glide.with(this).asBitmap().load(imgUrl).into(fullScreenImg);
        }else {
            fullScreenRl.setVisibility(View.GONE);
            this.imgUrl = imgUrl;
            sendImgUrlBroad(imgUrl);
            imgViewContainerRl.setVisibility(View.VISIBLE);
            pic.setVisibility(View.VISIBLE);
            Glide.with(this).asBitmap().load(imgUrl).into(pic);
        }
    }

    /**
     * A running video is finished and released first, leaving full screen if needed, and then the
     * image is shown through showPic. Example: with isPlaying and isFullScreen both true, the
     * full-screen player copy is removed before the release.
     */
    private void changePage(String img, @Nullable String clickType) {
        if(isPlaying){
            if(isFullScreen){
                //全屏播放退出全屏
                ViewGroup vp = null;//最外层布局、容器
                JzVideoPlayer full = null;
                JzVideoPlayer tiny = null;
                vp = JzUtils.scanForActivity(this).findViewById(Window.ID_ANDROID_CONTENT);
                full = vp.findViewById(R.id.jz_fullscreen_id);
                tiny = vp.findViewById(R.id.jz_tiny_id);
                if (full != null) {
                    vp.removeView(full);
                    if (full.textureViewContainer != null) {
                        full.textureViewContainer.removeView(JzMediaManager.textureView);
                    }
                }
                if (tiny != null) {
                    vp.removeView(tiny);
                    if (tiny.textureViewContainer != null) {
                        tiny.textureViewContainer.removeView(JzMediaManager.textureView);
                    }
                }
                JzVideoPlayerManager.setSecondFloor(null);
            }
            //释放掉播放器
            jzVideoPlayerStandard.onCompletion();
            jzVideoPlayerStandard.release();
            JZVideoPlayer.releaseAllVideos();
            isPlaying = false;
        }
        jzVideoPlayerStandard.setVisibility(View.GONE);
        imgViewContainerRl.setVisibility(View.VISIBLE);
        pic.setVisibility(View.VISIBLE);
        imgUrl = img;
        // When the page is not full screen, showPic broadcasts the same URL a second time.
        sendImgUrlBroad(img);
        showPic(img);
    }

    private void playVideo(String url) {
        // Saved progress is cleared so that the video starts from the beginning.
        JzUtils.clearSavedProgress(this, url);
        isPlaying = true;
        currVideoUrl = url;
        // Any sound is stopped and reset so it does not play under the video.
        mediaPlayer.stop();
        mediaPlayer.reset();
        Intent intent = new Intent();
        // finishBigImage is broadcast before the video takes over; this activity does not listen
        // for it.
        intent.setAction("finishBigImage");
        sendBroadcast(intent);
        // Repeated hits on the same code stay blocked until the onCompletion broadcast.
        enableNextAndPre = false;
        isPlayingVideo = true;
        isShowingPic = false;
        jzVideoPlayerStandard.setVisibility(View.VISIBLE);
        imgViewContainerRl.setVisibility(View.GONE);
        fullScreenRl.setVisibility(View.GONE);
        pic.setVisibility(View.GONE);
        //播放视频
        try{jzVideoPlayerStandard.release();}catch (Exception e){}
        jzVideoPlayerStandard.setUp(url, JZVideoPlayer.SCREEN_WINDOW_NORMAL, "");
        jzVideoPlayerStandard.startVideo();
        // Full screen carries over to each new video while isFullScreen is set.
        if(isFullScreen){
            jzVideoPlayerStandard.startWindowFullscreen();
        }
    }
    @Override
    public int setLayout() {
        return R.layout.activity_learningtarget2;
    }
}
