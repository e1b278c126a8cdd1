// Stand-in for Facebook Audience Network's com.facebook.ads.InterstitialAd. It never has an ad
// loaded: loadAd() reports nothing, isAdLoaded() is always false and show() does nothing.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
