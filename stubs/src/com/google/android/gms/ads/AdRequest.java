// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdRequest (Google Play services is not
// served by any registry). A request carries nothing: no ad is ever loaded with it.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
