/*
 * Connects over Bluetooth LE to a device named "MP-BLE", turns each notification (or, on F1, a
 * read from the "fifo_service" system service) into a hex string, and routes it in classifyCode to
 * battery display, book lookup, language switching or clip playback. Book lookups go through
 * GetBookInfoOption callbacks, which fill the shared data_code/data_name lists, isbn, bookId and
 * languageCode that playSound uses to build clip URLs, and then fetch a course list shown by
 * showCourseInfo. A single MediaPlayer plays every clip: clips queue in soundQueue, the
 * prepared/completion/error callbacks advance that queue, and isEnablePlay with currCode decides
 * whether a repeated code is handled again. Startup runs initData, connectBt, checkPermissions,
 * onPermissionGranted, setScanRule, then startScan. A failed connection scans again, and a
 * disconnection reconnects unless onDestroy has set isDestroy.
 */
package com.talvilia.newmate.clickread.selectbook;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.IFifoService;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.cloudapi.sdk.model.ApiCallback;
import com.alibaba.cloudapi.sdk.model.ApiRequest;
import com.alibaba.cloudapi.sdk.model.ApiResponse;
import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.talvilia.newmate.http.ServerSetting;
import com.talvilia.newmate.R;
import com.talvilia.newmate.VTApp;
import com.talvilia.newmate.activity.BaseActivity;
import com.talvilia.newmate.activity.InstructionsActivity;
import com.talvilia.newmate.activity.OperationInstanceActivity;
import com.talvilia.newmate.activity.ScanCodeSelectActivity;
import com.talvilia.newmate.activity.UserInfoActivity;
import com.talvilia.newmate.adapter.CourseLearningAdapter;
import com.talvilia.newmate.clickread.startpage.LearningTargetActivity;
import com.talvilia.newmate.clickread.startpage.LearningTargetActivity3;
import com.talvilia.newmate.constant.Constant;
import com.talvilia.newmate.db.BookDetailTable;
import com.talvilia.newmate.db.BookInfoTable;
import com.talvilia.newmate.http.httpsSdk.HttpApiClient_media;
import com.talvilia.newmate.http.httpsSdk.HttpByteToString;
import com.talvilia.newmate.http.httpsSdk.HttpsApiClient_other;
import com.talvilia.newmate.utils.BlueCons;
import com.talvilia.newmate.utils.GlideLoad;
import com.talvilia.newmate.utils.SharedPreferencesUtils;
import com.talvilia.newmate.utils.ToastUtil;
import com.talvilia.newmate.view.StrokeTextViewBle;
import com.talvilia.newmate.view.StroketText;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class BluetoothActivity extends BaseActivity
        implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    protected final String TAG = getClass().getSimpleName();
    private StroketText txt_bluetooth, txt_bluetooth_on;
    private ImageView iv_battery;
    private ImageView btn_scan;
    private ImageView ivMainBook;
    private ImageView isHasCourseImg;
    /**
     * Binder proxy obtained in initData. It stays null when the reflective lookup fails, and
     * onKeyDown then skips the fifo read.
     */
    private IFifoService fifoService;

    /**
     * Read from preferences in initData, with "1" used when nothing is stored. Every btCourse
     * request sends this value.
     */
    private String user_id = "";
    /**
     * Set, together with the static Constant.book_id, by every successful book lookup.
     * doLanguageCode sends it to the media API.
     */
    private int bookId;
    /**
     * Used as a path segment in every clip URL that playSound builds. classifyCode passes it in.
     */
    private String isbn;
    private MediaPlayer mPlayer;
    private Dialog progressDialog;
    /**
     * Set only in onDestroy. It keeps showProgress from showing the dialog and keeps
     * onDisConnected from reconnecting.
     */
    private boolean isDestroy;
    /**
     * Parallel lists: the clip name at index i of data_name belongs to the decimal code at index i
     * of data_code. playSound matches codes here, and each Bluetooth-code book lookup replaces
     * both lists.
     */
    private List<String> data_code = new ArrayList<>();
    private List<String> data_name = new ArrayList<>();
    /**
     * True from onConnectSuccess until a disconnect or the adapter turning off. onItemClick opens
     * a course only while it is true.
     */
    private Boolean isConnect = false;
    /**
     * Language segment of clip URLs. Each book load resets it to 0, and doLanguageCode sets it to
     * the server's language_num minus one.
     */
    private int languageCode = 0;
    private int index = 0;
    private StrokeTextViewBle courseTitleTv;
    private TextView courseDesTv;
    private ImageView noClassImg;
    /**
     * Set by showCourseInfo. The full-screen button does nothing while it is empty.
     */
    private String courseImgUrl;
    private ImageView fullScreenImg;
    private ImageView noCourseImg;
    private RelativeLayout fullScreenContainer;
    private ImageView fullCourseImg;
    private RecyclerView courseRv;
    private CourseLearningAdapter mAdapter;
    private ImageView outFullImg;
    private String courseTitle;
    private String courseSmallTitle;
    /**
     * Taken from getShowPreView. onItemClick opens LearningTargetActivity for "1" and
     * LearningTargetActivity3 for "2", and shows a toast for anything else.
     */
    private String courseType;

    @Override
    public int setLayout() {
        return R.layout.activity_bluetooth;
    }

    @Override
    protected void initView() {

        //set it to be full screen
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // Together with the fullscreen layout flags on API 21+, this leaves the status bar
            // transparent over the content.
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // FLAG_FULLSCREEN applies on every API level, unlike the flags above. Keep-screen-on is
        // added again in onResume.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        iv_battery = findViewById(R.id.iv_battery);
        txt_bluetooth = findViewById(R.id.tv_bluetooth);
        txt_bluetooth_on = findViewById(R.id.tv_bluetooth_on);
        isHasCourseImg = findViewById(R.id.iv_main_is_has_course_img);
        courseTitleTv = findViewById(R.id.ble_course_name);
        courseDesTv = findViewById(R.id.ble_course_des);
        noClassImg = findViewById(R.id.no_class);
        fullScreenImg = findViewById(R.id.ble_full_screen_img);
        noCourseImg = findViewById(R.id.ble_no_course_img);
        fullScreenContainer = findViewById(R.id.ble_full_screen_rl);
        fullCourseImg = findViewById(R.id.ble_full_img);
        courseRv = findViewById(R.id.class_RecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        courseRv.setLayoutManager(linearLayoutManager);
        outFullImg = findViewById(R.id.ble_out_full_screen);
        outFullImg.setOnClickListener(this);
        // The course indicator stays hidden until showCourseInfo gets a "200" answer that carries
        // course detail.
        isHasCourseImg.setVisibility(View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records that the user left through the back button, so the disconnect and
                // adapter-off handlers stop starting this screen again from another one.
                viewIsDestroy = true;
                finish();
            }
        });

        fullScreenImg.setOnClickListener(this);
        findViewById(R.id.iv_message).setOnClickListener(this);
        findViewById(R.id.scan_code).setOnClickListener(this);
        ivMainBook = findViewById(R.id.iv_main_book);
        ivMainBook.setOnClickListener(this);
        btn_scan = findViewById(R.id.iv_bt_btn);
        // This one player, with the activity as its prepared, completion and error listener, plays
        // every clip. onDestroy releases it and sets the field to null.
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
    }

    /**
     * 当前的指令码
     */
    private String currCode = "";

    @RequiresApi(api = Build.VERSION_CODES.ECLAIR)
    @Override
    protected void initData() {
        // getService returns null on any reflection failure, and the generated asInterface returns
        // null for a null binder, so fifoService may be null from here on.
        fifoService = IFifoService.Stub.asInterface((IBinder) getService("fifo_service"));
        mAdapter = new CourseLearningAdapter(R.layout.course_learning_adapter_item);
        mAdapter.setOnItemClickListener(this);
        courseRv.setAdapter(mAdapter);
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registered here and unregistered in onDestroy. Its STATE_ON branch calls connectBt
        // again, which lets startup go on after checkPermissions stopped on a disabled adapter.
        registerReceiver(bleConnReceiver, filter);
        user_id = SharedPreferencesUtils.getString(this, "user_id", "");
        // Only this field gets the "1" fallback. onClick reads the preference afresh to decide
        // whether to log in.
        if (user_id.equals("")) {
            user_id = "1";
        }
        //判断蓝牙是否开启
        connectBt();
    }

    Object getService(String name) {
        Class serviceManager;
        Object service = null;
        try {
            // Looks up the hidden ServiceManager class by reflection. Each of the four failures is
            // printed and leaves the result null.
            serviceManager = Class.forName("android.os.ServiceManager");
            Method getServiceMethod = serviceManager.getMethod("getService", String.class);
            // ServiceManager.getService is static, so Method.invoke ignores its first argument.
            service = getServiceMethod.invoke("null", name);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return service;
    }

    /**
     * False from onPrepared until the clip queue runs dry in onCompletion or onError, or until a
     * queued source fails to load. While it is false, a code equal to currCode (the hex string
     * last handled) is dropped, so repeating a code does not restart a clip that is still playing.
     */
    private boolean isEnablePlay = true;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only this key code reads from fifoService, where the device has that service. Every key,
        // this one included, is still passed on to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_F1 && fifoService != null) {
            try {
                // byteArrayToHexStr turns each received byte into two uppercase hex digits.
                // classifyCode then reads fixed character positions of that string.
                String hexCode = byteArrayToHexStr(fifoService.fifoRecv());
                // A new code always replaces currCode and is handled. The same code again is
                // handled only when no clip sequence is playing.
                if (currCode.equals(hexCode)) {
                    if (isEnablePlay) {
                        currCode = hexCode;
                        classifyCode(hexCode);
                    }
                } else {
                    currCode = hexCode;
                    classifyCode(hexCode);
                }

                Log.d("main", "aastr======" + hexCode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @RequiresApi(api = Build.VERSION_CODES.ECLAIR)
    private void connectBt() {
        // Only the permission check happens here. Scanning starts later from onPermissionGranted,
        // and not at all while the adapter is off.
        checkPermissions();
    }

    /**
     * Resolves an ISBN returned by the scan screen. The database answer and the network answer
     * both set isbn, bookId and the cover, reset languageCode to 0, play the book's code_audio and
     * request the course list. Neither touches data_code or data_name, so the code lists of the
     * previous book stay in place.
     */
    private void doScanISBN(String ISBN) {
        showProgress("");
        //从数据库里面 查找
        GetBookInfoOption.getBookInfoByIsbnCode(this, ISBN, new BookInfoCallBackByIsbn() {
            @Override
            public void databaseData(BookInfoTable bookInfo, BookDetailTable bookDetail) {
                hideProgress();
                languageCode = 0;
                ivMainBook.setVisibility(View.VISIBLE);
                GlideLoad.getInstance().glideLoad(BluetoothActivity.this, bookDetail.getImage(), ivMainBook);
                // isbn comes from the scanned argument, not from the stored record.
                isbn = ISBN;
                bookId = bookInfo.getBook_id();
                Constant.book_id = bookId;
                //调用听力播放
                String codeAudio = bookDetail.getCode_audio();
                try {
                    // stop is called only while playing. reset is needed before setDataSource can
                    // be used on a player that has already played.
                    if (mPlayer.isPlaying()) {
                        mPlayer.stop();
                    }
                    mPlayer.reset();
                    mPlayer.setDataSource(codeAudio);
                    // prepareAsync returns at once. onPrepared later starts playback and clears
                    // isEnablePlay.
                    mPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                //根据bookId查询课程列表
                HttpsApiClient_other.getInstance().btCourse("" + bookId, user_id, new ApiCallback() {
                    @Override
                    public void onFailure(ApiRequest apiRequest, Exception e) {

                    }

                    @Override
                    public void onResponse(ApiRequest apiRequest, ApiResponse apiResponse) {
                        // The API callback does not run on the UI thread, so parsing and view
                        // updates are posted through runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String str = HttpByteToString.getResultString(apiResponse);
                                BtCourseReponse btCourseReponse = JSON.parseObject(str, BtCourseReponse.class);
                                showCourseInfo(btCourseReponse);
                            }
                        });
                    }

                });
            }

            @Override
            public void netData(BtISBNBookResponse response) {
                hideProgress();
                languageCode = 0;
                ivMainBook.setVisibility(View.VISIBLE);
                GlideLoad.getInstance().glideLoad(BluetoothActivity.this, response.getBook_image(), ivMainBook);
                isbn = ISBN;
                bookId = response.getBook_id();
                Constant.book_id = bookId;
                //调用听力播放
                String codeAudio = response.getCode_audio();
                try {
                    if (mPlayer.isPlaying()) {
                        mPlayer.stop();
                    }
                    mPlayer.reset();
                    mPlayer.setDataSource(codeAudio);
                    mPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                HttpsApiClient_other.getInstance().btCourse("" + bookId, user_id, new ApiCallback() {
                    @Override
                    public void onFailure(ApiRequest apiRequest, Exception e) {

                    }

                    @Override
                    public void onResponse(ApiRequest apiRequest, ApiResponse apiResponse) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String str = HttpByteToString.getResultString(apiResponse);
                                BtCourseReponse btCourseReponse = JSON.parseObject(str, BtCourseReponse.class);
                                showCourseInfo(btCourseReponse);
                            }
                        });
                    }

                });
            }

            @Override
            public void netError() {
                // On failure only the progress dialog goes away. The book shown before stays.
                hideProgress();
            }
        });
    }

    /**
     * Asks the media API for the language entry tied to the given code for the current bookId. On
     * a "200" answer, the server's name list replaces data_name while data_code is kept,
     * languageCode becomes language_num minus one, and the returned voice clip plays. Example:
     * language_num "3" gives languageCode 2, so later clips are fetched under language segment 2.
     */
    private void doLanguageCode(int code) {

        showProgress("");
        HttpApiClient_media.getInstance().bluetoothLanguage("1", "" + bookId, "" + code, new ApiCallback() {
            @Override
            public void onFailure(ApiRequest apiRequest, final Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        Log.e("TAG", e.getMessage());
                        // The exception message is shown to the user directly as a toast.
                        ToastUtil.showToast(getApplicationContext(), e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(ApiRequest apiRequest, final ApiResponse apiResponse) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        String str = HttpByteToString.getResultString(apiResponse);
                        LanguageRespoonse languageRespoonse = JSON.parseObject(str, LanguageRespoonse.class);
                        // Any status other than "200", or an answer that parses to null, leaves
                        // languageCode and the name list unchanged. The progress dialog is hidden
                        // either way.
                        if (languageRespoonse != null && languageRespoonse.getStatus().equals("200")) {
                            data_name.clear();
                            data_name.addAll(languageRespoonse.getData_name());
                            String voice = languageRespoonse.getVoice();
                            // Integer.parseInt throws NumberFormatException on a non-numeric
                            // language_num, and no handler in this callback catches it.
                            int num = Integer.parseInt(languageRespoonse.getLanguage_num());
                            languageCode = num - 1;
                            try {
                                if (mPlayer.isPlaying()) {
                                    mPlayer.stop();
                                }
                                mPlayer.reset();
                                mPlayer.setDataSource(voice);
                                mPlayer.prepareAsync();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

            }
        });
    }


    /**
     * Loads a book for a code that classifyCode found in one of the book ranges. The database
     * record stores codes and names as "-"-joined strings, so "101-102" gives two codes. The
     * network response already holds lists. Both paths replace data_code and data_name, set isbn
     * and bookId from the record, reset languageCode, play code_audio and fetch the courses.
     */
    private void bleCodeGetBook(int ble_code) {
        showProgress("");
        //从数据库里面 查找
        GetBookInfoOption.getBookInfoByBlueCode(this, ble_code, new BookInfoCallBackByBlueCode() {
            @Override
            public void databaseData(BookInfoTable bookInfo, BookDetailTable bookDetail) {
                hideProgress();
                languageCode = 0;
                // Arrays.asList gives a fixed-size view of the split. addAll below copies it into
                // the mutable field lists, which later lookups clear.
                List<String> codes = Arrays.asList(bookDetail.getData_code().split("-"));
                List<String> names = Arrays.asList(bookDetail.getData_name().split("-"));
                // Clearing first keeps codes of the previous book from mixing with the new ones.
                data_code.clear();
                data_name.clear();
                data_code.addAll(codes);
                data_name.addAll(names);
                ivMainBook.setVisibility(View.VISIBLE);
                GlideLoad.getInstance().glideLoad(BluetoothActivity.this, bookDetail.getImage(), ivMainBook);
                isbn = bookDetail.getIsbn();
                bookId = bookDetail.getBook_id();
                Constant.book_id = bookId;
                //调用听力播放
                String codeAudio = bookDetail.getCode_audio();
                try {
                    if (mPlayer.isPlaying()) {
                        mPlayer.stop();
                    }
                    mPlayer.reset();
                    mPlayer.setDataSource(codeAudio);
                    mPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                //根据bookId查询课程列表
                HttpsApiClient_other.getInstance().btCourse("" + bookId, user_id, new ApiCallback() {
                    @Override
                    public void onFailure(ApiRequest apiRequest, Exception e) {

                    }

                    @Override
                    public void onResponse(ApiRequest apiRequest, ApiResponse apiResponse) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String str = HttpByteToString.getResultString(apiResponse);
                                Log.d("oid2dsa", "run: --" + str);
                                BtCourseReponse btCourseReponse = JSON.parseObject(str, BtCourseReponse.class);
                                showCourseInfo(btCourseReponse);
                            }
                        });
                    }

                });

            }

            @Override
            public void netData(BtCodeBookResponse bookResponse) {
                hideProgress();
                languageCode = 0;
                data_code.clear();
                data_name.clear();
                data_code.addAll(bookResponse.getData_code());
                data_name.addAll(bookResponse.getData_name());
                ivMainBook.setVisibility(View.VISIBLE);
                GlideLoad.getInstance().glideLoad(BluetoothActivity.this, bookResponse.getBook_image(), ivMainBook);
                isbn = bookResponse.getIsbn();
                bookId = bookResponse.getBook_id();
                Constant.book_id = bookId;
                //调用听力播放
                String codeAudio = bookResponse.getCode_audio();
                try {
                    if (mPlayer.isPlaying()) {
                        mPlayer.stop();
                    }
                    mPlayer.reset();
                    mPlayer.setDataSource(codeAudio);
                    mPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                HttpsApiClient_other.getInstance().btCourse("" + bookId, user_id, new ApiCallback() {
                    @Override
                    public void onFailure(ApiRequest apiRequest, Exception e) {

                    }

                    @Override
                    public void onResponse(ApiRequest apiRequest, ApiResponse apiResponse) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String str = HttpByteToString.getResultString(apiResponse);
                                BtCourseReponse btCourseReponse = JSON.parseObject(str, BtCourseReponse.class);
                                showCourseInfo(btCourseReponse);
                            }
                        });
                    }

                });

            }

            @Override
            public void netError() {
                hideProgress();
            }
        });
    }

    private void showCourseInfo(BtCourseReponse btCourseReponse) {
        // Only "200" and "201" change the course panel, and any other status leaves the previous
        // course shown, as does an answer that parses to null (an error status). Under "200", a
        // null course list keeps the adapter's previous items.
        if (btCourseReponse == null) {
            return;
        }
        if ("200".equals(btCourseReponse.getStatus())) {
            //有课程列表
            if (btCourseReponse.getCourseDetail() != null) {
                isHasCourseImg.setVisibility(View.VISIBLE);
                //有课
                courseRv.setVisibility(View.VISIBLE);
                noCourseImg.setVisibility(View.GONE);
                // Stored for onItemClick, which picks the learning screen from it.
                courseType = btCourseReponse.getCourseDetail().getShowPreView();
                courseTitleTv.setText(btCourseReponse.getCourseDetail().getName());
                courseDesTv.setText(btCourseReponse.getCourseDetail().getSmall_name());
                courseImgUrl = btCourseReponse.getCourseDetail().getImage();
                courseTitle = btCourseReponse.getCourseDetail().getName();
                courseSmallTitle = btCourseReponse.getCourseDetail().getSmall_name();
                // The course cover goes into noClassImg. The full-screen button loads the same URL
                // again later.
                GlideLoad.getInstance().glideLoad(this, courseImgUrl, noClassImg);
                //判断是否有课
                if (btCourseReponse.getCourseDetail().getCourseList() != null) {
                    //有课
                    noCourseImg.setVisibility(View.GONE);
                    courseRv.setVisibility(View.VISIBLE);
                    mAdapter.setNewData(btCourseReponse.getCourseDetail().getCourseList());
                }
            }
        } else if ("201".equals(btCourseReponse.getStatus())) {
            isHasCourseImg.setVisibility(View.GONE);
            // On "201" the panel switches to the no-course state and the titles are cleared.
            // courseImgUrl and courseType keep their old values.
            noClassImg.setImageResource(R.drawable.no_class);
            courseRv.setVisibility(View.GONE);
            noCourseImg.setVisibility(View.VISIBLE);
            courseTitleTv.setText("");
            courseDesTv.setText("");
        }
    }


    /**
     * 扫码语音播放
     */
    private void playSound(int code, String isbn) {

        // Returns silently until a book lookup has filled both lists.
        if (data_code == null)
            return;
        if (data_name == null)
            return;
        if (data_code.size() < 1)
            return;
        if (data_name.size() < 1)
            return;

        // Dropping the clips still queued means a new code cuts off the rest of the previous
        // sequence.
        soundQueue.clear();

        // Only the first index whose decimal value equals code is used. Each data_code entry must
        // parse as an int, or parseInt throws before any clip plays.
        for (int i = 0; i < data_code.size(); i++) {
            int dataCode = Integer.parseInt(data_code.get(i));
            if (dataCode == code) {
                String name = data_name.get(i);
                // A name that holds "/" stands for several clips played in order. For example,
                // "a.mp3/b.mp3" queues two URLs: the first starts here and onCompletion starts the
                // second.
                if (name.contains("/")) {
                    String files[] = name.split("/");
                    for (String file : files) {
                        // Each URL joins languageCode, isbn and the file name under the audio path
                        // and passes through ServerSetting.url before it is queued.
                        String url = ServerSetting.url("https://media.example/Audio/" + languageCode + "/" + isbn + "/" + file);
                        soundQueue.offer(url);
                    }
                } else {
                    String url = ServerSetting.url("https://media.example/Audio/" + languageCode + "/" + isbn + "/" + name);
                    soundQueue.offer(url);
                }
                try {
                    if (mPlayer.isPlaying()) {
                        mPlayer.stop();
                    }
                    mPlayer.reset();
                    // poll removes the head, so the queue afterwards holds only the clips that
                    // follow.
                    mPlayer.setDataSource(soundQueue.poll());
                    mPlayer.prepareAsync();
                } catch (Exception e) {
                    // The broad catch also absorbs player state errors. isEnablePlay then keeps
                    // the value it had.
                    e.printStackTrace();
                }
                break;
            }
        }

    }

    /**
     * 把byte数组转为十六进制字符串
     */
    public static String byteArrayToHexStr(byte[] byteArray) {
        // A null array gives null, not an empty string.
        if (byteArray == null) {
            return null;
        }
        // Table from a 4-bit value to its uppercase hex digit. Every byte yields exactly two
        // characters, so the result is twice as long as the array.
        char[] digestOid = "0123456789ABCDEF".toCharArray();
        char[] digest = new char[byteArray.length * 2];
        for (int index = 0; index < byteArray.length; index++) {
            // Masking with 0xff maps the signed byte to 0–255. Byte -1 becomes 255 and prints as
            // "FF", instead of indexing the table with a negative number.
            int b = byteArray[index] & 0xff;// 取正
            digest[index * 2] = digestOid[b >>> 4];
            digest[index * 2 + 1] = digestOid[b & 0xf];// &与操作，取得最后四位数，与0x0000 1111与操作；>>>:逻辑右移

        }
        return new String(digest);
    }

    public void toOperation(View view) {
        startActivity(new Intent(this, OperationInstanceActivity.class));
    }

    @RequiresApi(api = Build.VERSION_CODES.ECLAIR)
    @Override
    public void onClick(View view) {

        // Handles the full-screen open and close buttons, the scan-code button and the message
        // button. The back button has its own listener.
        switch (view.getId()) {
            case R.id.ble_full_screen_img:
                // The full-screen view opens only after showCourseInfo has stored a cover URL.
                if (!TextUtils.isEmpty(courseImgUrl) && !"".equals(courseImgUrl)) {
                    fullScreenContainer.setVisibility(View.VISIBLE);
                    GlideLoad.getInstance().glideLoad(this, courseImgUrl, fullCourseImg);
                }
                break;
            case R.id.scan_code:
                // onActivityResult matches request code 1010 and passes the returned "code" extra
                // to doScanISBN.
                startActivityForResult(new Intent(this, ScanCodeSelectActivity.class), 1010);
                break;
            case R.id.iv_message:
                // This local shadows the field and reads the raw preference without the "1"
                // fallback. An empty stored id leads to login, and a stored one leads to the user
                // screen.
                String user_id = SharedPreferencesUtils.getString(this, "user_id", "");
                if (TextUtils.isEmpty(user_id)) {
                    openWeChat();
                } else {
                    Intent intent = new Intent(this, UserInfoActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.ble_out_full_screen:
                fullScreenContainer.setVisibility(View.GONE);
                // Resource id 0 clears the picture, so the hidden view keeps no image.
                fullCourseImg.setImageResource(0);
                break;
        }
    }

    /**
     * Request code for the location settings screen. onActivityResult starts scanning when that
     * screen returns, whatever its result.
     */
    private static final int REQUEST_CODE_OPEN_GPS = 1;
    /**
     * Request code for the runtime location permission, checked in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_PERMISSION_LOCATION = 2;

    private void openWeChat() {
        //APP_ID 替换为你的应用从官方网站申请到的合法appId
        String APP_ID = "YOUR_WECHAT_APP_ID";
        // The IWXAPI client is created and registered on every call. When the app is not
        // installed, only a toast is shown.
        IWXAPI api = WXAPIFactory.createWXAPI(BluetoothActivity.this, APP_ID, true);
        api.registerApp(APP_ID);
        if (api.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "diandi_wx_login";
            api.sendReq(req);
            ToastUtil.showToast(BluetoothActivity.this.getApplicationContext(), "正在进行微信登录，请稍候...");
        } else {
            ToastUtil.showToast(BluetoothActivity.this, "请先安装微信客户端");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Installs the scan rule on the shared BleManager. onPermissionGranted and onActivityResult
     * call it just before startScan.
     */
    private void setScanRule() {
        BleScanRuleConfig config = new BleScanRuleConfig.Builder()
                .setScanTimeOut(0)              // 扫描超时时间
                .build();
        BleManager.getInstance().initScanRule(config);
    }

    /**
     * Shows the connection dialog first, which also creates the ble_status views that the
     * connection callbacks toggle later. Then it starts a scan and hands each device found to
     * connectByMac.
     */
    private void startScan() {
        //开始扫描
        showBtDialog();
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                //开始扫描（主线程）
                Log.d("ble", "onScanStarted-----" + success);
            }

            @RequiresApi(api = Build.VERSION_CODES.ECLAIR)
            @Override
            public void onScanning(BleDevice result) {
                //扫描到一个符合扫描规则的BLE设备（主线程）
            }

            @Override
            public void onLeScan(BleDevice bleDevice) {
                // Every device the scan reports goes to connectByMac, which ignores devices with
                // any other name.
                connectByMac(bleDevice);
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                Log.d("ble", "onScanFinished----" + scanResultList.size());
            }
        });
    }

    /**
     * Synchronized, so two scan results are never handled at the same time. The first device named
     * "MP-BLE" cancels the scan.
     */
    private synchronized void connectByMac(BleDevice result) {
        if ("MP-BLE".equals(result.getName())) {
            BleManager.getInstance().cancelScan();
            String savedMac = SharedPreferencesUtils.getInstance(this).getString("ble-mac", "");
            // If the address matches the stored "ble-mac" preference, the device is connected by
            // address. Any other matching device replaces the stored address and is connected
            // through its scanned object.
            if (savedMac.equals(result.getMac())) {
                BleManager.getInstance().connect(savedMac, bleGattCallback);
            } else {
                SharedPreferencesUtils.getInstance(this).putString("ble-mac", result.getMac());
                BleManager.getInstance().connect(result, bleGattCallback);
            }
        }
    }


    private void connect(BleDevice bleDevice) {
        BleManager.getInstance().connect(bleDevice, bleGattCallback);//能连上的方法
    }

    /**
     * Service and characteristic chosen in onConnectSuccess. They are kept with mBleDevice so that
     * onRestart can subscribe to notifications again.
     */
    private String uuid_ser;
    private String uuid_char;
    private Dialog dialog;
    /**
     * These point into the content view built by the latest showBtDialog call, which inflates a
     * new view each time.
     */
    private LinearLayout ble_status1, ble_status2, ble_status3;
    private ImageView skipBtn, check_solution;
    private BleDevice mBleDevice;
    /**
     * Set only by the back button. Unlike isDestroy, it stays false when the activity ends in any
     * other way.
     */
    private boolean viewIsDestroy = false;

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the location request is handled. A denied permission gets no response, so scanning
        // does not start until connectBt runs again.
        if (requestCode == REQUEST_CODE_PERMISSION_LOCATION) {
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        // permissions and grantResults share indices, so entry i names the
                        // permission that result i refers to.
                        onPermissionGranted(permissions[i]);
                    }
                }
            }
        }
    }

    /**
     * Subscribes again to the characteristic found at the last connection. Changes go through the
     * same currCode and isEnablePlay check as the first subscription.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        //再次进行设备通信
        BleManager.getInstance().notify(
                mBleDevice,
                uuid_ser,
                uuid_char,
                new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        String hexCode = byteArrayToHexStr(data);
                        if (currCode.equals(hexCode)) {
                            if (isEnablePlay) {
                                currCode = hexCode;
                                classifyCode(hexCode);
                            }
                        } else {
                            currCode = hexCode;
                            classifyCode(hexCode);
                        }
                    }
                });
    }

    /**
     * 蓝牙的回调
     */
    private BleGattCallback bleGattCallback = new BleGattCallback() {
        @Override
        public void onStartConnect() {

        }

        // The dialog switches to the failure panel and the status area shows the off state.
        // startScan then rebuilds the dialog content with the searching panel, so a failed connect
        // loops back to scanning.
        @Override
        public void onConnectFail(BleDevice bleDevice, BleException exception) {
            hideProgress();
            ble_status1.setVisibility(View.GONE);
            ble_status2.setVisibility(View.VISIBLE);
            ble_status3.setVisibility(View.GONE);
            btn_scan.setImageResource(R.mipmap.off);
            txt_bluetooth.setVisibility(View.VISIBLE);
            txt_bluetooth_on.setVisibility(View.GONE);

            //连接失败的时候重新开始扫描
            startScan();
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public void onConnectSuccess(final BleDevice bleDevice, BluetoothGatt gatt, int status) {

            // From here on, onItemClick may open courses.
            isConnect = true;

            ble_status1.setVisibility(View.GONE);
            ble_status2.setVisibility(View.GONE);
            ble_status3.setVisibility(View.VISIBLE);

            //连接成功时，关闭对话框
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // The success panel stays visible for 2000 ms before the dialog is closed. The
                    // dialog's dismiss listener then stops its animations.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

            }, 2000);

            txt_bluetooth.setVisibility(View.GONE);
            txt_bluetooth_on.setVisibility(View.VISIBLE);
            btn_scan.setImageResource(R.mipmap.bt_icon);
            iv_battery.setVisibility(View.VISIBLE);

            BleManager.getInstance().cancelScan();
            List<BluetoothGattService> services = gatt.getServices();
            String uuid_serv = "";
            String uuid_chara = "";
            // Looks for the first characteristic whose UUID string has "fff1" at characters 4–7.
            // That is where a 16-bit id sits in a UUID of the Bluetooth base form, as in
            // "0000fff1-0000-1000-8000-00805f9b34fb". BlueCons.uuid_server follows each service
            // visited, so it ends at the matching service.
            for (BluetoothGattService service : services) {
                uuid_serv = service.getUuid().toString();
                BlueCons.uuid_server = uuid_serv;
                List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                for (BluetoothGattCharacteristic chara : characteristics) {
                    uuid_chara = chara.getUuid().toString();
                    String target = uuid_chara.substring(4, 8).toLowerCase();
                    //if found, keep the uuid in BlueCons
                    if (target.contains("fff1")) {
                        BlueCons.uuid_chara = uuid_chara;
                        break;
                    }
                }
                // The inner break leaves only the inner loop, so the test is repeated here to
                // leave the outer loop too. With no match, both values end as the last ones seen.
                if (uuid_chara.substring(4, 8).toLowerCase().contains("fff1")) {
                    break;
                }

            }

            //保存设备信息并开启数据通知
            mBleDevice = bleDevice;
            uuid_ser = uuid_serv;
            uuid_char = uuid_chara;
            try {
                // Notifications are what deliver each code to classifyCode. Any exception thrown
                // by the call is shown as a toast.
                BleManager.getInstance().notify(
                        bleDevice,
                        uuid_serv,
                        uuid_chara,
                        new BleNotifyCallback() {
                            @Override
                            public void onNotifySuccess() {
                            }

                            @Override
                            public void onNotifyFailure(BleException exception) {
                            }

                            @Override
                            public void onCharacteristicChanged(byte[] data) {
                                Log.d("bluetoothActivity", "onCharacteristicChanged-----" + Arrays.toString(data));
                                String hexCode = byteArrayToHexStr(data);
                                if (currCode.equals(hexCode)) {
                                    if (isEnablePlay) {
                                        currCode = hexCode;
                                        classifyCode(hexCode);
                                    }
                                } else {
                                    currCode = hexCode;
                                    classifyCode(hexCode);
                                }
                            }
                        });
            } catch (Exception e) {
                Toast.makeText(BluetoothActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
            hideProgress();
            isConnect = false;
            // The top entry of VTApp.globalActivities is popped in any case. If it is another
            // screen and the back button hasn't been used here, BluetoothActivity is started again
            // from that screen.
            if (!VTApp.globalActivities.isEmpty()) {
                Activity activity = VTApp.globalActivities.pop();
                if (activity != null && !(activity instanceof BluetoothActivity) && !viewIsDestroy && !isDestroyed()) {
                    activity.startActivity(new Intent(activity, BluetoothActivity.class));
                }
            }

            txt_bluetooth.setVisibility(View.VISIBLE);
            txt_bluetooth_on.setVisibility(View.GONE);
            btn_scan.setImageResource(R.mipmap.off);
            // After the off state is shown, each disconnect before onDestroy runs connectBt. That
            // scans again when the adapter is on and the permission is held.
            iv_battery.setVisibility(View.INVISIBLE);

            //断开连接时重新连接
            if (!isDestroy)
                connectBt();
        }

    };

    /**
     * Reads fixed character positions, so the hex string needs at least 16 characters (8 bytes),
     * or substring throws. Characters 2–9 form the header, and characters 11–15 hold a five-digit
     * hex number. Character 10 is never read.
     */
    private void classifyCode(String hexCode) {
        Log.d("hahha", hexCode);
        String header = hexCode.substring(2, 10);
        // This header selects the battery branch, which returns before any code routing.
        if (header.equals("A5A5A511")) {
            //电量显示
            String battery = hexCode.substring(11, 16);
            // Example: characters "00032" parse to 50, which falls in 40–59 and shows p60. A value
            // of 0 or over 100 leaves the icon unchanged.
            int pow = Integer.parseInt(battery, 16);

            Log.e("电量：", "battery:" + pow);
            if (pow > 0 && pow < 20) {
                //电量低于20%;
                iv_battery.setImageResource(R.mipmap.p20);
            } else if (pow >= 20 && pow < 40) {
                //电量低于40%;
                iv_battery.setImageResource(R.mipmap.p40);
            } else if (pow >= 40 && pow < 60) {
                //电量低于60%;
                iv_battery.setImageResource(R.mipmap.p60);
            } else if (pow >= 60 && pow < 80) {
                //电量低于80%
                iv_battery.setImageResource(R.mipmap.p80);
            } else if (pow >= 80 && pow <= 100) {
                //电量100%
                iv_battery.setImageResource(R.mipmap.p100);
            }
            return;
        }
        // codeKind is the last four characters of the header. "01FF", in either letter case,
        // selects the first routing table below.
        String codeKind = hexCode.substring(6, 10);
        Log.d("haha", "判断code得类型----" + codeKind);
        //判断codeID得类型
        if ("01FF".equalsIgnoreCase(codeKind)) {
            String codeStr = hexCode.substring(11, 16);
            // Example: "77DF8" parses to 491000, the bottom of the range sent to doLanguageCode.
            int code = Integer.parseInt(codeStr, 16);
            //如果是设置语种得code码
            if (code >= 491000 && code <= 491010) {
                //语种切换
                doLanguageCode(code);

            } else {
                // data_code holds decimal strings, so the code is compared in decimal. For an
                // unknown code the OID3 lookup answers later, so playSound runs at once against
                // the lists of the book shown now.
                if (data_code.contains(String.valueOf(code))) {
                    //播放语音
                    playSound(code, isbn);
                } else {
                    //跳转到请求OID3接口
                    bleCodeGetBookOID3(code);
                    //播放语音
                    playSound(code, isbn);
                }

            }
        } else {

            String codeStr = hexCode.substring(11, 16);
            // Example: "0B3B0" parses to 46000, inside the first book range, so bleCodeGetBook
            // loads that book.
            int code = Integer.parseInt(codeStr, 16);
            Log.d("haha", "判断codeT----" + code);

            if ((code >= 46000 && code <= 48999) || (code >= 50000 && code <= 51999)
                    || (code >= 52700 && code <= 52819) || (code >= 60000 && code <= 63999)) {
                //扫码获取书的信息请求
                bleCodeGetBook(code);
            } else {
                // Codes 0–9 that fall outside the book ranges switch language. Any other code is a
                // clip code for the current book.
                if (code < 10) {
                    //语种切换
                    doLanguageCode(code);
                } else {
                    //播放语音
                    playSound(code, isbn);
                }
            }
        }
    }

    /**
     * Loads a book the same way as bleCodeGetBook, but through getBookInfoByBlueCodeOID3. No
     * progress dialog is shown here and netError does nothing. The network path plays code_audio
     * only when it is non-empty and fetches courses through getBtCourse.
     */
    private void bleCodeGetBookOID3(int ble_code) {
        GetBookInfoOption.getBookInfoByBlueCodeOID3(this, ble_code, new BookInfoCallBackByBlueCode() {
            @Override
            public void databaseData(BookInfoTable bookInfo, BookDetailTable bookDetail) {
                hideProgress();
                languageCode = 0;
                List<String> codes = Arrays.asList(bookDetail.getData_code().split("-"));
                List<String> names = Arrays.asList(bookDetail.getData_name().split("-"));
                data_code.clear();
                data_name.clear();
                data_code.addAll(codes);
                data_name.addAll(names);
                ivMainBook.setVisibility(View.VISIBLE);
                GlideLoad.getInstance().glideLoad(BluetoothActivity.this, bookDetail.getImage(), ivMainBook);
                isbn = bookDetail.getIsbn();
                bookId = bookDetail.getBook_id();
                Constant.book_id = bookId;
                //调用听力播放
                String codeAudio = bookDetail.getCode_audio();
                Log.d("oid3ode", "databaseData:---" + codeAudio);
                try {
                    if (mPlayer.isPlaying()) {
                        mPlayer.stop();
                    }
                    mPlayer.reset();
                    mPlayer.setDataSource(codeAudio);
                    mPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                HttpsApiClient_other.getInstance().btCourse("" + bookId, user_id, new ApiCallback() {
                    @Override
                    public void onFailure(ApiRequest apiRequest, Exception e) {

                    }

                    @Override
                    public void onResponse(ApiRequest apiRequest, ApiResponse apiResponse) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String str = HttpByteToString.getResultString(apiResponse);
                                Log.d("oid2dsa", "run: --" + str);
                                BtCourseReponse btCourseReponse = JSON.parseObject(str, BtCourseReponse.class);
                                showCourseInfo(btCourseReponse);
                            }
                        });
                    }
                });
            }


            @Override
            public void netData(BtCodeBookResponse bookResponse) {
                hideProgress();
                languageCode = 0;
                data_code.clear();
                data_name.clear();
                data_code.addAll(bookResponse.getData_code());
                data_name.addAll(bookResponse.getData_name());
                ivMainBook.setVisibility(View.VISIBLE);
                GlideLoad.getInstance().glideLoad(BluetoothActivity.this, bookResponse.getBook_image(), ivMainBook);
                isbn = bookResponse.getIsbn();
                bookId = bookResponse.getBook_id();
                Constant.book_id = bookId;
                //调用听力播放
                String codeAudio = bookResponse.getCode_audio();
                if (!TextUtils.isEmpty(codeAudio) && !"".equals(codeAudio)) {
                    try {
                        if (mPlayer.isPlaying()) {
                            mPlayer.stop();
                        }
                        mPlayer.reset();
                        mPlayer.setDataSource(codeAudio);
                        mPlayer.prepareAsync();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // getBtCourse makes the same course request and display as the inline callbacks
                // above.
                getBtCourse(bookResponse.getBook_id());

            }

            @Override
            public void netError() {
            }
        });
    }

    /**
     * Requests the course list for a book id and shows it through showCourseInfo on the UI thread.
     * Failures are ignored.
     */
    private void getBtCourse(int book_id) {
        HttpsApiClient_other.getInstance().btCourse("" + book_id, user_id, new ApiCallback() {
            @Override
            public void onFailure(ApiRequest apiRequest, Exception e) {

            }

            @Override
            public void onResponse(ApiRequest apiRequest, ApiResponse apiResponse) {
                runOnUiThread(() -> {
                    String str = HttpByteToString.getResultString(apiResponse);
                    Log.d("yyhnbm", "onResponse: --" + str);
                    BtCourseReponse btCourseReponse = JSON.parseObject(str, BtCourseReponse.class);
                    showCourseInfo(btCourseReponse);
                });
            }
        });
    }


    /**
     * When the adapter is off, only a toast appears. bleConnReceiver calls connectBt again once
     * the adapter turns on.
     */
    @RequiresApi(api = Build.VERSION_CODES.ECLAIR)
    private void checkPermissions() {

        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            Toast.makeText(this, "请打开蓝牙", Toast.LENGTH_LONG).show();
            return;
        }

        // Only coarse location is checked. A permission already granted starts scanning at once.
        // The others are requested together and come back in onRequestPermissionsResult.
        String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION};
        List<String> permissionDeniedList = new ArrayList<>();
        for (String permission : permissions) {
            int permissionCheck = ContextCompat.checkSelfPermission(this, permission);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted(permission);
            } else {
                permissionDeniedList.add(permission);
            }
        }
        if (!permissionDeniedList.isEmpty()) {
            String[] deniedPermissions = permissionDeniedList.toArray(new String[permissionDeniedList.size()]);
            ActivityCompat.requestPermissions(this, deniedPermissions, REQUEST_CODE_PERMISSION_LOCATION);
        }
    }

    /**
     * Coarse location sets the scan rule and starts scanning. Any other permission name opens a
     * non-cancelable dialog that either opens the location settings with REQUEST_CODE_OPEN_GPS or
     * finishes the activity.
     */
    private void onPermissionGranted(String permission) {
        if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
            setScanRule();
            startScan();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("权限")
                    .setMessage("请打开定位功能")
                    .setNegativeButton("取消", (dialogInterface, i) -> finish())
                    .setPositiveButton("设置", (dialogInterface, i) -> startActivityForResult(
                            new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_CODE_OPEN_GPS))
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * 检查GPS是否打开
     */
    private boolean checkGPSIsOpen() {
        // Reports whether the GPS provider is enabled. It gives false when no LocationManager is
        // available.
        boolean isOpen;
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null)
            return false;
        isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        return isOpen;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returning from the location settings restarts the scan, whatever resultCode is.
        if (requestCode == REQUEST_CODE_OPEN_GPS) {
            setScanRule();
            startScan();
        } else if (requestCode == 1010 && data != null) {
            // A result from the scan screen arrives here only with a non-null intent. Its "code"
            // extra is treated as an ISBN.
            doScanISBN(data.getStringExtra("code"));
        }
    }

    @Override
    public void showProgress(String msg) {
        // The dialog is built once. msg is applied only on that first call, so messages passed
        // later are not shown.
        if (progressDialog == null) {
            progressDialog = new Dialog(this, R.style.Dialog);
            progressDialog.setContentView(R.layout.dialog);
            ((TextView) progressDialog.findViewById(R.id.id_tv_loading_msg)).setText(msg);
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.setCancelable(true);
        }
        // The dialog is not shown once the activity has been destroyed.
        if (!isDestroy) {
            progressDialog.show();
        }
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isDestroy is set before disconnectAllDevice, so a disconnect reported afterwards skips
        // connectBt.
        isDestroy = true;
        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().destroy();
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        // Pairs with the registerReceiver call in initData.
        unregisterReceiver(bleConnReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops and resets the player. soundQueue is not cleared here.
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.reset();
        }
    }

    private BroadcastReceiver bleConnReceiver = new BroadcastReceiver() {
        @RequiresApi(api = Build.VERSION_CODES.ECLAIR)
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as STATE_OFF.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
            switch (state) {
                case BluetoothAdapter.STATE_ON:
                    // 蓝牙启动， 执行您打开蓝牙后想要执行的操作
                    connectBt();
                    break;
                case BluetoothAdapter.STATE_OFF:
                    //关闭对话框
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // Works the same way as onDisConnected: it marks the activity disconnected,
                    // pops the top entry of VTApp.globalActivities, may restart this screen from
                    // that entry, and then shows the off state.
                    isConnect = false;
                    if (!VTApp.globalActivities.isEmpty()) {
                        Activity activity = VTApp.globalActivities.pop();
                        if (activity != null && !(activity instanceof BluetoothActivity) && !viewIsDestroy && !isDestroyed()) {
                            activity.startActivity(new Intent(activity, BluetoothActivity.class));
                        }
                    }

                    txt_bluetooth.setVisibility(View.VISIBLE);
                    txt_bluetooth_on.setVisibility(View.GONE);
                    btn_scan.setImageResource(R.mipmap.off);
                    iv_battery.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 显示连接蓝牙的弹出框
     */
    private void showBtDialog() {
        // The Dialog object is reused. Each call inflates new content and rebinds the status views
        // and buttons to it.
        if (dialog == null) {
            dialog = new Dialog(this);
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.ble_connect_dialog_layout, null);
        ble_status1 = v.findViewById(R.id.ble_status1);
        ble_status2 = v.findViewById(R.id.ble_status2);
        ble_status3 = v.findViewById(R.id.ble_status3);
        skipBtn = v.findViewById(R.id.close_button_dialog);
        check_solution = v.findViewById(R.id.check_solution);

        ImageView img1 = v.findViewById(R.id.anim_img_1);
        ImageView img2 = v.findViewById(R.id.anim_img_2);
        ImageView img3 = v.findViewById(R.id.anim_img_3);

        // The three images must have AnimationDrawable backgrounds, or these casts throw.
        final AnimationDrawable animationDrawable1 = (AnimationDrawable) img1.getBackground();
        final AnimationDrawable animationDrawable2 = (AnimationDrawable) img2.getBackground();
        final AnimationDrawable animationDrawable3 = (AnimationDrawable) img3.getBackground();

        animationDrawable1.start();
        // The second and third animations are both posted with the same 200 ms delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animationDrawable2.start();
            }
        }, 200);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animationDrawable3.start();
            }
        }, 200);

        ble_status1.setVisibility(View.VISIBLE);
        ble_status2.setVisibility(View.GONE);
        ble_status3.setVisibility(View.GONE);

        // The skip button closes the dialog without stopping the scan.
        skipBtn.setOnClickListener(v1 -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });

        check_solution.setOnClickListener(v2 -> {
            startActivity(new Intent(BluetoothActivity.this, InstructionsActivity.class));
        });

        dialog.setContentView(v);
        // Touching outside does not close the dialog. The skip button, a successful connection and
        // the adapter turning off each dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Every dismissal stops all three animations.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //关闭对话框时停止动画
                animationDrawable1.stop();
                animationDrawable2.stop();
                animationDrawable3.stop();
            }
        });
        dialog.show();

    }

    @RequiresApi(api = Build.VERSION_CODES.ECLAIR)
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Without a connection, a tap starts the connect flow instead of opening a course.
        if (isConnect) {
            List<BtCourseReponse.CourseDetailBean.CourseListBean> dataList = adapter.getData();
            if (dataList != null) {
                Intent intent;
                if ("1".equals(courseType)) {
                    intent = new Intent(this, LearningTargetActivity.class);
                } else if ("2".equals(courseType)) {
                    intent = new Intent(this, LearningTargetActivity3.class);
                } else {
                    ToastUtil.showToast(BluetoothActivity.this, "获取页面类型失败");
                    return;
                }

                // position indexes the adapter's current data, which showCourseInfo replaces.
                intent.putExtra("rule", dataList.get(position).getRule_url());
                intent.putExtra("pages", dataList.get(position).getPages());
                intent.putExtra("learnTitle", courseTitle);
                intent.putExtra("smallTitle", courseSmallTitle);
                startActivity(intent);
            }
        } else {
            connectBt();
        }
    }

    //语音播放
    private Queue<String> soundQueue = new LinkedList<>();

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Clearing isEnablePlay before start means repeats of currCode are ignored while this clip
        // plays.
        isEnablePlay = false;
        mediaPlayer.start();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // An empty queue ends the sequence and allows repeats again. Otherwise the next clip from
        // playSound's split name is prepared, and onPrepared starts it.
        if (soundQueue.size() == 0) {
            isEnablePlay = true;
        } else {
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(soundQueue.poll());
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                // A clip that cannot be loaded ends the sequence. The rest of the queue stays
                // until the next playSound clears it.
                isEnablePlay = true;
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Errors advance the queue the same way completion does, so a clip that fails skips to the
        // next one queued.
        if (soundQueue.size() == 0) {
            isEnablePlay = true;
        } else {
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(soundQueue.poll());
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                isEnablePlay = true;
                e.printStackTrace();
            }
        }
        // Returning true keeps MediaPlayer from also calling onCompletion, which would skip a clip.
        return true;
    }
}
