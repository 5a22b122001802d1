/*
 * Binds learning items through BaseQuickAdapter, filling each row's title and description from the
 * item. The row layout id comes from the caller.
 */
package com.talvilia.newmate.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvilia.newmate.R;
import com.talvilia.newmate.model.StartLearningModel;

public class StartLearningAdapter extends BaseQuickAdapter<StartLearningModel, BaseViewHolder> {
    public StartLearningAdapter(int layoutResId) {
        super(layoutResId);
    }
    @Override
    protected void convert(BaseViewHolder helper, StartLearningModel item) {
        // Both texts are set on every bind, so a recycled row shows only the current item.
        helper.setText(R.id.course_title,item.getTitle());
        helper.setText(R.id.course_des,item.getDes());
    }
}
