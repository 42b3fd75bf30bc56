package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads (no usable version of the SDK is served; an ad service is not rebuilt).
 */
public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
