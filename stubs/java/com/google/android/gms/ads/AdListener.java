// Stand-in for Google Mobile Ads (not served): banner ad events.
package com.google.android.gms.ads;

/**
 * Google's version also has onAdLoaded, onAdOpened, onAdClosed and onAdClicked.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }
}
