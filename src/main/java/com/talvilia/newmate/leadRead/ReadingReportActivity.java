/*
 * Shows the signed-in user's reading report. initData reads the stored user id, sends the report
 * request with readingReportCallBack, and sets an adapter with no data. The callback parses the
 * body with Gson into ReadReportModel. On status "200" it fills the three summary views and passes
 * the record list to the adapter. Both the back image and the system back key open U3dActivity and
 * finish this screen.
 */
package com.talvilia.newmate.leadRead;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.cloudapi.sdk.model.ApiCallback;
import com.alibaba.cloudapi.sdk.model.ApiRequest;
import com.alibaba.cloudapi.sdk.model.ApiResponse;
import com.talvilia.newmate.R;
import com.talvilia.newmate.activity.BaseActivity;
import com.talvilia.newmate.adapter.ReadReportAdapter;
import com.talvilia.newmate.http.GsonSingle;
import com.talvilia.newmate.http.httpsSdk.HttpByteToString;
import com.talvilia.newmate.http.httpsSdk.HttpsApiClient_user;
import com.talvilia.newmate.model.ReadReportModel;
import com.talvilia.newmate.utils.SharedPreferencesUtils;
import com.talvilia.newmate.utils.ToastUtil;

//阅读报告
public class ReadingReportActivity extends BaseActivity {

    private ImageView backImg;
    private ListView listView;
    private ReadReportAdapter reportAdapter;
    private TextView report_book,report_time,report_num;

    @Override
    protected void initView() {
        backImg = findViewById(R.id.reading_report_back);
        listView = findViewById(R.id.list_view);
        report_book = findViewById(R.id.report_book);
        report_time = findViewById(R.id.report_time);
        report_num = findViewById(R.id.report_num);

        // Routes the back image through onBackPressed, so both ways out of the screen behave the
        // same.
        backImg.setOnClickListener(view -> onBackPressed());
    }
    @Override
    public void onBackPressed() {
        // U3dActivity is started before this activity finishes, so leaving the report opens the
        // pager page.
        startActivity(new Intent(this,U3dActivity.class));
        finish();
        super.onBackPressed();
    }

    @Override
    protected void initData() {
        String userId = SharedPreferencesUtils.getInstance(this).getString("user_id", "");
        Log.d("redlkj", "userId:--"+userId);

        // A request, and its loading dialog, only when a user id is stored; without one the list
        // keeps the empty adapter set below.
        if (!TextUtils.isEmpty(userId) && !"".equals(userId)) {
            showProgress("");
            HttpsApiClient_user.getInstance().userWTReadRecordData(userId,readingReportCallBack);
        }

        // Created after the request is sent; the callback's setData writes into this adapter, so
        // the adapter must exist before a response is handled.
        reportAdapter = new ReadReportAdapter(this,null);
        listView.setAdapter(reportAdapter);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_reading_report;
    }


    /**
     * Only a successful response updates the screen. A failed request is told in a toast; the views
     * keep their layout defaults.
     */
    private ApiCallback readingReportCallBack = new ApiCallback() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onResponse(ApiRequest request, ApiResponse response) {
            // The progress dialog is hidden on every response, before the body is read.
            hideProgress();
           runOnUiThread(() -> {

               String body = HttpByteToString.getResultString(response);
               Log.d("redlkj", "run:--"+body);
               ReadReportModel model = GsonSingle.getGson().fromJson(body,ReadReportModel.class);

               // An empty body or any status other than "200" leaves the views unchanged.
               if (model != null && "200".equals(model.getStatus())){
                   runOnUiThread(() -> {

                       // Both counts get a fixed suffix; the read time is shown exactly as the
                       // model gives it.
                       report_book.setText(model.getReadBookCount()+"本");
                       report_time.setText(model.getReadBookTime());
                       report_num.setText(model.getReadCount()+"次");

                       // Replaces the adapter's rows with the report list.
                       reportAdapter.setData(model.getList());
                   });
               }
           });
        }

        @Override
        public void onFailure(ApiRequest request, Exception e) {
            // The exception's message is the toast text.
            hideProgress();
            runOnUiThread(() -> ToastUtil.showToast(ReadingReportActivity.this, e.getMessage()));
        }
    };
}
