/*
 * Shows recharge history in a ListView, with the purchased coin count and the purchase time behind
 * fixed labels. It works like ConsumptionAdapter: the list is held by reference, setData replaces
 * it and refreshes, a null list counts as empty, and rows are recycled through a tagged
 * ViewHolder.
 */
package com.talvilia.newmate.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvilia.newmate.R;
import com.talvilia.newmate.model.ConsumerDetail;

import java.util.List;

public class RechargeAdpter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, not copied. It may be null, and then the list shows zero rows.
     */
    private List<ConsumerDetail.RechargeDetailBean> mList;
    private LayoutInflater inflater=null;


    public RechargeAdpter(Context context,List<ConsumerDetail.RechargeDetailBean> mList){
        this.context=context;
        this.mList=mList;
        inflater= LayoutInflater.from(context);
        this.notifyDataSetChanged();
    }

    public void setData(List<ConsumerDetail.RechargeDetailBean> mList){
        this.mList=mList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList==null?0:mList.size();
    }

    @Override
    public ConsumerDetail.RechargeDetailBean getItem(int position) {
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
        // Only a newly inflated row has its two text views looked up. A recycled row reuses those
        // cached in its tag.
        if (convertView==null){
            convertView=inflater.inflate(R.layout.item_adapter_recharge,null);
            viewHoders=new ViewHolder();
            viewHoders.kuNum=convertView.findViewById(R.id.ku_num);
            viewHoders.buyTimeK=convertView.findViewById(R.id.buy_time_k);
            convertView.setTag(viewHoders);
        }else{
            viewHoders=(ViewHolder)convertView.getTag();
        }
        ConsumerDetail.RechargeDetailBean bean=mList.get(position);

        // For coin 50, the text is the label, then 50, then a unit label. Both texts are reset on
        // every bind, so recycled rows show the current record.
        viewHoders.kuNum.setText("购买酷币："+bean.getCoin()+"枚");
        viewHoders.buyTimeK.setText("购买时间："+bean.getTime());

        return convertView;
    }
    class ViewHolder{
        TextView kuNum;
        TextView buyTimeK;

    }
}
