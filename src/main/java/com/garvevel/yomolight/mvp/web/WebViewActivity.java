package com.garvevel.yomolight.mvp.web;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevel.yomolight.R;
import com.garvevel.yomolight.base.BaseActivity;

/**
 * Shows a web page, e.g. the service agreement or the privacy policy. Extras: "title" for the
 * title bar and "url" for the page.
 */
public class WebViewActivity extends BaseActivity<WebViewContract.View, WebViewContract.Presenter> implements WebViewContract.View {

    /**
     * Filled in by WebViewActivity_ViewBinding.
     */
    LinearLayout ll_title_bar;
    TextView tv_title;
    WebView webView;

    @Override
    public WebViewContract.Presenter createPresenter() {
        return new WebViewPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public WebViewContract.View createView() {
        return this;
    }

    @Override
    protected void init() {
        immersionBar.titleBarMarginTop(ll_title_bar);
        immersionBar.statusBarDarkFont(true).init();
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        tv_title.setText(title);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // Links open in this view, not in a browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        if (url != null && !url.isEmpty()) {
            webView.loadUrl(url);
        }
    }

    /**
     * Bound to ll_back by the view binding: goes back in the page history first, then closes.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.ll_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Taken before super.onDestroy, which unbinds and clears the field.
        WebView view = webView;
        super.onDestroy();
        if (view != null) {
            view.stopLoading();
            view.destroy();
        }
    }
}
