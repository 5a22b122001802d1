/*
 * Runs a page-by-page lesson screen from a rule list downloaded as JSON. Each incoming event sets
 * a four-part state (event kind, detail, page, step); checkRule picks the first rule whose
 * conditions equal that state, and selectMethod runs up to three of its actions: set the step,
 * play a sound through MediaPlayer, play a video in the JZ player, show an image, or move one
 * page. Events come from hit codes (BLE notifications or a fifo read on the F1 key), next/prev
 * clicks, the end of a sound or of a video (via an onCompletion broadcast), and the rules
 * arriving, which CourserHandler turns into the first rule run on the main thread.
 * enableNextAndPre is cleared while media plays and set again on completion, so hits are ignored
 * until then. A page move re-enters the rule check for the new page's onload state, so actions can
 * chain within one call.
 */
package com.talvilia.newmate.clickread.startpage;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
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
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LearningTargetActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImg;

    private ImageView playState;
    private JzVideoPlayerStandard jzVideoPlayerStandard;
    private SeekBar seekBar;
    private ImageView pic;
    private TextView learnTitle;
    private TextView learnDes;
    private RelativeLayout playOrPauseLayout;
    private RelativeLayout replayLayout;
    private boolean isPlay;
    private ImageView homePageImg;
    private ImageView fullScreenImg;
    private RelativeLayout fullScreenRl;
    private ImageView outFullScreenImg;
    private ImageView fullHomePageImg;

    private String whichVideo;
    private IFifoService fifoService;

    private int index = 0;

    private RuleBean.ThenBean thenBean;

    // 决定是否切换资源   true : 可以切换      false:禁止切换
    private boolean enableNextAndPre = true;


    private String ruleType;

    private boolean isTheLast;

    /**
     * Last image URL shown, kept so the full-screen buttons can load the same picture into the
     * other image view.
     */
    private String imgUrl;

    /**
     * Set false by the first play press or by a replay; after that, play presses resume the video
     * instead of restarting it.
     */
    private boolean isFirstPlay = true;


    /**
     * Four-part state compared against each rule's when fields: event kind (onload, hit, click,
     * playStop), its detail (hit code, next or prev), the page as a decimal string, and the step
     * set by setStep actions. The start values match the first page's onload rule.
     */
    private String mC01 = "onload";
    private String mC02 = "";
    /**
     * Page numbering starts at 6: the prev button treats "6" as the first page and the seek bar's
     * maximum is the page count minus 6. For 20 pages the bar runs 0 to 14, and the next and prev
     * buttons stop at 20 and 6.
     */
    private String mC03 = "6";
    private String mC04 = "";

    private static final int DEAL_WITH_JSON_OK = 1;
    private static final int DEAL_WITH_JSON_ERR = 2;
    /**
     * Single worker thread that parses the rule JSON off the main thread; results come back
     * through courserHandler.
     */
    private ExecutorService executors = Executors.newSingleThreadExecutor();
    /**
     * Replaced whole by the parser. Its order decides which rule wins when several match, because
     * checkRule returns the first match.
     */
    private List<RuleBean> ruleBeans = new ArrayList<>();
    /**
     * Each successful match is appended, so a rule matched twice appears twice.
     */
    private List<RuleBean> completeBeans = new ArrayList<>();
    private RelativeLayout imgViewContainerRl;
    private ImageView quanpingImg;
    private ImageView imgQuanPingImg;
    private CourserHandler courserHandler;
    /**
     * Page count from the pages extra. When mC03 equals it, the next button stops, and a sound
     * that ends arms the closing picture action.
     */
    private int totalPages;
    /**
     * Holds selectMethod's result on the completion and load paths: true when the matched rule
     * started no sound or video.
     */
    private boolean waitHit;

    /**
     * True from the moment the retry sound is queued until a sound completes or fails. While it is
     * true, repeated unmatched hits do not queue the retry sound again.
     */
    private boolean isPlayErr = false;
    private static final String HIT_ERR = ServerSetting.url("https://course.example/audio/lettersounds/one_more_time.mp3");
    /**
     * Set by the full-screen buttons and cleared by the exit button or the backFull broadcast.
     * showPic and playVideo read it to choose the full-screen views.
     */
    private boolean isFullScreen = false;
    private ViewGroup group;
    private MediaPlayer mediaPlayer;
    /**
     * showPic and playVideo set these two to opposite values. The full-screen buttons act only
     * when they differ; before any media both are false, and the buttons then only rotate the
     * screen.
     */
    private boolean isShowingPic = false;
    private boolean isPlayingVideo = false;
    /**
     * Set in onDestroy and cleared in onResume. The BLE callback and the rule-load handler check
     * it, so late events do not touch a destroyed screen.
     */
    private boolean viewIsDestory = false;

    @Override
    protected void initView() {
        // Keeps the display on for the whole lesson.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        fullScreenImg = findViewById(R.id.full_screen_img);
        fullScreenRl = findViewById(R.id.full_screen_rl);
        outFullScreenImg = findViewById(R.id.out_full_screen);
        fullScreenImg.setOnClickListener(this);
        outFullScreenImg.setOnClickListener(this);
        homePageImg = findViewById(R.id.back_to_home_page_img);

        jzVideoPlayerStandard = findViewById(R.id.player);
        seekBar = findViewById(R.id.seek);
        fullHomePageImg = findViewById(R.id.full_back_to_home_page);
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
        homePageImg.setOnClickListener(this);
        fullHomePageImg.setOnClickListener(this);

        // The MediaPlayer and its listeners must exist before initData registers the BLE callback,
        // because the unmatched-hit path uses the player.
        initMediaPlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewIsDestory = false;
    }

    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(false);
        // These three listeners form the sound cycle: prepareAsync, start when prepared, then a
        // rule check on completion.
        mediaPlayer.setOnCompletionListener(soundPlayCompleteListener);
        mediaPlayer.setOnErrorListener(soundPlayErrorListener);
        mediaPlayer.setOnPreparedListener(soundPreparedListener);
    }


    /**
     * Runs when a sound ends. It unlocks hits and page buttons, resets the player to idle so the
     * next setDataSource is accepted, and raises a playStop event for the current page and step.
     */
    private MediaPlayer.OnCompletionListener soundPlayCompleteListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            isPlayErr = false;
            enableNextAndPre = true;
            mp.reset();
            mC01 = "playStop";
            mC02 = "";
            RuleBean.ThenBean thenBean = checkRule();
            if (thenBean != null) {
                waitHit = selectMethod(thenBean, null);
            }
            // On the last page, any sound that ends arms the picture tap that opens the follow-up
            // mini program. mC03 must be numeric here, or parseInt throws.
            if (Integer.parseInt(mC03) == totalPages) {
                courserIsOver();
            }

        }
    };

    private MediaPlayer.OnErrorListener soundPlayErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning false makes MediaPlayer call the completion listener after an error. A
            // failed sound therefore still clears isPlayErr, unlocks the buttons and raises
            // playStop.
            return false;
        }
    };

    private MediaPlayer.OnPreparedListener soundPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            // The only place a sound starts; every prepareAsync call depends on this callback to
            // begin playback.
            mp.start();
        }
    };

    @Override
    public int setLayout() {
        return R.layout.activity_learningtarget2;
    }

    @Override
    protected void initData() {

        // Binder for a system service looked up by name through reflection. If the lookup fails,
        // getService returns null, fifoService stays null, and the F1 key handler skips the read.
        fifoService = IFifoService.Stub.asInterface((IBinder) getService("fifo_service"));

        // Depends on initView having already found the title views.
        learnTitle.setText(getIntent().getStringExtra("learnTitle"));
        learnDes.setText(getIntent().getStringExtra("smallTitle"));
        BleDevice bleDevice = null;
        // Only the first connected device named MP-BLE gets a notify subscription. With none
        // connected, hits can still arrive through the F1 key path.
        List<BleDevice> bleDevices = BleManager.getInstance().getAllConnectedDevice();
        for (BleDevice bleDevice1 : bleDevices) {
            if ("MP-BLE".equals(bleDevice1.getName())) {
                bleDevice = bleDevice1;
                break;
            }
        }
        if (bleDevice != null) {
            BleManager.getInstance().notify(
                    bleDevice,
                    BlueCons.uuid_server,
                    BlueCons.uuid_chara,
                    new BleNotifyCallback() {

                        @Override
                        public void onNotifySuccess() {
                        }

                        @Override
                        public void onNotifyFailure(BleException exception) {

                        }

                        @Override
                        public void onCharacteristicChanged(byte[] data) {
                            // Notifications can keep arriving after onDestroy, so they are dropped
                            // once the screen is gone.
                            if (viewIsDestory) {
                                return;
                            }
                            String hexCode = BluetoothActivity.byteArrayToHexStr(data);
                            // Frames whose first ten hex characters equal this prefix carry no hit
                            // and are skipped. The code is the five hex characters after index 10,
                            // so the character at index 10 is not part of it.
                            String hitStr = hexCode.substring(0, 10);
                            if (!hitStr.equals("AEA5A5A511")) {
                                // Example: hex 0C350 parses to 50000, which lies in the excluded
                                // band 50000 to 51998. Codes under 10 are dropped too. 00064 gives
                                // 100 and is kept.
                                int code = Integer.parseInt(hexCode.substring(11, 16), 16);
                                if ((code < 50000 || code >= 51999) && code >= 10) {
                                    // While a sound or video plays this is false, and the hit is
                                    // ignored entirely, including the retry sound.
                                    if (enableNextAndPre) {
                                        mC01 = "hit";
                                        mC02 = String.valueOf(code);
                                        // The hit code becomes the event detail, so a rule matches
                                        // only one specific code on the current page and step.
                                        RuleBean.ThenBean thenBean = checkRule();
                                        if (thenBean != null) {
                                            selectMethod(thenBean, null);
                                            return;
                                        } else {
                                            try {
                                                // An unmatched hit leaves enableNextAndPre true, so
                                                // it does not lock the buttons; only isPlayErr
                                                // suppresses repeats of the retry sound.
                                                if (!isPlayErr) {
                                                    mediaPlayer.setDataSource(HIT_ERR);
                                                    mediaPlayer.prepareAsync();
                                                    isPlayErr = true;
                                                }
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                                return;
                                            }
                                        }
                                    }
                                }
                            }

                        }


                    });
        }


        ruleType = getIntent().getStringExtra("ruleType");
        // Created here on the main thread, so its messages run on the main looper, where views can
        // be changed.
        courserHandler = new CourserHandler(this);

        //初始化seekbar
        seekBar.setEnabled(false);

        //初始化状态
        playOrPauseLayout.setVisibility(View.GONE);
        replayLayout.setVisibility(View.GONE);

        JZVideoPlayer.setVideoImageDisplayType(JZVideoPlayer.VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT);

        registerBroadCast();
        preparedBluetooth();
        // The rule request is asynchronous. Until it returns and is parsed, ruleBeans is empty and
        // no event finds a rule, so hits only play the retry sound.
        getJsonRuleFromServer();


    }

    /**
     * Calls the hidden static ServiceManager.getService through reflection; for a static method
     * the receiver argument is ignored. Any reflection failure is logged and null is returned.
     */
    Object getService(String name) {
        Object obj = null;
        try {
            Class<?> serviceManager = Class.forName("android.os.ServiceManager");
            Method getService = serviceManager.getMethod("getService", String.class);
            obj = getService.invoke("null", name);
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
        // Tests event.getKeyCode rather than the keyCode parameter. Each F1 press pulls one frame
        // from the fifo service and applies the same filtering as the BLE path.
        if ((event.getKeyCode()) == KeyEvent.KEYCODE_F1 && fifoService != null) {
            try {
                // Frames must be at least 16 hex characters long, because the substrings read up
                // to that index.
                String hexCode = BluetoothActivity.byteArrayToHexStr(fifoService.fifoRecv());
                String hitStr = hexCode.substring(0, 10);
                if (!hitStr.equals("AEA5A5A511")) {
                    int code = Integer.parseInt(hexCode.substring(11, 16), 16);
                    if ((code < 50000 || code >= 51999) && code >= 10) {
                        if (enableNextAndPre) {
                            mC01 = "hit";
                            mC02 = String.valueOf(code);
                            RuleBean.ThenBean thenBean = checkRule();
                            if (thenBean != null) {
                                selectMethod(thenBean, null);
                            } else {
                                try {
                                    if (!isPlayErr) {
                                        mediaPlayer.setDataSource(HIT_ERR);
                                        mediaPlayer.prepareAsync();
                                        isPlayErr = true;
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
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
        // The key always goes on to the base handler, even after a hit was handled.
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.next:
                // Compares the page string with the page count as text. For example, with 20 pages
                // the button stops when mC03 is "20".
                if (mC03.equals(String.valueOf(totalPages))) {
                    ToastUtil.showToast(this,"已经是最后一页");
                    break;
                } else {
                    // Any running sound or video is stopped first so the click rule can start new
                    // media. enableNextAndPre is not checked, so the buttons also work while media
                    // plays.
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                    }
                    if (jzVideoPlayerStandard.isCurrentPlay()) {
                        jzVideoPlayerStandard.release();
                    }
                    mC01 = "click";
                    mC02 = "next";
                    // The step is cleared, so the click rule is matched with an empty step.
                    mC04 = "";
                    RuleBean.ThenBean thenBean = checkRule();
                    if (thenBean != null) {
                        // The direction is passed on, so a changePage action in this rule moves
                        // the same way.
                        selectMethod(thenBean, "next");
                    }
                    break;
                }


            case R.id.pre:
                // An empty page string also counts as the first page here.
                if ("6".equals(mC03) || "".equals(mC03)) {
                    ToastUtil.showToast(this,"已经是第一页");
                    break;
                }
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }
                if (jzVideoPlayerStandard.isCurrentPlay()) {
                    jzVideoPlayerStandard.release();
                }
                mC01 = "click";
                mC02 = "prev";
                mC04 = "";
                RuleBean.ThenBean thenBean = checkRule();
                if (thenBean != null) {
                    selectMethod(thenBean, "prev");
                }
                break;
            case R.id.play_state:
                // isPlay tracks only the button icon; it does not change when a video starts or
                // ends by itself.
                if (isPlay) {
                    playState.setImageResource(R.mipmap.learning_target_pause);
                    isPlay = false;
                    JzVideoPlayer.goOnPlayOnPause(this);

                } else {
                    playState.setImageResource(R.mipmap.learning_target_play);
                    isPlay = true;
                    // The first press releases every player and starts the video from the
                    // beginning; later presses resume the paused video.
                    if (isFirstPlay) {
                        isFirstPlay = false;
                        JzVideoPlayer.releaseAllVideos();
                        if (isTheLast) {
                            return;
                        }
                        jzVideoPlayerStandard.startVideo();

                    } else {
                        JzVideoPlayer.goOnPlayOnResume(this);
                    }

                }
                break;
            case R.id.replay_btn:
                // Replay restarts the current video from the beginning and makes later play
                // presses resume instead of restart.
                playState.setImageResource(R.mipmap.learning_target_play);
                isPlay = true;
                isFirstPlay = false;
                JzVideoPlayer.releaseAllVideos();
                if (isTheLast) {
                    return;
                }
                jzVideoPlayerStandard.startVideo();

                break;
            case R.id.finish_to_return:
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
            // Both home buttons open the Bluetooth screen and close this one.
            case R.id.back_to_home_page_img:
                Intent intent = new Intent(this, BluetoothActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.full_back_to_home_page:
                intent = new Intent(this, BluetoothActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.quanping_img:
                // Rotates to landscape, then either moves the video into the player's own
                // full-screen window or shows the current image in the full-screen layer.
                // isFullScreen stays true, so later showPic and playVideo calls also open in full
                // screen.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                isFullScreen = true;
                if (isPlayingVideo && !isShowingPic) {
                    jzVideoPlayerStandard.startWindowFullscreen();
                } else {
                    if (isShowingPic && !isPlayingVideo) {
                        fullScreenRl.setVisibility(View.VISIBLE);
                        Glide.with(this).load(imgUrl).into(fullScreenImg);
                    }
                }
                break;
            // Same behavior as the other full-screen button, reached from the image container's
            // own button.
            case R.id.img_view_quanping_img:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                isFullScreen = true;
                if (isPlayingVideo && !isShowingPic) {
                    jzVideoPlayerStandard.startWindowFullscreen();
                } else {
                    if (isShowingPic && !isPlayingVideo) {
                        fullScreenRl.setVisibility(View.VISIBLE);
                        Glide.with(this).load(imgUrl).into(fullScreenImg);
                    }
                }
                break;
            case R.id.out_full_screen:
                // Reverses whichever full-screen view is active and reloads the image into the
                // normal view, then returns to portrait.
                isFullScreen = false;
                if (isPlayingVideo && !isShowingPic) {
                    jzVideoPlayerStandard.autoQuitFullscreen();
                } else if (isShowingPic && !isPlayingVideo) {
                    fullScreenRl.setVisibility(View.GONE);
                    Glide.with(this).load(imgUrl).into(pic);
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;

        }
    }

    /**
     * The receiver has branches only for startPlay, onCompletion, backFull and homePage; the other
     * registered actions reach it and change nothing.
     */
    private void registerBroadCast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("startPlay");
        intentFilter.addAction("onCompletion");
        intentFilter.addAction("OnPause");
        intentFilter.addAction("OnResume");
        intentFilter.addAction("backFull");
        intentFilter.addAction("homePage");

        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("startPlay")) {

            } else if (action != null && action.equals("onCompletion")) {
                group = jzVideoPlayerStandard.getFullScreenGroup();
                // A video ending mirrors a sound ending: unlock, raise playStop, run the matching
                // rule. Unlike the sound path, it does not check for the last page.
                enableNextAndPre = true;
                mC01 = "playStop";
                mC02 = "";
                RuleBean.ThenBean thenBean = checkRule();
                if (thenBean != null) {
                    waitHit = selectMethod(thenBean, null);
                    Log.d("video", "onCompletion");
                }

            } else if (action != null && action.equals("backFull")) {
                // The player left full screen by itself, so later media opens in the normal views.
                isFullScreen = false;
            } else if (action != null && action.equals("homePage")) {
                Intent intent1 = new Intent(LearningTargetActivity.this, BluetoothActivity.class);
                startActivity(intent1);
                finish();
            }
        }
    };

    /**
     * Broadcasts the shown image URL under the changeImg action. Only the normal-view paths send
     * it; full-screen showPic does not.
     */
    private void sendImgUrlBroad(String imgUrl) {
        Intent intent = new Intent();
        intent.setAction("changeImg");
        intent.putExtra("url", imgUrl);
        sendBroadcast(intent);
    }

    /**
     * Compares the top activity of the most recent task with className. Returns false for a null
     * context, an empty name or an empty task list.
     */
    private boolean isForeground(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className))
            return false;

        ActivityManager am = (ActivityManager) context
                .getSystemService(android.content.Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equals(cpn.getClassName()))
                return true;
        }

        return false;
    }

    @Override
    public void onBackPressed() {
        // Lets the video player leave full screen first; the screen closes only when the player
        // did not consume the press.
        if (JzVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops every JZ video; a MediaPlayer sound is not stopped here.
        JzVideoPlayer.releaseAllVideos();
    }

    private Button finishToReturn;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewIsDestory = true;
        JzVideoPlayer.clearSavedProgress(this, whichVideo);
        // The player is set to null after release; playSound checks for that before using it.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Pairs with registerBroadCast in initData.
        unregisterReceiver(mBroadcastReceiver);

    }


    /**
     * The rule extra holds the URL of the rule JSON, and the pages extra sets the seek bar range.
     * Without a URL nothing is requested and the rule list stays empty.
     */
    private void getJsonRuleFromServer() {
        String str = getIntent().getStringExtra("rule");
        totalPages = getIntent().getIntExtra("pages", 0);
        seekBar.setMax(totalPages - 6);
        if (!TextUtils.isEmpty(str) && !"".equals(str)) {
            // Volley delivers the response on the main thread, and the listener hands the body to
            // the parser thread.
            RequestQueue mRequestQueue = Volley.newRequestQueue(this);
            StringRequest stringRequest = new StringRequest(Request.Method.GET, str, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("hahhah", response);
                    handlerJson(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(mContext, "获取课程异常", Toast.LENGTH_SHORT).show();
                }
            });
            stringRequest.setTag("rule");
            mRequestQueue.add(stringRequest);
        }

    }

    /**
     * Each top-level value of the JSON object must itself be an object; it is serialized again and
     * bound to RuleBean. The order follows the inner map's key iteration, and that order sets rule
     * priority in checkRule.
     */
    private void handlerJson(final String json) {
        executors.submit(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = JSONObject.parseObject(json);
                Map<String, Object> map = jsonObject.getInnerMap();
                Set<String> keys = map.keySet();
                List<JSONObject> list = new ArrayList<>();
                for (String key : keys) {
                    Log.d("hahahha", key.toString());
                    JSONObject object = (JSONObject) map.get(key);
                    list.add(object);
                }
                Log.d("xxixixi", JSONArray.parseArray(list.toString()).toJSONString());
                // The list is rebuilt on the worker thread, while checkRule reads it on the main
                // thread.
                ruleBeans = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    RuleBean ruleBean = JSON.parseObject(list.get(i).toJSONString(), RuleBean.class);
                    LearningTargetActivity.this.ruleBeans.add(ruleBean);
                }
                // An empty JSON object yields no rules and leads to the error toast.
                if (ruleBeans != null && ruleBeans.size() > 0) {
                    courserHandler.sendEmptyMessage(DEAL_WITH_JSON_OK);
                } else {
                    courserHandler.sendEmptyMessage(DEAL_WITH_JSON_ERR);
                }
            }
        });
    }

    /**
     * Linear scan where the first match wins. All four fields must be equal as strings, so a rule
     * with a null when field never matches. Example: a hit with code 100 on page 7 with an empty
     * step matches only a rule whose when is c01 hit, c02 100, c03 7, c04 empty.
     */
    public RuleBean.ThenBean checkRule() {
        RuleBean ruleBean = null;
        for (int i = 0; i < ruleBeans.size(); i++) {
            ruleBean = ruleBeans.get(i);
            Log.d("rule", "c01---" + mC01 + "    c02----" + mC02 + "   c03----" + mC03 + "    c04----" + mC04);
            if (mC01.equals(ruleBean.getWhen().getC01()) && mC02.equals(ruleBean.getWhen().getC02()) && mC03.equals(ruleBean.getWhen().getC03()) && mC04.equals(ruleBean.getWhen().getC04())) {
                completeBeans.add(ruleBean);
                return ruleBean.getThen();
            }
        }
        return null;
    }


    private static class CourserHandler extends Handler {

        /**
         * Weak reference, so a pending message does not keep a finished activity alive.
         */
        private WeakReference<LearningTargetActivity> weakReference;
        private LearningTargetActivity activity;

        private CourserHandler(LearningTargetActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference != null) {
                activity = weakReference.get();
            }

            if (msg.what == DEAL_WITH_JSON_OK) {
                // Rules that arrive after the screen was destroyed start nothing.
                if (activity != null && !activity.viewIsDestory) {
                    // Matches against the current state, which is the onload state of page 6
                    // unless earlier events already changed it.
                    RuleBean.ThenBean thenBean = activity.checkRule();
                    if (thenBean != null) {
                        activity.waitHit = activity.selectMethod(thenBean, null);
                    }
                }

            } else if (msg.what == DEAL_WITH_JSON_ERR) {
                // A failed or empty parse only shows a toast; the screen stays without rules.
                if (weakReference != null) {
                    //上课规则异常
                    ToastUtil.showToast(weakReference.get(), "上课规则出现异常");
                }
            }

        }
    }

    /**
     * Arms the picture view so a tap launches the release build of a WeChat mini program at the
     * path from the youxueLink extra. Each last-page sound ending calls this again and replaces
     * the listener.
     */
    private void courserIsOver() {
        pic.setEnabled(true);
        pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IWXAPI iwxapi = WXAPIFactory.createWXAPI(LearningTargetActivity.this, "YOUR_WECHAT_APP_ID");
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ID";
                req.path = getIntent().getStringExtra("youxueLink");
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                iwxapi.sendReq(req);
            }
        });
    }


    /**
     * Sends a WeChat authorization request with the user-info scope when the app is installed;
     * this method does not handle the reply.
     */
    private void openWeChat() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        if (api.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "diandi_wx_login";
            api.sendReq(req);
            ToastUtil.showToast(getApplicationContext(), "正在进行微信登录，请稍候...");
        } else {
            ToastUtil.showToast(this, "请先安装微信客户端");
        }
    }

    // Returns true when none of the actions plays sound or video
    private boolean selectMethod(RuleBean.ThenBean thenBean, @Nullable String type) {
        // Each action string is a name and an argument separated by a pipe, such as setStep|2. A
        // name with no argument makes index 1 throw, and unknown names are ignored.
        String a01 = thenBean.getA01();
        String a02 = thenBean.getA02();
        String a03 = thenBean.getA03();
        String[] a01ary;
        String[] a02ary;
        String[] a03ary;
        String functionWhich01 = "";
        String functionWhich02 = "";
        String functionWhich03 = "";
        boolean wait01 = false;
        boolean wait02 = false;
        boolean wait03 = false;
        Log.d("then", thenBean.toString());
        // Actions run in order a01, a02, a03. changePage runs checkRule again for the new page, so
        // a setStep placed after it overwrites the step that the new page's rules just used.
        if (!TextUtils.isEmpty(a01) && !"".equals(a01)) {
            a01ary = a01.split("\\|");
            functionWhich01 = a01ary[0];
            switch (functionWhich01) {
                // setStep only changes state; the next event is matched with the new step.
                case "setStep":
                    mC04 = String.valueOf(a01ary[1]);
                    wait01 = false;
                    break;
                case "playSound":
                    wait01 = true;
                    playSound(a01ary[1]);
                    break;
                case "playVideo":
                    wait01 = true;
                    playVideo(a01ary[1]);
                    break;
                case "showPic":
                    wait01 = false;
                    showPic(a01ary[1]);
                    break;
                case "changePage":
                    wait01 = false;
                    changePage(a01ary[1], type);
                    break;
            }
        }
        if (!TextUtils.isEmpty(a02) && !"".equals(a02)) {
            a02ary = a02.split("\\|");
            functionWhich02 = a02ary[0];
            switch (functionWhich02) {
                case "setStep":
                    mC04 = String.valueOf(a02ary[1]);
                    wait02 = false;
                    break;
                case "playSound":
                    wait02 = true;
                    playSound(a02ary[1]);
                    break;
                case "playVideo":
                    wait02 = true;
                    playVideo(a02ary[1]);
                    break;
                case "showPic":
                    wait02 = false;
                    showPic(a02ary[1]);
                    break;
                case "changePage":
                    wait02 = false;
                    changePage(a02ary[1], type);
                    break;
            }
        }

        if (!TextUtils.isEmpty(a03) && !"".equals(a03)) {
            a03ary = a03.split("\\|");
            functionWhich03 = a03ary[0];
            switch (functionWhich03) {
                case "setStep":
                    mC04 = String.valueOf(a03ary[1]);
                    wait03 = false;
                    break;
                case "playSound":
                    wait03 = true;
                    playSound(a03ary[1]);
                    break;
                case "playVideo":
                    wait03 = true;
                    playVideo(a03ary[1]);
                    break;
                case "showPic":
                    wait03 = false;
                    showPic(a03ary[1]);
                    break;
                case "changePage":
                    wait03 = false;
                    changePage(a03ary[1], type);
                    break;
            }
        }


        if (wait01 == false && wait02 == false && wait03 == false) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stops any video so only one medium plays, and locks hits and page buttons until the sound's
     * completion callback.
     */
    private void playSound(String url) {
        if (jzVideoPlayerStandard.isCurrentPlay()) {
            jzVideoPlayerStandard.release();
        }
        jzVideoPlayerStandard.setVisibility(View.GONE);
        enableNextAndPre = false;
        // The reset comes before setDataSource, because the player may still hold the previous
        // source. The player is null once the screen is destroyed.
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

    private void showPic(String imgUrl) {
        // Marks the image as the active medium for the full-screen buttons.
        isShowingPic = true;
        isPlayingVideo = false;
        Log.d("djasjl", "showPic: " + isFullScreen);
        // In full screen the image goes to the full-screen layer. Any JZ full-screen or tiny
        // player window is removed from the content view and the shared texture view detached, so
        // the picture is not covered.
        if (isFullScreen) {
            fullScreenRl.setVisibility(View.VISIBLE);
            this.imgUrl = imgUrl;
            jzVideoPlayerStandard.setVisibility(View.GONE);
            Glide.with(this).asBitmap().load(imgUrl).into(fullScreenImg);
            ViewGroup vp = JzUtils.scanForActivity(this).findViewById(android.R.id.content);

            JzVideoPlayer jzVideoPlayer = vp.findViewById(R.id.jz_fullscreen_id);
            JzVideoPlayer jzVideoPlayer1 = vp.findViewById(R.id.jz_tiny_id);
            if (jzVideoPlayer != null) {
                vp.removeView(jzVideoPlayer);
                if (jzVideoPlayer.textureViewContainer != null) {
                    jzVideoPlayer.textureViewContainer.removeView(JzMediaManager.textureView);
                }
            }
            if (jzVideoPlayer1 != null) {
                vp.removeView(jzVideoPlayer1);
                if (jzVideoPlayer1.textureViewContainer != null) {
                    jzVideoPlayer1.textureViewContainer.removeView(JzMediaManager.textureView);
                }
            }
            // Clears the manager's second-floor player after its window was removed.
            JzVideoPlayerManager.setSecondFloor(null);
        } else {
            // Outside full screen, hides the full-screen layer, shows the image in the page view
            // and broadcasts its URL.
            fullScreenRl.setVisibility(View.GONE);
            this.imgUrl = imgUrl;
            sendImgUrlBroad(imgUrl);
            imgViewContainerRl.setVisibility(View.VISIBLE);
            pic.setVisibility(View.VISIBLE);
            jzVideoPlayerStandard.setVisibility(View.GONE);
            Glide.with(this).asBitmap().load(imgUrl).into(pic);
        }
    }


    private void changePage(final String url, @Nullable String type) {
        // prev moves back; any other type, including null mapped to def, moves forward.
        if (type == null) {
            type = "def";
        }
        Log.d("changePage", "url ---- " + url + "   type---" + type);

        switch (type) {
            case "prev":
                // The new progress is computed from the value read now and applied on a later
                // frame through post.
                int currProgress = seekBar.getProgress();
                seekBar.post(new Runnable() {
                    @Override
                    public void run() {
                        seekBar.setProgress(currProgress - 1);
                    }
                });
                jzVideoPlayerStandard.setVisibility(View.GONE);
                this.imgUrl = url;
                sendImgUrlBroad(url);
                imgViewContainerRl.setVisibility(View.VISIBLE);
                pic.setVisibility(View.VISIBLE);
                // showPic repeats the visibility changes and URL broadcast above in normal mode;
                // in full screen it sends the image to the full-screen layer instead.
                showPic(url);
                // State is reset to the new page's onload event with an empty step, and that
                // page's rule runs at once with the same direction, so a chain of changePage
                // actions can move several pages in one call.
                mC01 = "onload";
                mC02 = "";
                // mC03 must hold a number; parseInt throws on an empty string.
                mC03 = (Integer.parseInt(mC03) - 1) + "";
                mC04 = "";
                Log.d("changePage", "mC01- prev --" + mC01 + "  mC02---" + mC02 + "   mC03----" + mC03 + "   mC04----" + mC04);
                RuleBean.ThenBean thenBean = checkRule();
                if (thenBean != null) {
                    selectMethod(thenBean, "prev");
                }
                break;
            default:
                // Example: moving forward from mC03 "6" with progress 0 gives mC03 "7" and
                // progress 1.
                int currProgress1 = seekBar.getProgress();
                seekBar.post(new Runnable() {
                    @Override
                    public void run() {
                        seekBar.setProgress(currProgress1 + 1);
                    }
                });
                jzVideoPlayerStandard.setVisibility(View.GONE);
                this.imgUrl = url;
                sendImgUrlBroad(url);
                imgViewContainerRl.setVisibility(View.VISIBLE);
                pic.setVisibility(View.VISIBLE);
                showPic(url);
                mC01 = "onload";
                mC02 = "";
                mC03 = (Integer.parseInt(mC03) + 1) + "";
                mC04 = "";
                Log.d("changePage", "mC01- next --" + mC01 + "  mC02---" + mC02 + "   mC03----" + mC03 + "   mC04----" + mC04);
                RuleBean.ThenBean thenBean1 = checkRule();
                if (thenBean1 != null) {
                    selectMethod(thenBean1, "next");
                }
                break;
        }

    }

    private void playVideo(String url) {
        // Saved progress for the URL is cleared, so the video plays from its beginning. Hits and
        // page buttons stay locked until the onCompletion broadcast.
        JzUtils.clearSavedProgress(this, url);
        mediaPlayer.stop();
        mediaPlayer.reset();
        isPlayingVideo = true;
        isShowingPic = false;
        enableNextAndPre = false;
        jzVideoPlayerStandard.setVisibility(View.VISIBLE);
        imgViewContainerRl.setVisibility(View.GONE);
        fullScreenRl.setVisibility(View.GONE);
        pic.setVisibility(View.GONE);
        jzVideoPlayerStandard.setUp(url, JZVideoPlayer.SCREEN_WINDOW_NORMAL, "");
        jzVideoPlayerStandard.startVideo();
        // If full screen is on, the new video opens in the player's full-screen window.
        if (isFullScreen) {
            jzVideoPlayerStandard.startWindowFullscreen();
        }
    }

    private void preparedBluetooth() {
    }
}
