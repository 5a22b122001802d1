/*
 * Shows consumption records in a ListView, one row per bean, with a cover image loaded by Glide
 * and the name and time behind fixed labels. The list is held by reference, and setData swaps it
 * out and asks the view to redraw. getCount and getItem treat a null list as empty. Rows are
 * recycled through a ViewHolder kept in each row's tag, so the child views are looked up only when
 * a row is first inflated.
 */
package com.talvilia.newmate.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talvilia.newmate.R;
import com.talvilia.newmate.model.ConsumerDetail;

import java.util.List;

public class ConsumptionAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, not copied. It may be null, and then the list shows zero rows.
     */
    private List<ConsumerDetail.ConsumptionDetailBean> mList;
    private LayoutInflater inflater=null;


    public ConsumptionAdapter(Context context,List<ConsumerDetail.ConsumptionDetailBean> mList){
        this.context=context;
        this.mList=mList;
        inflater= LayoutInflater.from(context);
        this.notifyDataSetChanged();
    }

    /**
     * Replaces the whole list reference and then redraws every visible row.
     */
    public void setData(List<ConsumerDetail.ConsumptionDetailBean> mList){
        this.mList=mList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList==null?0:mList.size();
    }

    @Override
    public ConsumerDetail.ConsumptionDetailBean getItem(int position) {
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
        ConsumptionAdapter.ViewHolder viewHoders=null;
        // A null convertView means there is no row to recycle. A new row is inflated and its
        // children are found once and cached in the tag for later reuse.
        if (convertView==null){
            convertView=inflater.inflate(R.layout.item_adapter_consumption,null);
            viewHoders=new ConsumptionAdapter.ViewHolder();
            viewHoders.imageView=convertView.findViewById(R.id.buy_books_image);
            viewHoders.bookName=convertView.findViewById(R.id.class_name);
            viewHoders.buyTime=convertView.findViewById(R.id.buy_time);
            convertView.setTag(viewHoders);
        }else{
            viewHoders=(ConsumptionAdapter.ViewHolder)convertView.getTag();
        }
        ConsumerDetail.ConsumptionDetailBean bean=mList.get(position);

        // Each bound field is set on every call, so a recycled row never keeps the image or text
        // of the row it showed before.
        Glide.with(context).load(bean.getImage()).into(viewHoders.imageView);
        viewHoders.bookName.setText("课程名称："+bean.getName());
        viewHoders.buyTime.setText("购买时间："+bean.getTime());

        return convertView;
    }
    class ViewHolder{

        ImageView imageView;
        TextView bookName;
        TextView buyTime;

    }
}
