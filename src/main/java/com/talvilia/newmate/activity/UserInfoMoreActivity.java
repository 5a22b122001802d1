/*
 * Shows the user's details taken from the extras of the starting intent. initView binds the views,
 * and initData, which BaseActivity runs after it, fills them in.
 */
package com.talvilia.newmate.activity;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talvilia.newmate.R;

/**
 * The user's details passed by UserInfoActivity: avatar, baby name, sex ("1" boy, "2" girl),
 * birth date and coin balance ("kubi").
 */
public class UserInfoMoreActivity extends BaseActivity {
    private ImageView avatarImg;
    private TextView nameTv, sexTv, birthTv, kubiTv;

    @Override
    public int setLayout() {
        return R.layout.activity_userinfo_more;
    }

    @Override
    protected void initView() {
        avatarImg = findViewById(R.id.more_avatar);
        nameTv = findViewById(R.id.more_baby_name);
        sexTv = findViewById(R.id.more_baby_sex);
        birthTv = findViewById(R.id.more_baby_birth);
        kubiTv = findViewById(R.id.more_kubi);
        findViewById(R.id.more_back).setOnClickListener(v -> finish());
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Glide loads the avatar from the url string in the "avatar" extra, and the load is tied
        // to this activity's lifecycle.
        Glide.with(this).load(intent.getStringExtra("avatar")).into(avatarImg);
        nameTv.setText(intent.getStringExtra("babyName"));
        String sex = intent.getStringExtra("babySex");
        if ("1".equals(sex)) {
            sexTv.setText(R.string.baby_sex_boy);
        } else if ("2".equals(sex)) {
            sexTv.setText(R.string.baby_sex_girl);
        } else {
            // Any other value is shown as it came; for example, "3" shows as 3. A missing value
            // leaves the field blank.
            sexTv.setText(sex);
        }
        birthTv.setText(intent.getStringExtra("babyBirth"));
        // The balance is shown as the raw string from the extra, with no formatting.
        kubiTv.setText(intent.getStringExtra("kubi"));
    }
}
