/*
 * Loads the page from the intent's url extra into a WebView with JavaScript on, shows the title
 * extra, and finishes when the title bar's back button is clicked.
 */
package com.zenridex.driver.android.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenridex.driver.android.R;

/**
 * Shows the web page given in extra "url" under the title in extra "title".
 */
public class LzdcWebViewActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_notic_detali_web;
	}

	@Override
	protected void initView() {
		getLeftTitleBtn(R.drawable.btn_back, this);
		webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps clicked links inside this WebView instead of handing them to
		// a browser.
		webView.setWebViewClient(new WebViewClient());
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initData() {
		setTitle(getIntent().getStringExtra("title"));
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_title_left) {
			finish();
		}
	}
}
