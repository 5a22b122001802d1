/*
 * Shows consumption and recharge records as two fragments in one container, switched by a pair of
 * radio buttons. Each fragment is created and added on first selection and is then hidden or shown
 * instead of replaced. The consumption tab is shown when data is first loaded.
 */
package com.talvilia.newmate.activity;

import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;

import com.talvilia.newmate.R;
import com.talvilia.newmate.fragment.ConsumptionFragment;
import com.talvilia.newmate.fragment.RechargeFragment;

public class ConsumerDetailsActivity extends BaseActivity {

    private RadioButton consumptionRb;
    private RadioButton rechargeRb;
    private ConsumptionFragment consumptionFragment;
    private RechargeFragment rechargeFragment;

    @Override
    public int setLayout() {
        return R.layout.activity_consumerdetail;
    }

    @Override
    protected void initView() {
        consumptionRb = findViewById(R.id.consumer_detail_rb);
        rechargeRb = findViewById(R.id.recharge_sheet_rb);

    }

    /**
     * Depends on the radio buttons found in initView. Listeners are attached before the first tab
     * is shown.
     */
    @Override
    protected void initData() {
        cbChecked();
        changeFragment(0);
    }


    /**
     * Each button unchecks the other when it becomes checked, so the two act as one group. Only
     * the check event switches fragments, so the uncheck event triggers nothing.
     */
    private void cbChecked() {
        consumptionRb.setOnCheckedChangeListener((compoundButton, b) -> {
            if(b) {
                rechargeRb.setChecked(false);
                changeFragment(0);
            }
        });
        rechargeRb.setOnCheckedChangeListener((compoundButton, b) -> {
            if(b) {
                consumptionRb.setChecked(false);
                changeFragment(1);
            }
        });
    }

    /**
     * Index 0 is consumption and 1 is recharge. Any other index leaves every fragment hidden but
     * still commits the transaction.
     */
    private void changeFragment(int id) {

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // 隐藏所有fragment
        hideFragment(ft);
        switch (id) {
            case 0:
                // Creating lazily keeps each fragment a single instance. A second selection shows
                // the existing fragment instead of adding a duplicate.
                if (consumptionFragment == null) {
                    consumptionFragment = new ConsumptionFragment();
                    ft.add(R.id.details_fl, consumptionFragment);
                } else {
                    ft.show(consumptionFragment);
                }
                break;
            case 1:
                if (rechargeFragment == null) {
                    rechargeFragment = new RechargeFragment();
                    ft.add(R.id.details_fl, rechargeFragment);
                } else {
                    ft.show(rechargeFragment);
                }
                break;

        }
        ft.commit();
    }
    
    // 隐藏所有Fragment
    private void hideFragment(FragmentTransaction ft) {
        // Only fragments that were already created are hidden, because a null reference means that
        // tab was never opened.
        if (consumptionFragment != null) {
            ft.hide(consumptionFragment);
        }
        if (rechargeFragment != null) {
            ft.hide(rechargeFragment);
        }
    }
}
