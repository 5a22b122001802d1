/*
 * Subclass whose changeUI only logs the index and type pair, and whose book-info success callback
 * returns false.
 */
package com.talvilia.newmate.activity;

import com.talvilia.newmate.utils.LogUtil;
import com.dravaren.basesdk.service.basecloud.entity.BookInfoEntity;

/**
 * UI changes are only logged here; the screen is BRBaseActivity's drawer (act_main).
 */
public class BRMainNoU3dActivity extends BRBaseActivity {
    private static final String TAG = BRMainNoU3dActivity.class.getSimpleName();

    @Override
    protected void changeUI(int curIndex, int animType) {
        LogUtil.i(TAG, "index=" + curIndex + ", type=" + animType);
    }

    @Override
    public boolean onGetBookInfoSuccess(BookInfoEntity bookInfo, boolean isForeground) {
        return false;
    }
}
