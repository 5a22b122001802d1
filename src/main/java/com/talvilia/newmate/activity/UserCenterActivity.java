/*
 * Displays the user center: avatar, name, birthday, points, a banner and task lists grouped under
 * radio tabs. initView reads the stored user id and binds the views. initData starts the
 * userCenter request, then installs the adapter and the tab listener. A status-200 response fills
 * the header, saves the avatar URL under "photo" and appends every task group to mTaskListBean,
 * which the tab listener indexes. onRestart repaints avatar and name from preferences that
 * UserInfoActivity also writes.
 */
package com.talvilia.newmate.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.cloudapi.sdk.model.ApiCallback;
import com.alibaba.cloudapi.sdk.model.ApiRequest;
import com.alibaba.cloudapi.sdk.model.ApiResponse;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.talvilia.newmate.R;
import com.talvilia.newmate.adapter.UserCenterAdapter;
import com.talvilia.newmate.custom.RoundImage;
import com.talvilia.newmate.http.GsonSingle;
import com.talvilia.newmate.http.httpsSdk.HttpByteToString;
import com.talvilia.newmate.http.httpsSdk.HttpsApiClient_user;
import com.talvilia.newmate.model.UserCenterModel;
import com.talvilia.newmate.utils.SharedPreferencesUtils;
import com.talvilia.newmate.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class UserCenterActivity extends BaseActivity {

    private RelativeLayout toUserMessage;
    private RoundImage roundImage;
    private TextView newUserName;
    private TextView newUserBirthday;
    private TextView newUserIntegral;
    private ImageView newUserBanner;
    private ListView taskListView;
    private RadioGroup radioGroup;
    private UserCenterModel centerModel;
    /**
     * Holds one inner list per tab, in the fixed index order that the tab listener in initData
     * expects.
     */
    private List<List<UserCenterModel.TaskListBean>> mTaskListBean = new ArrayList<>();
    private String userId;
    private UserCenterAdapter userCenterAdapter;


    @Override
    protected void initView() {
        // This is null when no id has been stored; it is passed to the request as is.
        userId = SharedPreferencesUtils.getString(this, "user_id", null);

        toUserMessage = findViewById(R.id.new_icon_layout);
        roundImage = findViewById(R.id.user_head);
        newUserName = findViewById(R.id.new_user_name);
        newUserBirthday = findViewById(R.id.new_user_birthday);
        newUserIntegral = findViewById(R.id.new_user_integral);
        newUserBanner = findViewById(R.id.user_banner_image);
        taskListView = findViewById(R.id.mList_view_center);
        radioGroup = findViewById(R.id.two_bg);

        toUserMessage.setOnClickListener(view -> {
            startActivity(new Intent(this,UserInfoActivity.class));
        });

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from UserInfoActivity, the avatar and name are reloaded from the "photo" and
        // "babyName" preferences it writes, so changes show without a new request.
        Glide.with(this)
                .asBitmap()
                .load(SharedPreferencesUtils.getString(this,"photo",null))
                .into(roundImage);
        newUserName.setText(SharedPreferencesUtils.getString(this, "babyName",null));
    }

    @Override
    protected void initData() {
        getUserData();
        // The adapter starts with no data; the first task group is set when the response arrives.
        userCenterAdapter = new UserCenterAdapter(this, null);
        taskListView.setAdapter(userCenterAdapter);
        // Radio ids map to indices in mTaskListBean: tj to 0, ldrw to 1, ddrw to 2, ldhb to 3,
        // ddhb to 4. The list is filled only by a successful userCenter response; until then a tab
        // shows nothing.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (mTaskListBean.isEmpty()) {
                return;
            }
            switch (checkedId) {
                case R.id.ldrw:
                    userCenterAdapter.setData(mTaskListBean.get(1));
                    userCenterAdapter.notifyDataSetChanged();
                    Log.d("mTasd", "initData: 2");
                    break;
                case R.id.ddrw:
                    userCenterAdapter.setData(mTaskListBean.get(2));
                    userCenterAdapter.notifyDataSetChanged();
                    Log.d("mTasd", "initData: 3");
                    break;
                case R.id.ldhb:
                    userCenterAdapter.setData(mTaskListBean.get(3));
                    userCenterAdapter.notifyDataSetChanged();
                    Log.d("mTasd", "initData: 4");
                    break;
                case R.id.ddhb:
                    userCenterAdapter.setData(mTaskListBean.get(4));
                    userCenterAdapter.notifyDataSetChanged();
                    Log.d("mTasd", "initData: 5");
                    break;
                case R.id.tj:
                    userCenterAdapter.setData(mTaskListBean.get(0));
                    userCenterAdapter.notifyDataSetChanged();
                    break;
            }
        });
    }

    private void getUserData() {
        // The progress indicator is hidden on both the response and the failure path.
        showProgress("");
        HttpsApiClient_user.getInstance().userCenter(userId, new ApiCallback() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(ApiRequest apiRequest, ApiResponse apiResponse) {
                String result= HttpByteToString.getResultString(apiResponse);
                                hideProgress();
                Gson gson = GsonSingle.getGson();
                centerModel = gson.fromJson(result, UserCenterModel.class);
                if (centerModel!=null){
                    // Only a status of 200 updates the screen; any other status leaves the views
                    // and lists unchanged and shows no message.
                    if (centerModel.getStatus()==200){
                        // View and adapter changes are posted to the UI thread because this
                        // callback is not run through runOnUiThread.
                        runOnUiThread(()->{
                            // The avatar URL is saved so that onRestart here and in
                            // UserInfoActivity can redraw it without a request.
                            SharedPreferencesUtils.getInstance(UserCenterActivity.this).putString("photo",centerModel.getUser_info().getAvatar());
                            Glide.with(UserCenterActivity.this)
                                    .asBitmap()
                                    .load(centerModel.getUser_info().getAvatar())
                                    .into(roundImage);
                            newUserName.setText(centerModel.getUser_info().getName());
                            newUserBirthday.setText("宝宝" + centerModel.getUser_info().getBirthday());
                            newUserIntegral.setText(centerModel.getUser_info().getIntegral() + "积分");
                            // The banner is drawn with corners rounded by a radius of 52 pixels.
                            Glide.with(UserCenterActivity.this)
                                    .load(centerModel.getUser_info().getImage())
                                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(52)))
                                    .into(newUserBanner);
                            // The server's group order becomes the tab order; for example, five
                            // groups fill indices 0 to 4, used by tj, ldrw, ddrw, ldhb and ddhb in
                            // that order.
                            mTaskListBean.addAll(centerModel.getTask_list());
                            // Group 0 is shown first, matching the tj tab.
                            userCenterAdapter.setData(centerModel.getTask_list().get(0));
                        });
                    }
                }
            }

            @Override
            public void onFailure(ApiRequest apiRequest, Exception e) {
                // On failure, the exception message is shown in a toast.
                runOnUiThread(() -> {
                    hideProgress();
                    ToastUtil.showToast(UserCenterActivity.this, e.getMessage());
                });
            }
        });
    }

    @Override
    public int setLayout() {
        return R.layout.activity_user_center;
    }

}
