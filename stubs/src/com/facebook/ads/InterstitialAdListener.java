// Stand-in for Facebook Audience Network's com.facebook.ads.InterstitialAdListener. The stand-in
// InterstitialAd never calls it.
package com.facebook.ads;

public interface InterstitialAdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);

    void onLoggingImpression(Ad ad);
}
