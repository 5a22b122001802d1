/*
 * Shows the user's profile page and routes its rows to the account page, the courses list, the
 * help and about web pages, a QR-code dialog and a detail page. initData sends a userInfo request.
 * On status "200" it fills the name, age and avatar, stores the WeChat name, baby name and avatar
 * URL in preferences, and only then attaches the "more" row's listener. onClick reads the parsed
 * response for most rows. createBarcode turns the saved "qrcode" preference into a bitmap for the
 * evaluate dialog. onRestart reloads the name and avatar from preferences.
 */
package com.talvilia.newmate.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.cloudapi.sdk.model.ApiCallback;
import com.alibaba.cloudapi.sdk.model.ApiRequest;
import com.alibaba.cloudapi.sdk.model.ApiResponse;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.talvilia.newmate.R;
import com.talvilia.newmate.http.GsonSingle;
import com.talvilia.newmate.http.httpsSdk.HttpByteToString;
import com.talvilia.newmate.http.httpsSdk.HttpsApiClient_user;
import com.talvilia.newmate.model.UserInfoModel;
import com.talvilia.newmate.utils.SharedPreferencesUtils;
import com.talvilia.newmate.utils.ToastUtil;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView userName;
    private TextView babyAge;
    private ImageView user_head;
    /**
     * This is the last parsed response, and it stays null until a response parses.
     */
    private UserInfoModel bean;
    private String userId;
    @Override
    protected void initView() {
        userId = SharedPreferencesUtils.getString(this, "user_id", null);

        // These five rows get listeners at once; user_info_more gets its listener only after a
        // successful response.
        findViewById(R.id.user_account).setOnClickListener(this);
        findViewById(R.id.user_courses).setOnClickListener(this);
        findViewById(R.id.user_about).setOnClickListener(this);
        findViewById(R.id.user_help).setOnClickListener(this);
        findViewById(R.id.user_evaluate).setOnClickListener(this);

        userName = findViewById(R.id.user_name);
        babyAge = findViewById(R.id.baby_age);
        user_head = findViewById(R.id.user_head);
    }

    @Override
    protected void initData() {
        doReq();
    }

    private void doReq() {
        showProgress("");
        HttpsApiClient_user.getInstance().userInfo("1", userId, "nil", "nil", new ApiCallback() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(ApiRequest apiRequest, ApiResponse apiResponse) {
                String result=HttpByteToString.getResultString(apiResponse);
                                hideProgress();
                Gson gson = GsonSingle.getGson();
                // bean is replaced whenever the body parses, even when the status is not "200".
                bean = gson.fromJson(result, UserInfoModel.class);
                if (bean!=null){
                    // The status is compared as the string "200".
                    if (bean.getStatus().equals("200")){
                        runOnUiThread(()->{
                            // The WeChat name is stored under the key "wChat".
                            SharedPreferencesUtils.getInstance(UserInfoActivity.this).putString("wChat",bean.getInfo().getWechat());
                            userName.setText(bean.getInfo().getBabyName());
                            // "babyName" and, below, "photo" are the keys that onRestart here and
                            // in UserCenterActivity read back.
                            SharedPreferencesUtils.getInstance(UserInfoActivity.this).putString("babyName",bean.getInfo().getBabyName());
                            Glide.with(UserInfoActivity.this)
                                    .asBitmap()
                                    .load(bean.getInfo().getAvatar())
                                    .into(user_head);
                            SharedPreferencesUtils.getInstance(UserInfoActivity.this).putString("photo",bean.getInfo().getAvatar());
                            // The age is shown after a fixed label prefix.
                            babyAge.setText("宝宝年龄：" + bean.getInfo().getBabyAge());
                            // Attaching this listener only here means the "more" row responds only
                            // once a status-200 response has set bean.
                            findViewById(R.id.user_info_more).setOnClickListener(UserInfoActivity.this);

                        });

                    }
                }
            }

            @Override
            public void onFailure(ApiRequest apiRequest, Exception e) {
                runOnUiThread(() -> {
                    hideProgress();
                    ToastUtil.showToast(UserInfoActivity.this, e.getMessage());
                });
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On restart, the avatar and name are redrawn from preferences instead of sending a new
        // request.
        Glide.with(this)
                .asBitmap()
                .load(SharedPreferencesUtils.getString(this,"photo",null))
                .into(user_head);
        userName.setText(SharedPreferencesUtils.getString(this, "babyName",null));
    }

    @Override
    public int setLayout() {
        return R.layout.activity_userinfo;
    }

    /**
     * The account, help, about and more branches read bean. bean is set only when a userInfo
     * response parses to a non-null model; until then (or when the answer has no info) those rows
     * do nothing.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.user_account:
                // The account row also needs info, because it forwards the WeChat name and phone
                // from it.
                if (bean == null || bean.getInfo() == null) {
                    break;
                }
                intent = new Intent(this, UserAccountActivity.class);
                intent.putExtra("wechat",bean.getInfo().getWechat());
                intent.putExtra("phone",bean.getInfo().getPhone());
                startActivity(intent);
                break;
            case R.id.user_courses:
                intent = new Intent(this, MyCoursesActivity.class);
                intent.putExtra("show", 1);
                startActivity(intent);
                break;
            case R.id.user_help:
                if (bean == null) {
                    break;
                }
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("help", bean.getHelp_web_page());
                // Help and about both open WebActivity; they differ only in the extra key holding
                // the page and in the type letter, "H" or "A".
                intent.putExtra("type", "H");
                startActivity(intent);
                break;
            case R.id.user_about:
                if (bean == null) {
                    break;
                }
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("about", bean.getAboutus_web_page());
                intent.putExtra("type", "A");
                startActivity(intent);
                break;
            case R.id.user_evaluate:
                // The evaluate row opens a borderless dialog showing the stored "qrcode" string as
                // a QR image.
                AlertDialog dialog = new AlertDialog.Builder(this).create();
                @SuppressLint("InflateParams") View activation_message = View.inflate(this, R.layout.dialog_activation_code, null);
                dialog.setView(activation_message, 0, 0, 0, 0);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                ImageView QR_code = activation_message.findViewById(R.id.QR_code);
                // If createBarcode returns null, the image view is given no bitmap.
                QR_code.setImageBitmap(createBarcode(SharedPreferencesUtils.getInstance(UserInfoActivity.this).getString("qrcode","")));
                ImageView closeImg = activation_message.findViewById(R.id.close_image);
                closeImg.setOnClickListener(v1 -> dialog.dismiss());
                dialog.show();
                Window window = dialog.getWindow();
                Display d = getWindowManager().getDefaultDisplay();
                // The width is applied after show() as 80% of the display width; for example, a
                // 1080-pixel display gives 864.
                if (window != null) {
                    WindowManager.LayoutParams p = window.getAttributes();
                    p.width = (int) (d.getWidth() * 0.8);
                    p.gravity = Gravity.CENTER;
                    window.setAttributes(p);
                }
                break;
            // This branch is reachable only after the listener set on a successful response.
            case R.id.user_info_more:
                intent=new Intent(this, UserInfoMoreActivity.class);
                intent.putExtra("avatar",bean.getInfo().getAvatar());
                intent.putExtra("babyName",bean.getInfo().getBabyName());
                intent.putExtra("babySex",bean.getInfo().getBabySex());
                intent.putExtra("babyBirth",bean.getInfo().getBabyBirth());
                intent.putExtra("kubi",bean.getInfo().getCoin());
                startActivity(intent);
        }
    }

    /**
     * Encodes str as a QR code at a requested 260 by 260 and paints each set module black and each
     * other one white into an ARGB_8888 bitmap. It returns null when encoding throws
     * WriterException or IllegalArgumentException.
     */
    public static Bitmap createBarcode(String str) {
        int WIDTH = 260;
        int HEIGHT = 260;
        Bitmap bitmap = null;
        try {
            //生成矩阵
            BitMatrix bitMatrix = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, WIDTH, HEIGHT);
            // The pixel buffer is sized from the matrix that the writer returned, not from the
            // requested 260.
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                // Pixels are stored row by row; for example, with width 260, point (3, 2) lands at
                // index 2*260+3 = 523.
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    pixels[offset + x] = bitMatrix.get(x, y) ?
                            Color.BLACK : Color.WHITE;
                }
            }

            bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            // The stride equals the width because the buffer has no padding between rows.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
