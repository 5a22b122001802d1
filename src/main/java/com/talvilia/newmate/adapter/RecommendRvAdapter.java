/*
 * RecyclerView adapter for recommended books. Each holder shows cover, title, time, read count,
 * introduction and price, plus a details button. Taps on that button go to an optional listener
 * with the bound position. The list starts empty, and setData replaces it and refreshes every row.
 * The last row gets its own background drawable, so every bind sets the background again to undo
 * this on recycled holders.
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
import com.talvilia.newmate.model.CoursesListResponse;

import java.util.ArrayList;
import java.util.List;

public class RecommendRvAdapter extends RecyclerView.Adapter<RecommendRvAdapter.RecommendHolder> {
    /**
     * Starts as an empty list, so nothing is shown before the first setData call.
     */
    private List<CoursesListResponse.BookBean> data = new ArrayList<>();

    public void setData(List<CoursesListResponse.BookBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * May stay null, and then taps on the details button do nothing.
     */
    private OnItemClickListener mOnItemClick;

    public void setmOnItemClick(OnItemClickListener mOnItemClick) {
        this.mOnItemClick = mOnItemClick;
    }

    @NonNull
    @Override
    public RecommendHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recommend_book_more,viewGroup,false);
        return new RecommendHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecommendHolder recommendHolder, int i) {
        recommendHolder.titleTv.setText(data.get(i).getName());
        recommendHolder.timeTv.setText(data.get(i).getTime());
        // The count sits between fixed text: for a viewed count of 12, the text is the prefix,
        // then 12, then the suffix.
        recommendHolder.readCount.setText("阅读"+data.get(i).getViewed_num()+"次");
        recommendHolder.detailTv.setText(data.get(i).getIntroduction());
        recommendHolder.priceTv.setText("￥ "+data.get(i).getPrice());
        Glide.with(VTApp.mContext).load(data.get(i).getImage()).into(recommendHolder.coverImg);

        // The tag carries the position into the click handler, which unboxes it back to an int for
        // the listener.
        recommendHolder.viewDetailsBtn.setTag(i);
        recommendHolder.viewDetailsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClick!=null){
                    mOnItemClick.onItemClick(view,(int)view.getTag());
                }
            }
        });

        // With 5 items, only i == 4 gets the last-row drawable. The else branch restores the
        // normal background on a holder that was last before being recycled.
        if (i==data.size()-1){
            recommendHolder.itemView.setBackgroundResource(R.drawable.new_hot_books_recommend_item_bg_last);
        }else{
            recommendHolder.itemView.setBackgroundResource(R.drawable.new_hot_books_recommend_item_bg);
        }
    }

    @Override
    public int getItemCount() {
        // Unlike RecentlyRvAdapter, a null list set through setData counts as zero items here.
        return data!=null?data.size():0;
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int index);
    }

    public class RecommendHolder extends RecyclerView.ViewHolder {
        private ImageView coverImg;
        private TextView titleTv;
        private ImageView viewDetailsBtn;
        private TextView detailTv;
        private TextView readCount;
        private TextView timeTv;
        private TextView priceTv;
        public RecommendHolder(@NonNull View itemView) {
            super(itemView);
            coverImg=itemView.findViewById(R.id.item_recommend_book_cover);
            titleTv=itemView.findViewById(R.id.item_recommend_title_tv);
            detailTv=itemView.findViewById(R.id.item_recommend_detail_tv);
            readCount=itemView.findViewById(R.id.item_recommend_read_count_tv);
            timeTv=itemView.findViewById(R.id.item_recommend_time_tv);
            viewDetailsBtn=itemView.findViewById(R.id.item_recommend_continue_learn);
            priceTv=itemView.findViewById(R.id.item_recommend_book_price);
        }
    }
}
