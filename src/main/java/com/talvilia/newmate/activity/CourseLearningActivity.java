/*
 * Shows a book's course list fetched from the server, with a cover image or a video above it, and
 * opens a lesson page when a course is tapped. initData reads the stored user id and starts the
 * request. Its callback parses the JSON into response on the UI thread, fills the title, subtitle
 * and list through setData, then picks image or video from the URL suffix. onClick, onItemClick
 * and the scrolling helpers read response, layoutManager and mCourserList, which only exist once
 * that reply has been handled. Video playback is released in onPause and its saved progress
 * cleared in onDestroy.
 */
package com.talvilia.newmate.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.englishshow.JzVideoPlayer;
import cn.jzvd.englishshow.JzVideoPlayerStandard;

import com.alibaba.cloudapi.sdk.model.ApiCallback;
import com.alibaba.cloudapi.sdk.model.ApiRequest;
import com.alibaba.cloudapi.sdk.model.ApiResponse;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.talvilia.newmate.R;
import com.talvilia.newmate.adapter.CourseLearningAdapter;
import com.talvilia.newmate.clickread.startpage.LearningTargetActivity;
import com.talvilia.newmate.clickread.startpage.LearningTargetActivity3;
import com.talvilia.newmate.constant.Constant;
import com.talvilia.newmate.http.httpsSdk.HttpApiClient_other;
import com.talvilia.newmate.http.httpsSdk.HttpByteToString;
import com.talvilia.newmate.model.CourseLearningModel;
import com.talvilia.newmate.model.CourserListAndDetailResponse;
import com.talvilia.newmate.utils.SharedPreferencesUtils;
import com.talvilia.newmate.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CourseLearningActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * Read from shared preferences in initData, with an empty string when nothing is stored, and
     * sent with the course request.
     */
    private String user_id;
    private TextView title, desTv;
    private RecyclerView rv;
    private RelativeLayout imgContainerRl;
    private ImageView quanpingImg, bookCoverImg;
    private JzVideoPlayerStandard jzVideoPlayerStandard;
    /**
     * Stays null until the first reply is parsed; onClick checks it before doing anything.
     */
    private CourserListAndDetailResponse response;
    private List<CourseLearningModel> mList = new ArrayList<>();
    private CourseLearningModel bean;
    private CourseLearningAdapter mAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Replaced by the reply's course list in setData. onItemClick indexes it by adapter position,
     * so it must remain the same list the adapter was given.
     */
    private List<CourserListAndDetailResponse.CourseListBean> mCourserList = new ArrayList<>();
    private int book_id;
    private String whichVideo;

    @Override
    protected void initView() {
        findViewById(R.id.next_page).setOnClickListener(this);
        jzVideoPlayerStandard = findViewById(R.id.player);
        title = findViewById(R.id.learn_title);
        desTv = findViewById(R.id.learn_des);
        rv = findViewById(R.id.course_rv);
        imgContainerRl = findViewById(R.id.course_img_container_rl);
        quanpingImg = findViewById(R.id.course_quanping_img);
        bookCoverImg = findViewById(R.id.pic);
        quanpingImg.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        user_id = SharedPreferencesUtils.getString(this, "user_id", "");
        getCoursesFromServer();
    }

    private void getCoursesFromServer() {
        // The request sends Constant.book_id, not the book_id field. response is assigned only on
        // a successful reply; until one has arrived the buttons do nothing.
        HttpApiClient_other.getInstance().courseListAndDetail(user_id, Constant.book_id + "", new ApiCallback() {
            @Override
            public void onFailure(ApiRequest apiRequest, Exception e) {

            }

            @Override
            public void onResponse(final ApiRequest apiRequest, final ApiResponse apiResponse) {
                // The view updates below must happen on the main thread, so parsing and binding
                // are posted there.
                CourseLearningActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String string = HttpByteToString.getResultString(apiResponse);
                        Gson gson = new Gson();
                        response = gson.fromJson(string, CourserListAndDetailResponse.class);
                        title.setText(response.getTitle());
                        desTv.setText(response.getSmallTitle());
                        // The list is filled before playAndShowTop, which can return early on an
                        // empty image URL without affecting the list.
                        setData(response);
                        playAndShowTop();
                    }
                });
            }
        });
    }

    /**
     * Chooses by the text after the last dot. For example, ".../cover.png" gives "png" and shows
     * the image, and ".../intro.mp4" plays the video. Any other suffix, including upper-case
     * "JPG", changes neither view.
     */
    private void playAndShowTop() {
        String url = response.getImage();
        if (TextUtils.isEmpty(url) || "".equals(url)) {
            return;
        }

        // split takes a regex, so the dot is escaped; an unescaped "." would match every
        // character.
        String[] split = url.split("\\.");
        String suffix = split[split.length - 1];

        Log.d("playandshowtop", "s----" + url);

        if ("jpg".equals(suffix) || "png".equals(suffix)) {//显示图片
            imgContainerRl.setVisibility(View.VISIBLE);
            jzVideoPlayerStandard.setVisibility(View.GONE);
            Glide.with(this).load(url).into(bookCoverImg);
        } else if ("mp4".equals(suffix)) {//播放视频
            imgContainerRl.setVisibility(View.GONE);
            jzVideoPlayerStandard.setVisibility(View.VISIBLE);
            // Sets the display type before setUp, then calls setUp with screen index 0 and an
            // empty title, and starts playback at once.
            JZVideoPlayer.setVideoImageDisplayType(JZVideoPlayer.VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT);
            jzVideoPlayerStandard.setUp(url, 0, "");
            jzVideoPlayerStandard.startVideo();
        }
    }

    /**
     * Each call creates a new adapter and layout manager; the layoutManager field is what the
     * next-page button and getCurrentViewIndex measure against.
     */
    private void setData(CourserListAndDetailResponse response) {
        mCourserList = response.getCourseList();
        mAdapter = new CourseLearningAdapter(R.layout.course_learning_adapter_item);
        layoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(mAdapter);
        mAdapter.setNewData((List) mCourserList);
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (response == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.next_page:
                // Jumps two places past the item that is most visible. If item 3 fills most of the
                // list, it asks moveToPosition for item 5.
                moveToPosition(layoutManager, rv, getCurrentViewIndex() + 2);
                break;
            case R.id.course_quanping_img:
                Intent intent = new Intent(this, FullScreenActivity.class);
                intent.putExtra("imgUrl", response.getImage());
                startActivity(intent);
                break;
        }
    }

    /**
     * 在RecyclerView中滚动到指定位置
     */
    private void moveToPosition(LinearLayoutManager manager, RecyclerView mRecyclerView, int n) {
        // A target at or above the first visible item, or below the last, is brought into view by
        // scrollToPosition. A target already on screen is scrolled by its child's top offset so
        // that it lands at the top edge. For example, with items 2 to 5 visible and n = 4, child
        // index 2 with top 300 scrolls the list up 300 pixels.
        int firstItem = manager.findFirstVisibleItemPosition();
        int lastItem = manager.findLastVisibleItemPosition();
        if (n <= firstItem) {
            mRecyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            mRecyclerView.scrollBy(0, mRecyclerView.getChildAt(n - firstItem).getTop());
        } else {
            mRecyclerView.scrollToPosition(n);
        }
    }

    /**
     * 获取Recyclerview当前显示的item的位置
     */
    public int getCurrentViewIndex() {
        // Measures how much of each visible child is actually on screen and keeps the tallest.
        // Ties keep the earlier item, so if item 4 shows 120 pixels and item 5 shows 400, it
        // returns 5. With no children the first position is -1, no view is found, and the final
        // check returns 0.
        int pos = 0;
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        int currentShowItem = firstVisibleItemPosition;
        int maxVisibleHeight = 0;
        for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
            View itemView = layoutManager.getChildAt(i - firstVisibleItemPosition);
            if (itemView != null) {
                int location[] = new int[2];
                itemView.getLocationOnScreen(location);
                Rect rect = new Rect();
                itemView.getLocalVisibleRect(rect);
                int h = rect.bottom - rect.top;
                if (h > maxVisibleHeight) {
                    maxVisibleHeight = h;
                    currentShowItem = i;
                }
            }
        }
        pos = currentShowItem;
        return pos >= 0 ? pos : 0;
    }

    @Override
    public int setLayout() {
        return R.layout.activity_courselearning;
    }

    @Override
    public void onBackPressed() {
        // When the player handles the back press itself, the activity stays open.
        if (JzVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JzVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JzVideoPlayer.clearSavedProgress(this, whichVideo);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent;
        // The reply's showPreView value selects the lesson page: "1" and "2" each open a different
        // target page. Any other value only shows a toast and opens nothing.
        if ("1".equals(response.getShowPreView())) {
            intent = new Intent(this, LearningTargetActivity.class);
        } else if ("2".equals(response.getShowPreView())) {
            intent = new Intent(this, LearningTargetActivity3.class);
        } else {
            ToastUtil.showToast(this, "获取页面类型失败");
            return;
        }
        // The rule and pages come from the tapped course; the link and titles come from the
        // book-level reply.
        intent.putExtra("rule", mCourserList.get(position).getRule_url());
        intent.putExtra("pages", mCourserList.get(position).getPages());
        intent.putExtra("youxueLink", response.getYouzanLink());
        intent.putExtra("learnTitle", response.getTitle());
        intent.putExtra("smallTitle", response.getSmallTitle());
        startActivity(intent);
    }
}
