package com.talvilia.newmate.activity;

import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;

import com.talvilia.newmate.R;
import com.talvilia.newmate.fragment.ConsumptionFragment;
import com.talvilia.newmate.fragment.RechargeFragment;

/**
 * Two tabs backed by lazily created fragments. They are shown and hidden rather than replaced, so
 * each keeps its state.
 */
public class ConsumerDetailsActivity extends BaseActivity {

    private RadioButton cb1;
    private RadioButton cb2;
    private ConsumptionFragment consumptionFragment;
    private RechargeFragment rechargeFragment;

    @Override
    public int setLayout() {
        return R.layout.activity_consumerdetail;
    }

    @Override
    protected void initView() {
        cb1 = findViewById(R.id.consumer_detail_rb);
        cb2 = findViewById(R.id.recharge_sheet_rb);

    }

    @Override
    protected void initData() {
        // Listeners are attached first. Tab 0 is shown without changing any radio button's checked
        // state.
        cbChecked();
        change_fragment(0);
    }


    /**
     * The two buttons are unchecked by hand, so they behave as exclusive tabs.
     */
    private void cbChecked() {
        cb1.setOnCheckedChangeListener((compoundButton, b) -> {
            if(b) {
                cb2.setChecked(false);
                change_fragment(0);
            }
        });
        cb2.setOnCheckedChangeListener((compoundButton, b) -> {
            if(b) {
                cb1.setChecked(false);
                change_fragment(1);
            }
        });
    }

    /**
     * 0 shows consumption and 1 shows recharge. Any other id only hides both.
     */
    private void change_fragment(int id) {

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // 隐藏所有fragment
        hide_fragment(ft);
        switch (id) {
            case 0:
                if (consumptionFragment == null) {
                    consumptionFragment = new ConsumptionFragment();
                    // Each fragment is added to details_fl once; later switches only show it.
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
    private void hide_fragment(FragmentTransaction ft) {
        if (consumptionFragment != null) {
            ft.hide(consumptionFragment);
        }
        if (rechargeFragment != null) {
            ft.hide(rechargeFragment);
        }
    }
}
