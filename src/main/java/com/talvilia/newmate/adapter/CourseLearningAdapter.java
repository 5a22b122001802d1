/*
 * Binds course entries to rows through BaseQuickAdapter, with the row layout id passed in by the
 * caller. Each row shows the course name and a button image chosen by the item's read status.
 */
package com.talvilia.newmate.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvilia.newmate.R;
import com.talvilia.newmate.clickread.selectbook.BtCourseReponse;

public class CourseLearningAdapter extends BaseQuickAdapter<BtCourseReponse.CourseDetailBean.CourseListBean, BaseViewHolder> {
    public CourseLearningAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, BtCourseReponse.CourseDetailBean.CourseListBean item) {
        helper.setText(R.id.course_name,item.getName());
        // Status 0 shows the start image. Any other value, such as 1 or 2, shows the learn-again
        // image. Both branches set the image, so a recycled row is always reset.
        if(item.getHave_read_status()==0) {
            helper.setImageResource(R.id.start_or_again_btn, R.mipmap.course_learning_start);
        }else{
            helper.setImageResource(R.id.start_or_again_btn, R.drawable.ble_course_list_learn_again);
        }
    }
}
