package com.talvilia.newmate.activity;

import android.os.Bundle;

import com.talvilia.newmate.R;
import com.talvilia.newmate.utils.LogUtil;
import com.dravaren.basesdk.service.basecloud.entity.BookInfoEntity;

/**
 * UI changes are only logged here. Audio start and completion callbacks do nothing.
 */
public class BRMainNoU3dActivity extends BRBaseActivity {
    private static final String TAG = BRMainNoU3dActivity.class.getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_no_u3d);
    }

    @Override
    protected void changeUI(int curIndex, int animType) {
        LogUtil.i(TAG, "index=" + curIndex + ", type=" + animType);
    }

    /**
     * Empty overrides, so this activity reacts to no audio start or completion events.
     */
    @Override
    public void onAudioComplete(int type, int id) {

    }

    @Override
    public void onAudioStart(int type, int id) {

    }

    @Override
    public boolean onGetBookInfoSuccess(BookInfoEntity bookInfo, boolean isForeground) {
        return false;
    }
}
