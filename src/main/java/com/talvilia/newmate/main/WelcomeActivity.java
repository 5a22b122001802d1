/*
 * Runs the splash screen: it makes a one-time random id, gets privacy-policy consent, fetches an
 * ad and shows it for a countdown before routing on. Until the consent flag is stored, a blocking
 * dialog appears; agreeing saves the flag and fetches the ad, refusing ends the process. The
 * server answer's image address is shown with Glide when it contains .jpg or .png, otherwise
 * loaded in a WebView; a failed request or unreadable JSON shows the bundled welcome image. Every
 * display path reveals the skip button and starts a 5050 ms countdown, and the skip button and the
 * timer's onFinish both hand off to WelcomeToGo with isLoad.
 */
package com.talvilia.newmate.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.cloudapi.sdk.model.ApiCallback;
import com.alibaba.cloudapi.sdk.model.ApiRequest;
import com.alibaba.cloudapi.sdk.model.ApiResponse;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.talvilia.newmate.R;
import com.talvilia.newmate.activity.BaseActivity;
import com.talvilia.newmate.http.httpsSdk.HttpByteToString;
import com.talvilia.newmate.http.httpsSdk.HttpsApiClient_other;
import com.talvilia.newmate.utils.SharedPreferencesUtils;
import com.talvilia.newmate.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {
    /**
     * Replaced by a new timer each time an ad or fallback image is shown; onDestroy cancels
     * whichever one is current.
     */
    private WelCountDownTimer mCountDownTimer;
    private TextView timeTv;
    private LinearLayout skipLl;

    private WebView mWebView;
    private FrameLayout webViewContainer;
    private Dialog privateDialog;
    /**
     * Address of the web ad, set in initWebView and reloaded whenever the user taps a link inside
     * the page.
     */
    private String url="";
    private boolean isLoad=false;
    private boolean isUUID=true;

    @Override
    protected void initView() {
        // The flag defaults to true, so the first launch makes an id and then stores false, and
        // later launches keep the saved id.
        isUUID= SharedPreferencesUtils.getInstance(this).getBoolean("isUUid",true);
        Log.d("sadjlkiojkj","isUUID:----"+isUUID);
        if(isUUID){
            // UUID text has 36 characters with four dashes; removing them leaves a 32-character
            // hex string.
            String uuid= String.valueOf(UUID.randomUUID()).replaceAll("-","");
            SharedPreferencesUtils.getInstance(this).putString("uuid",uuid);
            SharedPreferencesUtils.getInstance(this).putBoolean("isUUid",false);
        }
        String storedUuid=SharedPreferencesUtils.getInstance(this).getString("uuid","");
        Log.d("sadjlkiojkj","initData:----"+storedUuid);
        timeTv= findViewById(R.id.welcome_page_time_tv);
        skipLl=findViewById(R.id.welcome_page_skip_ll);
        // Hidden until something is on screen, so the user cannot skip past an empty container;
        // every display path makes it visible again.
        skipLl.setVisibility(View.GONE);

        webViewContainer=findViewById(R.id.welcome_page_web_view_container);
        skipLl.setOnClickListener(view -> {
            // Cancelling first keeps the timer's onFinish from routing a second time after the
            // skip has already moved on.
            mCountDownTimer.cancel();
            WelcomeToGo.toGo(this,isLoad);
        });
    }

    @Override
    protected void initData() {
        isLoad= SharedPreferencesUtils.getInstance(this).getBoolean("isLoad",false);

        // Without stored consent no ad request is made; the dialog's agree button starts it
        // instead.
        if(SharedPreferencesUtils.getInstance(this).getBoolean("isPrivatePolicy",false)){
            getAdShowFromServer();
        }else {
            showPrivatePolicyDialog();
        }


    }

    @Override
    public int setLayout() {
        return R.layout.activity_welcome_page;
    }

    /**
     * Holds the activity weakly so a pending timer does not keep a finished screen alive; once it
     * has been collected, ticks and the finish do nothing.
     */
    private static class WelCountDownTimer extends CountDownTimer {
        private WeakReference<WelcomeActivity> weakReference;


        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public WelCountDownTimer(long millisInFuture, long countDownInterval,WelcomeActivity activity) {
            super(millisInFuture, countDownInterval);
            weakReference=new WeakReference<>(activity);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.d("WelcomeActivity", "onTick-----" + millisUntilFinished);
            // Whole seconds, rounded down; the extra 50 ms makes the first tick show 5 (5050/1000
            // = 5) rather than 4, and later ticks show 4, 3, 2, 1.
            String seconds = String.valueOf(millisUntilFinished / 1000);
            WelcomeActivity welcomeActivity=weakReference.get();
            if(welcomeActivity!=null){
                welcomeActivity.timeTv.setText(seconds);
            }
        }

        /**
         * Callback fired when the time is up.
         */
        @Override
        public void onFinish() {
            Log.d("WelcomeActivity", "onFinish-----");
            WelcomeActivity welcomeActivity=weakReference.get();
            if(welcomeActivity!=null){
                // Reads isLoad from the activity at finish time, so the value loaded in initData
                // decides between the home and guide screens.
                WelcomeToGo.toGo(welcomeActivity,welcomeActivity.isLoad);
            }
        }
    }

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            // A redirect of the page being loaded is followed. For a tapped link, returning true
            // stops the WebView from following it. It reloads the stored ad address instead and
            // restarts the countdown.
            if (request.isRedirect()) {
                // Returning false lets the WebView follow a redirect of the current load itself.
                return false;
            }
            skipLl.setVisibility(View.VISIBLE);
            mWebView.loadUrl(url);
            // The old timer is cancelled before a new one replaces it, so only one countdown can
            // reach onFinish.
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            mCountDownTimer = new WelCountDownTimer(5000+50, 1000,WelcomeActivity.this);
            mCountDownTimer.start();
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // For a web ad the countdown starts only after the page has loaded, so a slow page
            // still gets the full five seconds on screen. A later load restarts it.
            skipLl.setVisibility(View.VISIBLE);
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            // Started after every finished load, including reloads, so the five seconds count from
            // the most recent page.
            mCountDownTimer = new WelCountDownTimer(5000+50, 1000,WelcomeActivity.this);
            mCountDownTimer.start();
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {

        }

    };
    /**
     * Opens the ad's link through a chooser of apps that can view the address; the countdown is
     * not touched here.
     */
    private void openAD(String url){
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(Intent.createChooser(intent,"请选择浏览器"));
    }

    private void getAdShowFromServer(){
        // The callbacks arrive off the UI thread, so each posts its work to the UI thread before
        // touching views.
        HttpsApiClient_other.getInstance().advertisementImage("1",  new ApiCallback() {
            @Override
            public void onFailure(ApiRequest request, Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Nothing is shown, loaded or counted down for a closed screen.
                        if (isDestroyed()) {
                            return;
                        }
                        ToastUtil.showToast(WelcomeActivity.this,"网络异常，请检查网络设置");
                        // Fallback: a full-size ImageView with the bundled welcome image, scaled
                        // to fill the container.
                        ImageView imageView=new ImageView(WelcomeActivity.this);
                        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                        imageView.setLayoutParams(params);
                        //设置图片的缩放方式
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        webViewContainer.addView(imageView);
                        skipLl.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.mipmap.welcome_page);
                        mCountDownTimer = new WelCountDownTimer(5000+50, 1000,WelcomeActivity.this);
                        mCountDownTimer.start();
                    }
                });
            }

            @Override
            public void onResponse(ApiRequest request, ApiResponse response) {
                runOnUiThread(new Runnable() {
                    @SuppressLint("CheckResult")
                    @Override
                    public void run() {
                        if (isDestroyed()) {
                            return;
                        }
                        String adJson=HttpByteToString.getResultString(response);
                        try {
                            JSONObject jsonObject=new JSONObject(adJson);
                            // getString throws JSONException when the key is absent, which sends a
                            // reply with no image into the catch below and so to the fallback.
                            String url=jsonObject.getString("image");
                            if(url.contains(".jpg")||url.contains(".png")){
                                ImageView imageView=new ImageView(WelcomeActivity.this);
                                FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                                imageView.setLayoutParams(params);
                                // Read before the view is shown; a missing "url" key also throws
                                // and falls through to the fallback image.
                                String linkUrl=jsonObject.getString("url");
                                //设置图片的缩放方式
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                imageView.setOnClickListener(view -> {
                                    openAD(linkUrl);
                                });
                                webViewContainer.addView(imageView);
                                // The timer and skip button wait for the download, so the ad gets
                                // its full countdown once visible; a failed download still starts
                                // the countdown over the bundled image.
                                Glide.with(WelcomeActivity.this)
                                        .load(url)
                                        .into(new SimpleTarget<Drawable>() {
                                            @Override
                                            public void onStart() {
                                                super.onStart();
                                                // Shows the bundled image while the ad downloads, so
                                                // the screen is never blank.
                                                imageView.setImageResource(R.mipmap.welcome_page);
                                            }

                                            @Override
                                            public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                                                skipLl.setVisibility(View.VISIBLE);
                                                imageView.setImageDrawable(drawable);
                                                mCountDownTimer = new WelCountDownTimer(5000+50, 1000,WelcomeActivity.this);
                                                mCountDownTimer.start();
                                            }

                                            @Override
                                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                                super.onLoadFailed(errorDrawable);
                                                skipLl.setVisibility(View.VISIBLE);
                                                imageView.setImageResource(R.mipmap.welcome_page);
                                                mCountDownTimer = new WelCountDownTimer(5000+50, 1000,WelcomeActivity.this);
                                                mCountDownTimer.start();

                                            }
                                        });
                            }else {
                                // Created only in this branch, so mWebView stays null for image
                                // ads and onDestroy skips its teardown.
                                mWebView =new WebView(WelcomeActivity.this);
                                webViewContainer.addView(mWebView);
                                initWebView(url);
                            }
                        } catch (JSONException e) {
                            // An answer without an ad is taken as a failure: the welcome image
                            // and the countdown.
                            e.printStackTrace();
                            // Calls the failure handler directly; it posts its own work to the UI
                            // thread and checks isDestroyed again.
                            onFailure(request, e);
                        }
                    }
                });
            }
        });


    }
    /**
     * Saves the address first because shouldOverrideUrlLoading reloads this.url; both clients are
     * set before loadUrl so callbacks from the first load reach them.
     */
    private void initWebView(String url) {
        this.url=url;
        WebSettings webSettings =mWebView.getSettings();

        //设置支持javascript脚本
        webSettings.setJavaScriptEnabled(true);

        //设置可以自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 设置此属性，可任意比例缩放
        webSettings.setUseWideViewPort(true);
        //缩放比例 1
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

        // 加载图片
        webSettings.setLoadsImagesAutomatically(true);

        // 设置文本编码格式
        webSettings.setDefaultTextEncodingName("utf-8");

        mWebView.setWebChromeClient(webChromeClient);
        mWebView.setWebViewClient(webViewClient);

        // 使用webView加载Url
        mWebView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the WebView from the container and loads an empty page before destroy(), so it
        // is no longer attached or showing content when destroyed.
        if (mWebView != null) {
            webViewContainer.removeView(mWebView);
            mWebView.loadDataWithBaseURL(null, "", "text/html",
                    "utf-8", null);
            mWebView.clearHistory();
            mWebView.destroy();
            mWebView = null;
        }
        // Cancelling here keeps a running countdown from routing to the next screen after this one
        // has been destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }


    }

    private void showPrivatePolicyDialog(){
        //弹出隐私政策提示弹窗
        if (privateDialog == null) {
            // Created once and reused; each call inflates and sets a fresh content view and click
            // listeners.
            privateDialog = new Dialog(this);
        }
        View view = LayoutInflater.from(this).inflate(R.layout.activity_privacypolicy, null);
        TextView agreeBtn= view.findViewById(R.id.agree_btn);
        TextView cancelBtn= view.findViewById(R.id.cancel_btn);
        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privateDialog.dismiss();
                // Saving the consent flag before fetching means later launches skip the dialog and
                // go straight to the ad request.
                SharedPreferencesUtils.getInstance(WelcomeActivity.this).putBoolean("isPrivatePolicy",true);
                getAdShowFromServer();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privateDialog.dismiss();
                finish();
                // Refusing ends the whole process, not just this screen, so nothing runs without
                // consent.
                System.exit(0);
            }
        });
        privateDialog.setCanceledOnTouchOutside(false);
        // Neither the back key nor a touch outside closes the dialog, so one of the two buttons
        // must be pressed.
        privateDialog.setCancelable(false);
        privateDialog.setContentView(view);
        // Window settings apply only after setContentView; the dialog is centred and stretched to
        // fill the screen.
        WindowManager.LayoutParams params = privateDialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width =WindowManager.LayoutParams.MATCH_PARENT;
        params.height =WindowManager.LayoutParams.MATCH_PARENT;
        privateDialog.getWindow().setAttributes(params);
        privateDialog.show();
    }
}
