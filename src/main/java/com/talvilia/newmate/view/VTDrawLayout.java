/*
 * Builds a DrawerLayout in code from three FrameLayout containers: a full-size main area, a
 * start-edge drawer and an end-edge drawer. Callers fill each container with a view or a fragment.
 * Opening one drawer while the other is open only closes the other, opening a drawer locks the
 * opposite edge shut, and closing a drawer unlocks every edge. The layout listens to its own
 * drawer events and reports left-drawer opens and closes to an OnPageChangeListener with position
 * -1. It also acts as the LeftMenuListener for a SettingFragment in the left drawer, passing
 * eye-protection switches to ProtectEyeModuleUtils.
 */
package com.talvilia.newmate.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.talvilia.newmate.R;
import com.talvilia.newmate.fragment.SettingFragment;
import com.talvilia.newmate.listener.LeftMenuListener;
import com.talvilia.newmate.utils.LogUtil;
import com.talvilia.newmate.utils.ProtectEyeModuleUtils;
import com.talvilia.newmate.utils.ScreenUtil;

/**
 * 自定义左右抽屉布局
 */
public class VTDrawLayout extends DrawerLayout implements LeftMenuListener,
        DrawerLayout.DrawerListener {
    /**
     * Log tag used by the drawer open and close callbacks.
     */
    public static final String TAG = VTDrawLayout.class.getSimpleName();

    /**
     * These containers are created once in initView and never replaced, so the add and open
     * methods work on these same instances.
     */
    private FrameLayout mMainView;
    private FrameLayout mLeftView;
    private FrameLayout mRightView;

    /**
     * Cast to Activity in the eye-protection callbacks, so those calls throw ClassCastException if
     * the layout was built with a non-Activity context.
     */
    private Context context;

    private OnPageChangeListener onPageChangeListener;

    /**
     * Adds another listener next to the layout's own one rather than replacing it, so page
     * callbacks keep working.
     */
    public void setListener(DrawerListener listener) {
        this.addDrawerListener(listener);
    }

    public VTDrawLayout(@NonNull Context context) {
        this(context, null);
    }

    public VTDrawLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context is stored before initView because initView builds its containers from this
     * field.
     */
    public VTDrawLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
        addDrawerListener(this);
    }

    /**
     * Only one page listener is kept; a new call replaces the previous one.
     */
    public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    //初始化
    private void initView() {
        //初始化你的主布局
        mMainView = new FrameLayout(context);
        // Fragments are attached by container id, and onDrawerOpened and onDrawerClosed spot the
        // left drawer by R.id.drawer_left, so these ids must stay unique within the hierarchy.
        mMainView.setId(R.id.drawer_main);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mMainView.setLayoutParams(params);
        // No gravity is set here, so DrawerLayout treats this child as the content view rather
        // than a drawer.
        addView(mMainView);

        //初始化左侧抽屉布局
        mLeftView = new FrameLayout(context);
        mLeftView.setId(R.id.drawer_left);
        LayoutParams leftParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The START gravity is what makes DrawerLayout handle this child as the left drawer.
        leftParams.gravity = Gravity.START;

        if (ScreenUtil.isLand(context)) {
            // In landscape the drawer takes a third of the screen, e.g. 1920 px wide gives 640 px;
            // in portrait it stays MATCH_PARENT.
            leftParams.width = ScreenUtil.getScreenSize(context).widthPixels / 3;
        }
        mLeftView.setLayoutParams(leftParams);
        addView(mLeftView);

        //初始化右侧抽屉布局
        mRightView = new FrameLayout(context);
        mRightView.setId(R.id.drawer_right);
        LayoutParams rightParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rightParams.gravity = Gravity.END;
        // The right drawer spans the full screen width in either orientation, e.g. 1080 px on a
        // 1080 px wide screen.
        rightParams.width = ScreenUtil.getScreenSize(context).widthPixels;
        mRightView.setLayoutParams(rightParams);
        addView(mRightView);
    }

    /**
     * 添加主具体布局
     *
     * @param view
     */
    public void addMainView(View view) {
        if (view == null || mMainView == null) {
            return;
        }
        // Existing content is cleared first, so the container holds at most one caller view.
        if (mMainView.getChildCount() > 0) {
            mMainView.removeAllViews();
        }
        mMainView.addView(view);
    }

    /**
     * 添加主具体Fragment
     *
     * @param fragmentManager
     * @param fragment
     */
    public void addMainFragment(FragmentManager fragmentManager, Fragment fragment, String tag) {
        if (fragmentManager == null || fragment == null || mLeftView == null) {
            return;
        }
        // A fragment that is already added is only shown, not added a second time; both paths
        // commit asynchronously.
        if (!fragment.isAdded()) {
            fragmentManager.beginTransaction().add(mMainView.getId(), fragment, tag).commit();
        } else {
            fragmentManager.beginTransaction().show(fragment).commit();
        }
    }


    /**
     * 添加左侧具体的布局
     *
     * @param view
     */
    public void addLeftView(View view) {
        if (view == null || mLeftView == null) {
            return;
        }
        if (mLeftView.getChildCount() > 0) {
            mLeftView.removeAllViews();
        }
        mLeftView.addView(view);
    }

    /**
     * 添加右侧的具体布局
     *
     * @param view
     */
    public void addRightView(View view) {
        if (view == null || mRightView == null) {
            return;
        }
        if (mRightView.getChildCount() > 0) {
            mRightView.removeAllViews();
        }
        mRightView.addView(view);
    }

    /**
     * 添加左侧的具体Fragment
     *
     * @param fragmentManager
     * @param fragment
     */
    public void addLeftFragment(FragmentManager fragmentManager, Fragment fragment, String tag) {
        if (fragmentManager == null || fragment == null || mLeftView == null) {
            return;
        }
        if (!fragment.isAdded()) {
            fragmentManager.beginTransaction().add(mLeftView.getId(), fragment, tag).commit();
        } else {
            fragmentManager.beginTransaction().show(fragment).commit();
        }
        // A SettingFragment gets this layout as its menu listener only when it has none, so a
        // listener that was set earlier is kept.
        if (fragment instanceof SettingFragment) {
            SettingFragment settingFragment = (SettingFragment) fragment;
            if (settingFragment.getListener() == null) {
                settingFragment.setListener(this);
            }
        }
    }

    /**
     * 添加右侧的具体Fragment
     *
     * @param fragmentManager
     * @param fragment
     */
    public void addRightFragment(FragmentManager fragmentManager, Fragment fragment, String tag) {
        if (fragmentManager == null || fragment == null || mRightView == null) {
            return;
        }
        if (!fragment.isAdded()) {
            fragmentManager.beginTransaction().add(mRightView.getId(), fragment, tag).commit();
        } else {
            fragmentManager.beginTransaction().show(fragment).commit();
        }
    }

    /**
     * 关闭所有菜单
     */
    public void closeAllMenu() {
        // closeLeft always reports onPageOpened(1), even when both drawers were already closed.
        closeRight();
        closeLeft();
    }

    /**
     * 打开右侧抽屉
     */
    public void openRight() {
        if (mRightView == null) {
            return;
        }
        // If the left drawer is open, this call only closes it and the right drawer stays shut, so
        // a second call is needed to open it.
        if (mLeftView != null && isDrawerOpen(mLeftView)) {
            closeLeft();
        } else {
            openDrawer(mRightView);
            if (mLeftView != null) {
                // Locking the start edge closed stops a swipe from pulling the left drawer over
                // the open right one.
                setDrawerLockMode(LOCK_MODE_LOCKED_CLOSED, Gravity.START);
            }
        }
    }

    /**
     * 关闭右侧抽屉
     */
    public void closeRight() {
        if (mRightView == null) {
            return;
        }
        if (isDrawerOpen(mRightView)) {
            closeDrawer(mRightView);
        }
        // Without a gravity argument the unlock applies to all drawers, undoing the lock set by
        // openLeft or openRight.
        setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * 打开左侧抽屉
     */
    public void openLeft() {
        if (mLeftView == null) {
            return;
        }
        if (mRightView != null && isDrawerOpen(mRightView)) {
            closeRight();
        } else {
            openDrawer(mLeftView);
            if (mRightView != null) {
                setDrawerLockMode(LOCK_MODE_LOCKED_CLOSED, Gravity.END);
            }
        }
    }

    /**
     * 关闭左侧抽屉
     */
    public void closeLeft() {
        if (mLeftView == null) {
            return;
        }
        if (isDrawerOpen(mLeftView)) {
            closeDrawer(mLeftView);
        }
        // Fires with position 1 whether or not the left drawer was open.
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageOpened(1);
        }
        setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * 判断是否已经关闭了所有的菜单
     */
    public boolean isAllClose() {
        // True when neither drawer is open; a null container counts as closed.
        return !((mLeftView != null && isDrawerOpen(mLeftView)) || (mRightView != null && isDrawerOpen(mRightView)));
    }

    @Override
    public void closeProtectEyeMode() {
        // Called through LeftMenuListener by a SettingFragment placed with addLeftFragment.
        ProtectEyeModuleUtils.getInstance().closeOpenEyeMode((Activity) context);
    }

    @Override
    public void openProtectEyeMode() {
        ProtectEyeModuleUtils.getInstance().switchDark((Activity) context);
    }


    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(@NonNull View drawerView) {
        LogUtil.d(TAG, "view=" + drawerView);
        // Only the left drawer is reported, and with position -1; events from the right drawer are
        // just logged.
        if (onPageChangeListener != null && drawerView.getId() == R.id.drawer_left) {
            onPageChangeListener.onPageOpened(-1);
        }
    }

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {
        LogUtil.d(TAG, "view=" + drawerView);
        if (onPageChangeListener != null && drawerView.getId() == R.id.drawer_left) {
            onPageChangeListener.onPageClosed(-1);
        }

    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    /**
     * Receives left-drawer changes: -1 from the drawer callbacks, and 1 when closeLeft runs.
     */
    public interface OnPageChangeListener {
        void onPageOpened(int position);

        void onPageClosed(int position);
    }

}
