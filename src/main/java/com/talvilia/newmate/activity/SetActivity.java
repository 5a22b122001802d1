/*
 * Wires the settings screen: four row layouts send taps to onClick, and the cache-size text and
 * sign-out image are looked up and kept as fields.
 */
package com.talvilia.newmate.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvilia.newmate.R;

public class SetActivity extends BaseActivity implements View.OnClickListener{

    private TextView cacheSize;

    private ImageView signOutBtn;

    @Override
    protected void initView() {
        findViewById(R.id.baby_icon_layout).setOnClickListener(this);
        findViewById(R.id.set_about_us_layout).setOnClickListener(this);
        findViewById(R.id.set_use_help_layout).setOnClickListener(this);
        findViewById(R.id.set_evaluate_layout).setOnClickListener(this);
        cacheSize=findViewById(R.id.cache_size);
        signOutBtn=findViewById(R.id.sign_out_btn);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id; the two listed cases take no action, and any other
        // id falls through untouched.
        switch (v.getId()){
            case R.id.sign_out_btn:
                break;
            case R.id.baby_icon_layout:
                break;
        }
    }

    @Override
    public int setLayout() {
        return R.layout.activity_set;
    }
}
