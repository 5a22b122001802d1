/*
 * Runs a rule-driven lesson screen: a list of rules, fetched as JSON from the URL in the "rule"
 * extra, decides which sound, picture, video or page change follows each trigger. Triggers come
 * from four places: taps from a connected BLE device named "MP-BLE", next/previous clicks, the
 * MediaPlayer finishing a sound, and an "onCompletion" broadcast when a video ends. Each trigger
 * writes mC01 and mC02, checkRule picks the first rule whose condition matches them, and
 * selectMethod carries out that rule's up to three actions. Parsing runs on one background thread
 * and hands back through CourserHandler, which fires the initial "onload" rule. enableNextAndPre,
 * mC03 and the fullscreen flags are shared by all these paths.
 */
package com.talvilia.newmate.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.englishshow.JzVideoPlayer;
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
import com.talvilia.newmate.clickread.selectbook.BluetoothActivity;
import com.talvilia.newmate.model.RuleBean;
import com.talvilia.newmate.utils.BlueCons;
import com.talvilia.newmate.utils.ToastUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.annotations.Nullable;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LearningTargetActivity2 extends BaseActivity implements View.OnClickListener {

    private static final String HIT_ERR = ServerSetting.url("https://media.example/audio/lettersounds/one_more_time.mp3");
    /**
     * Message codes that handlerJson posts to CourserHandler: OK when at least one rule was
     * parsed, ERR when the list is empty.
     */
    private static final int DEAL_WITH_JSON_OK = 1;
    private static final int DEAL_WITH_JSON_ERR = 2;
    private ImageView backImg;
    private ImageView fullScreenImg;
    private RelativeLayout fullScreenRl;
    private ImageView outFullScreenImg;
    private JzVideoPlayerStandard jzVideoPlayerStandard;
    private SeekBar seekBar;
    private RelativeLayout playOrPauseLayout;
    private RelativeLayout replayLayout;
    private boolean isPlay;
    private ImageView playState;
    private String currVideoUrl;
    private ImageView quanpingImg;
    private String whichVideo;
    private ImageView pic;
    private boolean isTheLast;
    private String imgUrl;
    private ImageView imgQuanPingImg;
    private boolean isFirstPlay = true;
    private RelativeLayout imgViewContainerRl;
    private TextView learnTitle;
    private TextView learnDes;
    private Button finishToReturn;
    private String mC01 = "onload";     //1. 触发器之一：playStop、hit、onload等
    /**
     * Second match key: the hit code as a decimal string for device taps, "next" or "prev" for
     * clicks, and empty for onload and playStop.
     */
    private String mC02 = "";
    private String mC03 = "6";       //3. 当前页数--从6页开始
    /**
     * Step value written by setStep actions and cleared on each next/prev click.
     */
    private String mC04 = "";
    private String action = "onload";     //对课程开始完成进行状况标记
    /**
     * Last page number, from the "pages" extra. It is compared as text with mC03 for the last-page
     * click check, and as a number after each finished sound.
     */
    private int totalPages;
    /**
     * One worker thread, so rule parses run one after another and off the main thread.
     */
    private ExecutorService executors = Executors.newSingleThreadExecutor();
    private MediaPlayer mediaPlayer;
    /**
     * False while a sound or video plays. It blocks repeats of the same device code until the
     * MediaPlayer completion or the video "onCompletion" broadcast sets it back.
     */
    private boolean enableNextAndPre = true;
    private int index = 0;
    /**
     * Last accepted device code and the time it was accepted, in epoch milliseconds held as a
     * double. The BLE callback uses them for its two-second window.
     */
    private int currHitCode = 0;
    private double currHitTime = 0.0D;
    /**
     * Rules in parse order; handlerJson replaces the whole list from the worker thread.
     */
    private List<RuleBean> ruleBeans = new ArrayList<>();
    /**
     * Every rule that checkRule has matched, appended once per match, so a rule that fires twice
     * appears twice.
     */
    private List<RuleBean> completeBeans = new ArrayList<>();
    private boolean isPlayErr = false;
    /**
     * Whether the user chose landscape fullscreen; playSound, showPic and playVideo read it to
     * keep new content in fullscreen.
     */
    private boolean isFullScreen = false;
    /**
     * showPic and playVideo always set isShowingPic and isPlayingVideo opposite to each other, and
     * the fullscreen buttons act only when exactly one of them is true.
     */
    private boolean isShowingPic = false;
    private boolean isPlayingVideo = false;
    private RuleBean.ThenBean thenBean;
    /**
     * True from playVideo until the video ends or changePage stops it; changePage tears down the
     * player only while it is set.
     */
    private boolean isPlaying = false;
    private boolean waitHit;
    /**
     * Set in onDestroy and cleared in onResume; the BLE callback and CourserHandler drop their
     * work while it is true.
     */
    private boolean viewIsDestory = false;
    private String ruleType;
    private CourserHandler courserHandler;

    @Override
    protected void initView() {
        // The screen stays on while this window is shown, so it does not dim between device taps
        // or during playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        fullScreenImg = findViewById(R.id.full_screen_img);
        fullScreenRl = findViewById(R.id.full_screen_rl);
        outFullScreenImg = findViewById(R.id.out_full_screen);
        fullScreenImg.setOnClickListener(this);
        outFullScreenImg.setOnClickListener(this);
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

        // The MediaPlayer must exist before any rule runs, because the first rule fired after
        // loading may call playSound straight away.
        initMediaPlayer();
    }

    /**
     * Playback is asynchronous: playSound calls prepareAsync, soundPreparedListener starts the
     * sound, and soundPlayCompleteListener fires the next playStop rule.
     */
    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(false);
        mediaPlayer.setOnCompletionListener(soundPlayCompleteListener);
        mediaPlayer.setOnErrorListener(soundPlayErrorListener);
        mediaPlayer.setOnPreparedListener(soundPreparedListener);
    }

    @Override
    protected void initData() {
        learnTitle.setText(getIntent().getStringExtra("learnTitle"));
        learnDes.setText(getIntent().getStringExtra("smallTitle"));
        // Uses the first connected device named "MP-BLE". If none is connected, no taps arrive,
        // but the rules still load and run.
        List<BleDevice> connectedDevices = BleManager.getInstance().getAllConnectedDevice();
        BleDevice device = null;
        for (BleDevice newDevice : connectedDevices) {
            if ("MP-BLE".equals(newDevice.getName())) {
                device = newDevice;
                break;
            }
        }

        if (device != null) {
            // Notifications from the given service and characteristic feed the tap path below.
            BleManager.getInstance().notify(
                    device,
                    BlueCons.uuid_server,
                    BlueCons.uuid_chara,
                    new BleNotifyCallback() {
                        @SuppressLint({"CheckResult", "SetTextI18n"})
                        @Override
                        public void onNotifySuccess() {
                        }

                        @SuppressLint({"CheckResult", "SetTextI18n"})
                        @Override
                        public void onNotifyFailure(BleException exception) {
                        }

                        @SuppressLint({"CheckResult", "SetTextI18n"})
                        @Override
                        public void onCharacteristicChanged(byte[] data) {
                            // Packets that arrive after onDestroy are dropped, so no rule runs on
                            // a torn-down screen.
                            if (viewIsDestory) {
                                return;
                            }


                            // Packets whose first ten hex characters equal the given prefix are
                            // skipped. Any other packet must give at least 16 hex characters, or
                            // substring throws.
                            String hex = BluetoothActivity.byteArrayToHexStr(data);
                            if (!hex.substring(0, 10).equals("AEA5A5A511")) {
                                // Reads five hex digits starting at index 11, which skips index
                                // 10; for example "00064" gives 100.
                                int hitCode = Integer.parseInt(hex.substring(11, 16), 16);
                                // Codes 50000 through 51998 and codes below 10 are ignored:
                                // "0C350" gives 50000 and is dropped, and so is a code of 5.
                                if (((hitCode >= 50000) && (hitCode < 51999)) || hitCode < 10) {
                                    return;
                                }

                                // A repeat of the last code has no time limit but is accepted only
                                // while no sound or video plays, so tapping code 100 again during
                                // a sound does nothing.
                                if (hitCode == currHitCode) {
                                    if (enableNextAndPre) {
                                        currHitCode = hitCode;
                                        currHitTime = System.currentTimeMillis();
                                        mC01 = "hit";
                                        mC02 = String.valueOf(hitCode);
                                        // Each accepted tap sets mC01 to "hit" and mC02 to the
                                        // code, so only a rule keyed to that exact code can match.
                                        RuleBean.ThenBean bean = checkRule();
                                        if (bean != null) {
                                            selectMethod(bean, null);
                                        }
                                    }
                                } else if (System.currentTimeMillis() - currHitTime > 2000) {
                                    // A different code is accepted only when more than 2000 ms
                                    // have passed since the last accepted tap, whether or not
                                    // media is playing. For example, code 100 at 0 ms followed by
                                    // code 200 at 1500 ms is dropped and leaves currHitCode
                                    // unchanged; the same code 200 at 2500 ms runs.
                                    currHitCode = hitCode;
                                    currHitTime = System.currentTimeMillis();
                                    mC01 = "hit";
                                    mC02 = String.valueOf(hitCode);
                                    RuleBean.ThenBean bean = checkRule();
                                    if (bean != null) {
                                        selectMethod(bean, null);
                                    }
                                }
                            }
                        }
                    });
        }


        ruleType = getIntent().getStringExtra("ruleType");
        // Previous, next and the seek bar are hidden, so pages normally advance only through
        // changePage actions fired by rules.
        findViewById(R.id.pre).setVisibility(View.GONE);
        findViewById(R.id.next).setVisibility(View.GONE);
        findViewById(R.id.seek).setVisibility(View.GONE);

        // Created without a looper argument, so it binds to the thread running initData, and
        // worker messages are handled there.
        courserHandler = new CourserHandler(this);
        seekBar.setEnabled(false);
        playOrPauseLayout.setVisibility(View.GONE);
        replayLayout.setVisibility(View.GONE);
        JZVideoPlayer.setVideoImageDisplayType(JZVideoPlayer.VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT);

        // The receiver must be registered before a rule can start a video, since the end of a
        // video arrives as the "onCompletion" broadcast.
        registerBroadCast();
        // Starts the asynchronous load; nothing plays until CourserHandler receives the parsed
        // rules.
        getJsonRuleFromServer();


    }

    @SuppressLint({"CheckResult", "SetTextI18n"})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_view_quanping_img:
            case R.id.quanping_img:
                // Orientation and isFullScreen change before the checks. So with neither a video
                // nor a picture shown, the screen still turns landscape and later content opens
                // fullscreen.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                isFullScreen = true;
                // A playing video uses the player's own fullscreen window; a picture uses the
                // fullScreenRl overlay, loaded with the current imgUrl.
                if (isPlayingVideo && !isShowingPic) {
                    jzVideoPlayerStandard.startWindowFullscreen();
                } else if (isShowingPic && !isPlayingVideo) {
                    fullScreenRl.setVisibility(View.VISIBLE);
                    Glide.with(this).load(imgUrl).into(fullScreenImg);
                } else {
                    return;
                }
                break;

            case R.id.out_full_screen:
                // Leaving fullscreen reloads imgUrl into the inline picture, so the inline view
                // shows the page reached while in fullscreen.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                isFullScreen = false;
                if (isPlayingVideo && !isShowingPic) {
                    jzVideoPlayerStandard.autoQuitFullscreen();
                } else if (isShowingPic && !isPlayingVideo) {
                    fullScreenRl.setVisibility(View.GONE);
                    Glide.with(this).load(imgUrl).into(pic);
                }

                break;

            case R.id.iv_back:
                finish();
                break;
            case R.id.next:
                // mC03 is text, so the last-page test compares it with totalPages as a string:
                // with totalPages 10, a page of "10" stops here.
                if (mC03.equals(String.valueOf(totalPages))) {
                    ToastUtil.showToast(this, "已经是最后一页");
                    return;
                }

                // Any sound is stopped and reset, and the video released, before the click rule
                // runs, so the next page does not overlap old media.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }

                if (jzVideoPlayerStandard.isCurrentPlay())
                    jzVideoPlayerStandard.release();
                seekBar.getProgress();

                // The click trigger is "click" with "next". mC04 is cleared before matching, and
                // passing "next" on makes changePage add one to mC03.
                mC01 = "click";
                mC02 = "next";
                mC04 = "";
                RuleBean.ThenBean then2;
                if ((then2 = checkRule()) != null) {
                    selectMethod(then2, "next");
                }

                break;

            case R.id.finish_to_return:
                finish();
                break;

            case R.id.replay_btn:
                // Replay releases every player and then restarts the current video from the start.
                playState.setImageResource(R.mipmap.learning_target_play);
                isPlay = true;
                isFirstPlay = false;
                JzVideoPlayer.releaseAllVideos();
                if (isTheLast) {
                    return;
                }
                jzVideoPlayerStandard.startVideo();
                break;
            case R.id.play_state:
                // isPlay follows the button icon. The first press to play releases all players and
                // starts the video; later presses resume the paused one.
                if (isPlay) {
                    playState.setImageResource(R.mipmap.learning_target_pause);
                    isPlay = false;
                    JzVideoPlayer.goOnPlayOnPause(this);
                } else {
                    playState.setImageResource(R.mipmap.learning_target_play);
                    isPlay = true;
                    if (!isFirstPlay) {
                        JzVideoPlayer.goOnPlayOnResume(LearningTargetActivity2.this);
                    } else {
                        isFirstPlay = false;
                        JzVideoPlayer.releaseAllVideos();
                        if (isTheLast) {
                            return;
                        }
                        jzVideoPlayerStandard.startVideo();
                    }

                }
                break;

            case R.id.pre:


                // Page 6 is the first page, and an empty mC03 is also treated as the first page.
                if ("6".equals(mC03) || "".equals(mC03)) {
                    ToastUtil.showToast(this, "已经是第一页");
                    return;
                }


                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }

                if (jzVideoPlayerStandard.isCurrentPlay())
                    jzVideoPlayerStandard.release();
                seekBar.getProgress();

                // Passing "prev" makes changePage subtract one from mC03, for example from "8" to
                // "7".
                mC01 = "click";
                mC02 = "prev";
                mC04 = "";
                RuleBean.ThenBean then1;
                if ((then1 = checkRule()) != null) {
                    selectMethod(then1, "prev");
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the destroyed flag, so a resumed screen handles device taps and parsed rules
        // again.
        viewIsDestory = false;
    }

    private void registerBroadCast() {
        // Only onCompletion, replay and backFull have branches that act in the receiver below.
        IntentFilter filter = new IntentFilter();
        filter.addAction("startPlay");
        filter.addAction("onCompletion");
        filter.addAction("OnPause");
        filter.addAction("OnResume");
        filter.addAction("replay");
        filter.addAction("backFull");
        registerReceiver(mBroadcastReceiver, filter);
    }


    @SuppressLint("CheckResult")
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @SuppressLint("CheckResult")
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("startPlay")) {

            } else if (action != null && action.equals("onCompletion")) {
                // A video finished: the media lock is lifted, and the "playStop" trigger with an
                // empty mC02 runs the next rule, whose result is kept in waitHit.
                isPlaying = false;
                enableNextAndPre = true;
                mC01 = "playStop";
                mC02 = "";
                RuleBean.ThenBean then = checkRule();
                if (then != null) {
                    waitHit = selectMethod(then, null);
                    Log.d("video", "onCompletion");
                }
                // If the user was in fullscreen, the player re-enters its fullscreen window after
                // the next rule has run.
                if (isFullScreen) {
                    jzVideoPlayerStandard.startWindowFullscreen();
                }

            } else if (action != null && action.equals("replay")) {
                // Replays the last video URL from the start, in the fullscreen window.
                jzVideoPlayerStandard.setUp(currVideoUrl, 0, "");
                jzVideoPlayerStandard.startVideo();
                jzVideoPlayerStandard.startWindowFullscreen();


            } else if (action != null && action.equals("backFull")) {
                // The player reported leaving fullscreen, so later content opens inline.
                isFullScreen = false;
            }


        }
    };

    @SuppressLint("CheckResult")
    private void sendImgUrlBroad(String imgUrl) {
        // Sends the image URL as a "changeImg" broadcast with the extra "url" to any receivers in
        // the app.
        Intent intent = new Intent();
        intent.setAction("changeImg");
        intent.putExtra("url", imgUrl);
        sendBroadcast(intent);
    }

    @Override
    public void onBackPressed() {
        // If the video player handles the back press, the activity stays open.
        if (JzVideoPlayer.backPress()) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases all video players whenever the screen leaves the foreground.
        JzVideoPlayer.releaseAllVideos();
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set first, so a late BLE packet or handler message is ignored while teardown runs.
        viewIsDestory = true;
        JzVideoPlayer.clearSavedProgress(this, whichVideo);
        // The MediaPlayer is stopped if needed, released and set to null; it cannot be used after
        // this.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }

        // Matches the registration in registerBroadCast, which initData calls.
        unregisterReceiver(mBroadcastReceiver);

    }

    private void getJsonRuleFromServer() {
        // The rule URL and the page count come from the launching Intent; without "pages",
        // totalPages is 0.
        String url = getIntent().getStringExtra("rule");
        totalPages = getIntent().getIntExtra("pages", 0);
        // Pages are counted from 6, so the seek bar's range is totalPages minus 6: 10 pages give a
        // maximum of 4.
        seekBar.setMax(totalPages - 6);

        // With no rule URL nothing is fetched, the rule list stays empty, and every trigger finds
        // no match.
        if (TextUtils.isEmpty(url) || "".equals(url)) {
            return;
        }

        // A new Volley queue is built for this one request. Volley delivers the response on the
        // main thread, and the body goes to handlerJson.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("hahhah", response);
                handlerJson(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request only shows a toast; the rule list stays empty.
                Toast.makeText(mContext, "获取课程异常", Toast.LENGTH_SHORT).show();
            }
        });

        stringRequest.setTag("rule");
        requestQueue.add(stringRequest);


    }

    @SuppressLint("CheckResult")
    private void handlerJson(final String response) {
        // Parsing runs on the single worker thread; results reach the UI only through
        // courserHandler.
        executors.submit(new Runnable() {
            @Override
            public void run() {
                // The response must be a JSON object in which each value is itself an object, one
                // per rule; a value of any other type fails the cast.
                Map map = (Map) JSONObject.parseObject(response).getInnerMap();
                List<JSONObject> hbs = new ArrayList<>();
                Iterator<String> iterator = map.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Log.d("hahahha", key.toString());
                    hbs.add((JSONObject) map.get(key));
                }

                Log.d("xxixixi", JSONArray.parseArray(hbs.toString()).toJSONString());

                // A fresh list replaces ruleBeans. Each rule becomes a RuleBean by being written
                // back to JSON and parsed as that class.
                ruleBeans = new ArrayList<>();
                for (int i = 0; i < hbs.size(); i++) {
                    RuleBean ruleBean = JSON.parseObject(hbs.get(i).toJSONString(), RuleBean.class);
                    ruleBeans.add(ruleBean);
                }

                // An empty object yields no rules and posts the error message; otherwise the OK
                // message fires the onload rule.
                if (ruleBeans == null || ruleBeans.size() <= 0) {
                    courserHandler.sendEmptyMessage(DEAL_WITH_JSON_ERR);
                } else {
                    courserHandler.sendEmptyMessage(DEAL_WITH_JSON_OK);
                }
            }
        });
    }

    /**
     * A linear scan returns the then part of the first rule whose when c01 and c02 equal mC01 and
     * mC02, so with two rules for the same trigger only the earlier one runs. The key order of the
     * parsed map therefore decides which one wins. Returns null when nothing matches.
     */
    public RuleBean.ThenBean checkRule() {
        RuleBean bean = null;
        for (int i = 0; i < ruleBeans.size(); i++) {
            bean = ruleBeans.get(i);
            Log.d("rule", "c01---" + mC01 + "    c02----" + mC02 + "   c03----" + mC03 + "    c04----" + mC04);

            // The trigger (mC01) must equal the rule's c01 and mC02 its c02; mC03 and mC04 appear
            // in the log but take no part in matching.
            if (mC02.equals(bean.getWhen().getC02()) && mC01.equals(bean.getWhen().getC01())) {
                this.action = "hit";
                // When all three actions are set, a03 is moved into a02 and a03 is cleared, on the
                // stored bean itself. For example, a rule with "playSound|u", "showPic|p" and
                // "playVideo|v" then runs playSound and playVideo, and the picture is dropped.
                // Because the bean is changed in place, a later match of the same rule sees only
                // two actions.
                if (!("".equals(bean.getThen().getA01())) && bean.getThen().getA01() != null) {
                    if (!("".equals(bean.getThen().getA02())) && bean.getThen().getA02() != null) {
                        if (!("".equals(bean.getThen().getA03())) && bean.getThen().getA03() != null) {
                            String a03 = bean.getThen().getA03();
                            bean.getThen().setA02(a03);
                            bean.getThen().setA03("");
                        }
                    }
                }
                // The matched rule is recorded in completeBeans before its actions are returned.
                completeBeans.add(bean);

                return bean.getThen();

            }
        }

        return null;

    }

    /**
     * 下课后触发场景
     */
    private void courserIsOver() {
        // Once the last page's sound ends, tapping the picture launches the release build of a
        // WeChat mini program at the path from the "youxueLink" extra.
        pic.setEnabled(true);
        pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new WeChat API handle is created on each tap.
                IWXAPI api = WXAPIFactory.createWXAPI(LearningTargetActivity2.this, "WX_APP_ID_PLACEHOLDER");
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "MINI_PROGRAM_ID_PLACEHOLDER";
                req.path = LearningTargetActivity2.this.getIntent().getStringExtra("youxueLink");// 拉起的小程序的路径
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
                api.sendReq(req);
            }
        });
    }

    private void openWeChat() {
        // Registers the app with WeChat. If the WeChat client is installed, it sends an
        // authorization request with the user-info scope; otherwise it shows a toast asking the
        // user to install WeChat.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);
        api.registerApp("WX_APP_ID_PLACEHOLDER");
        if (api.isWXAppInstalled()) {
            SendAuth.Req request = new SendAuth.Req();
            request.scope = "snsapi_userinfo";
            request.state = "diandi_wx_login";
            api.sendReq(request);
            ToastUtil.showToast(getApplicationContext(), "正在进行微信登录，请稍候...");
        } else {
            ToastUtil.showToast(this, "请先安装微信客户端");
        }
    }

    /**
     * 执行规则中的动作
     *
     * @return 没有播放音频或视频时为true
     */
    private boolean selectMethod(RuleBean.ThenBean then, @Nullable String param) {

        // Each flag stays true unless its slot starts a sound or a video, so the result is false
        // whenever any action plays media.
        boolean a1 = true;
        boolean a2 = true;
        boolean a3 = true;

        String a01 = then.getA01();
        String a02 = then.getA02();
        String a03 = then.getA03();
        String[] paths = null;
        Log.d("then", then.toString());
        // Each action is text of the form verb|argument, split on the bar, and the argument is
        // required: "playSound|u" calls playSound("u"), while a verb with no bar fails on
        // paths[1].
        if (!TextUtils.isEmpty(a01) && !"".equals(a01)) {
            paths = a01.split("\\|");
            // An unknown verb falls to default and leaves its slot's flag true.
            switch (paths[0]) {
                case "playSound":
                    playSound(paths[1]);
                    a1 = false;
                    break;

                case "showPic":
                    showPic(paths[1]);
                    a1 = true;
                    break;

                case "playVideo":
                    playVideo(paths[1]);
                    a1 = false;
                    break;
                case "setStep":
                    // setStep stores its argument in mC04.
                    mC04 = String.valueOf(paths[1]);
                    a1 = true;
                    break;

                case "changePage":
                    // param is "next", "prev" or null, and it decides the direction of the page
                    // change.
                    changePage(paths[1], param);
                    a1 = true;
                    break;
                default:
                    break;
            }

        }


        // a02 and a03 run after a01, in that order, so a later slot can replace what an earlier
        // one showed: "showPic|p" followed by "playVideo|v" ends with the video shown.
        if (!TextUtils.isEmpty(a02) && !"".equals(a02)) {
            paths = a02.split("\\|");

            switch (paths[0]) {

                case "playSound":
                    playSound(paths[1]);
                    a2 = false;
                    break;
                case "setStep":
                    mC04 = String.valueOf(paths[1]);
                    a2 = true;
                    break;


                case "showPic":
                    showPic(paths[1]);
                    a2 = true;
                    break;

                case "changePage":
                    changePage(paths[1], param);
                    a2 = true;
                    break;

                case "playVideo":
                    playVideo(paths[1]);
                    a2 = false;
                    break;

                default:
                    break;

            }
        }


        if (!TextUtils.isEmpty(a03) && !"".equals(a03)) {
            paths = a03.split("\\|");

            switch (paths[0]) {

                case "playSound":
                    playSound(paths[1]);
                    a3 = false;
                    break;

                case "setStep":
                    mC04 = String.valueOf(paths[1]);
                    a3 = true;
                    break;


                case "showPic":
                    showPic(paths[1]);
                    a3 = true;
                    break;

                case "changePage":
                    changePage(paths[1], param);
                    a3 = true;
                    break;
                case "playVideo":
                    playVideo(paths[1]);
                    a3 = false;
                    break;

                default:
                    break;
            }
        }
        // For example, a01 "changePage|p" and a02 "playSound|u" give true and false, so the method
        // returns false.
        return a1 && a2 && a3;
    }


    private void playSound(String url) {

        // A visible video is released before the sound starts, so the two do not play together.
        if (jzVideoPlayerStandard.getVisibility() == View.VISIBLE) {
            jzVideoPlayerStandard.release();
        }
        // Blocks repeated device codes until soundPlayCompleteListener sets the flag back.
        enableNextAndPre = false;
        //播放音频
        mediaPlayer.reset();
        // reset returns the player to the idle state that setDataSource requires; prepareAsync
        // then leads to soundPreparedListener starting playback.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
            }
        } catch (IOException e) {
            // A bad source only logs the stack trace. No sound starts and no completion fires, so
            // enableNextAndPre stays false.
            e.printStackTrace();
        }

        // In fullscreen, landscape orientation is requested again.
        if (isFullScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void showPic(String url) {
        // These two flags choose the branch that the fullscreen buttons take in onClick.
        isShowingPic = true;
        isPlayingVideo = false;
        // In fullscreen the picture goes to the overlay. Inline, it goes to pic with the container
        // shown and the player hidden, and its URL is also broadcast.
        if (isFullScreen) {
            fullScreenRl.setVisibility(View.VISIBLE);
            this.imgUrl = url;
            jzVideoPlayerStandard.setVisibility(View.GONE);
            Glide.with(this).asBitmap().load(url).into(fullScreenImg);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            fullScreenRl.setVisibility(View.GONE);
            this.imgUrl = url;
            sendImgUrlBroad(url);
            imgViewContainerRl.setVisibility(View.VISIBLE);
            pic.setVisibility(View.VISIBLE);
            jzVideoPlayerStandard.setVisibility(View.GONE);
            Glide.with(this).asBitmap().load(url).into(pic);
        }

    }

    private void changePage(String url, @Nullable String param) {
        // A running video is stopped and released before the page image is shown, leaving
        // fullscreen first if needed.
        if (isPlaying) {
            if (isFullScreen) {
                JzVideoPlayer.quitFullscreenOrTinyWindow();
            }
            jzVideoPlayerStandard.onCompletion();
            jzVideoPlayerStandard.release();
            JZVideoPlayer.releaseAllVideos();
            isPlaying = false;
        }
        // The page image replaces the player and is then handed to showPic, which also handles
        // fullscreen.
        jzVideoPlayerStandard.setVisibility(View.GONE);
        imgViewContainerRl.setVisibility(View.VISIBLE);
        pic.setVisibility(View.VISIBLE);
        this.imgUrl = url;
        sendImgUrlBroad(url);
        // mC03 must hold a whole number for the update that follows: from "6", a rule's page
        // change gives "7", and a "prev" click from "8" gives "7".
        showPic(url);
        // "prev" goes back one page; a next click or a rule's page change goes on one.
        mC03 = (Integer.parseInt(mC03) + ("prev".equals(param) ? -1 : 1)) + "";
    }


    private void playVideo(String url) {
        // Marks a video as running, so changePage can stop it, and keeps its URL for the replay
        // broadcast.
        isPlaying = true;
        currVideoUrl = url;
        // A playing sound is stopped first, so audio and video do not overlap.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        }

        // Broadcasts "finishBigImage" to any receivers before the video takes over.
        Intent intent = new Intent();
        intent.setAction("finishBigImage");
        sendBroadcast(intent);
        // Repeated device codes stay blocked until the "onCompletion" broadcast arrives.
        enableNextAndPre = false;
        isPlayingVideo = true;
        isShowingPic = false;
        jzVideoPlayerStandard.setVisibility(View.VISIBLE);
        imgViewContainerRl.setVisibility(View.GONE);
        fullScreenRl.setVisibility(View.GONE);
        pic.setVisibility(View.GONE);
        // The player is shown and the image views hidden before setUp and startVideo begin the
        // URL.
        jzVideoPlayerStandard.setUp(url, 0, "");
        jzVideoPlayerStandard.startVideo();

        if (isFullScreen) {
            jzVideoPlayerStandard.startWindowFullscreen();
        }
    }

    /**
     * Runs once a sound finishes. Because soundPlayErrorListener returns false, it also runs after
     * a playback error.
     */
    private MediaPlayer.OnCompletionListener soundPlayCompleteListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            isPlayErr = false;

            //音频播放完毕才可以触碰区域
            enableNextAndPre = true;

            // reset returns the player to idle for the next playSound.
            mp.reset();
            // playStop with an empty mC02 picks the rule that follows this sound.
            mC01 = "playStop";
            mC02 = "";
            RuleBean.ThenBean then2;
            if ((then2 = checkRule()) != null) {
                waitHit = selectMethod(then2, null);
            }


            // After the sound on the last page (for example page 10 of 10), the picture becomes a
            // link out of the lesson; mC03 must be numeric here.
            if (Integer.parseInt(mC03) == totalPages) {
                courserIsOver();
            }
        }
    };

    private MediaPlayer.OnErrorListener soundPlayErrorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning false tells MediaPlayer the error was not handled, so it calls the
            // completion listener and the rule chain continues.
            return false;
        }
    };

    private MediaPlayer.OnPreparedListener soundPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            //准备完成监听，可以直接去播放
            mp.start();
        }
    };

    @Override
    public int setLayout() {
        return R.layout.activity_learningtarget2;
    }


    /**
     * Holds the activity only weakly, so a message that arrives after the activity has gone, or
     * has been destroyed, is ignored.
     */
    private static class CourserHandler extends Handler {
        /**
         * The last activity taken from the weak reference, refreshed on each message.
         */
        private LearningTargetActivity2 activity;
        private WeakReference<LearningTargetActivity2> weakReference;

        private CourserHandler(LearningTargetActivity2 activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (weakReference != null) {
                activity = weakReference.get();
            }
            // On success, if no tap has arrived yet, the fields still hold "onload" and an empty
            // mC02. checkRule then finds the onload rule and runs it, and waitHit keeps the
            // result.
            if (msg.what == DEAL_WITH_JSON_OK) {
                if (activity != null && !activity.viewIsDestory) {
                    RuleBean.ThenBean then1 = activity.checkRule();
                    if (then1 != null) {
                        activity.waitHit = activity.selectMethod(then1, null);
                    }
                }
            } else if (msg.what == DEAL_WITH_JSON_ERR && weakReference != null) {
                ToastUtil.showToast(weakReference.get(), "上课规则出现异常");
            }
        }
    }
}
