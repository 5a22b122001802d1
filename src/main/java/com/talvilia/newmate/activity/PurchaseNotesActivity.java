/*
 * Shows the purchase notes layout as is, binding no views and loading no data.
 */
package com.talvilia.newmate.activity;

import com.talvilia.newmate.R;

public class PurchaseNotesActivity extends BaseActivity {
    @Override
    public int setLayout() {
        return R.layout.activity_purchasenotes;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
