/*
 * Shows a running-status web page in a WebView and, after a fixed wait behind a progress dialog,
 * shows an interstitial ad if one has loaded by then. onCreate starts LongOperation before the
 * page loads; onResume, which runs after onCreate, starts the ad load whose result
 * showFBInterstitial later checks. Links whose scheme is not http or https are handed to other
 * apps instead of the WebView, and page load errors are shown as a toast.
 */
package com.welnodor.railways.livestus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import videotool.livetrainstatus.R;

public class LiveStatusnew extends AppCompatActivity {
    /**
     * Start page loaded into the WebView at the end of onCreate.
     */
    private String livestatus = "http://runningstatus.in/status/";
    WebView webView;
    private InterstitialAd interstitialAdFB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_live_statusnew);
        new LongOperation(this).execute();

        WebView myWebView = (WebView) findViewById(R.id.webview);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Non-web schemes go out as a browsable ACTION_VIEW intent with component and
                // selector cleared, so the system resolves the target from the URI alone;
                // returning true keeps the WebView from loading the link even when no app can
                // handle it.
                if ((!url.startsWith("http:")) && (!url.startsWith("https:"))) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri
                            .parse(url));
                    i.addCategory(Intent.CATEGORY_BROWSABLE);
                    i.setComponent(null);
                    i.setSelector(null);
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        // no installed app handles this link; the page stays as it is
                    }
                    return true;
                }
                // Accept normal http links
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                Toast.makeText(LiveStatusnew.this, description,Toast.LENGTH_SHORT).show();
            }
        });
        myWebView.loadUrl(livestatus);
    }

    private void loadFBInterstitialAd() {
        // Each call builds a new ad object and replaces the field, so every onResume starts a
        // fresh load.
        interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_intrestrial1));
        // All callbacks are empty, so a failed load just leaves isAdLoaded false and
        // showFBInterstitial then does nothing.
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {}

            @Override
            public void onInterstitialDismissed(Ad ad) {}

            @Override
            public void onError(Ad ad, AdError adError) {}

            @Override
            public void onAdLoaded(Ad ad) {}

            @Override
            public void onAdClicked(Ad ad) {}

            @Override
            public void onLoggingImpression(Ad ad) {}
        };
        interstitialAdFB.setAdListener(interstitialAdListener);
        interstitialAdFB.loadAd();
    }
    private void showFBInterstitial() {
        // Shows only when a load was started and has finished; otherwise the call does nothing,
        // e.g. when loading takes longer than LongOperation's wait.
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }

    private class LongOperation extends AsyncTask<String,Void,String> {

        private ProgressDialog pd;
        private Activity activity;


        public LongOperation(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected String doInBackground(String... strings) {

            // Waits about five seconds in one-second steps; an interrupt only ends the current
            // sleep early, its flag is cleared, and the loop goes on.
            for (int i = 0; i < 5; i++) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Thread.interrupted();
                }
            }
            pd.dismiss();
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after the wait and shows the ad only if it has loaded.
            showFBInterstitial();
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the dialog is up for the whole wait.
            pd = ProgressDialog.show(activity, "Please wait ", "Ads is loading...");
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called after onCreate as well as on each return to the activity, so an ad load starts
        // shortly after LongOperation begins waiting.
        loadFBInterstitialAd();
    }
}
