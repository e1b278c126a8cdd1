/*
 * Activity that shows a rail news page in a WebView under a toolbar with an up button, plus a
 * progress bar that fills as the page loads and hides when it completes. Links open inside the
 * same WebView.
 */
package com.welnodor.railways.livestus;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import videotool.livetrainstatus.R;

public class Alert extends BaseActivity {

	WebView webView;
	private ProgressBar progress;
	/**
	 * Set true in onStart and onResume, and false in onPause, onStop and onDestroy.
	 */
	boolean activityVisible;

	
	@Override
	public void onDestroy() {
		activityVisible = false;
		super.onDestroy();
	}

	@Override
	public void onResume() {
		activityVisible = true;
		super.onResume();
	}
	@Override
	public void onStart() {
		activityVisible = true;
		super.onStart();
	}

	@Override
	public void onStop() {
		activityVisible = false;
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
		activityVisible = false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar supportActionBar = getSupportActionBar();
		supportActionBar.setDisplayHomeAsUpEnabled(true);
		supportActionBar.setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.alert_news));
			// Any exception during WebView setup is swallowed, which leaves the screen without
			// content.
			try {
			webView 	= (WebView) findViewById(R.id.webView1);
			progress 	= (ProgressBar) findViewById(R.id.progressBar1);
			progress.setMax(100);
			webView.setWebChromeClient(new MyWebViewClient());
			webView.setWebViewClient(new webclient());
			// Initial scale 1 together with the wide viewport and overview mode opens the page
			// zoomed out to fit the screen width.
			webView.setInitialScale(1);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			webView.setScrollbarFadingEnabled(false);
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.loadUrl("http://www.railnews.example/railway/news/index.html");
			progress.setProgress(0);
		} catch (Exception e) {
		}
	}

	/**
	 * A WebChromeClient, despite its name; it forwards each load percentage to setValue.
	 */
	private class MyWebViewClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int progress) {
			setValue(progress);
			super.onProgressChanged(view, progress);
		}
	}

	/**
	 * Mirrors the load percentage on the bar and hides the bar once progress reaches 100.
	 */
	public void setValue(int progress) {
		if (progress == 100) {
			this.progress.setVisibility(View.GONE);
		}
		this.progress.setProgress(progress);
	}

	private class webclient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The URL is loaded in this same view, and returning true stops the system from
			// opening it elsewhere, so navigation stays in the activity.
			view.loadUrl(url);
			return true;
		}
	}
}
