/*
 * Feeds the report list from a list of ListBean; setData swaps in a new list and tells the list
 * view to redraw. getView reuses recycled rows through a ViewHolder kept in each row's tag. The
 * three child views are looked up only when a row is first inflated.
 */
package com.talvilia.newmate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talvilia.newmate.R;
import com.talvilia.newmate.model.ReadReportModel;

import java.util.List;

/** The books of the reading report: cover, name and when each was last read. Null data is empty. */
public class ReadReportAdapter extends BaseAdapter {
    private Context mContext;
    private List<ReadReportModel.ListBean> mList;

    public ReadReportAdapter(Context context, List<ReadReportModel.ListBean> list) {
        mContext = context;
        mList = list;
    }

    public void setData(List<ReadReportModel.ListBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view never calls getView on it.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids do not follow items across setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // attachToRoot false uses the parent only for layout parameters and leaves attaching
            // the row to the list view.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_read_report, parent, false);
            holder = new ViewHolder();
            holder.cover = convertView.findViewById(R.id.read_report_cover);
            holder.name = convertView.findViewById(R.id.read_report_name);
            holder.time = convertView.findViewById(R.id.read_report_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ReadReportModel.ListBean bean = mList.get(position);
        holder.name.setText(bean.getName());
        holder.time.setText(bean.getTime());
        // Each bind starts a fresh Glide load into the reused cover, which replaces any request
        // still pending from the row's earlier item.
        Glide.with(mContext).load(bean.getImage()).into(holder.cover);
        return convertView;
    }

    private static class ViewHolder {
        ImageView cover;
        TextView name;
        TextView time;
    }
}
