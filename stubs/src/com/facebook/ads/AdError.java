// Stand-in for Facebook Audience Network's com.facebook.ads.AdError. Never created: the stand-in
// ads report nothing.
package com.facebook.ads;

public class AdError {
}
