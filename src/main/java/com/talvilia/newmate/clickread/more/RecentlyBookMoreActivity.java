/*
 * Shows the current user's learning records as a vertical list, and when one is tapped it stores
 * that book's id in a shared constant and closes with result code 2001. initData builds the
 * adapter, reads user_id from shared preferences and requests the records. The callback parses the
 * body, keeps it in recentlyMoreResponse and passes its record list to the adapter on the UI
 * thread. The click handler indexes into that same field, so taps line up with the last list
 * shown.
 */
package com.talvilia.newmate.clickread.more;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.cloudapi.sdk.model.ApiCallback;
import com.alibaba.cloudapi.sdk.model.ApiRequest;
import com.alibaba.cloudapi.sdk.model.ApiResponse;
import com.alibaba.fastjson.JSON;
import com.talvilia.newmate.R;
import com.talvilia.newmate.activity.BaseActivity;
import com.talvilia.newmate.adapter.RecentlyRvAdapter;
import com.talvilia.newmate.clickread.selectbook.BluetoothActivity;
import com.talvilia.newmate.constant.Constant;
import com.talvilia.newmate.http.httpsSdk.HttpApiClient_other;
import com.talvilia.newmate.http.httpsSdk.HttpByteToString;
import com.talvilia.newmate.model.RecentlyMoreResponse;
import com.talvilia.newmate.utils.SharedPreferencesUtils;

/**
 * 最近阅读页面
 */
public class RecentlyBookMoreActivity extends BaseActivity implements RecentlyRvAdapter.OnItemClickListener {
    private ImageView backImg;
    private RecyclerView recentlyRv;
    private String user_id;

    private RecentlyRvAdapter mAdapter;
    private RecentlyMoreResponse recentlyMoreResponse;

    @Override
    public int setLayout() {
        return R.layout.activity_recently_book_more;
    }

    @Override
    protected void initView() {
        backImg = findViewById(R.id.recently_book_more_back_img);
        recentlyRv = findViewById(R.id.recently_book_recycler_view);
        // Back closes without calling setResult, so the caller gets no 2001 result.
        backImg.setOnClickListener(view -> finish());
    }

    @Override
    protected void initData() {
        mAdapter = new RecentlyRvAdapter();
        mAdapter.setmOnItemClick(this);
        recentlyRv.setLayoutManager(new LinearLayoutManager(this));
        recentlyRv.setAdapter(mAdapter);
        // With no stored id the empty default is still sent as the user id.
        user_id = SharedPreferencesUtils.getString(this, "user_id", "");
        getMyCourseList(user_id);
    }


    @Override
    public void onItemClick(View view, int position) {
        // Constant.book_id is static state that other screens can read after this one finishes;
        // position indexes the record list of the latest parsed response, the same list given to
        // the adapter.
        Constant.book_id = recentlyMoreResponse.getRecord().get(position).getBook_id();
        // With setResult the Intent only carries data back to the caller, which receives code 2001
        // in its result handler; the target class is not started here.
        setResult(2001, new Intent(RecentlyBookMoreActivity.this, BluetoothActivity.class));
        finish();
    }

    //学习记录
    private void getMyCourseList(String user_id) {
        // Results come back through apiCallback below, off the UI thread, which is why the adapter
        // update is posted with runOnUiThread.
        HttpApiClient_other.getInstance().learningRecord(user_id, apiCallback);
    }

    ApiCallback apiCallback = new ApiCallback() {
        // Failures are ignored: no message is shown and the list keeps what it already had.
        @Override
        public void onFailure(ApiRequest request, Exception e) {
        }

        @Override
        public void onResponse(ApiRequest request, ApiResponse response) {
            Log.d("RecentlyActivity", "getMyCourseList-------response " + response);
            String result = HttpByteToString.getResultString(response);
            // Assigned on the callback thread before the posted Runnable reads it.
            recentlyMoreResponse = JSON.parseObject(result, RecentlyMoreResponse.class);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A new response replaces the whole list, and recentlyMoreResponse along with
                    // it. An answer without records (an empty body, an unknown user) leaves it
                    // empty.
                    if (recentlyMoreResponse != null && recentlyMoreResponse.getRecord() != null) {
                        mAdapter.setData(recentlyMoreResponse.getRecord());
                    }
                }
            });
        }
    };
}
