/*
 * Shows the user's coin balance and a list of coin packs, and buys a pack through WeChat Pay. On
 * start the balance comes from the "icon" intent extra and the pack list is fetched from the
 * server; tapping a pack asks the server for a payment order, which getUserWxPay hands to the
 * WeChat SDK. A broadcast with the action "com.pay", received while the receiver is registered,
 * triggers WeChatCheck, which asks the server about the trade number kept in wxModel and, on
 * status "200", shows the new balance. wxModel is the state shared between the order step and the
 * check step, so the check relies on an order having been fetched first.
 */
package com.talvilia.newmate.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.cloudapi.sdk.model.ApiCallback;
import com.alibaba.cloudapi.sdk.model.ApiRequest;
import com.alibaba.cloudapi.sdk.model.ApiResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.talvilia.newmate.R;
import com.talvilia.newmate.adapter.RechargeAdapter;
import com.talvilia.newmate.clickread.selectbook.BluetoothActivity;
import com.talvilia.newmate.http.GsonSingle;
import com.talvilia.newmate.http.httpsSdk.HttpByteToString;
import com.talvilia.newmate.http.httpsSdk.HttpsApiClient_other;
import com.talvilia.newmate.model.PayCheck;
import com.talvilia.newmate.model.RechargeModel;
import com.talvilia.newmate.model.UserPayWxModel;
import com.talvilia.newmate.utils.SharedPreferencesUtils;
import com.talvilia.newmate.utils.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class IconsRemainingSumActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener {
    private TextView remainingSum;
    private RecyclerView rv;
    private List<RechargeModel.CoinBean> mList = new ArrayList<>();
    private RechargeAdapter mAdapter;
    private RechargeModel bean;
    private UserPayWxModel wxModel;
    private ImageView backImg;

    /**
     * Picture for each coin pack by position: setData gives pack i the entry icons[i], so packs 0
     * to 2 get the first picture, 3 and 4 the second, and 5 to 10 the third; the table holds
     * eleven entries.
     */
    private int[] icons = {R.mipmap.remaining_sum_icon1, R.mipmap.remaining_sum_icon1,
            R.mipmap.remaining_sum_icon1, R.mipmap.remaining_sum_icon2,
            R.mipmap.remaining_sum_icon2, R.mipmap.remaining_sum_icon3,
            R.mipmap.remaining_sum_icon3, R.mipmap.remaining_sum_icon3,
            R.mipmap.remaining_sum_icon3, R.mipmap.remaining_sum_icon3,
            R.mipmap.remaining_sum_icon3};

    @Override
    public int setLayout() {
        return R.layout.activity_iconsremainingsum;
    }

    @Override
    protected void initView() {
        remainingSum = findViewById(R.id.remaining_sum);
        rv = findViewById(R.id.recharge_rv);
        findViewById(R.id.consumption_detail).setOnClickListener(this);
        findViewById(R.id.purchase_notes).setOnClickListener(this);
        findViewById(R.id.privacy_policy).setOnClickListener(this);
        backImg = findViewById(R.id.iv_back);
        backImg.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The balance shown at first is whatever the caller passed as "icon"; without that extra
        // it reads 0 until a payment check replaces it.
        int icon = intent.getIntExtra("icon", 0);
        remainingSum.setText(String.valueOf(icon));
        doReq();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pay");
        // Paired with the unregisterReceiver call in onDestroy; the receiver only listens between
        // these two points.
        registerReceiver(wxReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wxReceiver);
    }

    /**
     * Fetches the list of coin packs; both callbacks switch to the UI thread before touching
     * views, and each path hides the progress dialog shown here.
     */
    private void doReq() {
        showProgress("");
        HttpsApiClient_other.getInstance().coolCoinList(new ApiCallback() {
            @Override
            public void onFailure(ApiRequest request, Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        ToastUtil.showToast(IconsRemainingSumActivity.this, e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(ApiRequest request, ApiResponse response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        String resultString = HttpByteToString.getResultString(response);

                        Gson gson = GsonSingle.getGson();
                        hideProgress();

                        // A null result, as Gson gives for an empty body, leaves the list empty
                        // with no message; a status other than "200" is shown as a toast with the
                        // code.
                        bean = gson.fromJson(resultString, RechargeModel.class);

                        if (bean != null) {
                            if (bean.getStatus().equals("200")) {
                                setData();
                            } else {
                                if (bean != null) {
                                    ToastUtil.showToast(IconsRemainingSumActivity.this, "code: " + bean.getStatus());
                                }
                            }
                        }

                    }
                });
            }
        });
    }

    /**
     * Builds the adapter from the fetched packs. Items are appended to mList, which onItemClick
     * indexes by position, so the list order and the adapter order stay the same.
     */
    private void setData() {
        mAdapter = new RechargeAdapter(R.layout.recharge_adapter_item);
        for (int i = 0; i < bean.getCoin().size(); i++) {
            bean.getCoin().get(i).setImg(icons[i]);
        }
        mList.addAll(bean.getCoin());
        mAdapter.setNewData(mList);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rv.setLayoutManager(manager);
        rv.setAdapter(mAdapter);
        // Keeps up to 100 off-screen item views cached instead of rebinding them on scroll.
        rv.setItemViewCacheSize(100);
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes mList, the same list given to the adapter, so it picks the tapped pack;
        // its coin amount is sent as text as the amount to buy.
        RechargeModel.CoinBean coinBean = mList.get(position);
        getUserPayMessage(String.valueOf(coinBean.getCoin()));
        ToastUtil.showToast(this, String.valueOf(coinBean.getCoin()));
    }


    /**
     * Asks the server for a WeChat payment order for the given coin amount and the stored user;
     * the user id is null when none is saved.
     */
    private void getUserPayMessage(String coolcoin) {
        String id = SharedPreferencesUtils.getString(this, "user_id", null);

        showProgress("");
        HttpsApiClient_other.getInstance().coinWechatPay(id, coolcoin, new ApiCallback() {
            @Override
            public void onFailure(ApiRequest request, Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        ToastUtil.showToast(IconsRemainingSumActivity.this, e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(ApiRequest request, ApiResponse response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        String resultString = HttpByteToString.getResultString(response);

                        Gson gson = GsonSingle.getGson();

                        // The parsed answer is kept in wxModel because WeChatCheck later reads its
                        // trade number from it.
                        wxModel = gson.fromJson(resultString, UserPayWxModel.class);

                        // Only an answer with an order starts the payment; any other status is
                        // shown as a toast, and an empty answer changes nothing.
                        if (wxModel != null && wxModel.getOrderString() != null) {
                            getUserWxPay(wxModel);
                        } else if (wxModel != null) {
                            ToastUtil.showToast(IconsRemainingSumActivity.this, "code: " + wxModel.getStatus());
                        }
                    }
                });
            }
        });
    }

    /**
     * Copies each field of the server's order into a PayReq and sends it to the WeChat app, after
     * registering the order's app id with the SDK. This method does not wait for the payment
     * result.
     */
    private void getUserWxPay(UserPayWxModel model) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp(model.getOrderString().getAppid());
        PayReq request = new PayReq();
        request.appId = model.getOrderString().getAppid();
        request.partnerId = model.getOrderString().getPartnerid();
        request.prepayId = model.getOrderString().getPrepayid();
        request.packageValue = model.getOrderString().getPackageX();
        request.nonceStr = model.getOrderString().getNoncestr();
        request.timeStamp = model.getOrderString().getTimestamp();
        request.sign = model.getOrderString().getSign();
        api.sendReq(request);
    }

    /**
     * Any broadcast with action "com.pay" starts a payment check; the intent's contents are not
     * read.
     */
    private BroadcastReceiver wxReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            WeChatCheck();
        }
    };

    private PayCheck payCheck;

    /*
    微信检查
     */
    public void WeChatCheck() {
        // Uses the trade number of the last order fetched in getUserPayMessage, so only the most
        // recent purchase is checked.
        String trade_no = wxModel.getOut_trade_no();
        String id = SharedPreferencesUtils.getString(this, "user_id", null);

        HttpsApiClient_other.getInstance().coinWechatCheck(id, trade_no, new ApiCallback() {
            @Override
            public void onFailure(ApiRequest request, Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        ToastUtil.showToast(IconsRemainingSumActivity.this, e.getMessage());
                    }
                });

            }

            @Override
            public void onResponse(ApiRequest request, ApiResponse response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        String resultString = HttpByteToString.getResultString(response);
                        Gson gson = GsonSingle.getGson();
                        payCheck = gson.fromJson(resultString, PayCheck.class);
                        // Status "200" replaces the balance with my_coin from the answer; "500" is
                        // only logged, and other statuses do nothing.
                        if (payCheck.getStatus().equals("200")) {
                            remainingSum.setText(payCheck.getMy_coin());
                        } else if (payCheck.getStatus().equals("500")) {
                            Log.d("err11", "支付失败---");
                        }
                    }
                });
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Back opens BluetoothActivity and closes this screen; the three other links open their
        // own screens and keep this one on the stack.
        switch (v.getId()) {
            case R.id.iv_back:
                startActivity(new Intent(this, BluetoothActivity.class));
                finish();
                break;
            case R.id.consumption_detail:
                startActivity(new Intent(this, ConsumerDetailsActivity.class));
                break;
            case R.id.purchase_notes:
                startActivity(new Intent(this, PurchaseNotesActivity.class));
                break;
            case R.id.privacy_policy:
                startActivity(new Intent(this, PrivacyPolicyActivity.class));
                break;


        }
    }
}
