/*
 * Shows the account's WeChat name and bound phone, which arrive as the "wechat" and "phone" intent
 * extras; initView binds the two text views before initData fills them.
 */
package com.talvilia.newmate.activity;

import android.text.TextUtils;
import android.widget.TextView;

import com.talvilia.newmate.R;

public class UserAccountActivity extends BaseActivity {

    private TextView wx;
    private TextView phone;

    @Override
    protected void initView() {
        wx = findViewById(R.id.associated_wx);
        phone = findViewById(R.id.phone_bind);
    }

    @Override
    protected void initData() {
        String wechat = getIntent().getStringExtra("wechat");
        // An empty or missing WeChat value leaves the layout's own text in place, while the phone
        // text is always overwritten.
        if (!TextUtils.isEmpty(wechat)){
            wx.setText(wechat);
        }
        phone.setText(getIntent().getStringExtra("phone"));

    }

    @Override
    public int setLayout() {
        return R.layout.activity_useraccount;
    }


}
