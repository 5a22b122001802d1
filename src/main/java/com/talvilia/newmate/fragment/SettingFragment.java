package com.talvilia.newmate.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvilia.newmate.CopyrightDialogFragment;
import com.talvilia.newmate.R;
import com.talvilia.newmate.activity.FeedBackActivity;
import com.talvilia.newmate.audio.ClickAudioListener;
import com.talvilia.newmate.listener.LeftMenuListener;
import com.talvilia.newmate.utils.PackageUtils;
import com.talvilia.newmate.utils.SharedPreferencesUtils;
import com.talvilia.newmate.view.SwitchButtonView;

import java.lang.ref.WeakReference;

public class SettingFragment extends BaseFragment {
    public static final String TAG = SettingFragment.class.getSimpleName();
    private static final int HANDLER_DELAY_KEY = 1;
    private View rootView;
    private LinearLayout llFeedback;
    private LinearLayout llCopyright;
    /**
     * Created once in onCreate and reused, so its isAdded state can stop a second copy from being
     * shown.
     */
    private CopyrightDialogFragment mCopyrightDialogFragment;
    private FragmentManager manager;
    private LeftMenuListener listener;
    private SwitchButtonView switchEye;
    private DelayToFeedbackHandler handler;
    private boolean isOpenProtectEyeMode;

    private TextView tvVersionName;

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCopyrightDialogFragment = new CopyrightDialogFragment();
        // Made in onCreate so a feedback tap normally finds it ready; it keeps only a weak
        // reference to the activity.
        handler = new DelayToFeedbackHandler(mActivity);
        manager = getChildFragmentManager();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_left, container, false);
        initView(rootView);
        return rootView;
    }

    public void setListener(LeftMenuListener listener) {
        this.listener = listener;
    }


    public LeftMenuListener getListener() {
        return listener;
    }

    private void initView(View view) {
        llFeedback = view.findViewById(R.id.ll_feedback);
        llCopyright = view.findViewById(R.id.ll_copyright);
        switchEye = view.findViewById(R.id.switch_eye);
        tvVersionName = view.findViewById(R.id.tv_version_name);

    // 获取当前版本号
        String versionName = PackageUtils.getVersionName(mActivity);
        // Fills the version string resource with two arguments: a fixed app title and the
        // installed version name.
        tvVersionName.setText(getString(R.string.version, "酷伴阅读", versionName));

        switchEye.setOnClickListener(new ClickAudioListener() {
            @Override
            public void click(View v) {
                // With no listener set, the tap is not passed on.
                if (listener == null)
                    return;
                // The switch state at tap time picks the call: opened calls openProtectEyeMode,
                // closed calls closeProtectEyeMode.
                if (switchEye.isOpened()) {
                    listener.openProtectEyeMode();
                } else {
                    listener.closeProtectEyeMode();
                }
            }
        });

        llFeedback.setOnClickListener(v -> {
            // Created again if it is missing, so a tap always has a handler to post to.
            if (handler == null) {
                handler = new DelayToFeedbackHandler(mActivity);
            }
            // The feedback screen opens about 100 ms after the tap, from handleMessage, not from
            // the tap itself.
            handler.sendEmptyMessageDelayed(HANDLER_DELAY_KEY, 100);
        });
        llCopyright.setOnClickListener(v -> {
            llCopyright.setEnabled(false);
            showCopyrightDialog();
        });
        // The saved eye-mode flag sets the switch's starting position each time the view is built.
        isOpenProtectEyeMode = SharedPreferencesUtils.getInstance(getContext()).isOpenEyeMode();
        switchEye.setOpened(isOpenProtectEyeMode);
    }

    private void showCopyrightDialog() {
        if (mCopyrightDialogFragment == null || mCopyrightDialogFragment.isAdded()) {
            // Re-enable here as well, so a missing dialog does not leave the row disabled for
            // good; a dialog already up (a second quick tap) is not shown again.
            llCopyright.setEnabled(true);
            return;
        }
        // Shown at once, so a second tap finds it added.
        mCopyrightDialogFragment.showNow(manager, CopyrightDialogFragment.class.getSimpleName());
        llCopyright.setEnabled(true);
    }

    private void toFeedback() {
        startActivity(new Intent(getContext(), FeedBackActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause: taps on the feedback row count only while the page is resumed.
        llFeedback.setEnabled(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        llFeedback.setEnabled(false);
    }


    /**
     * An inner, non-static class, so toFeedback runs on this fragment; the weak reference only
     * checks that the activity still exists.
     */
    public class DelayToFeedbackHandler extends Handler {
        private WeakReference<Activity> activityWeakReference;

        public DelayToFeedbackHandler(Activity context) {
            this.activityWeakReference = new WeakReference<>(context);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message that arrives after the activity was collected does nothing, and messages
            // with any other code are ignored.
            if (activityWeakReference != null && activityWeakReference.get() != null) {
                if (msg.what == HANDLER_DELAY_KEY) {
                    toFeedback();
                }
            }
        }
    }

}
