/*
 * Shows a local HTML page from the app's opera directory in a web view, titled from the intent's
 * "name" extra. initView finds the views, then initData checks the intent, the "path" extra and
 * the directory. It confirms that the path resolves inside that directory and then loads it as a
 * file URL. A WebChromeClient drives the progress bar, and long presses on the web view are
 * consumed.
 */
package com.lantato.banews.module.nba.ui;

import app.news.FragmentInitParams;
import app.news.WebViewHelper;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.lantato.banews.R;
import com.lantato.banews.app.BaApp;
import com.lantato.banews.base.BaseActivity;
import com.lantato.banews.widget.BaWebView;

import java.io.File;
import java.io.IOException;

@FragmentInitParams(layoutId = R.layout.activity_nba, hasTitleBar = true, leftButtonIcon = R.drawable.icon_arrow)
public class NbaActivity extends BaseActivity implements View.OnLongClickListener {
	private BaWebView webView;
	private ProgressBar progressBar;

	@Override
	public void initView() {
		webView = (BaWebView) findViewById(R.id.nba_web_view);
		progressBar = (ProgressBar) findViewById(R.id.nba_progress);
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		if (intent == null || webView == null) {
			finish();
			return;
		}

		String title = intent.getStringExtra("name");
		if (titleBar != null && !TextUtils.isEmpty(title)) {
			titleBar.setTitleText(title);
		}

		String indexPath = intent.getStringExtra("path");
		if (TextUtils.isEmpty(indexPath)) {
			finish();
			return;
		}

		String path = BaApp.getOperaDir();
		if (TextUtils.isEmpty(path)) {
			finish();
			return;
		}

		// This check blocks relative paths such as "../x" that would load a file outside the opera
		// directory.
		if (!isInsideDir(path, indexPath)) {
			finish();
			return;
		}

		// The directory and indexPath are joined without adding a separator, so any separator
		// between them must already be at the end of the directory or the start of the path.
		String operaPath = "file:///" + path;
		WebViewHelper.applyDefaults(webView);

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (progressBar == null) {
					super.onProgressChanged(view, newProgress);
				} else {
					// Once hidden at 100, the bar is never made visible again by this client.
					if (newProgress == 100) {
						progressBar.setVisibility(View.GONE);
					} else {
						progressBar.setProgress(newProgress);
					}
					super.onProgressChanged(view, newProgress);
				}
			}
		});
		webView.loadUrl(operaPath + indexPath);
	}

	@Override
	public void initListener() {
		webView.setOnLongClickListener(this);
	}

	/**
	 * Strips the query and then the fragment, percent-decodes the rest, and compares canonical
	 * paths. For example, base "/d/opera" with "a/../../x?y" becomes "a/../../x", which resolves
	 * to "/d/x" and fails. Adding the separator to the prefix stops "/d/opera2/..." from passing
	 * as inside "/d/opera". An IOException counts as outside.
	 */
	private static boolean isInsideDir(String baseDir, String relativePath) {
		String filePart = relativePath;
		int cut = filePart.indexOf('?');
		if (cut >= 0) {
			filePart = filePart.substring(0, cut);
		}
		cut = filePart.indexOf('#');
		if (cut >= 0) {
			filePart = filePart.substring(0, cut);
		}
		filePart = Uri.decode(filePart);
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(baseDir, filePart).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.equals(base) || target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Returning true consumes the long press, so the web view's own long-press handling does not
	 * run.
	 */
	@Override
	public boolean onLongClick(View v) {
		return true;
	}
}
