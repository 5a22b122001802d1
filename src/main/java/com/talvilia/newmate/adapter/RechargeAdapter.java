/*
 * Binds coin packages through BaseQuickAdapter. Each row gets an image resource id from the item
 * and two text lines built from its coin, price and bonus values.
 */
package com.talvilia.newmate.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvilia.newmate.R;
import com.talvilia.newmate.model.RechargeModel;

public class RechargeAdapter extends BaseQuickAdapter<RechargeModel.CoinBean, BaseViewHolder> {

    public RechargeAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, RechargeModel.CoinBean item) {
        helper.setImageResource(R.id.iv,item.getImg());
        // With coin 100 and money 10, this gives the count 100, the currency label, then "( ¥ 10
        // )".
        helper.setText(R.id.tv,item.getCoin()+"酷币( ¥ "+item.getMoney()+" )");
        helper.setText(R.id.give_num,"赠:"+item.getGiveaway()+"酷币");

    }
}
