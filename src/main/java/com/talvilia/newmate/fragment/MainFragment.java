/*
 * Builds the main screen: a pager whose swiping is turned off, plus buttons for settings, the
 * read-record QR dialog and two page-dot buttons. initView wires everything, opens the page index
 * stored in preferences and applies the stored eye-protection overlay. Page 0 is always the
 * preview; page 1 exists only on Android M and later, and below M the dots are hidden and the
 * other controls are revealed through a handler message. Page changes reach refreshBottomPoint
 * through the pager listener, which swaps the two dot icons.
 */
package com.talvilia.newmate.fragment;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvilia.newmate.QRCodeDialogFragment;
import com.talvilia.newmate.R;
import com.talvilia.newmate.adapter.VPFragmentAdapter;
import com.talvilia.newmate.audio.ClickAudioListener;
import com.talvilia.newmate.listener.DrawerLayouyListener;
import com.talvilia.newmate.utils.ProtectEyeModuleUtils;
import com.talvilia.newmate.utils.SharedPreferencesUtils;
import com.talvilia.newmate.view.AutoViewPager;
import com.dravaren.basesdk.VTBaseSDKManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment {

    public static final String TAG = "MainFragment";
    private LinearLayout llSelectPoint;
    private ImageView ivSetting;
    private ImageView ivReadRecord;
    private ImageView ivHomepage;
    private ImageView ivPreview;
    private AutoViewPager vp;

    private List<Fragment> fragmentList;

    private DrawerLayouyListener listener;

    private ViewHandler viewHandler;

    private QRCodeDialogFragment mReadRecordFragment;

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Overlay view that is handed both to the pager and to the eye-protection utility; getViewBg
     * exposes it to other code.
     */
    private View viewBg;

    public View getViewBg() {
        return viewBg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // The handler must exist before initView, because below M initView calls shouldShowView,
        // which sends nothing while viewHandler is null.
        viewHandler = new ViewHandler(getActivity());
        initView(view);
        return view;
    }

    public void setListener(DrawerLayouyListener listener) {
        this.listener = listener;
    }

    public DrawerLayouyListener getListener() {
        return listener;
    }

    private void initView(View view) {
        vp = view.findViewById(R.id.vp);
        // With swiping off, the page changes only through the homepage and preview buttons.
        vp.setCanMove(false);
        llSelectPoint = view.findViewById(R.id.ll_select_point);
        ivSetting = view.findViewById(R.id.iv_setting);
        ivReadRecord = view.findViewById(R.id.iv_readRecord);
        viewBg = view.findViewById(R.id.translate);
        ivHomepage = view.findViewById(R.id.iv_homepage);
        ivPreview = view.findViewById(R.id.iv_preview);
        vp.setViewBg(viewBg);
        ivReadRecord.setOnClickListener(new ClickAudioListener() {
            @Override
            public void click(View v) {
                // Disabled so a repeated tap does not open the dialog twice; every path through
                // showReadRecordDialog enables it again.
                ivReadRecord.setEnabled(false);
                showReadRecordDialog();
            }
        });
        ivSetting.setOnClickListener(new ClickAudioListener() {
            @Override
            public void click(View v) {
                // The eye-protection utility is told about the touch on the overlay first; with no
                // listener set, no menu opens.
                ProtectEyeModuleUtils.getInstance().touchWindow(mActivity, viewBg);
                if (listener != null) {
                    listener.openSettingMenu();
                }
            }
        });
        // Index 1 is the second page and index 0 the preview page, matching the order of
        // fragmentList.
        ivHomepage.setOnClickListener(v -> vp.setCurrentItem(1));
        ivPreview.setOnClickListener(v -> vp.setCurrentItem(0));

        fragmentList = new ArrayList<>();
        fragmentList.add(PreviewFragment.newInstance());
        // The second page is added only on M and later, so below M the adapter has a single page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fragmentList.add(UnityFragment.newInstance());
        }
        VPFragmentAdapter adapter = new VPFragmentAdapter(getChildFragmentManager(), fragmentList);
        vp.setAdapter(adapter);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                refreshBottomPoint(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mReadRecordFragment = new QRCodeDialogFragment();

        // The stored page is set directly and the icons are refreshed by hand, since
        // onPageSelected does not fire when the index equals the current one (for example 0 on a
        // new pager).
        int openView = SharedPreferencesUtils.getInstance(getContext()).getOpenView();
        vp.setCurrentItem(openView);
        refreshBottomPoint(openView);

        // The overlay starts in the eye-mode state saved in preferences.
        ProtectEyeModuleUtils.getInstance().openWindowLight(getActivity(), viewBg,
                SharedPreferencesUtils.getInstance(getContext()).isOpenEyeMode());

        // Below M nothing else reveals the setting and read-record buttons, so a show message is
        // queued here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            shouldShowView();
        }
    }

    /**
     * Skips until the views are bound. Below M the dots are hidden instead. Position 1 marks
     * homepage selected and 0 marks preview selected; any other index leaves the icons as they
     * are.
     */
    private void refreshBottomPoint(int position) {
        if (llSelectPoint == null || ivPreview == null || ivHomepage == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            llSelectPoint.setVisibility(View.GONE);
            return;
        }

        if (position == 1) {
            homepageItem();
        } else if (position == 0) {
            readItem();
        }
    }

    private void homepageItem() {
        ivHomepage.setImageResource(R.mipmap.select_icon);
        ivPreview.setImageResource(R.mipmap.not_select_icon);
    }

    private void readItem() {
        ivHomepage.setImageResource(R.mipmap.not_select_icon);
        ivPreview.setImageResource(R.mipmap.select_icon);
    }

    /**
     * Posts a message rather than calling showView, so the views change when the handler runs;
     * before onCreateView it does nothing.
     */
    public void shouldShowView() {
        if (viewHandler != null) {
            viewHandler.sendEmptyMessage(HANDLER_SHOW_VIEW);
        }
    }

    /**
     * Swiping stays off; the dot row is shown only on M and later, matching refreshBottomPoint.
     */
    private void showView() {
        vp.setCanMove(false);
        if (ivSetting != null)
            ivSetting.setVisibility(View.VISIBLE);
        if (ivReadRecord != null) {
            ivReadRecord.setVisibility(View.VISIBLE);
        }
        if (llSelectPoint != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            llSelectPoint.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing but re-enable the button when the dialog is missing or already added, so it
     * never shows twice; otherwise it shows the dialog with the read-record QR URL from the base
     * SDK.
     */
    private void showReadRecordDialog() {
        ProtectEyeModuleUtils.getInstance().touchWindow(mActivity, viewBg);
        if (mReadRecordFragment == null) {
            ivReadRecord.setEnabled(true);
            return;
        }
        if (mReadRecordFragment.isAdded()) {
            ivReadRecord.setEnabled(true);
            return;
        }

        mReadRecordFragment.show(getChildFragmentManager(), "ReadRecordDialogFragment",
                VTBaseSDKManager.getInstance().getReadRecordQRUrl());
        ivReadRecord.setEnabled(true);
    }

    /**
     * Holds the activity only weakly and drops messages once it has been collected; as an inner
     * class it still refers to this fragment.
     */
    public class ViewHandler extends Handler {

        private WeakReference<Activity> weakReference;

        private ViewHandler(Activity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference.get() == null)
                return;
            if (msg.what == HANDLER_SHOW_VIEW) {
                showView();
            }
        }
    }

    /**
     * Message code for showView.
     */
    public static final int HANDLER_SHOW_VIEW = 2;


}
