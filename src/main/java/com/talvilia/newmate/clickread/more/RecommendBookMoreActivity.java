/*
 * Loads popular books page by page into one growing list and opens a WeChat mini program for the
 * tapped book. getData increments currentPageNum before each request, so the first call asks for
 * page "1". The scroll listener fetches only when its page value is above the last page requested.
 * Each reply is appended to data and the whole list is handed to the adapter, and taps index into
 * that same list. registerToWX runs in initView, so iwxapi exists before openMiniProgram uses it.
 */
package com.talvilia.newmate.clickread.more;

import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.RequiresApi;

import com.alibaba.cloudapi.sdk.model.ApiCallback;
import com.alibaba.cloudapi.sdk.model.ApiRequest;
import com.alibaba.cloudapi.sdk.model.ApiResponse;
import com.alibaba.fastjson.JSON;
import com.talvilia.newmate.R;
import com.talvilia.newmate.activity.BaseActivity;
import com.talvilia.newmate.adapter.RecommendRvAdapter;
import com.talvilia.newmate.http.httpsSdk.HttpApiClient_book;
import com.talvilia.newmate.http.httpsSdk.HttpByteToString;
import com.talvilia.newmate.model.CoursesListResponse;
import com.talvilia.newmate.utils.ToastUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class RecommendBookMoreActivity extends BaseActivity implements RecommendRvAdapter.OnItemClickListener {
    private ImageView backImg;
    private RecyclerView recommendRv;
    private RecommendRvAdapter mRvAdapter;

    private IWXAPI iwxapi;

    /**
     * Last page requested; 0 means nothing has been requested yet.
     */
    private int currentPageNum = 0;
    /**
     * Collects every page received and is never cleared, so the adapter always gets the full
     * accumulated list.
     */
    private List<CoursesListResponse.BookBean> data = new ArrayList<>();


    @Override
    public int setLayout() {
        return R.layout.activity_recommend_book_more;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void initView() {
        backImg = findViewById(R.id.recommend_book_more_back_img);
        recommendRv = findViewById(R.id.recommend_book_recycler_view);

        backImg.setOnClickListener(view -> finish());

        registerToWX();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void initData() {
        mRvAdapter = new RecommendRvAdapter();
        mRvAdapter.setmOnItemClick(this);
        //设置管理器
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recommendRv.setLayoutManager(manager);
        recommendRv.addOnScrollListener(new LoadMoreOnScrollListener(manager) {
            @Override
            public void onLoadMore(int page) {
                // Example: after the first load currentPageNum is 1, so a page value of 1 is
                // ignored and 2 fetches page "2"; this keeps repeated scroll events from
                // requesting a page twice.
                if (page > currentPageNum) {
                    getData();
                }
            }
        });
        //3.设置适配器
        recommendRv.setAdapter(mRvAdapter);
        getData();
    }


    private void getData() {
        // Both callbacks call hideProgress, so the spinner clears whether the request succeeds or
        // fails.
        showProgress("");
        // Incremented before the request, so it counts pages requested, not pages received.
        currentPageNum = currentPageNum+1;
        // The page number is sent as a decimal string, e.g. "3".
        HttpApiClient_book.getInstance().popularBooks("" + currentPageNum, new ApiCallback() {
            @Override
            public void onFailure(ApiRequest apiRequest, Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                    }
                });
            }

            @Override
            public void onResponse(ApiRequest apiRequest, ApiResponse apiResponse) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        String result = HttpByteToString.getResultString(apiResponse);
                        Log.d("hahhaha", "----" + result);
                        CoursesListResponse coursesListResponse = JSON.parseObject(result, CoursesListResponse.class);
                        if (coursesListResponse != null) {
                            // Appends in the order replies arrive, after the pages already shown.
                            data.addAll(coursesListResponse.getBook());
                            mRvAdapter.setData(data);
                        }
                    }
                });

            }
        });
    }


    @Override
    public void onItemClick(View view, int position) {
        // data holds the same list the adapter displays, so position maps directly to the tapped
        // book.
        openMiniProgram(data.get(position).getJump_link_youzan()); //点击打开小程序
    }

    private void registerToWX() {
        // The third argument asks the SDK to check the app signature when creating the API object.
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void openMiniProgram(String path) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        //点读小程序的原始ID
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
        // A null or empty path leaves req.path unset.
        if(!TextUtils.isEmpty(path) && !"".equals(path)) {
            req.path = path; // 拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
        }
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 0：正式版  1：测试版  2：体验版
        iwxapi.sendReq(req);
        // The toast appears right after sendReq returns, without waiting for WeChat to respond.
        ToastUtil.showToast(this,"正在打开微信，请稍候...");
    }
}
