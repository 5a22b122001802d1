/*
 * A PopupWindow that inflates a layout chosen by resource id and shows it as a square, with an
 * enter/exit animation and a transparent background. The constructor must store id and activity
 * before calling initUp and setPopupWindow, because those methods read both fields to inflate the
 * view and measure the screen.
 */
package com.talvilia.newmate.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.talvilia.newmate.R;

public class CustomPopupWindow extends PopupWindow {

    private static final String TAG = "CustomPopupWindow";

    private View mPopView;
    private Activity activity;
    private float width = 200, height = 200;
    private int id = 0;

    /**
     * 构造方法
     */
    public CustomPopupWindow(Activity context, int id, float width, float height) {
        super(context);
        this.id = id;
        this.activity = context;
        initUp(context);
        setPopupWindow();
        // The width and height arguments are kept in fields, but the window's size has already
        // been set from the screen in setPopupWindow.
        this.width = width;
        this.height = height;
    }

    private void initUp(Activity context) {
        mPopView = LayoutInflater.from(context).inflate(id, null);
        mPopView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            // Only attachment is logged; detachment does nothing.
            @Override
            public void onViewAttachedToWindow(View v) {
                Log.e("aaa", "onViewAttachedToWindow");
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
    }

    /**
     * 设置窗口的相关属性
     */
    @SuppressWarnings("deprecation")
    private void setPopupWindow() {

        this.setContentView(mPopView);// 设置View
        // 弹窗为正方形，边长取屏幕短边的一半
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        // On a 1080 by 1920 screen the width is the shorter side, so both sides become 540. A 1920
        // by 1080 screen gives the same result through the else branch.
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        if (width <= height) {
            height =  (int)(width * 5.0/10);
        } else {
            height = (int)(height * 5.0/10);
        }
        this.setWidth(height);// 设置弹出窗口的宽
        this.setHeight(height);// 设置弹出窗口的高

        this.setAnimationStyle(R.style.mypopwindow_anim_style);// 设置动画
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 设置背景色
    }

    public void dismissPop() {
        this.dismiss();
    }

}
