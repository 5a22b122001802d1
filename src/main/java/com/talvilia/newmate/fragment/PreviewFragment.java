/*
 * Camera-preview page that reflects the book-recognition state: it switches between no-book,
 * download and read panels, shows the recognised book's details, and offers replay and
 * pause/resume controls. The host activity drives it through the IMainActivityListener callbacks.
 * The play-control state lives in the tag of ivPlayCtrl: null after a reset, PLAY on entering the
 * read state, PAUSED after a pause, RESUMED after a resume. Clicks play a click sound first, and
 * replay or pause then runs 300 ms later through AudioDelayHandler. newInstance hands out one
 * shared instance, so its fields survive view recreation.
 */
package com.talvilia.newmate.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvilia.newmate.NetworkMonitor;
import com.talvilia.newmate.R;
import com.talvilia.newmate.activity.BRBaseActivity;
import com.talvilia.newmate.activity.BRMainActivity;
import com.talvilia.newmate.constant.SysAudioConstant;
import com.talvilia.newmate.listener.IMainActivityListener;
import com.talvilia.newmate.preview.VTCameraPreview;
import com.talvilia.newmate.utils.LogUtil;
import com.squareup.picasso.Picasso;
import com.dravaren.vtbrsdk.VTBRSDKManager;
import com.dravaren.vtbrsdk.audio.VTAudioCtrl;
import com.dravaren.vtbrsdk.model.VTBRBookDataModel;

public class PreviewFragment extends BaseFragment implements
        IMainActivityListener, View.OnClickListener {

    public static final String TAG = "PreviewFragment";

    private LinearLayout llNoBookState;
    private LinearLayout llDownloadState;
    private LinearLayout llReadState;
    private LinearLayout llBookInfo;
    private ProgressBar pbDownloadProgress;
    private TextView tvBookName;
    private TextView tvPublisher;
    private TextView tvAuthor;
    private VTCameraPreview svPreview;
    private AudioDelayHandler handler;

    private NetworkMonitor networkMonitor;

    /**
     * The holder creates the instance the first time newInstance is called; every later call
     * returns that same fragment.
     */
    public static class SingletonHolder {
        private static PreviewFragment sInstance = new PreviewFragment();
    }

    public static PreviewFragment newInstance() {
        return SingletonHolder.sInstance;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtil.i(TAG, "");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate on the main thread, so the delayed click messages are handled there.
        handler = new AudioDelayHandler();
    }

    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.i(TAG, "");

        View view = inflater.inflate(R.layout.fragment_right, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        networkMonitor = new NetworkMonitor(mActivity);
        // The host must be a BRBaseActivity or a BRMainActivity; any other activity type fails the
        // cast in the else branch.
        mVTBRSDKManager = mActivity instanceof BRBaseActivity ? ((BRBaseActivity) mActivity).getVTBRSDKManager()
                : ((BRMainActivity) mActivity).getVTBRSDKManager();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume drops back to the no-book panel and resets the play control.
        showNoBookState();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView(View view) {
        llNoBookState = view.findViewById(R.id.ll_no_book_state);
        llDownloadState = view.findViewById(R.id.ll_download_state);
        llReadState = view.findViewById(R.id.ll_read_state);
        llBookInfo = view.findViewById(R.id.ll_book_info);
        pbDownloadProgress = view.findViewById(R.id.pb_download_progress);
        tvBookName = view.findViewById(R.id.tv_bookName);
        tvAuthor = view.findViewById(R.id.tv_author);
        tvPublisher = view.findViewById(R.id.tv_publisher);
        ivCoverImage = view.findViewById(R.id.iv_cover_image);
        ivPlayCtrl = view.findViewById(R.id.iv_play_ctrl);
        ivRePlay = view.findViewById(R.id.iv_replay);
        tvPlayCtrl = view.findViewById(R.id.tv_play_ctrl);
        ivRePlay.setOnClickListener(this);
        ivPlayCtrl.setOnClickListener(this);
        svPreview = view.findViewById(R.id.sv_preview);
        // The callback is read only here, so setSurfaceStateCallback must be called before the
        // view is created to reach the preview.
        svPreview.setSurfaceStateCallback(mSurfaceStateCallback);
        // The fragment outlives its views: a new view shows no book until the next result.
        mRecognizeData = null;
    }

    private VTBRSDKManager mVTBRSDKManager;

    private VTBRBookDataModel mRecognizeData;

    @Override
    public void notifyRecognizeResult(VTBRBookDataModel vtbrBookDataModel) {
        // Results that arrive before the view exists, or null results, are ignored.
        if (vtbrBookDataModel == null || llBookInfo == null) {
            return;
        }
        llBookInfo.setVisibility(View.VISIBLE);
        // The texts and cover reload only when the book id changes. For example, book A page 1
        // fills the details; book A page 2 keeps them and only replaces mRecognizeData, which
        // replayAudio uses.
        if (mRecognizeData == null || mRecognizeData.bookId != vtbrBookDataModel.bookId) {
            tvBookName.setText(getString(R.string.book_name, vtbrBookDataModel.bookInfo.getBookName()));
            tvPublisher.setText(getString(R.string.publisher, vtbrBookDataModel.bookInfo.getPublisher()));
            tvAuthor.setText(getString(R.string.author, vtbrBookDataModel.bookInfo.getAuthor()));

            Picasso.get().load(vtbrBookDataModel.bookInfo.getThumbnailCoverImage()).into(ivCoverImage);
        }

        mRecognizeData = vtbrBookDataModel;
    }

    public SurfaceHolder getSurfaceHolder() {
        // svPreview is set only in initView, so this needs the view to have been created.
        return svPreview.getSurfaceHolder();
    }

    private TextView tvPlayCtrl;
    private ImageView ivPlayCtrl;
    private ImageView ivRePlay;
    private ImageView ivCoverImage;
    /**
     * Tags are compared with == elsewhere, so the tag must hold these exact constant objects.
     */
    private static final Integer TAG_PLAY = 1;
    private static final Integer TAG_RESUMED = 2;
    private static final Integer TAG_PAUSED = 3;

    private VTCameraPreview.SurfaceStateCallback mSurfaceStateCallback;

    public void setSurfaceStateCallback(VTCameraPreview.SurfaceStateCallback callback) {
        this.mSurfaceStateCallback = callback;
    }

    /**
     * type picks the event kind. -3 feeds progress to the download bar. -2 with progress 3 enters
     * the read state with the PLAY tag. Other codes are ignored.
     */
    @Override
    public void notifyUIChange(int progress, int type) {
        LogUtil.d(TAG, "index=" + progress + ", type=" + type);

        switch (type) {
            case -3:    // download progress
                // Each progress event shows the download panel again, then moves the bar to the
                // given value.
                showDownloadState();
                LogUtil.d(TAG, "progress=" + progress);
                LogUtil.d(TAG, "check1=" + llDownloadState.getVisibility());
                pbDownloadProgress.setProgress(progress);
                break;
            case -2:
                if (progress == 3) {
                    // The tag is set to PLAY after the reset, because actionPause accepts only
                    // PLAY or RESUMED.
                    resetPlayCtrl();
                    ivPlayCtrl.setTag(TAG_PLAY);
                    showReadState();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void notifyResetPlayCtrl() {
        resetPlayCtrl();
    }

    private void showDownloadState() {
        llDownloadState.setVisibility(View.VISIBLE);
        llReadState.setVisibility(View.GONE);
        llNoBookState.setVisibility(View.GONE);
    }

    private void showReadState() {
        llDownloadState.setVisibility(View.GONE);
        llReadState.setVisibility(View.VISIBLE);
        llNoBookState.setVisibility(View.GONE);
    }

    private void showNoBookState() {
        llDownloadState.setVisibility(View.GONE);
        llReadState.setVisibility(View.GONE);
        llNoBookState.setVisibility(View.VISIBLE);
        llBookInfo.setVisibility(View.INVISIBLE);

        resetPlayCtrl();
    }

    @Override
    public void onClick(View v) {
        // Re-enabled before the method returns, so the disabled state does not cover the 300 ms
        // delayed action.
        v.setEnabled(false);
        switch (v.getId()) {
            case R.id.iv_replay:
                VTAudioCtrl.getInstance().playSysAudio(SysAudioConstant.SYS_BTN_EF_CLICK);
                // Replay starts 300 ms after the click sound.
                handler.sendEmptyMessageDelayed(HANDLER_AUDIO_DELAY, 300);
                break;
            case R.id.iv_play_ctrl:
                VTAudioCtrl.getInstance().playSysAudio(SysAudioConstant.SYS_BTN_EF_CLICK);
                // While voice plays, a pause follows after the delay; otherwise it resumes at
                // once, but only when the tag is PAUSED. With nothing playing and any other tag,
                // the click just plays its sound.
                if (VTAudioCtrl.getInstance().isVoicePlaying()) {
                    handler.sendEmptyMessageDelayed(HANDLER_AUDIO_PAUSE, 300);
                } else {
                    if (ivPlayCtrl.getTag() == TAG_PAUSED) {
                        actionResume();
                    }
                }
                break;
            default:
                break;
        }
        v.setEnabled(true);
    }

    /**
     * Needs the SDK manager and a recognised page; with no network nothing happens. A started
     * replay resets the tag to null.
     */
    private void replayAudio() {
        if (mVTBRSDKManager == null || mRecognizeData == null) {
            return;
        }
        if (networkMonitor.checkNetworkAvailable()) {
            mVTBRSDKManager.playPageAudio(mRecognizeData.bookId, mRecognizeData.pageId, mRecognizeData.pageType);
            resetPlayCtrl();
        }
    }

    private void actionPause() {
        // Pauses only from PLAY or RESUMED, switches to the play icon and label, and asks the host
        // activity to pause all audio.
        if (ivPlayCtrl.getTag() != null && (ivPlayCtrl.getTag() == TAG_PLAY || ivPlayCtrl.getTag() == TAG_RESUMED)) {
            ivPlayCtrl.setTag(TAG_PAUSED);
            ivPlayCtrl.setImageResource(R.mipmap.ic_play);
            tvPlayCtrl.setText("播放");
            if (mActivity instanceof BRBaseActivity) {
                ((BRBaseActivity) mActivity).pauseAllAudio();
            } else {
                ((BRMainActivity) mActivity).pauseAllAudio();
            }
        }
    }

    private void actionResume() {
        // Resumes only from PAUSED, switches to the pause icon and label, and asks the host to
        // resume all audio.
        if (ivPlayCtrl.getTag() != null && ivPlayCtrl.getTag() == TAG_PAUSED) {
            ivPlayCtrl.setTag(TAG_RESUMED);
            ivPlayCtrl.setImageResource(R.mipmap.ic_pause);
            tvPlayCtrl.setText("暂停");
            if (mActivity instanceof BRBaseActivity) {
                ((BRBaseActivity) mActivity).resumeAllAudio();
            } else {
                ((BRMainActivity) mActivity).resumeAllAudio();
            }
        }
    }

    private void resetPlayCtrl() {
        // Called from onResume and from host callbacks that can arrive before the view exists,
        // hence the guard.
        if (ivPlayCtrl == null) {
            return;
        }
        ivPlayCtrl.setTag(null);
        ivPlayCtrl.setImageResource(R.mipmap.ic_pause);
        tvPlayCtrl.setText("暂停");
    }

    /**
     * Runs the delayed click actions queued by onClick: replay for HANDLER_AUDIO_DELAY and pause
     * for HANDLER_AUDIO_PAUSE.
     */
    public class AudioDelayHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_AUDIO_DELAY:
                    replayAudio();
                    break;
                case HANDLER_AUDIO_PAUSE:
                    actionPause();
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Message codes used by onClick and AudioDelayHandler.
     */
    public static final int HANDLER_AUDIO_DELAY = 1;
    public static final int HANDLER_AUDIO_PAUSE = 2;
}
