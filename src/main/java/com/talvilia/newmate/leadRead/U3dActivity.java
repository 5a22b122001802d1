/*
 * Hosts a two-page pager in full-screen portrait with the screen kept on: page 0 is HomeFragment
 * and page 1 is ToRightFragment. The fragments switch pages by calling toLeftFragment and
 * toRightFragment, and the back key leaves for HomeActivity.
 */
package com.talvilia.newmate.leadRead;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.talvilia.newmate.R;
import com.talvilia.newmate.adapter.VPFragmentAdapter;
import com.talvilia.newmate.main.HomeActivity;
import com.talvilia.newmate.view.AutoViewPager;

import java.util.ArrayList;
import java.util.List;

public class U3dActivity extends AppCompatActivity {

    private AutoViewPager vp;
    private List<Fragment> fragmentList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vp_u3d);
        // Full screen and keep-screen-on are set on the window; initView then hides the system
        // bars.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initView();
        vp = findViewById(R.id.vp);
        vp.setCanMove(true);
        fragmentList = new ArrayList<>();
        // List order fixes the page indices: toLeftFragment uses 0 and toRightFragment uses 1, so
        // adding a page in front would shift both.
        fragmentList.add(new HomeFragment());
        fragmentList.add(new ToRightFragment());
        VPFragmentAdapter adapter = new VPFragmentAdapter(getSupportFragmentManager(), fragmentList);
        vp.setAdapter(adapter);

        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * On API 21 and up, hides the status and navigation bars in sticky immersive mode, with the
     * layout extending under them. On API 16 to 20 only the status bar is hidden; below 16 nothing
     * changes.
     */
    @SuppressLint({"ClickableViewAccessibility", "ObsoleteSdkInt"})
    private void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                );
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * 重写返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens HomeActivity and finishes this one; returning true keeps the default back
        // handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(U3dActivity.this, HomeActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void toRightFragment(){
        // Shows page 1, ToRightFragment.
        vp.setCurrentItem(1);
    }

    public void toLeftFragment(){
        // Shows page 0, HomeFragment; called from ToRightFragment's back arrow.
        vp.setCurrentItem(0);

    }
}
