/*
 * Drives a camera-based book recognizer page. setUserVisibleHint starts the SDK and registers this
 * fragment as the recognize listener; 500 ms later, through UiHandler, it opens the camera and
 * hooks the preview surface, and becoming hidden closes and exits it. A recognition fills the
 * cover, title, author and publisher. The book info lookup fetches the book's resource libraries
 * into mList, shows the current library's name in loadText and makes loadText open a picker
 * dialog. The dialog writes selectedRepoId and selectedBookId, and closing it sends them through
 * applySelectedRepo, which reads mList to relabel loadText.
 */
package com.talvilia.newmate.leadRead;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talvilia.newmate.R;
import com.talvilia.newmate.audio.BookRecognizeAudioHandler;
import com.talvilia.newmate.constant.SysAudioConstant;
import com.talvilia.newmate.custom.FAQDialog;
import com.talvilia.newmate.preview.VTCameraCtrl2;
import com.talvilia.newmate.preview.VTCameraPreview;
import com.talvilia.newmate.utils.LogUtil;
import com.talvilia.newmate.utils.SharedPreferencesUtils;
import com.talvilia.newmate.utils.ToastUtil;
import com.dravaren.basesdk.VTBaseSDKManagerExt;
import com.dravaren.basesdk.network.base.HttpErrCode;
import com.dravaren.basesdk.service.basecloud.callback.BookResourceLibraryUpdateCallback;
import com.dravaren.basesdk.service.basecloud.callback.ListBookRepoPriorityCallback;
import com.dravaren.basesdk.service.basecloud.entity.BookInfoEntity;
import com.dravaren.basesdk.service.basecloud.entity.BookResourceLibraryInfoEntity;
import com.dravaren.vtbrsdk.VTBRSDKManager;
import com.dravaren.vtbrsdk.audio.VTAudioCtrl;
import com.dravaren.vtbrsdk.listener.IInitializeListener;
import com.dravaren.vtbrsdk.listener.IRecognizeListener;
import com.dravaren.vtbrsdk.model.VTBRBookDataModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ToRightFragment extends Fragment implements View.OnClickListener, IInitializeListener, IRecognizeListener {

    /**
     * Set true once the SDK reports a successful init.
     */
    protected boolean mInitFlag = false;
    protected VTBRSDKManager mVTBRSDKManager;
    private VTCameraCtrl2 mCameraCtrl;
    private BookRecognizeAudioHandler mBRAudioHandler;
    private View rootView;
    private VTCameraPreview camera_preview;
    private TextView loadText;
    private ProgressBar pb;

    /**
     * Result panel views, filled by onRecognizeSuccess.
     */
    private ImageView bookCover;
    private TextView bookName,bookAuthor, publishingHouse;
    private String openId;
    private RelativeLayout layout2;
    /**
     * Created in initData; its message 0 is the delayed camera start posted when the page becomes
     * visible.
     */
    private UiHandler mHandler = null;
    private ImageView toLeftImg;
    /**
     * selectedRepoId and selectedBookId hold the library row chosen in the dialog and are sent to
     * updateBookRepo. Each dialog starts with its first row chosen.
     */
    private int selectedRepoId = 0;
    private int selectedBookId = 0;
    private int recognizedBookId = 0;
    /**
     * Resource libraries of the last looked-up book: cleared and refilled in onGetBookInfoSuccess,
     * and searched by id in applySelectedRepo to name the library just switched to.
     */
    private List<BookResourceLibraryInfoEntity> mList = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requireNonNull turns a null inflater into an immediate NullPointerException.
        rootView = Objects.requireNonNull(inflater).inflate(R.layout.activity_slidetoright, container, false);

        return rootView;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // initView reads rootView, so it must follow onCreateView; initData runs after it and
        // creates the SDK objects.
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    private void initView(){
        layout2 = rootView.findViewById(R.id.layout2);
        loadText = rootView.findViewById(R.id.load_text);
        pb = rootView.findViewById(R.id.pb);
        // The can_not_identify button opens the FAQ dialog through onClick.
        rootView.findViewById(R.id.can_not_identify).setOnClickListener(this);

        camera_preview = rootView.findViewById(R.id.camera_preview);
        bookCover = rootView.findViewById(R.id.book_cover);
        bookName = rootView.findViewById(R.id.book_name);
        bookAuthor = rootView.findViewById(R.id.book_author);
        publishingHouse = rootView.findViewById(R.id.publishing_house);
        toLeftImg = rootView.findViewById(R.id.to_left_btn);

        toLeftImg.setOnClickListener(this);
    }

    /**
     * Until this runs, mVTBRSDKManager and mHandler are null, which is what the null check in
     * setUserVisibleHint guards; a visibility change before then starts nothing.
     */
    private void initData(){
        openId = SharedPreferencesUtils.getString(getActivity(),"openid","");
        mVTBRSDKManager = new VTBRSDKManager(getActivity());
        mCameraCtrl = new VTCameraCtrl2(getActivity());
        // Cleared of pending messages when the page hides, and told to stop tips on HTTP-class
        // recognition errors.
        mBRAudioHandler = new BookRecognizeAudioHandler();
        mHandler = new UiHandler();

    }
    //camera
    private VTCameraPreview.SurfaceStateCallback mSurfaceStateCallback = new VTCameraPreview.SurfaceStateCallback() {
        // Registered only from UiHandler; opens the camera each time the preview surface is
        // created, and onSurfaceDestroyed closes it.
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
    /**
     * Bound to the looper of the thread that created it in initData; message 0 opens the camera
     * directly and then registers the surface callback for later surface changes.
     */
    @SuppressLint("HandlerLeak")
    private class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                startApp();
                camera_preview.setSurfaceStateCallback(mSurfaceStateCallback);
            }
        }
    }
    /**
     * Opened by the can_not_identify button.
     */
    private void showDialog(){
        FAQDialog dialog = new FAQDialog(getActivity(), R.style.Dialog);//创建Dialog并设置样式主题
        dialog.show();
    }
    //-----------------------------------BookRecognize-------------------------------------------
    @Override
    public void onInitFail(int errcode, String errmsg) {
        LogUtil.e("TAG", "code=" + errcode + ", msg=" + errmsg);
        // The tip depends only on whether the code is an HTTP-class error; this method plays it
        // and does not retry the init.
        if (HttpErrCode.isHttpErr(errcode)) {
            //鉴权失败
            VTAudioCtrl.getInstance().playSysAudio(SysAudioConstant.SYS_NETWORK_LICENSELOW);
        } else {
            //识别授权失败
            VTAudioCtrl.getInstance().playSysAudio(SysAudioConstant.SYS_STARTUP_LICENSE_FALSE);

        }
    }

    @Override
    public void onInitSuccess() {
        //授权成功
        mInitFlag = true;
        startApp();
    }

    /**
     * Opens the camera with mCameraCtrl; called both from onInitSuccess and from UiHandler's
     * message 0.
     */
    protected void startApp() {
        mVTBRSDKManager.openCamera(mCameraCtrl);
    }

    //-----------------------------------VTBRSDKManager------------------------------------------
    @SuppressLint("SetTextI18n")
    @Override
    public boolean onRecognizeSuccess(VTBRBookDataModel model) {
        // The result panel is shown even when bookInfo is null; in that case its cover and text
        // stay as they were.
        pb.setVisibility(View.INVISIBLE);
        layout2.setVisibility(View.VISIBLE);
        if (model.bookInfo != null) {
            // Glide.with(this) binds the cover load to this fragment's lifecycle.
            Glide.with(this).asBitmap().load(model.bookInfo.getThumbnailCoverImage()).into(bookCover);
            bookName.setText("《书名："+model.bookInfo.getBookName()+"》");
            bookAuthor.setText("作者："+model.bookInfo.getAuthor());
            publishingHouse.setText("出版社："+model.bookInfo.getPublisher());
        }
        return false;
    }
    /**
     * Fetches the library list for bookId again and, when it arrives, shows a bottom sheet that
     * offers at most the first two rows.
     */
    private void showRepoDialog(int bookId, int repoId){

        VTBaseSDKManagerExt.getInstance().getListBookRepoPriority(bookId, new ListBookRepoPriorityCallback() {
            @Override
            public void onGetListBookResourceSuccess(List<BookResourceLibraryInfoEntity> list) {

                if (getActivity() == null) {
                    // The page was left before the list came.
                    return;
                }
                // The dialog is built only after the list has arrived, inside the callback.
                Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
                View view  = View.inflate(getContext(), R.layout.dialog_select_resour, null);
                dialog.setContentView(view);
                Window window = dialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                //动画样式
                window.setWindowAnimations(R.style.main_menu_animStyle);
                //宽度全屏
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                //显示
                dialog.show();

                TextView resour_1 =  dialog.findViewById(R.id.resour_1);
                TextView resour_2 =  dialog.findViewById(R.id.resour_2);
                ImageView select_resour_1 =  dialog.findViewById(R.id.select_resour_1);
                ImageView select_resour_2 =  dialog.findViewById(R.id.select_resour_2);
                ImageView cancel =  dialog.findViewById(R.id.tv_cancel);
                RelativeLayout view_1 =  dialog.findViewById(R.id.view_1);
                RelativeLayout view_2 =  dialog.findViewById(R.id.view_2);

                // With one row the second is hidden. With two or more, rows 0 and 1 are offered
                // and row 0 is chosen, so a list of three leaves row 2 out. With an empty list
                // neither branch picks a row, so cancel sends whatever ids were chosen before.
                if (list.size() == 1){
                    // The first row is drawn as selected, and is the one chosen until another
                    // row is tapped.
                    select_resour_1.setImageResource(R.drawable.select_resour_ture);
                    resour_1.setText(list.get(0).getName());
                    view_2.setVisibility(View.GONE);
                    selectedRepoId = list.get(0).getId();
                    selectedBookId = list.get(0).getBookId();
                }else{
                    view_2.setVisibility(View.VISIBLE);
                }

                if (list.size() > 1){
                    select_resour_1.setImageResource(R.drawable.select_resour_ture);
                    select_resour_2.setImageResource(R.drawable.select_resour_false);
                    resour_1.setText(list.get(0).getName());
                    resour_2.setText(list.get(1).getName());
                    selectedRepoId = list.get(0).getId();
                    selectedBookId = list.get(0).getBookId();
                }


                // Tapping a row marks its icon, clears the other and records that row's library
                // and book ids; nothing is sent until cancel is tapped.
                view_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        select_resour_1.setImageResource(R.drawable.select_resour_ture);
                        select_resour_2.setImageResource(R.drawable.select_resour_false);
                        selectedRepoId = list.get(0).getId();
                        selectedBookId = list.get(0).getBookId();

                    }
                });
                // This row is hidden for a single-row list, so with one row only row 0 can be
                // chosen.
                view_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        select_resour_2.setImageResource(R.drawable.select_resour_ture);
                        select_resour_1.setImageResource(R.drawable.select_resour_false);
                        selectedRepoId = list.get(1).getId();
                        selectedBookId = list.get(1).getBookId();
                    }
                });

                // Closing through the cancel icon is what applies the current selection; it calls
                // applySelectedRepo before dismissing.
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        applySelectedRepo();
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onGetListBookResourceFailure(int errCode, String errMsg) {
                Log.d("dsads", "onGetListBookResourceFailure: ---"+errCode+"-00--"+errMsg);
            }
        });
    }

    /**
     * On success it shows a toast, then relabels loadText with the name of the mList entry whose
     * id equals selectedRepoId. If mList no longer holds that id, for example after another book
     * was looked up, the label stays unchanged; with duplicate ids the last match wins.
     */
    private void applySelectedRepo(){

        // Sends the row chosen in the dialog: the tapped one, else its first.
        VTBaseSDKManagerExt.getInstance().updateBookRepo(selectedBookId, selectedRepoId, new BookResourceLibraryUpdateCallback() {
            @Override
            public void updateBookResourceLibrarySuccess() {
                //更新成功
                ToastUtil.showToast(getActivity(),"资源切换成功");
                for (int i = 0; i < mList.size(); i++) {
                    if (selectedRepoId == mList.get(i).getId()){
                        loadText.setText(String.valueOf(mList.get(i).getName()));
                    }
                }
            }

            @Override
            public void updateBookResourceLibraryFailure(int errCode, String errMsg) {
                // A failed switch is only logged; loadText keeps the old name.
                Log.d("ds9823221", "updateBookResourceLibraryFailure: ----"+errMsg);
            }
        });
    }

    @Override
    public void onRecognizeFail(int errcode, String errmsg) {
        Log.e("okFail", "code=" + errcode + ", msg=" + errmsg);
        // Only HTTP-class errors stop pending tips and play a tip: a timeout gets one tip and any
        // other such error another. Other codes are only logged.
        if (HttpErrCode.isHttpErr(errcode)) {
            mBRAudioHandler.stopAllTips();
            if (errcode == HttpErrCode.TIMEOUT) {
                //识别请求超时
                VTAudioCtrl.getInstance().playSysAudio(SysAudioConstant.SYS_HTTPERROR_NPAGETIMEOUT);
            } else {
                //识别网络超时
                VTAudioCtrl.getInstance().playSysAudio(SysAudioConstant.SYS_HTTPERROR_CONNECTFAILED);
            }
        }
    }

    @Override
    public boolean onGetBookInfoSuccess(BookInfoEntity bookInfoEntity, boolean isVideo) {
        //通过bookId 获取它所有资源库
        mList.clear();
        // mList was just cleared and is refilled only when the library list for this book arrives.
        recognizedBookId = bookInfoEntity.getBookId();
        VTBaseSDKManagerExt.getInstance().getListBookRepoPriority(bookInfoEntity.getBookId(), new ListBookRepoPriorityCallback() {
            @Override
            public void onGetListBookResourceSuccess(List<BookResourceLibraryInfoEntity> list) {
                mList.addAll(list);
                // Labels loadText with the library whose id equals the book's repo id; if none
                // matches, the label keeps its earlier text.
                for (int i = 0; i < list.size(); i++) {
                    if (bookInfoEntity.getRepoId() == list.get(i).getId()){
                        loadText.setText(String.valueOf(list.get(i).getName()));
                    }
                }

                // The listener is replaced on every lookup, so the dialog always opens for the
                // latest book.
                loadText.setOnClickListener(view -> {
                    showRepoDialog(bookInfoEntity.getBookId(),bookInfoEntity.getRepoId());
                });
            }

            // A failed fetch leaves mList empty and loadText unchanged.
            @Override
            public void onGetListBookResourceFailure(int errCode, String errMsg) {
            }
        });
        Log.d("ds9823221", "getRepoName: ----"+bookInfoEntity.getRepoName());
        Log.d("ds9823221", "getRepoId: ----"+bookInfoEntity.getRepoId());
        Log.d("ds9823221", "getBookId: ----"+bookInfoEntity.getBookId());
        return false;
    }

    @Override
    public void onGetBookInfoFail(int errcode, String errmsg) {// 通过书号查询书籍错误
        LogUtil.e("getFail", "code=" + errcode + ", msg=" + errmsg);
        // Uses the same tip choice as onRecognizeFail, but does not stop pending tips first.
        if (HttpErrCode.isHttpErr(errcode)) {
            if (errcode == HttpErrCode.TIMEOUT) {
                // 识别请求超时
                VTAudioCtrl.getInstance().playSysAudio(SysAudioConstant.SYS_HTTPERROR_NPAGETIMEOUT);
            } else {
                // 识别网络超时
                VTAudioCtrl.getInstance().playSysAudio(SysAudioConstant.SYS_HTTPERROR_CONNECTFAILED);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The back arrow asks the host pager to show page 0; under any other activity it does
        // nothing.
        if (view.getId() ==  R.id.can_not_identify){
            showDialog();
        }else if (view.getId() == R.id.to_left_btn ){
            if (getActivity() instanceof U3dActivity){
                ((U3dActivity) getActivity()).toLeftFragment();
            }
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible runs init, listener, start recognition, then a delayed camera open.
        // Becoming hidden reverses this and drops pending audio messages and camera open.
        if (isVisibleToUser){
            ///相机启动
            if (mVTBRSDKManager != null) {
                mVTBRSDKManager.init();
                mVTBRSDKManager.setRecognizeListener(this);
                mVTBRSDKManager.startRecognize();
                // For example, if the page is shown and then hidden within 500 ms, message 0 is
                // removed, so the camera is never opened by it.
                mHandler.sendEmptyMessageDelayed(0, 500);
            }
        }else {
            //相机关闭
            if (mVTBRSDKManager != null) {
                mVTBRSDKManager.closeCamera();
                mVTBRSDKManager.exit();
                mVTBRSDKManager.setRecognizeListener(null);
                // A null token clears every pending callback and message on the audio handler.
                mBRAudioHandler.removeCallbacksAndMessages(null);
                mHandler.removeMessages(0); // a camera open still pending
            }
        }
    }
}
