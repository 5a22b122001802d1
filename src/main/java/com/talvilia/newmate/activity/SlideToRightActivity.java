/*
 * Runs a camera-based book recognizer and shows the recognized book's cover, title, author and
 * publisher, while a rightward fling closes the page. onResume starts the SDK, registers this
 * activity as the recognize listener, begins recognition, opens the camera and keeps the screen
 * on. onPause reverses that by closing the camera, exiting the SDK, dropping the listener and
 * clearing queued audio-handler messages. The camera also follows the preview surface, opening
 * when it is created and closing when it is destroyed. Network errors during startup, recognition
 * or book lookup are reported by playing system audio clips, not on screen.
 */
package com.talvilia.newmate.activity;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talvilia.newmate.R;
import com.talvilia.newmate.audio.BookRecognizeAudioHandler;
import com.talvilia.newmate.constant.SysAudioConstant;
import com.talvilia.newmate.custom.FAQDialog;
import com.talvilia.newmate.preview.VTCameraCtrl;
import com.talvilia.newmate.preview.VTCameraPreview;
import com.talvilia.newmate.utils.LogUtil;
import com.dravaren.basesdk.network.base.HttpErrCode;
import com.dravaren.basesdk.service.basecloud.entity.BookInfoEntity;
import com.dravaren.vtbrsdk.VTBRSDKManager;
import com.dravaren.vtbrsdk.audio.VTAudioCtrl;
import com.dravaren.vtbrsdk.listener.IInitializeListener;
import com.dravaren.vtbrsdk.listener.IRecognizeListener;
import com.dravaren.vtbrsdk.model.VTBRBookDataModel;

public class SlideToRightActivity extends BaseActivity implements View.OnTouchListener,View.OnClickListener,
        IInitializeListener, IRecognizeListener{

    protected VTBRSDKManager mVTBRSDKManager;
    /**
     * Set true once the SDK reports successful initialisation; protected so subclasses can read
     * it.
     */
    protected boolean mInitFlag = false;
    private VTCameraCtrl mCameraCtrl;
    private BookRecognizeAudioHandler mBRAudioHandler;

    private TextView loadText;

    private ProgressBar pb;

    private TextView bookName,bookAuthor,publishingHouse;

    private ImageView bookCover;

    private VTCameraPreview svPreview;

    private RelativeLayout scanLayout,layout2;

    private ScrollView layout;

    /**
     * Minimum rightward travel, in pixels, between the down and up events of a fling that closes
     * the page.
     */
    private static final int FLING_MIN_DISTANCE = 50;

    /**
     * Zero means any nonzero horizontal fling speed passes the velocity test.
     */
    private static final int FLING_MIN_VELOCITY = 0;

    private GestureDetector mGestureDetector;

    /**
     * Opens the SDK camera when the preview surface appears and closes it when the surface goes
     * away.
     */
    private VTCameraPreview.SurfaceStateCallback mSurfaceStateCallback = new VTCameraPreview.SurfaceStateCallback() {

        @Override
        public void onSurfaceCreated() {
            mVTBRSDKManager.openCamera(mCameraCtrl);
        }

        @Override
        public void onSurfaceChanged() {
        }

        @Override
        public void onSurfaceDestroyed() {
            mVTBRSDKManager.closeCamera();
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Passes every event to the gesture detector and returns whether the detector consumed it.
        return mGestureDetector.onTouchEvent(event);
    }

    GestureDetector.SimpleOnGestureListener myGestureListener = new GestureDetector.SimpleOnGestureListener(){

        /**用户按下触摸屏，快速移动后松开由1个MotionEvent ACTION_DOWN,多个ACTION_MOVE, 1个ACTION_UP触发 */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // Example: a finger down at x = 100 and up at x = 180 travels 80 pixels, above 50, so
            // the page finishes; the same swipe leftward gives -80 and leaves it open. Vertical
            // movement is not checked.
            float x1 = e1.getX();

            float x2 = e2.getX();
            // 右滑关闭页面
            if (x2-x1> FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                finish();
            }
            // Returns true whether or not the page closes, marking the fling as handled.
            return true;
        }

    };

    @Override
    protected void initView() {
        layout=findViewById(R.id.layout);
        scanLayout=findViewById(R.id.scan_layout);
        layout2=findViewById(R.id.layout2);
        loadText=findViewById(R.id.load_text);
        pb=findViewById(R.id.pb);
        svPreview=findViewById(R.id.sv_preview);
        findViewById(R.id.can_not_identify).setOnClickListener(this);

        bookCover=findViewById(R.id.book_cover);
        bookName=findViewById(R.id.book_name);
        bookAuthor=findViewById(R.id.book_author);
        publishingHouse=findViewById(R.id.publishing_house);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initData() {
        // onResume and onPause dereference mVTBRSDKManager and mBRAudioHandler, so both must be
        // created here before the first resume.
        mVTBRSDKManager = new VTBRSDKManager(this);
        mCameraCtrl = new VTCameraCtrl(this);
        svPreview.setSurfaceStateCallback(mSurfaceStateCallback);

        mBRAudioHandler = new BookRecognizeAudioHandler();
        mGestureDetector = new GestureDetector(getApplicationContext(), myGestureListener);
        // Long-clickable makes each view's own touch handling claim ACTION_DOWN, so the following
        // move and up events keep reaching onTouch and the detector sees a complete fling.
        layout.setLongClickable(true);
        layout.setOnTouchListener(this);
        scanLayout.setLongClickable(true);
        scanLayout.setOnTouchListener(this);
    }

    private void showDialog(){
        FAQDialog dialog=new FAQDialog(this,R.style.Dialog);
        dialog.show();
    }

    @Override
    public void onInitFail(int iErrCode, String iErrMsg) {
        LogUtil.e("TAG","code="+iErrCode+", msg="+iErrMsg);
        // HTTP-class error codes play the low-network clip; any other init failure plays the
        // license-failure clip.
        if (HttpErrCode.isHttpErr(iErrCode)) {
            VTAudioCtrl.getInstance().playSysAudio(SysAudioConstant.SYS_NETWORK_LICENSELOW);
        } else {
            VTAudioCtrl.getInstance().playSysAudio(SysAudioConstant.SYS_STARTUP_LICENSE_FALSE);
        }
    }

    @Override
    public void onInitSuccess() {
        mInitFlag = true;
        // startApp runs here as well as from onResume, so a successful init requests the camera
        // and the welcome clips again.
        startApp();
    }

    protected void startApp() {
        mVTBRSDKManager.openCamera(mCameraCtrl);
        VTAudioCtrl.getInstance().playSysAudios(SysAudioConstant.WELCOME_AUDIOS);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public boolean onRecognizeSuccess(VTBRBookDataModel model) {
        Log.e("okSuccess","data="+model);
        loadText.setText("识别成功！");
        // Hides the progress bar and reveals layout2, with the cover loaded by Glide and the
        // title, author and publisher text filled in from model.bookInfo.
        pb.setVisibility(View.GONE);
        layout2.setVisibility(View.VISIBLE);
        Glide.with(this).asBitmap().load(model.bookInfo.getThumbnailCoverImage()).into(bookCover);
        bookName.setText("《书名："+model.bookInfo.getBookName()+"》");
        bookAuthor.setText("作者："+model.bookInfo.getAuthor());
        publishingHouse.setText("出版社："+model.bookInfo.getPublisher());
        return false;
    }

    @Override
    public void onRecognizeFail(int errCode, String errMsg) {
        // Only HTTP-class errors get audio: pending tips are stopped first, then TIMEOUT plays the
        // timeout clip and anything else the connection-failed clip. Other error codes are only
        // logged.
        Log.e("okFail","code="+errCode+", msg="+errMsg);
        // 服务器报错的情况播放声音
         if (HttpErrCode.isHttpErr(errCode)){
             //停止所有正在播放的提示音
            this.mBRAudioHandler.stopAllTips();
            //错误信息提示
            if(errCode==HttpErrCode.TIMEOUT){
                //服务器超时
                VTAudioCtrl.getInstance().playSysAudio(SysAudioConstant.SYS_HTTPERROR_NPAGETIMEOUT);
            }else{
                //网络连接失败
                VTAudioCtrl.getInstance().playSysAudio(SysAudioConstant.SYS_HTTPERROR_CONNECTFAILED);
            }
        }
    }

    @Override
    public boolean onGetBookInfoSuccess(BookInfoEntity iBookInfoEntity, boolean iIsFromServer) {

        return false;
    }

    @Override
    public void onGetBookInfoFail(int errCode, String errMsg) {
        // Same audio choice as onRecognizeFail, but queued tips in mBRAudioHandler are not stopped
        // first.
        LogUtil.e("getFail","code="+errCode+", msg="+errMsg);
        // 服务器报错的情况播放声音
        if (HttpErrCode.isHttpErr(errCode)){
            //错误信息提示
            if(errCode==HttpErrCode.TIMEOUT){
                //服务器超时
                VTAudioCtrl.getInstance().playSysAudio(SysAudioConstant.SYS_HTTPERROR_NPAGETIMEOUT);
            }else{
                //网络连接失败
                VTAudioCtrl.getInstance().playSysAudio(SysAudioConstant.SYS_HTTPERROR_CONNECTFAILED);
            }
        }
    }

    @Override
    public int setLayout() {
        return R.layout.activity_slidetoright;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.can_not_identify:
                showDialog();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVTBRSDKManager.closeCamera();
        mVTBRSDKManager.exit();
        mVTBRSDKManager.setRecognizeListener(null);
        // A null token removes every pending callback and message on the handler.
        mBRAudioHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Initialises the SDK and attaches this listener before starting recognition, then
        // startApp opens the camera and plays the welcome clips.
        mVTBRSDKManager.init();
        mVTBRSDKManager.setRecognizeListener(this);
        mVTBRSDKManager.startRecognize();
        startApp();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
