/*
 * Stand-in for AdMob (an ad service, not served here): the callbacks of an ad load.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
