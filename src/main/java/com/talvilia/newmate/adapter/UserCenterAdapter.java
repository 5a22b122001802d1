/*
 * Shows a list of task entries as rows, each with a rounded-corner image, a name, a detail text
 * and a button that opens the entry's URL. The list reference handed to the constructor or to
 * setData is what every count, item and row lookup reads. Rows are recycled through a ViewHolder
 * stored as the row view's tag, so layout lookups happen only when a new row is inflated.
 */
package com.talvilia.newmate.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.talvilia.newmate.R;
import com.talvilia.newmate.model.UserCenterModel;

import java.util.List;

public class UserCenterAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied, so a later change to the caller's list shows up only after
     * notifyDataSetChanged is called.
     */
    private List<UserCenterModel.TaskListBean> mList;
    private LayoutInflater inflater = null;

    public UserCenterAdapter(Context context, List<UserCenterModel.TaskListBean> list) {
        this.context = context;
        this.mList = list;
        inflater = LayoutInflater.from(context);
        notifyDataSetChanged();
    }

    /**
     * Swaps in a new list and makes the list view re-query count and rows; passing null makes the
     * list show no rows.
     */
    public void setData(List<UserCenterModel.TaskListBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view never asks for a row.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public UserCenterModel.TaskListBean getItem(int i) {
        // Null for a null or empty list; for a non-empty list an index outside 0 to size-1 still
        // reaches get and throws.
        if (mList == null || mList.size() == 0) {
            return null;
        }
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as its id, so ids are not stable across setData calls.
        return i;
    }

    /**
     * Caches the four child views of one row so a recycled row skips findViewById.
     */
    class ViewHolder {
        ImageView bookImage;
        TextView bookTitle;
        TextView bookContent;
        ImageView toDetail;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A null view means no row is free for reuse, so a row is inflated and its holder built
        // and tagged once; a recycled row returns the holder it was tagged with.
        if (view == null) {
            view = inflater.inflate(R.layout.item_user_center, null);
            holder = new ViewHolder();
            holder.bookImage = view.findViewById(R.id.item_book_image);
            holder.bookTitle = view.findViewById(R.id.item_book_title);
            holder.bookContent = view.findViewById(R.id.item_book_content);
            holder.toDetail = view.findViewById(R.id.item_to_detail);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        UserCenterModel.TaskListBean taskListBean = mList.get(i);
        Glide.with(context)
                .load(taskListBean.getImage())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                .into(holder.bookImage);
        holder.bookTitle.setText(taskListBean.getName());
        holder.bookContent.setText(taskListBean.getDetail());

        Log.d("mTasd", "initData: data" + taskListBean.getName());
        // The listener is set again on every bind, replacing the one from the row's last position,
        // so a tap always opens the URL of the item now shown.
        holder.toDetail.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(taskListBean.getUrl()));
            context.startActivity(intent);
        });
        return view;
    }



}
