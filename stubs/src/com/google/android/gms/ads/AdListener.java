// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener. The stand-in ads never load,
// so none of these is ever called.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdOpened() {
    }
}
