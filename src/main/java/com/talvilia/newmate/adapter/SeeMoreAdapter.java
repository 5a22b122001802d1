/*
 * Sets each row's background to a drawable resource taken from its item, through BaseQuickAdapter.
 * Rows show no other data.
 */
package com.talvilia.newmate.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvilia.newmate.R;
import com.talvilia.newmate.model.SeeMoreModel;

public class SeeMoreAdapter extends BaseQuickAdapter<SeeMoreModel, BaseViewHolder> {

    public SeeMoreAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, SeeMoreModel item) {
        // getBg is used as a drawable resource id for the view with id layout.
        helper.setBackgroundRes(R.id.layout,item.getBg());
    }
}
