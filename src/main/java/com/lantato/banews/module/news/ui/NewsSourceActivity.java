/*
 * Shows the web page named by the "url" extra in a web view created in code and added to the
 * source layout, with a progress bar that hides when loading completes. Any link followed from the
 * page starts a new copy of this activity with that URL and finishes the current one, so each page
 * gets its own activity. The web view is destroyed and released in onDestroy.
 */
package com.lantato.banews.module.news.ui;

import app.news.FragmentInitParams;
import app.news.WebViewHelper;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lantato.banews.R;
import com.lantato.banews.app.BaApp;
import com.lantato.banews.base.BaseActivity;
import com.lantato.banews.widget.BaWebView;

@FragmentInitParams(layoutId = R.layout.activity_source, hasTitleBar = true, leftButtonIcon = R.drawable.icon_arrow)
public class NewsSourceActivity extends BaseActivity {
	private LinearLayout sourceLayout;
	private BaWebView webView;
	private ProgressBar progressBar;

	@Override
	public void initView() {
		sourceLayout = (LinearLayout) findViewById(R.id.source);
		progressBar = (ProgressBar) findViewById(R.id.source_progress);

		// The web view is built with the application context rather than this activity. initData
		// therefore relies on initView having already created it.
		webView = new BaWebView(BaApp.getAppContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(params);
		WebViewHelper.applyDefaults(webView);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (progressBar == null) {
					super.onProgressChanged(view, newProgress);
				} else {
					if (newProgress == 100) {
						progressBar.setVisibility(View.GONE);
					} else {
						progressBar.setProgress(newProgress);
					}
					super.onProgressChanged(view, newProgress);
				}
			}
		});

		SourceWebViewClient mWebViewClient = new SourceWebViewClient();
		webView.setWebViewClient(mWebViewClient);
		sourceLayout.addView(webView);
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}

		String url = intent.getStringExtra("url");
		// A missing or empty URL closes the activity without loading anything.
		if (TextUtils.isEmpty(url)) {
			finish();
		} else {
			webView.loadUrl(url);
		}
	}

	@Override
	public void initListener() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This runs after super.onDestroy. The field is nulled so the destroyed view is not used
		// again.
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
	}

	class SourceWebViewClient extends WebViewClient {
		private SourceWebViewClient() {}

		// Every followed link is opened in a fresh activity that replaces this one.
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Intent intent = new Intent(NewsSourceActivity.this, NewsSourceActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("url", url);
			startActivity(intent);
			finish();
			// Returning true stops this web view from loading the URL itself.
			return true;
		}
	}
}
