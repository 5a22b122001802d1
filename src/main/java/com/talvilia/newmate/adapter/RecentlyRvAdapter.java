/*
 * RecyclerView adapter for the recently read list. Each holder shows a cover image, title, time,
 * read count and introduction, plus a continue button. The data list starts empty, and setData
 * replaces it wholesale and then refreshes every row. Button taps go to an optional listener set
 * through setmOnItemClick, together with the bound position carried in the button's tag.
 */
package com.talvilia.newmate.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talvilia.newmate.R;
import com.talvilia.newmate.VTApp;
import com.talvilia.newmate.model.RecentlyMoreResponse;

import java.util.ArrayList;
import java.util.List;

public class RecentlyRvAdapter extends RecyclerView.Adapter<RecentlyRvAdapter.RecentlyHolder> {
    /**
     * Starts as an empty list, so getItemCount returns 0 before setData is first called.
     */
    private List<RecentlyMoreResponse.RecordBean> data = new ArrayList<>();

    public void setData(List<RecentlyMoreResponse.RecordBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }
    /**
     * May stay null, and then taps on the continue button do nothing.
     */
    private OnItemClickListener mOnItemClick;

    public void setmOnItemClick(OnItemClickListener mOnItemClick) {
        this.mOnItemClick = mOnItemClick;
    }

    @NonNull
    @Override
    public RecentlyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recently_book_more,viewGroup,false);
        return new RecentlyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecentlyHolder recentlyHolder, int i) {
        recentlyHolder.titleTv.setText(data.get(i).getName());
        // Appending an empty string turns the time value into text, whatever its type.
        recentlyHolder.timeTv.setText(data.get(i).getTime()+"");
        recentlyHolder.readCount.setText(data.get(i).getRead_times_num());
        recentlyHolder.detailTv.setText(data.get(i).getIntroduction());
        // Glide is given the app-wide VTApp.mContext rather than the context of the item view.
        Glide.with(VTApp.mContext).load(data.get(i).getImage()).into(recentlyHolder.coverImg);

        // The position is stored in the tag at bind time and read back when the button is clicked.
        // For example, a tap on the row bound at index 2 reports 2.
        recentlyHolder.continueLearnBtn.setTag(i);
        recentlyHolder.continueLearnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClick!=null){
                    // The tag holds a boxed Integer, and the cast unboxes it to the int index.
                    mOnItemClick.onItemClick(view,(int)view.getTag());
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int index);
    }

    public class RecentlyHolder extends RecyclerView.ViewHolder {
        private ImageView coverImg;
        private TextView titleTv;
        private ImageView continueLearnBtn;
        private TextView detailTv;
        private TextView readCount;
        private TextView timeTv;

        public RecentlyHolder(@NonNull View itemView) {
            super(itemView);

            coverImg=itemView.findViewById(R.id.item_recently_book_cover);
            titleTv=itemView.findViewById(R.id.item_recently_title_tv);
            detailTv=itemView.findViewById(R.id.item_recently_detail_tv);
            readCount=itemView.findViewById(R.id.item_recently_read_count_tv);
            timeTv=itemView.findViewById(R.id.item_recently_time_tv);
            continueLearnBtn=itemView.findViewById(R.id.item_recently_continue_learn);
        }
    }
}
