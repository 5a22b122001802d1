/*
 * Lists purchased courses in a ListView, showing the cover, title, introduction, purchase time and
 * a start button. A mode flag fixed at construction hides that button when it is 1. Tapping the
 * button writes the row's course id into the static Constant.book_id and then starts
 * CourseLearningActivity, so that field holds the id of the last course whose button was tapped.
 * Rows are recycled through a tagged ViewHolder, and setData swaps the list reference and redraws.
 */
package com.talvilia.newmate.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talvilia.newmate.R;
import com.talvilia.newmate.activity.CourseLearningActivity;
import com.talvilia.newmate.constant.Constant;
import com.talvilia.newmate.model.MyCoursesModel;

import java.util.List;

public class MyCoursesAdapter extends BaseAdapter {
    private Context context;
    private List<MyCoursesModel.DataBean> mList;
    private LayoutInflater inflater=null;
    /**
     * Only compared with 1: the value 1 hides the start button, and any other value, 0 included,
     * shows it.
     */
    private int isShow; //0false 1true

    public MyCoursesAdapter(Context context,List<MyCoursesModel.DataBean> mList,int isShow){
        this.context=context;
        this.mList=mList;
        inflater= LayoutInflater.from(context);
        this.isShow=isShow;
        this.notifyDataSetChanged();
    }

    public void setData(List<MyCoursesModel.DataBean> mList){
        this.mList=mList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList==null?0:mList.size();
    }

    @Override
    public MyCoursesModel.DataBean getItem(int position) {
        // A null or empty list gives null. On a non-empty list, an index outside its range throws
        // from List.get.
        if (mList==null||mList.size()==0){
            return null;
        }else{
            return mList.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHoders=null;
        // A new row is inflated and its five child views are cached in the tag, so recycled rows
        // skip the lookups.
        if (convertView==null){
            convertView=inflater.inflate(R.layout.item_my_courses,null);
            viewHoders=new ViewHolder();
            viewHoders.bookImage=convertView.findViewById(R.id.book_image);
            viewHoders.bookTitle=convertView.findViewById(R.id.book_title);
            viewHoders.bookContent=convertView.findViewById(R.id.book_content);
            viewHoders.startLean=convertView.findViewById(R.id.start_learn);
            viewHoders.bookBuyTime=convertView.findViewById(R.id.book_buy_time);
            convertView.setTag(viewHoders);
        }else{
            viewHoders=(ViewHolder)convertView.getTag();
        }
        MyCoursesModel.DataBean bean=mList.get(position);

        Glide.with(context).load(bean.getImage()).into(viewHoders.bookImage);
        viewHoders.bookTitle.setText(bean.getName());
        viewHoders.bookContent.setText(bean.getIntroduction());
        viewHoders.bookBuyTime.setText(bean.getPurchase_time());
        // isShow does not change after construction, so every row gets the same visibility.
        if (isShow==1){
            viewHoders.startLean.setVisibility(View.GONE);
        }else{
            viewHoders.startLean.setVisibility(View.VISIBLE);
        }

        // A new listener is attached on each bind and captures this row's bean. It replaces any
        // listener left on a recycled view by an earlier row.
        viewHoders.startLean.setOnClickListener(view -> {
            Intent intent=new Intent(context,CourseLearningActivity.class);
            // The id is written before startActivity, so it is already set when the launch is
            // requested. A later tap on another row overwrites it.
            Constant.book_id=bean.getId();
            Log.d("dsdasdasds","getView: "+bean.getId());
            context.startActivity(intent);
        });
        return convertView;
    }
    class ViewHolder{
        ImageView bookImage;
        TextView bookTitle;
        TextView bookContent;
        ImageView startLean;
        TextView bookBuyTime;
    }
}
