/*
 * Shows a legal text page in a WebView under the title bar. initData reads a string resource id
 * from the intent extra k and uses it both as the title and to pick the terms or privacy page. It
 * then loads that page with JavaScript on and caching off, while the error view shows a loading
 * state until the page finishes.
 */
package com.lantato.banews.module.about.ui;

import app.news.FragmentInitParams;

import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lantato.banews.R;
import com.lantato.banews.base.BaseActivity;
import com.lantato.banews.module.empty.view.EmptyView;

@FragmentInitParams(layoutId = R.layout.activity_about, hasTitleBar = true,leftButtonIcon = R.drawable.icon_arrow)
//关于
public class AboutActivity extends BaseActivity {

    private WebView webView;
    private EmptyView errorView;

    private String pageUrl = "http://www.newsapp.example/agreement.html";

    @Override
    public void initView() {
        webView = (WebView) findViewById(R.id.webview);
        errorView = (EmptyView) findViewById(R.id.error_layout);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Any id other than term_service or privacy_policy, including the default 0, keeps the
            // preset pageUrl. An id of 0 or less also leaves the existing title unchanged.
            int resId = intent.getIntExtra("k", 0);
            if (resId > 0) {
                if (titleBar != null) {
                    titleBar.setTitleRes(resId);
                }
            }

            if (resId == R.string.term_service) {
                pageUrl = "http://www.newsapp.example/agreement.html";
            } else if (resId == R.string.privacy_policy) {
                pageUrl = "http://www.newsapp.example/privacy.html";
            }

            webView.setVerticalScrollbarOverlay(true);
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setSaveFormData(false);
            settings.setSupportZoom(false);
            // LOAD_NO_CACHE makes every open fetch the page from the network.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.loadUrl(pageUrl);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Hiding the error view on finish reveals the WebView; onPageStarted puts it
                    // back into the loading state for each new navigation.
                    super.onPageFinished(view, url);
                    if (errorView != null)
                        errorView.hide();
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    if (errorView != null)
                        errorView.setErrorType(EmptyView.LOADING);
                }
            });
        }
    }

    @Override
    public void initListener() {

    }
}
