package com.talvilia.newmate.activity;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.talvilia.newmate.R;

/**
 * Shows the help page (type "H", url in extra "help") or the about page (type "A", url in extra
 * "about"). Links open inside the page.
 */
public class WebActivity extends BaseActivity {
    private TextView titleTv;
    private WebView webView;

    @Override
    public int setLayout() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView() {
        titleTv = findViewById(R.id.web_title);
        webView = findViewById(R.id.web_view);
        findViewById(R.id.web_back).setOnClickListener(v -> onBackPressed());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
        String url;
        if ("A".equals(getIntent().getStringExtra("type"))) {
            titleTv.setText(R.string.web_title_about);
            url = getIntent().getStringExtra("about");
        } else {
            titleTv.setText(R.string.web_title_help);
            url = getIntent().getStringExtra("help");
        }
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /** Back goes back through the pages first, then leaves. */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
