/*
 * Lists the user's courses in a ListView. The adapter starts with no data and gets the course list
 * once the server answers; the "show" extra, 0 by default, is passed to the adapter unchanged. The
 * callbacks parse the answer on the calling thread and move only the adapter update and the error
 * toast onto the UI thread.
 */
package com.talvilia.newmate.activity;

import android.widget.ListView;

import com.alibaba.cloudapi.sdk.model.ApiCallback;
import com.alibaba.cloudapi.sdk.model.ApiRequest;
import com.alibaba.cloudapi.sdk.model.ApiResponse;
import com.google.gson.Gson;
import com.talvilia.newmate.R;
import com.talvilia.newmate.adapter.MyCoursesAdapter;
import com.talvilia.newmate.http.GsonSingle;
import com.talvilia.newmate.http.httpsSdk.HttpByteToString;
import com.talvilia.newmate.http.httpsSdk.HttpsApiClient_other;
import com.talvilia.newmate.model.MyCoursesModel;
import com.talvilia.newmate.utils.SharedPreferencesUtils;
import com.talvilia.newmate.utils.ToastUtil;

public class MyCoursesActivity extends BaseActivity {
    private ListView mListView;
    private MyCoursesAdapter coursesAdapter;
    private String userId;
    private int show;


    @Override
    protected void initView() {
        // userId is read here, before initData sends it with the request; it is null when no user
        // id is stored.
        userId = SharedPreferencesUtils.getString(this, "user_id", null);
        mListView = findViewById(R.id.course_list);
    }

    @Override
    protected void initData() {
        show = getIntent().getIntExtra("show",0);
        getData();
        // Starting with null data, the list stays empty until the request's answer arrives.
        coursesAdapter = new MyCoursesAdapter(this, null , show);
        mListView.setAdapter(coursesAdapter);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_my_courses;
    }

    private void getData() {
        HttpsApiClient_other.getInstance().myCourseList(userId, new ApiCallback() {
            @Override
            public void onResponse(ApiRequest request, ApiResponse response) {
                String resultString = HttpByteToString.getResultString(response);
                hideProgress();
                Gson gson = GsonSingle.getGson();
                MyCoursesModel model = gson.fromJson(resultString, MyCoursesModel.class);
                // An empty answer parses to null and changes nothing, as does any status but "200".
                if (model != null && "200".equals(model.getStatus())) {
                    MyCoursesActivity.this.runOnUiThread(() -> coursesAdapter.setData(model.getData()));

                }
            }

            @Override
            public void onFailure(ApiRequest request, Exception e) {
                // A failure shows the exception's message as a toast and leaves the list as it
                // was.
                MyCoursesActivity.this.runOnUiThread(() -> ToastUtil.showToast(MyCoursesActivity.this, e.getMessage()));
            }
        });
    }
}
