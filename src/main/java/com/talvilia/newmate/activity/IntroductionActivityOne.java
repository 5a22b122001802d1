package com.talvilia.newmate.activity;

import android.content.Intent;

import com.talvilia.newmate.R;
import com.talvilia.newmate.clickread.selectbook.BluetoothActivity;

/**
 * First page of the pen introduction, reached from OpenBTActivity's Next: how to use the pen.
 * Its own Next goes on to the pen reading screen (BluetoothActivity).
 */
public class IntroductionActivityOne extends BaseActivity {

    @Override
    public int setLayout() {
        return R.layout.activity_introduction_one;
    }

    @Override
    protected void initView() {
        findViewById(R.id.intro_back).setOnClickListener(v -> finish());
        findViewById(R.id.intro_next).setOnClickListener(v -> {
            startActivity(new Intent(this, BluetoothActivity.class));
            finish();
        });
    }

    @Override
    protected void initData() {
    }
}
